/*
 * Turns an AWT Image into an indexed Canvas. It sizes the canvas from the image, grabs ARGB pixels
 * with a PixelGrabber, and maps each pixel to an index through the canvas's Block. When a palette
 * is given, fully transparent pixels take that palette's transparent index. Without one, the
 * canvas is built for the requested color count.
 */
package com.app.layout;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

public class ImageConverter implements ImageObserver {
	public Canvas convertImage(Image image, int colors, Block palette) throws InterruptedException {
		byte transparent = -1;
		Canvas indices;
		// Image.getWidth and getHeight return -1 until the image is loaded, so the image must be
		// fully loaded before this runs.
		int width = image.getWidth(this);
		int height = image.getHeight(this);
		if (palette != null) {
			indices = new Canvas(width, height, palette);
			transparent = (byte) palette.getTransparentIndex();
		} else {
			indices = new Canvas(width, height, colors);
		}
		int pixelCount = width * height;
		int[] srcpixels = new int[pixelCount];
		byte[] destpixels = indices.getIndices();
		PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, width, height, srcpixels, 0, width);

		pixelgrabber.grabPixels();
		for (int i = 0; i < pixelCount; i++) {
			// Alpha 0 selects the transparent index, provided the canvas byte is not already -1;
			// e.g. 0x00FF0000 becomes transparent, while an opaque 0xFFFF0000 is looked up with
			// indexOf.
			if ((srcpixels[i] >> 24 & 0xFF) == 0 && destpixels[i] != -1) {
				destpixels[i] = transparent;
				if (Canvas.loopGuard != 0) {
					destpixels[i] = indices.getBlock().indexOf(srcpixels[i]);
				}
			} else {
				destpixels[i] = indices.getBlock().indexOf(srcpixels[i]);
			}
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		return indices;
	}

	@Override
	public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
		return false;
	}
}
