/*
 * Requests players' pictures one at a time over the table's channel: getAvatar queues names and
 * sends a request only when none is outstanding, and showImage sends the next one after each
 * reply. Server payloads arrive as PayloadEvents routed by the bridge. A LeaveTableMessage drops
 * the subscription to the channel id and shows the lobby screen again. Its own full-screen
 * container is added and removed together with the screen.
 */
package com.weltaria.ui.lobby;

import app.client.Channel;
import com.engine.graphics.Buffer;
import com.engine.graphics.Container;
import com.engine.graphics.Raster;
import com.weltaria.client.Screen;
import com.weltaria.client.lobby.TableScreen;
import com.weltaria.common.messages.LeaveTableMessage;
import com.weltaria.common.messages.PictureMessage;
import com.weltaria.common.messages.PictureRequestMessage;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.PayloadEvent;
import com.weltaria.ui.GameModule;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.SelectionListener;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

// The screen of a game at a table: it is bound to the table's channel, fetches the players'
// pictures and goes back to the lobby when the server confirms that it left the table.
public abstract class TableSession extends Screen implements SelectionListener {
   /**
    * A 640x480 container at depth -1, added to the display together with this screen.
    */
   protected Container hinted;
   private TableScreen lobby;
   private Channel session;
   private boolean closing;
   /**
    * Names waiting for a picture, oldest first; only the head has been requested.
    */
   private Vector pending = new Vector();

   public TableSession( AppContext context, TableScreen lobby, Channel session, String config ) {
      super( context );
      this.lobby = lobby;
      this.session = session;
      this.hinted = new Container( new Rectangle( 0, 0, 640, 480 ), -1 );
   }

   public Channel getSession() {
      return this.session;
   }

   public GameModule getAudio() {
      return this.getContext().getAudio();
   }

   // The session is over: the screen leaves at the end of the round.
   public void finish() {
      this.closing = true;
   }

   protected boolean isClosing() {
      return this.closing;
   }

   public void leave() {
      this.session.send( new LeaveTableMessage() );
   }

   public void report( String name, int channelId, String title, String text ) {
      this.getContext().report( name, channelId, title, text );
   }

   // The cached picture, or null: then it is asked for and shown when it comes.
   public Raster getAvatar( String name ) {
      Raster image = this.getContext().getCachedImage( name );
      if ( image != null ) {
         return image;
      }
      // A request goes out only if the queue was empty, so at most one is in flight; each call for
      // a missing picture adds the name again.
      if ( this.pending.size() == 0 ) {
         this.session.send( new PictureRequestMessage( name ) );
      }
      this.pending.addElement( name );
      return null;
   }

   protected abstract void showAvatar( String name, Raster image );

   public void handleEvent( InputEvent event ) {
      if ( event instanceof PayloadEvent ) {
         Object payload = ((PayloadEvent)event).getPayload();
         if ( payload instanceof LeaveTableMessage ) {
            // Unsubscribes before leaving, so no more channel payloads reach this screen.
            this.getContext().unsubscribe( this, this.session.getChannelId() );
            this.getApp().showScreen( this.lobby );
         }
         if ( payload instanceof PictureMessage ) {
            this.showImage( (PictureMessage)payload );
         }
      }
      // Every event, payload or not, also goes through Screen's own handling.
      super.handleEvent( event );
   }

   private void showImage( PictureMessage message ) {
      // Removes the first entry for the name.
      this.pending.removeElement( message.getName() );
      try {
         // The bytes are decoded as an image; on IOException nothing is cached or shown, but the
         // queue still moves on below.
         Raster image = Buffer.load( new ByteArrayInputStream( message.getData() ) );
         this.getContext().cacheImage( message.getName(), image );
         this.showAvatar( message.getName(), image );
      } catch ( IOException e ) {
      }
      // The next queued name is requested only after this reply.
      if ( this.pending.size() != 0 ) {
         this.session.send( new PictureRequestMessage( (String)this.pending.elementAt( 0 ) ) );
      }
   }

   public void show( Container display ) {
      super.show( display );
      display.add( this.hinted );
   }

   public void hide( Container display ) {
      super.hide( display );
      display.remove( this.hinted );
   }
}
