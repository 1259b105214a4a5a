package com.weltaria.engine;

/**
 * Carries a network notification (a message, packet or channel) to a screen.
 */
public class MessageEvent extends Event
{
    private Object payload;

    public MessageEvent( Renderable target, Object payload )
    {
        super( target );

        this.payload = payload;
    }

    public Object getPayload()
    {
        return payload;
    }
}
