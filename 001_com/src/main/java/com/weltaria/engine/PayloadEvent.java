package com.weltaria.engine;

import com.weltaria.ui.InputEvent;
import com.weltaria.ui.Receiver;

// Hands a screen what came from the server for it: a message, a status event or a new channel.
public class PayloadEvent extends InputEvent {
   private Object payload;

   public PayloadEvent( Receiver target, Object payload ) {
      super( target );
      this.payload = payload;
   }

   public Object getPayload() {
      return this.payload;
   }
}
