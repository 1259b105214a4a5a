/*
 * Holds a message together with a long time value, which are read back through static accessors
 * that take the instance as their argument.
 */
package com.weltaria.ui;

class ScheduledEvent
{
    private Message event;
    private long time;
    private final GameComponent component;
    
    ScheduledEvent(GameComponent component, Message event, long time) {
        this.component = component;
        this.event = event;
        this.time = time;
    }
    
    static long getTime(ScheduledEvent se) { return se.time; }
    
    static Message getEvent(ScheduledEvent se) { return se.event; }
}
