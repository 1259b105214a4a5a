package com.weltaria.engine;

/**
 * A periodic event the lobby sends to itself.
 */
public class RefreshTask extends Event
{
    public RefreshTask( Renderable target )
    {
        super( target );
    }
}
