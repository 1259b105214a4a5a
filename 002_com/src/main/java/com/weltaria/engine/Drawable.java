package com.weltaria.engine;

import com.app.layout.Canvas;
import com.app.layout.Element;
import com.app.layout.Group;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * The base class of the widgets: a rectangle of the screen that draws itself and takes input.
 */
public abstract class Drawable
{
    private Element region;
    private boolean interactive;
    private boolean highlighted;
    private boolean visible;
    private Vector listeners;
    private WidgetPanel container;

    /** The screen the widget is on. */
    protected Scene scene;

    /** Set while the button is held after a press inside, and while the pointer is inside. */
    protected boolean armed, hovered;

    /** A focusable widget only gets keys while it has the screen's focus. */
    protected boolean focusable;

    public Drawable( Rectangle bounds, int z )
    {
        region = createRegion( bounds, z );
        region.setUserData( this );
        visible = true;
        listeners = new Vector();
    }

    protected Element createRegion( Rectangle bounds, int z )
    {
        return new Element( bounds, z ) {
            public void paint( Canvas canvas )
            {
                draw( canvas );
            }
        };
    }

    public Element getRegion()
    {
        return region;
    }

    public Rectangle getBounds()
    {
        return region.getBounds();
    }

    public void markDirty()
    {
        region.markDirty();
    }

    /**
     * Sets whether the widget takes keys and whether it takes the mouse.
     */
    public void setFlags( boolean interactive, boolean highlighted )
    {
        this.interactive = interactive;
        this.highlighted = highlighted;
        region.setVisible( highlighted );
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }

    /**
     * Shows or hides the widget.
     */
    public void setVisible( boolean visible )
    {
        if ( visible == this.visible )
            return;

        this.visible = visible;

        if ( container != null ) {
            if ( visible )
                ( (Group)container.getRegion() ).addChild( region );
            else
                ( (Group)container.getRegion() ).markRemoved( region );
        }
    }

    /**
     * Checks if the widget is shown.
     * 
     * @return true, if shown
     */
    public boolean isVisible()
    {
        return visible;
    }

    void setContainer( WidgetPanel container )
    {
        this.container = container;
    }

    void setScene( Scene scene )
    {
        this.scene = scene;
    }

    public void addListener( ButtonListener listener )
    {
        listeners.addElement( listener );
    }

    /**
     * Sends an action to the listeners.
     * 
     * @param payload
     *            the value sent with it, may be null
     */
    protected void fireAction( Object payload )
    {
        WidgetAction action = new WidgetAction( this, payload );

        for ( int i = 0; i < listeners.size(); i++ ) {
            ( (ButtonListener)listeners.elementAt( i ) ).onAction( action );

            if ( EngineFlags.stopLoop )
                break;
        }
    }

    /**
     * Handles an input event; mouse coordinates are relative to the widget.
     */
    public void handleEvent( Event event )
    {
    }

    /**
     * Draws the widget; coordinates are relative to the widget.
     */
    public abstract void draw( Canvas canvas );
}
