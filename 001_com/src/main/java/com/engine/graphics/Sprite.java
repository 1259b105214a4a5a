/*
 * A scene node that draws one Raster. Each setter replaces area with a new Rectangle the size of
 * the image and invalidates the node, so the node is rendered again.
 */
package com.engine.graphics;

import java.awt.Rectangle;

/**
 * A Sprite is a Node that shows a Raster.
 */
public class Sprite extends Node
{
    private Raster image;

    public Sprite(Raster image, int x, int y, int z)
    {
        super(new Rectangle(x, y, image.getWidth(), image.getHeight()), z);
        this.image = image;
    }

    public Raster getImage()
    {
        return image;
    }

    public void setImage(Raster image)
    {
        this.image = image;
        // The position is kept and the size follows the new image.
        area = new Rectangle(area.x, area.y, image.getWidth(), image.getHeight());
        invalidate();
    }

    public void setPosition(int x, int y)
    {
        area = new Rectangle(x, y, area.width, area.height);
        invalidate();
    }

    public void render(Raster target)
    {
        // Drawn at 0,0 because the target's origin is already set to the node's position.
        target.drawImage(image, 0, 0);
    }
}
