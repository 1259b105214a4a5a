/*
 * A tab drawn with a nine-slice frame, frame 0 while selected and 1 otherwise. Its text is
 * centered in the color for that frame, or gray when the tab is disabled. A press while enabled
 * fires an action with a null payload.
 */
package com.weltaria.engine.widgets;

import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.ClickEvent;
import com.weltaria.engine.Drawable;
import com.weltaria.engine.Event;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A tab: a labelled button that is drawn pressed while selected.
 */
public class LabelButton extends Drawable {
	private Canvas[] images;
	private int[] colors;
	private ImageData font;
	private String text;
	private boolean selected;
	private boolean enabled;

	public LabelButton(Rectangle bounds, Canvas[] images, int[] colors, ImageData font, String text) {
		super(bounds, 10);
		this.images = images;
		this.colors = colors;
		this.font = font;
		this.text = text;
		this.enabled = true;
		setFlags(false, true);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		setFlags(false, !selected);
		markDirty();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		markDirty();
	}

	public void handleEvent(Event event) {
		if (this.enabled && event instanceof ClickEvent
				&& ((ClickEvent) event).getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) {
			fireAction(null);
		}
	}

	public void draw(Canvas canvas) {
		int frame = this.selected ? 0 : 1;
		canvas.drawNineSlice(this.images[frame], new Rectangle(0, 0, getBounds().width, getBounds().height));
		canvas.setColor(this.enabled ? this.colors[frame] : 0x555555);
		// Example: a tab 24 high with glyphs 12 high puts the text top at 6; x is half the width,
		// and 2 centers the text on it.
		this.font.drawString(canvas, this.text, getBounds().width / 2, (getBounds().height - this.font.getGlyphHeight()) / 2, 2);
	}
}
