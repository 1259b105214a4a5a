package com.app.layout;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

public class ImageConverter implements ImageObserver {
	public Canvas convertImage(Image img0, int colors, Block palette) throws InterruptedException {
		byte transparent = -1;
		Canvas indices;
		int width = img0.getWidth(this);
		int height = img0.getHeight(this);
		if (palette != null) {
			indices = new Canvas(width, height, palette);
			transparent = (byte) palette.getTransparentIndex();
		} else {
			indices = new Canvas(width, height, colors);
		}
		int sincect = width * height;
		int[] srcpixels = new int[sincect];
		byte[] destpixels = indices.getIndices();
		PixelGrabber pixelgrabber = new PixelGrabber(img0, 0, 0, width, height, srcpixels, 0, width);

		pixelgrabber.grabPixels();
		for (int i = 0; i < sincect; i++) {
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
	public boolean imageUpdate(Image img0, int i, int j, int k, int l, int i1) {
		return false;
	}
}
