package com.weltaria.engine;

/**
 * What a widget sends to its listeners when it is used.
 */
public class WidgetAction
{
    private Drawable source;
    private Object payload;

    public WidgetAction( Drawable source, Object payload )
    {
        this.source = source;
        this.payload = payload;
    }

    public Object getSource()
    {
        return source;
    }

    /**
     * Gets the value sent with the action.
     * 
     * @return the value, may be null
     */
    public Object getPayload()
    {
        return payload;
    }
}
