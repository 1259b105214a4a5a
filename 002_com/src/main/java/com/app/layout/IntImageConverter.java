package com.app.layout;

import java.awt.Image;
import java.awt.image.PixelGrabber;

public class IntImageConverter extends ImageConverter {
	@Override
	public Canvas convertImage(Image img0, int colors, Block pal)
			throws InterruptedException {
		if (colors != 32) {
			return super.convertImage(img0, colors, pal);
		}
		int width = img0.getWidth(this);
		int height = img0.getHeight(this);
		int sincect = width * height;
		PixelBuffer indices = new PixelBuffer(width, height);
		int[] pixels = indices.getPixels();
		PixelGrabber pixelgrabber = new PixelGrabber(img0, 0, 0, width, height, pixels, 0, width);

		pixelgrabber.grabPixels();

		return indices;
	}
}
