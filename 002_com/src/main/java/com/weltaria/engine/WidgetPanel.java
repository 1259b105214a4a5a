/*
 * Keeps child widgets in the order they were added. It nests each child's layout region inside
 * this panel's Group region only if the child is visible at that moment, and hands each child this
 * panel's scene and itself as container. A later scene change is passed down to each child in
 * turn, unless EngineFlags.stopLoop cuts the loop short.
 */
package com.weltaria.engine;

import com.app.layout.Canvas;
import com.app.layout.Element;
import com.app.layout.Group;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A widget that holds other widgets, placed relative to it.
 */
public class WidgetPanel extends Drawable
{
    private Vector children;

    public WidgetPanel( Rectangle bounds, int z )
    {
        super( bounds, z );

        children = new Vector();
    }

    protected Element createRegion( Rectangle bounds, int z )
    {
        return new Group( bounds, z );
    }

    /**
     * Adds a child widget.
     * 
     * @param child
     *            the widget
     */
    public void addChild( Drawable child )
    {
        children.addElement( child );

        // A child that is hidden when added still joins children, but its region is not attached
        // to the group here.
        if ( child.isVisible() )
            ( (Group)getRegion() ).addChild( child.getRegion() );

        child.setScene( scene );
        child.setContainer( this );
    }

    void setScene( Scene scene )
    {
        super.setScene( scene );

        for ( int i = 0; i < children.size(); i++ ) {
            ( (Drawable)children.elementAt( i ) ).setScene( scene );

            if ( EngineFlags.stopLoop )
                break;
        }
    }

    public Vector getChildren()
    {
        return children;
    }

    public void draw( Canvas canvas )
    {
    }
}
