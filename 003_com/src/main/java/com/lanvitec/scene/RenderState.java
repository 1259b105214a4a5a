package com.lanvitec.scene;

import com.lanvitec.ColorPalette;
import com.lanvitec.IndexedBitmap;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

/**
 * Turns an AWT image into a palette bitmap; pixels with no alpha take the
 * palette's transparent index.
 */
public class RenderState implements ImageObserver {

    public IndexedBitmap createBitmap(Image image, int colors, ColorPalette palette) throws InterruptedException {
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        IndexedBitmap bitmap = palette != null ? new IndexedBitmap(width, height, palette)
                : new IndexedBitmap(width, height, colors);
        int[] argb = new int[width * height];
        new PixelGrabber(image, 0, 0, width, height, argb, 0, width).grabPixels();
        byte[] pixels = bitmap.getPixels();
        for (int i = 0; i < argb.length; i++) {
            if ((argb[i] >>> 24) == 0)
                pixels[i] = (byte) bitmap.getPalette().getTransparentIndex();
            else
                pixels[i] = bitmap.getPalette().findIndex(argb[i]);
        }
        return bitmap;
    }

    public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
        return false;
    }
}
