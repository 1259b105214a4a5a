package com.weltaria.engine;

/**
 * Something that events can be sent to.
 */
public interface Renderable
{
    /**
     * Handles an event.
     * 
     * @param event
     *            the event
     */
    void onEvent( Event event );
}
