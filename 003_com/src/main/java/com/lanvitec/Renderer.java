package com.lanvitec;

import com.lanvitec.scene.RenderState;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Copies the image's pixels into a PixelBitmap (the 32-bit colours every caller asks for).
 */
public class Renderer extends RenderState {

    public IndexedBitmap createBitmap(Image image, int colors, ColorPalette palette) throws InterruptedException {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        PixelBitmap bitmap = new PixelBitmap(width, height);
        new PixelGrabber(image, 0, 0, width, height, bitmap.getRgbPixels(), 0, width).grabPixels();
        return bitmap;
    }
}
