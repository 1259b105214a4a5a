/*
 * Paints one Raster from the widget's top-left: the bounds constructor sets stretch and draws it
 * as a frame over the whole bounds, while the x,y constructor sizes the bounds to the image and
 * draws it at its own size.
 */
package com.weltaria.client.ui;

import com.engine.graphics.Raster;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;

// An image; given bounds, a frame image cut in nine parts is spread over them.
public class Picture extends Widget
{
    private Raster image;
    private boolean stretch;

    public Picture(Rectangle bounds, Raster image, int z)
    {
        super(bounds, z);
        this.image = image;
        stretch = true;
    }

    public Picture(int x, int y, Raster image, int z)
    {
        super(new Rectangle(x, y, image.getWidth(), image.getHeight()), z);
        this.image = image;
    }

    public void paint(Raster raster)
    {
        if(stretch)
            raster.drawFrame(image, new Rectangle(0, 0, getBounds().width, getBounds().height));
        else
            raster.drawImage(image, 0, 0);
    }
}
