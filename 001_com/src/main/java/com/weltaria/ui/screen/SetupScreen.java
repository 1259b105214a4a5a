/*
 * Runs the steps for creating a table. onEnter subscribes to -1 and sends CreateScreenMessage, and
 * a TableNameMessage sets the name and enables the create button, which sends CreateTableMessage.
 * An accepted CreateReplyMessage looks up the table's settings in the last table list, subscribes
 * to the table id and logs in to it, and a Channel payload that comes in is kept and sent a
 * LeaveRequest. An accepted StartGame hands the subscription to a TableSession built by the lobby
 * and shows it. A refused one closes the channel and enables create again.
 */
package com.weltaria.ui.screen;

import app.client.Channel;
import app.client.Message;
import com.engine.graphics.Container;
import com.engine.graphics.Raster;
import com.weltaria.client.Screen;
import com.weltaria.client.lobby.TableScreen;
import com.weltaria.client.lobby.WidgetFactory;
import com.weltaria.client.message.LeaveRequest;
import com.weltaria.client.message.Seat;
import com.weltaria.client.message.StartGame;
import com.weltaria.client.ui.Label;
import com.weltaria.common.messages.CreateTableMessage;
import com.weltaria.common.messages.TableListMessage;
import com.weltaria.common.messages.TableNameMessage;
import com.weltaria.common.messages.CreateScreenMessage;
import com.weltaria.common.messages.CreateReplyMessage;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.PayloadEvent;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.PlatformBridge;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;
import com.weltaria.ui.lobby.TableSession;
import com.weltaria.ui.text.ControlFlags;

// The create-table screen: it asks the server for a name, creates the table, sits at it and
// opens the game with the table's type as the server lists it.
public abstract class SetupScreen extends Screen implements SelectionListener {
   private Label headerLabel;
   private ControlFlags createButton;
   private ControlFlags standButton;
   private ControlFlags spectateButton;
   private WidgetFactory factory;
   private TableScreen lobby;
   private PlatformBridge game;
   /**
    * The channel received after the login; it is handed to the TableSession, or closed if the
    * start is refused.
    */
   private Channel pendingRequest;
   private String tableName;
   /**
    * Empty until a TableListMessage arrives, so tableType stays null if none came.
    */
   private Seat[] seats = new Seat[0];
   /**
    * Settings of the created table, passed to the lobby as the session's config.
    */
   private String tableType;

   public SetupScreen( AppContext context, WidgetFactory factory, TableScreen lobby ) {
      super( context );
      this.game = this.getContext();
      this.createButton = this.createCreateButton( factory );
      this.createButton.setEnabled( false );
      this.createButton.addSelectionListener( this );
      this.add( this.createButton );
      this.headerLabel = this.createHeaderLabel( factory );
      this.add( this.headerLabel );
      // The stand button exists only when isRestricted is false; onButton checks the same
      // condition before comparing with it.
      if ( !this.game.isRestricted() ) {
         this.standButton = factory.createStandButton();
         this.standButton.addSelectionListener( this );
         this.add( this.standButton );
      }
      this.lobby = lobby;
      this.factory = factory;
      if ( this.game.canSpectate() ) {
         this.spectateButton = factory.createSpectateButton();
         this.spectateButton.addSelectionListener( this );
         this.add( this.spectateButton );
      }
   }

   protected abstract ControlFlags createCreateButton( WidgetFactory factory );

   protected abstract Label createHeaderLabel( WidgetFactory factory );

   protected abstract int getRoundLength();

   protected abstract int getMode();

   protected abstract String getInputText();

   public void onEnter() {
      this.game.subscribe( this, -1 );
      // The server's reply brings the table name that enables the create button.
      this.game.connection().send( new CreateScreenMessage() );
   }

   public void hide( Container display ) {
      super.hide( display );
      // Only the -1 subscription is dropped here; a table-id subscription is moved to the session
      // in handleMessage.
      this.game.unsubscribe( this, -1 );
   }

   // Back to the lobby.
   protected void showLobby() {
      this.getApp().showScreen( this.lobby );
   }

   public void onButton( SelectEvent event ) {
      if ( event.getSource() == this.createButton ) {
         this.game.connection().send( new CreateTableMessage( this.tableName, this.getInputText(), this.getRoundLength(), this.getMode() ) );
         // Stays disabled until a reply arrives, so one click sends one create request.
         this.createButton.setEnabled( false );
      } else if ( !this.game.isRestricted() && event.getSource() == this.standButton ) {
         this.game.stand();
      } else if ( event.getSource() == this.spectateButton ) {
         this.game.spectate();
      }
   }

   public void handleEvent( InputEvent event ) {
      if ( event instanceof PayloadEvent ) {
         Object payload = ((PayloadEvent)event).getPayload();
         if ( payload instanceof Message ) {
            this.handleMessage( (Message)payload );
         } else if ( payload instanceof Channel ) {
            this.pendingRequest = (Channel)payload;
            this.pendingRequest.send( new LeaveRequest() );
         }
         // Every payload is used up here and is not passed on to Screen's handling.
         return;
      }
      super.handleEvent( event );
   }

   private void handleMessage( Message message ) {
      if ( message instanceof TableListMessage ) {
         this.seats = ((TableListMessage)message).getSeats();
      } else if ( message instanceof TableNameMessage ) {
         this.tableName = ((TableNameMessage)message).getText();
         this.headerLabel.setText( this.game.getPlayerName() + "-" + this.tableName );
         this.createButton.setEnabled( true );
      } else if ( message instanceof CreateReplyMessage ) {
         CreateReplyMessage reply = (CreateReplyMessage)message;
         if ( reply.isAccepted() ) {
            // A linear search over the last list: if several seats share the id, the last match
            // wins, and with no match tableType keeps its old value.
            for ( int index = 0; index < this.seats.length; ++index ) {
               if ( this.seats[index].getId() == reply.getTableId() ) {
                  this.tableType = this.seats[index].getSettings();
               }
            }
            // Subscribing before the login makes the table's replies reach this screen.
            this.game.subscribe( this, reply.getTableId() );
            this.game.connection().sendLogin( reply.getTableId(), "", this.getInputText() );
            return;
         }
         this.createButton.setEnabled( true );
      } else if ( message instanceof StartGame ) {
         if ( ((StartGame)message).isAccepted() ) {
            // The subscription under the message's request id moves from this screen to the new
            // session.
            this.game.unsubscribe( this, message.getRequestId() );
            TableSession screen = this.lobby.createSession( this.getApp(), this.factory, this.lobby, this.pendingRequest, this.tableType );
            this.game.subscribe( screen, message.getRequestId() );
            this.getApp().showScreen( screen );
            return;
         }
         // Refused: the channel is closed and the player can create a table again.
         this.pendingRequest.sendClose();
         this.createButton.setEnabled( true );
      }
   }

   /**
    * A one-pixel black frame around a light-blue 598x299 box.
    */
   protected void paint( Raster raster ) {
      raster.setColor( 0 );
      raster.fillRect( 20, 150, 600, 301 );
      raster.setColor( 0x9999FF );
      raster.fillRect( 21, 151, 598, 299 );
   }
}
