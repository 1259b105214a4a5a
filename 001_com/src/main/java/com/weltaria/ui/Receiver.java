package com.weltaria.ui;

// Whatever an InputEvent can be sent to: screens, widgets, the screen manager, the game view.
public interface Receiver {
   void handleEvent( InputEvent event );
}
