/*
 * Widget that shows one bitmap. Given bounds, it stretches the bitmap over them with
 * drawNineSlice; given only a position, it takes the bitmap's own size and blits it unscaled at
 * its origin. The last constructor argument goes straight to Widget.
 */
package com.weltaria.a.ui;

import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;

public class Picture extends Widget
{
    private IndexedBitmap image;
    private boolean stretch;

    public Picture(Rectangle bounds, IndexedBitmap image, int x0)
    {
        super(bounds, x0);
        this.image = image;
        stretch = true;
    }

    public Picture(int x, int y, IndexedBitmap image, int x0)
    {
        super(new Rectangle(x, y, image.getWidth(), image.getHeight()), x0);
        this.image = image;
        stretch = false;
    }

    public void draw(IndexedBitmap bitmap)
    {
        if (stretch)
        {
            bitmap.drawNineSlice(image, new Rectangle(0, 0, getBounds().width, getBounds().height));
            if (!Label.skipFlag)
            {
                return;
            }
        }
        bitmap.blit(image, 0, 0);
    }
}
