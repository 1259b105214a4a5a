/*
 * For a colors value of 32, grabs the pixels straight into a PixelBuffer's int array as ARGB; any
 * other value falls back to the indexed conversion.
 */
package com.app.layout;

import java.awt.Image;
import java.awt.image.PixelGrabber;

public class IntImageConverter extends ImageConverter {
	@Override
	public Canvas convertImage(Image image, int colors, Block pal)
			throws InterruptedException {
		if (colors != 32) {
			return super.convertImage(image, colors, pal);
		}
		int width = image.getWidth(this);
		int height = image.getHeight(this);
		PixelBuffer indices = new PixelBuffer(width, height);
		int[] pixels = indices.getPixels();
		PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

		pixelgrabber.grabPixels();

		return indices;
	}
}
