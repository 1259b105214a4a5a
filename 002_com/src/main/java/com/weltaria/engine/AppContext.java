package com.weltaria.engine;

import com.app.layout.Block;
import com.app.layout.Canvas;
import com.app.layout.LayoutBlock;

import java.awt.Rectangle;

/**
 * Shows one screen at a time in the game component and passes events to it.
 */
public class AppContext implements Renderable
{
    protected GameView component;
    protected Rectangle bounds;
    protected LayoutBlock display;
    private Scene scene;
    private Block colorMode;

    public AppContext( GameView component, Block colorMode )
    {
        this.component = component;

        bounds = new Rectangle( 0, 0, component.getSize().width, component.getSize().height );
        createDisplay( bounds.width, bounds.height, colorMode );
    }

    protected void createDisplay( int width, int height, Block colorMode )
    {
        display = new LayoutBlock( width, height, colorMode, 0xFFFFFF );
        this.colorMode = colorMode;
    }

    public GameView getApplication()
    {
        return component;
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    /**
     * Gets the layout that all screens draw into.
     * 
     * @return the root layout block
     */
    public LayoutBlock getRenderer()
    {
        return display;
    }

    public Block getColorMode()
    {
        return display.getCanvas().getBlock();
    }

    /**
     * Called when a screen is left for good; nothing to undo, as only the shown screen gets the events.
     * 
     * @param old
     *            the screen
     */
    public void removeScene( Scene old )
    {
    }

    /**
     * Shows a screen in place of the current one.
     * 
     * @param next
     *            the screen
     */
    public void setScene( Scene next )
    {
        if ( scene != null ) {
            scene.onHide();
            scene.removeLayers();
        }

        scene = next;
        scene.addLayers();
        scene.onShow();
    }

    public Scene getScene()
    {
        return scene;
    }

    public void onEvent( Event event )
    {
        scene.onEvent( event );
    }

    /**
     * Creates a canvas that can be drawn into this display.
     */
    public Canvas createCanvas( int width, int height )
    {
        return new Canvas( width, height, colorMode );
    }
}
