/*
 * Draws its text in one color as a block wrapped to the width, and its height is the given number
 * of lines times the font's glyph height. A mouse press fires an action with a null payload, which
 * CheckBox uses to toggle itself.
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
 * Text of one or more lines, wrapped to the width.
 */
public class Label extends Drawable {
	private ImageData font;
	private String text;
	private int align;
	private int color;

	public Label(int x, int y, int width, int lines, String text, ImageData font, int align, int color) {
		// Example: 3 lines of a font 12 pixels high give a label 36 pixels high.
		super(new Rectangle(x, y, width, lines * font.getGlyphHeight()), 30);
		this.font = font;
		this.text = text;
		this.align = align;
		this.color = color;
		setFlags(false, true);
	}

	public void setText(String text) {
		this.text = text;
		markDirty();
	}

	// 0 left, 1 right, 2 centered
	public void setStyle(int align) {
		this.align = align;
		markDirty();
	}

	public void handleEvent(Event event) {
		if (event instanceof ClickEvent && ((ClickEvent) event).getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) {
			fireAction(null);
		}
	}

	public void draw(Canvas canvas) {
		canvas.setColor(this.color);
		this.font.drawBlock(canvas, this.text, 0, 0, getBounds().width, getBounds().height, true, this.align);
	}
}
