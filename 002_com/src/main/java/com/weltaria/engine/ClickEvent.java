package com.weltaria.engine;

import java.awt.event.MouseEvent;

/**
 * A mouse event.
 */
public class ClickEvent extends Event
{
    private MouseEvent event;
    private boolean inside;

    public ClickEvent( Renderable target, MouseEvent event )
    {
        super( target );

        this.event = event;
    }

    public MouseEvent getMouseEvent()
    {
        return event;
    }

    /**
     * Marks a release as happening inside the widget it is sent to.
     */
    void consume()
    {
        inside = true;
    }

    /**
     * Tells whether the button was released inside the widget.
     * 
     * @return the flag
     */
    public boolean isInside()
    {
        return inside;
    }
}
