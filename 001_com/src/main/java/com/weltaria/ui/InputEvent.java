/*
 * Base of the ui events; it only records the Receiver it is addressed to.
 */
package com.weltaria.ui;

public class InputEvent {
   private Receiver target;

   public InputEvent( Receiver target ) {
      this.target = target;
   }

   public Receiver getTarget() {
      return this.target;
   }
}
