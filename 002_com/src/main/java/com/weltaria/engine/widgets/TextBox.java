/*
 * A one-line text field: handleEvent edits the text and a caret index from typed keys, sets the
 * caret from a mouse press and fires an action on Enter, while draw paints the text shifted left
 * by a scroll offset. After each edit the scroll is moved so the caret stays within the field's
 * width, then the widget is marked for repaint.
 */
package com.weltaria.engine.widgets;

import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.ClickEvent;
import com.weltaria.engine.Drawable;
import com.weltaria.engine.Event;
import com.weltaria.engine.KeyEventWrapper;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A one-line text field; Enter sends an action.
 */
public class TextBox extends Drawable {
	private String text = "";
	private ImageData font;
	private int textColor;
	private int cursor;
	private int scroll;
	/**
	 * With 200, a character is inserted only while the text is at most 198 long, so the text stops
	 * at 199 characters.
	 */
	private int maxLength = 200;

	public TextBox(int x, int y, int width, ImageData font, int textColor, int cursorColor, int selectionColor) {
		super(new Rectangle(x, y, width, font.getGlyphHeight()), 20);
		this.font = font;
		this.textColor = textColor;
		this.focusable = true;
		setFlags(true, true);
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Puts the caret at the end and the scroll at 0.
	 */
	public void setText(String text) {
		this.text = text;
		this.cursor = text.length();
		this.scroll = 0;
		markDirty();
	}

	// Takes the keyboard focus of the screen.
	public void requestFocus() {
		if (this.scene != null) {
			this.scene.setFocus(this);
		}
	}

	public void handleEvent(Event event) {
		if (event instanceof ClickEvent) {
			MouseEvent mouse = ((ClickEvent) event).getMouseEvent();
			if (mouse.getID() == MouseEvent.MOUSE_PRESSED) {
				// Adding scroll turns the press position into a position in the unscrolled text.
				this.cursor = indexAt(mouse.getX() + this.scroll);
				requestFocus();
			}
			return;
		}
		if (!(event instanceof KeyEventWrapper)) {
			return;
		}
		KeyEvent key = ((KeyEventWrapper) event).getEvent();
		if (key.getID() == KeyEvent.KEY_PRESSED && key.getKeyCode() == KeyEvent.VK_LEFT) {
			this.cursor = Math.max(0, this.cursor - 1);
		} else if (key.getID() == KeyEvent.KEY_PRESSED && key.getKeyCode() == KeyEvent.VK_RIGHT) {
			this.cursor = Math.min(this.text.length(), this.cursor + 1);
		} else if (key.getID() == KeyEvent.KEY_TYPED) {
			char c = key.getKeyChar();
			if (c >= ' ' && c <= '~' && this.text.length() + 1 < this.maxLength) {
				this.text = this.text.substring(0, this.cursor) + c + this.text.substring(this.cursor);
				this.cursor++;
			} else if (c == KeyEvent.VK_BACK_SPACE && this.cursor > 0) {
				this.text = this.text.substring(0, this.cursor - 1) + this.text.substring(this.cursor);
				this.cursor--;
			} else if (c == KeyEvent.VK_ENTER) {
				fireAction(null);
				return;
			}
		} else {
			return;
		}
		// keep the cursor in view
		int x = this.font.getStringWidth(this.text.substring(0, this.cursor));
		if (x < this.scroll) {
			this.scroll = Math.max(0, x - 5);
		}
		// Example: in a field 100 wide with scroll 0, a caret at x 130 gives scroll 35, so the
		// caret is drawn at 95.
		if (x - this.scroll > getBounds().width) {
			this.scroll = x - getBounds().width + 5;
		}
		markDirty();
	}

	/**
	 * A running edge starts at 2 and grows by each glyph's width. The first index whose edge
	 * passes x is returned, or the length if x lies past the end. With 6-wide glyphs, x 9 gives 2.
	 */
	private int indexAt(int x) {
		int width = 2;
		for (int i = 0; i < this.text.length(); i++) {
			if (x < width) {
				return i;
			}
			width += this.font.getStringWidth(this.text.substring(i, i + 1));
		}
		return this.text.length();
	}

	public void draw(Canvas canvas) {
		canvas.setColor(this.textColor);
		this.font.drawString(canvas, this.text, -this.scroll, 0);
		if (this.scene != null && this.scene.getFocus() == this) {
			int x = this.font.getStringWidth(this.text.substring(0, this.cursor)) - this.scroll;
			canvas.drawLine(x, 0, x, getBounds().height - 1);
		}
	}
}
