package com.weltaria.engine;

import com.app.layout.Block;
import com.app.layout.Canvas;
import com.app.layout.LayoutBlock;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Shows one screen at a time in the game component and passes events to it.
 */
public class AppContext implements Renderable
{
    protected GameView component;
    protected Rectangle bounds;
    protected LayoutBlock display;
    private Scene scene;
    private Vector scenes;
    private Block colorMode;

    public AppContext( GameView component, Block colorMode )
    {
        this.component = component;

        scenes = new Vector();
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
     * Removes a screen from the screens that get the events.
     * 
     * @param old
     *            the screen
     */
    public void a( Scene old )
    {
        scenes.removeElement( old );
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
        for ( int i = 0; i < scenes.size(); i++ ) {
            Scene other = (Scene)scenes.elementAt( i );

            if ( other != scene && !( event instanceof KeyEventWrapper ) && !( event instanceof ClickEvent ) )
                other.onEvent( event );
        }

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
