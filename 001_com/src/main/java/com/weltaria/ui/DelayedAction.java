package com.weltaria.ui;

// A timer event: sent back to its target after the delay it is scheduled with.
public class DelayedAction extends InputEvent {
   public DelayedAction( Receiver target ) {
      super( target );
   }
}
