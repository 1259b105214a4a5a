package com.weltaria.engine;

import com.engine.graphics.Board;
import com.engine.graphics.Group;
import com.engine.graphics.Palette;
import com.weltaria.client.Screen;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.InputListener;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.PlatformBridge;
import com.weltaria.ui.Receiver;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

// The screen manager: it holds the scene shown by the game view and the screen that is shown in it.
public class AppContext implements Receiver {
   private PlatformBridge app;
   private Board display;
   private Screen current;
   private InputListener focus;
   private boolean mouseDown;

   public AppContext( PlatformBridge app ) {
      this.app = app;
      this.display = new Board( 640, 480, 0xFFFFFF );
   }

   public PlatformBridge getApp() {
      return this.app;
   }

   public Board getDisplay() {
      return this.display;
   }

   public Group createGroup( Rectangle bounds, int z, int layer ) {
      return new Group( bounds, z, (Palette)null, layer );
   }

   // Screens get what the server sends by subscribing to the game view, so no list of them is kept here.
   public void registerScreen( Screen screen ) {
   }

   public void removeScreen( Screen screen ) {
   }

   public void showScreen( Screen screen ) {
      if ( this.current != null ) {
         this.current.hide( this.display );
      }
      this.current = screen;
      this.focus = null;
      screen.show( this.display );
      screen.onEnter();
   }

   public Screen currentScreen() {
      return this.current;
   }

   // Mouse and key input goes to the screen that is shown.
   public void handleEvent( InputEvent event ) {
      if ( event instanceof KeyInput ) {
         int id = ((KeyInput)event).getEvent().getID();
         if ( id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED ) {
            this.mouseDown = id == MouseEvent.MOUSE_PRESSED;
         }
      }
      if ( this.current != null ) {
         this.current.handleEvent( event );
      }
   }

   public boolean isMouseDown() {
      return this.mouseDown;
   }

   public void setFocus( InputListener listener ) {
      if ( this.focus != null ) {
         this.focus.blur();
      }
      this.focus = listener;
      listener.focus();
   }

   public InputListener getFocus() {
      return this.focus;
   }
}
