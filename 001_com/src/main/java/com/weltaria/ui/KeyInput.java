package com.weltaria.ui;

import java.awt.event.MouseEvent;

// Carries a mouse event; it is pressed when a button is released over the widget it was pressed on.
public class KeyInput extends InputEvent {
   private MouseEvent event;
   private boolean pressed;

   public KeyInput( Receiver target, MouseEvent event ) {
      super( target );
      this.event = event;
   }

   public MouseEvent getEvent() {
      return this.event;
   }

   void press() {
      this.pressed = true;
   }

   public boolean isPressed() {
      return this.pressed;
   }
}
