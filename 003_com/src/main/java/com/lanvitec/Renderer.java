package com.lanvitec;

import com.lanvitec.scene.RenderState;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Adds the 32-bit case: the image's pixels copied into a PixelBitmap.
 */
public class Renderer extends RenderState {

    public IndexedBitmap createBitmap(Image image, int colors, ColorPalette palette) throws InterruptedException {
        if (colors != 32)
            return super.createBitmap(image, colors, palette);
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        PixelBitmap bitmap = new PixelBitmap(width, height);
        new PixelGrabber(image, 0, 0, width, height, bitmap.getPixels2(), 0, width).grabPixels();
        return bitmap;
    }
}
