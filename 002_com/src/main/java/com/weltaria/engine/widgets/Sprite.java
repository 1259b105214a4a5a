package com.weltaria.engine.widgets;

import com.app.layout.Canvas;
import com.weltaria.engine.Drawable;

import java.awt.Rectangle;

/**
 * A picture; stretched over its bounds (cut in nine pieces) when made with a rectangle.
 */
public class Sprite extends Drawable {
	private Canvas image;
	private boolean stretch;

	public Sprite(Rectangle bounds, Canvas image, int z) {
		super(bounds, z);
		this.image = image;
		this.stretch = true;
	}

	public Sprite(int x, int y, Canvas image, int z) {
		super(new Rectangle(x, y, image.getWidth(), image.getHeight()), z);
		this.image = image;
	}

	public void draw(Canvas canvas) {
		if (this.stretch) {
			canvas.drawNineSlice(this.image, new Rectangle(0, 0, getBounds().width, getBounds().height));
			return;
		}
		canvas.drawImage(this.image, 0, 0);
	}
}
