package com.weltaria.engine;

/**
 * An event waiting for its delivery time.
 */
class TimedEvent
{
    private Event event;
    private long time;
    private final GameView view;

    TimedEvent( GameView view, Event event, long time )
    {
        this.view = view;
        this.event = event;
        this.time = time;
    }

    static long getTime( TimedEvent timed )
    {
        return timed.time;
    }

    static Event getEvent( TimedEvent timed )
    {
        return timed.event;
    }
}
