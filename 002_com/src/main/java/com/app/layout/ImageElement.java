/*
 * Leaf element that paints a Canvas, with bounds sized from that canvas at the given position.
 */
package com.app.layout;

import java.awt.Rectangle;

public class ImageElement extends Element {
	private Canvas image;
	private int tag;

	public ImageElement(Canvas image, int x, int y, int z) {
		super(new Rectangle(x, y, image.getWidth(), image.getHeight()), z);
		this.image = image;
	}

	@Override
	public void paint(Canvas g) {
		// Indexed images are drawn through drawImage with tag as the color; other images are
		// blitted at 0,0.
		if (this.image.isIndexed()) {
			g.setColor(this.tag);
			g.drawImage(this.image);

			if (Canvas.loopGuard == 0) {
				return;
			}
		}
		g.blit(this.image, 0, 0);
	}

}
