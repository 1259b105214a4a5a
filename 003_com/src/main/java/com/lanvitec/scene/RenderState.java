package com.lanvitec.scene;

import com.lanvitec.ColorPalette;
import com.lanvitec.IndexedBitmap;

import java.awt.Image;

/**
 * Turns a loaded AWT image into a bitmap.
 */
public abstract class RenderState {

    public abstract IndexedBitmap createBitmap(Image image, int colors, ColorPalette palette) throws InterruptedException;
}
