/*
 * Subscribes to the session id -1 on entering, so the connection's status events reach it. A
 * status with code 0 builds the next screen, hands the -1 subscription to it, sends a client-info
 * message and shows it. Any other code shows the status text and enables the retry button, which
 * connects again.
 */
package com.weltaria.ui.screen;

import app.client.StatusEvent;
import com.engine.graphics.Raster;
import com.weltaria.client.Screen;
import com.weltaria.client.lobby.WidgetFactory;
import com.weltaria.client.ui.Label;
import com.weltaria.common.messages.ClientInfoMessage;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.PayloadEvent;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.PlatformBridge;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;
import com.weltaria.ui.text.ControlFlags;

import java.awt.Rectangle;

// The connect screen: it connects to the game server, shows the lobby once the login went
// through and otherwise the reason and a button to try again.
public abstract class ScreenFactory extends Screen implements SelectionListener {
   private Label primaryLabel;
   private Label statusLabel;
   private ControlFlags retryButton;
   private WidgetFactory factory;
   private PlatformBridge game;
   /**
    * When false, onEnter does not connect and only enables the retry button.
    */
   private boolean connect;

   // connect: connect as soon as the screen is shown.
   public ScreenFactory( AppContext context, WidgetFactory factory, boolean connect ) {
      super( context );
      this.factory = factory;
      this.game = this.getContext();
      // Both labels and the button lie inside the box that paint draws, from 180 to 460 across and
      // 156 to 260 down.
      this.primaryLabel = factory.createLabel( 205, 168, 230, true );
      this.primaryLabel.setAlignment( 2 );
      this.add( this.primaryLabel );
      this.statusLabel = factory.createLabel( 205, 190, 230, false );
      this.statusLabel.setAlignment( 2 );
      this.add( this.statusLabel );
      this.retryButton = factory.createTextButton( new Rectangle( 270, 227, 100, 20 ), "" );
      this.retryButton.setEnabled( false );
      this.add( this.retryButton );
      this.retryButton.addSelectionListener( this );
      this.connect = connect;
   }

   protected abstract Screen createScreen( AppContext context, WidgetFactory factory );

   public void onEnter() {
      this.game.subscribe( this, -1 );
      if ( this.connect ) {
         this.game.connect();
         return;
      }
      this.statusLabel.setText( "" );
      this.retryButton.setEnabled( true );
   }

   public void handleEvent( InputEvent event ) {
      if ( event instanceof PayloadEvent && ((PayloadEvent)event).getPayload() instanceof StatusEvent ) {
         StatusEvent status = (StatusEvent)((PayloadEvent)event).getPayload();
         if ( status.getCode() == 0 ) {
            Screen next = this.createScreen( this.getApp(), this.factory );
            // Switching the -1 subscription while this event is handled is allowed because the
            // bridge loops over a copy of the subscriber list.
            this.game.unsubscribe( this, -1 );
            this.game.subscribe( next, -1 );
            try {
               this.game.connection().send( new ClientInfoMessage( (byte)1, System.getProperty( "", "" ) ) );
            } catch ( SecurityException e ) {
               // the property may not be read: nothing is sent
            } catch ( IllegalArgumentException e ) {
               // its name is hidden, and an empty name is refused: nothing is sent
            }
            this.getApp().showScreen( next );
            return;
         }
         // A failed connect: the status message is shown and retrying becomes possible.
         this.statusLabel.setText( status.getMessage() );
         this.retryButton.setEnabled( true );
         return;
      }
      super.handleEvent( event );
   }

   public void onButton( SelectEvent event ) {
      if ( event.getSource() == this.retryButton ) {
         // Stays disabled until the next status arrives, so a second click can't start another
         // connect in the meantime.
         this.retryButton.setEnabled( false );
         this.statusLabel.setText( "" );
         this.game.connect();
      }
   }

   /**
    * A one-pixel black frame around a light-blue 278x102 box, on a grey 640x480 background.
    */
   protected void paint( Raster raster ) {
      raster.setColor( 0xC6C6C6 );
      raster.fillRect( 0, 0, 640, 480 );
      raster.setColor( 0 );
      raster.fillRect( 180, 156, 280, 104 );
      raster.setColor( 0x9999FF );
      raster.fillRect( 181, 157, 278, 102 );
   }
}
