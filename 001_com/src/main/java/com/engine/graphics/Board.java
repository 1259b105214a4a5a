package com.engine.graphics;

import java.awt.Rectangle;

/**
 * A Board is a Group backed by a Buffer.
 */
public class Board extends Group
{
    /**
     * Constructs a Board with the specified <i>width</i> and <i>height</i>.
     * @param width the width of the Board.
     * @param height the height of the Board.
     */
    public Board(int width, int height, int layer)
    {
        super(new Rectangle(0,0,width,height), 0, layer, new Buffer(width, height));
    }

    public Board(Rectangle bounds, int transparent, int layer)
    {
        super(bounds, transparent, layer, new Buffer(bounds.width, bounds.height));
    }
}
