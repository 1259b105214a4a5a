/*
 * Pairs an AWT KeyEvent with its target Receiver, while KeyInput is the class that carries mouse
 * events.
 */
package com.weltaria.ui;

import java.awt.event.KeyEvent;

// Carries a key event.
public class MouseInput extends InputEvent {
   private KeyEvent event;

   public MouseInput( Receiver target, KeyEvent event ) {
      super( target );
      this.event = event;
   }

   public KeyEvent getEvent() {
      return this.event;
   }
}
