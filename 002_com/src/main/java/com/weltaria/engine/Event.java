package com.weltaria.engine;

/**
 * An event for the game loop, delivered to its target.
 */
public class Event
{
    private Renderable target;

    public Event( Renderable target )
    {
        this.target = target;
    }

    public Renderable getTarget()
    {
        return target;
    }
}
