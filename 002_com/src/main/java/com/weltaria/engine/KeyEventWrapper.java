/*
 * Wraps an AWT key event; Scene passes it to interactive, visible widgets, and to focusable ones
 * only while they have focus.
 */
package com.weltaria.engine;

import java.awt.event.KeyEvent;

/**
 * A key event.
 */
public class KeyEventWrapper extends Event
{
    private KeyEvent event;

    public KeyEventWrapper( Renderable target, KeyEvent event )
    {
        super( target );

        this.event = event;
    }

    public KeyEvent getEvent()
    {
        return event;
    }
}
