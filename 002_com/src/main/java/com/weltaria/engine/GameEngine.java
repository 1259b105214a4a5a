/*
 * Gives the screen manager a sized display and pixel-buffer canvases in place of ones built from a
 * colour mode.
 */
package com.weltaria.engine;

import com.app.layout.Block;
import com.app.layout.Canvas;
import com.app.layout.PixelBuffer;
import com.app.layout.SizedLayoutBlock;

/**
 * The screen manager of the game component: draws in 32-bit color.
 */
public class GameEngine extends AppContext
{
    public GameEngine( GameView component )
    {
        super( component, null );
    }

    /**
     * The AppContext constructor calls this with a null colour mode, which this method ignores.
     */
    protected void createDisplay( int width, int height, Block colorMode )
    {
        display = new SizedLayoutBlock( width, height, 0xFFFFFF );
    }

    public Canvas createCanvas( int width, int height )
    {
        return new PixelBuffer( width, height );
    }
}
