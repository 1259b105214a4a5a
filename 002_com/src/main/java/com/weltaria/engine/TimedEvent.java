/*
 * Pairs an event with the time it is due, and the static getters read either part back from a
 * given instance.
 */
package com.weltaria.engine;

/**
 * An event waiting for its delivery time.
 */
class TimedEvent
{
    private Event event;
    private long time;

    TimedEvent( GameView view, Event event, long time )
    {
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
