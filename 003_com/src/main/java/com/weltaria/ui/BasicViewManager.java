/*
 * A view manager variant that is built with no palette and overrides both factory methods, so its
 * display is a root layout node and its canvases are plain pixel bitmaps.
 */
package com.weltaria.ui;

import com.lanvitec.ColorPalette;
import com.lanvitec.IndexedBitmap;
import com.lanvitec.PixelBitmap;
import com.lanvitec.RootLayoutNode;

public class BasicViewManager extends ViewManager
{
    public BasicViewManager(GameComponent component) {
        super(component, null);
    }
    
    protected void createDisplay(int width, int height, ColorPalette factory) {
        display = new RootLayoutNode(width, height, 0xFFFFFF);
    }
    
    public IndexedBitmap createCanvas(int width, int height) {
        return new PixelBitmap(width, height);
    }
       
}
