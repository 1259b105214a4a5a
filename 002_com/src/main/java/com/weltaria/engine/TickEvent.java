package com.weltaria.engine;

/**
 * A periodic event a screen sends to itself.
 */
public class TickEvent extends Event
{
    public TickEvent( Renderable target )
    {
        super( target );
    }
}
