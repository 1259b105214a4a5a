/*
 * Draws one of four frames chosen from its enabled state and the inherited armed and hovered
 * flags, and fires an action with a null payload when a press is released inside it. The plain
 * form takes its size from the first frame. The labelled form stretches the frame over the given
 * bounds and centers its text in the color that matches the frame.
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
 * A button with four frames: normal, hovered, pressed, disabled.
 */
public class Button extends Drawable {
	private Canvas[] images;
	private String label;
	private ImageData font;
	private int[] labelColors;
	private boolean hasLabel;
	private boolean enabled;

	public Button(int x, int y, Canvas[] images) {
		super(new Rectangle(x, y, images[0].getWidth(), images[0].getHeight()), 50);
		this.images = images;
		this.enabled = true;
		setFlags(false, true);
	}

	// A button drawn from the frames cut in nine pieces, with a centered label.
	public Button(Rectangle bounds, Canvas[] images, String text, int[] textColors, ImageData font) {
		super(bounds, 1);
		this.images = images;
		this.label = text;
		this.labelColors = textColors;
		this.font = font;
		this.hasLabel = true;
		this.enabled = true;
		setFlags(false, true);
	}

	public void setActive(boolean enabled) {
		this.enabled = enabled;
		markDirty();
	}

	public void handleEvent(Event event) {
		// A disabled button ignores every event, so it neither redraws on mouse changes nor fires.
		if (!(event instanceof ClickEvent) || !this.enabled) {
			return;
		}
		ClickEvent click = (ClickEvent) event;
		int id = click.getMouseEvent().getID();
		if (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED
				|| id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED) {
			markDirty();
		}
		// Firing needs the button to be armed, the release itself and the pointer still inside, so
		// releasing after dragging out sends nothing.
		if (this.armed && id == MouseEvent.MOUSE_RELEASED && click.isInside()) {
			fireAction(null);
		}
	}

	public void draw(Canvas canvas) {
		int frame = 3;
		if (this.enabled) {
			// Example: enabled, armed and hovered gives frame 2, hovered alone gives 1, and
			// neither gives 0; a disabled button always uses 3.
			frame = this.armed && this.hovered ? 2 : this.hovered ? 1 : 0;
		}
		if (this.hasLabel) {
			canvas.drawNineSlice(this.images[frame], new Rectangle(0, 0, getBounds().width, getBounds().height));
			canvas.setColor(this.labelColors[frame]);
			// The x is the horizontal center and the y raises the text by half a glyph height from
			// the middle. The final 2 matches the centered alignment that Label uses.
			this.font.drawString(canvas, this.label, getBounds().width / 2, getBounds().height / 2 - this.font.getGlyphHeight() / 2, 2);
			return;
		}
		canvas.drawImage(this.images[frame], 0, 0);
	}
}
