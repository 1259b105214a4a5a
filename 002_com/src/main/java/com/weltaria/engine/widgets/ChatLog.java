/*
 * Keeps wrapped text lines with a parallel vector of their colors, trimmed to the newest hundred.
 * It shows a window of them that starts at the scroll bar's value or, with no scroll bar, at the
 * bottom. New text moves the window only if it was already at the bottom. The mute list is static,
 * so muting a sender hides their lines in every log.
 */
package com.weltaria.engine.widgets;

import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.Drawable;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A scrolling chat log: wrapped lines in colors, smileys drawn as pictures, muted senders hidden.
 */
public class ChatLog extends Drawable implements ButtonListener {
	// the senders whose lines are not shown
	static Vector muted = new Vector();
	// the character pairs drawn as the pictures of the same index
	private static final String[] SMILEYS = { ":)", ":D", ":p", ":(", ";)", "8o" };

	private ImageData font;
	private ScrollBar scrollBar;
	private Canvas[] parts;
	private Vector lines = new Vector();
	private Vector colors = new Vector();
	private int lineHeight;
	private int color;
	private int maxLines = 100;
	private int visibleLines;

	public ChatLog(Rectangle bounds, ImageData font, ScrollBar scrollBar, int lineHeight, int color, Canvas[] parts) {
		super(bounds, 20);
		this.font = font;
		this.scrollBar = scrollBar;
		this.lineHeight = lineHeight;
		this.color = color;
		this.parts = parts;
		this.visibleLines = bounds.height / lineHeight;
		if (scrollBar != null) {
			scrollBar.setMaximum(0);
			scrollBar.addListener(this);
		}
	}

	// A line from a sender; the server's own lines (no sender) are red.
	public void addMessage(String sender, String text) {
		if (muted.contains(sender)) {
			return;
		}
		// sender must not be null, since the equals here would throw once contains has passed it.
		if (sender.equals("")) {
			addLine(text, 0xff0000);
			return;
		}
		addLine(sender + "" + text, this.color);
	}

	public void addNotice(String text) {
		addLine(text, this.color);
	}

	public void addLine(String text, int lineColor) {
		// a log scrolled to the bottom stays there
		int bottom = Math.max(this.lines.size() - this.visibleLines, 0);
		// Example: 30 lines with 10 visible give bottom 20, so a scroll value of 20 or more
		// follows the new text and a smaller one keeps the view where it is.
		boolean follow = this.scrollBar == null || this.scrollBar.getValue() >= bottom;
		Vector wrapped = this.font.wrap(text, getBounds().width, true);
		for (int i = 0; i < wrapped.size(); i++) {
			this.lines.addElement(wrapped.elementAt(i));
			this.colors.addElement(new Integer(lineColor));
		}
		// Lines and colors are trimmed together so that index i in one always belongs to index i
		// in the other.
		while (this.lines.size() > this.maxLines) {
			this.lines.removeElementAt(0);
			this.colors.removeElementAt(0);
		}
		markDirty();
		if (this.scrollBar != null) {
			// bottom is recomputed after trimming, because once 100 lines are kept the count may
			// not have grown.
			bottom = Math.max(this.lines.size() - this.visibleLines, 0);
			this.scrollBar.setMaximum(bottom);
			if (follow) {
				this.scrollBar.setValue(bottom);
			}
		}
	}

	/**
	 * Muting a sender twice adds two entries and removeElement drops only one, so a single unmute
	 * leaves them muted.
	 */
	public void setMuted(String sender, boolean mute) {
		if (mute) {
			muted.addElement(sender);
		} else {
			muted.removeElement(sender);
		}
	}

	public boolean isMuted(String sender) {
		return muted.contains(sender);
	}

	public void onAction(WidgetAction event) {
		if (event.getSource() == this.scrollBar) {
			markDirty();
		}
	}

	public void draw(Canvas canvas) {
		int start = this.scrollBar != null ? this.scrollBar.getValue() : Math.max(this.lines.size() - this.visibleLines, 0);
		for (int row = 0, i = start; row < this.visibleLines && i < this.lines.size(); row++, i++) {
			canvas.setColor(((Integer) this.colors.elementAt(i)).intValue());
			drawLine(canvas, (String) this.lines.elementAt(i), row * this.lineHeight);
		}
	}

	private void drawLine(Canvas canvas, String line, int y) {
		int x = 0;
		int last = 0;
		// The loop stops one character short because each smiley is two characters long. After a
		// match, i skips the second character and last marks where plain text resumes.
		for (int i = 0; i < line.length() - 1; i++) {
			for (int k = 0; k < SMILEYS.length; k++) {
				// Matching ignores case, so ':d' and ':P' are drawn as pictures as well.
				if (line.regionMatches(true, i, SMILEYS[k], 0, 2)) {
					x = this.font.drawString(canvas, line.substring(last, i), x, y);
					canvas.drawImage(this.parts[k], x, y);
					x += this.parts[k].getWidth();
					last = i + 2;
					i++;
					break;
				}
			}
		}
		this.font.drawString(canvas, line.substring(last), x, y);
	}
}
