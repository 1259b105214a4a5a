package com.weltaria.multris2.app;

import app.client.Message;
import com.engine.resource.FancyLoader;
import com.weltaria.app.GameWindow;
import com.weltaria.app.WeltariaPrefs;
import com.weltaria.client.Screen;
import com.weltaria.client.lobby.TableScreen;
import com.weltaria.client.message.LeaveRequest;
import com.weltaria.client.message.Seat;
import com.weltaria.engine.AppContext;
import com.weltaria.multris2.game.GameScreen;
import com.weltaria.multris2.game.LobbyScreen;
import com.weltaria.multris2.messages.PacketFactory;
import com.weltaria.ui.text.ControlFlags;
import com.weltaria.ui.text.TableList;
import com.weltaria.ui.PlatformBridge;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Starts the program behind its start-up gate the way the passed gate leaves it (game-server address, opened
 * archive, signed-in user), opens its game window, and drives the game view through the window's own mouse and
 * key listeners.
 */
public class BehindGate {

   static {
      try {
         System.setProperty( "java.util.prefs.userRoot", Files.createTempDirectory( "prefs" ).toString() );
      } catch( IOException e ) {
         throw new IllegalStateException( e );
      }
   }

   public final MultrisApp app = new MultrisApp();

   /**
    * The login window opens and the gate stops the start; then what the passed gate sets is set and the game
    * window opens. An unverified user's registration notice is closed with its cancel button.
    */
   public BehindGate( int port, String user, boolean verified ) throws Exception {
      app.launch();
      set( app, "host", "127.0.0.1" );
      set( app, "port", port );
      FancyLoader reader = new FancyLoader( BehindGate.class.getResourceAsStream( "/resources.rsc" ) );
      reader.start();
      waitFor( () -> reader.isLoaded() );
      set( app, "reader", reader );
      WeltariaPrefs prefs = new WeltariaPrefs();
      prefs.setUserName( user );
      prefs.setAuthToken( user + "-token" );
      set( app, "prefs", prefs );
      set( app, "verified", verified );
      if( !verified )
         new Thread( () -> press( "cancelButton" ) ).start();
      app.launchGame( false );
      waitFor( () -> window() != null && window().isShowing() );
   }

   public GameWindow window() {
      return (GameWindow)get( app, "gameWindow" );
   }

   public PlatformBridge view() {
      return (PlatformBridge)get( window(), "view" );
   }

   public Screen screen() {
      AppContext context = (AppContext)get( view(), "context" );
      return context == null ? null : context.currentScreen();
   }

   /** The shown screen once it is of the given class. */
   public <T> T screen( Class<T> type ) throws Exception {
      waitFor( () -> type.isInstance( screen() ) );
      return type.cast( screen() );
   }

   /** The lobby, once it is shown and has its table list. */
   public LobbyScreen lobby() throws Exception {
      LobbyScreen lobby = screen( LobbyScreen.class );
      waitFor( () -> ((Seat[])get( lobby, "seats" )).length != 0 );
      return lobby;
   }

   /** The row of the lobby's table list that shows the table, once it is listed. */
   public int row( String table ) throws Exception {
      TableList list = (TableList)get( screen( TableScreen.class ), "seatList" );
      int[] row = { -1 };
      waitFor( () -> {
         for( int i = 0; i < list.getRowCount(); i++ ) {
            if( ((Seat)list.getRow( i )).getName().equals( table ) )
               row[0] = i;
         }
         return row[0] >= 0;
      } );
      return row[0];
   }

   /** Selects the table in the lobby's list and sits at it with the join button: the game screen shows. */
   public GameScreen sitAt( String table ) throws Exception {
      click( 100, 190 + 16 * row( table ) );
      ControlFlags join = (ControlFlags)get( screen(), "joinButton" );
      waitFor( () -> join.isEnabled() );
      click( 514, 431 );
      return screen( GameScreen.class );
   }

   /** Paints the view (as the window does) so that its hit areas are current, then presses and releases. */
   public void click( int x, int y, int clicks ) throws Exception {
      mouse( x, y, clicks, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED );
   }

   public void click( int x, int y ) throws Exception {
      click( x, y, 1 );
   }

   public void mouse( int x, int y, int clicks, int... ids ) throws Exception {
      SwingUtilities.invokeAndWait( () -> {
         view().paintImmediately( 0, 0, 640, 480 );
         Component pane = view().getParent();
         for( int id : ids )
            pane.dispatchEvent( new MouseEvent( pane, id, System.currentTimeMillis(), 0, x, y, clicks, false ) );
      } );
   }

   /** Presses a key (with its character, if any) as the window's key listeners get it. */
   public void key( int code, char c, int modifiers ) throws Exception {
      SwingUtilities.invokeAndWait( () -> {
         for( KeyListener l : window().getKeyListeners() ) {
            l.keyPressed( new KeyEvent( window(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, c ) );
            if( c != KeyEvent.CHAR_UNDEFINED )
               l.keyTyped( new KeyEvent( window(), KeyEvent.KEY_TYPED, System.currentTimeMillis(), modifiers, KeyEvent.VK_UNDEFINED, c ) );
         }
      } );
   }

   public void key( int code ) throws Exception {
      key( code, KeyEvent.CHAR_UNDEFINED, 0 );
   }

   /** Types the text; a line ends with Enter. */
   public void type( String text ) throws Exception {
      for( char c : text.toCharArray() )
         key( c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_UNDEFINED, c, 0 );
   }

   /** Logs out (closes the game window and its connection) and closes every window. */
   public void close() throws Exception {
      SwingUtilities.invokeAndWait( () -> {
         if( window() != null )
            app.cancelSession();
         for( Window w : Window.getWindows() )
            w.dispose();
      } );
   }

   /** Waits up to 10 s for the condition. */
   public static void waitFor( Callable<Boolean> condition ) throws Exception {
      waitFor( 10, condition );
   }

   public static void waitFor( int seconds, Callable<Boolean> condition ) throws Exception {
      long end = System.currentTimeMillis() + seconds * 1000L;
      while( !condition.call() ) {
         if( System.currentTimeMillis() > end )
            throw new AssertionError( "timed out" );
         Thread.sleep( 20 );
      }
   }

   /** Presses the named button of the shown dialog that has one, once one shows. */
   public static void press( String button ) {
      try {
         waitFor( () -> shown( button ) != null );
         SwingUtilities.invokeAndWait( () -> ((AbstractButton)get( shown( button ), button )).doClick() );
      } catch( Exception e ) {
         throw new IllegalStateException( e );
      }
   }

   public static Window shown( String button ) {
      for( Window w : Window.getWindows() ) {
         if( w.isShowing() && field( w.getClass(), button ) != null )
            return w;
      }
      return null;
   }

   /** A field of the object or of one of its classes. */
   public static Object get( Object o, String name ) {
      try {
         return field( o.getClass(), name ).get( o );
      } catch( IllegalAccessException e ) {
         throw new IllegalStateException( e );
      }
   }

   public static void set( Object o, String name, Object value ) throws IllegalAccessException {
      field( o.getClass(), name ).set( o, value );
   }

   private static Field field( Class<?> type, String name ) {
      for( Class<?> c = type; c != null; c = c.getSuperclass() ) {
         try {
            Field f = c.getDeclaredField( name );
            f.setAccessible( true );
            return f;
         } catch( NoSuchFieldException e ) {
            // look in the superclass
         }
      }
      return null;
   }

   /**
    * A player without a window: a plain connection to the stand-in that logs in, sits at tables, sends the
    * program's own messages and keeps what it gets, read by the program's own packet factory.
    */
   public static class Player implements Runnable {
      private final Socket socket;
      private final DataOutputStream out;
      public final int session;
      public final Vector got = new Vector();

      public Player( int port, String user ) throws IOException {
         socket = new Socket( "127.0.0.1", port );
         out = new DataOutputStream( socket.getOutputStream() );
         DataInputStream in = new DataInputStream( socket.getInputStream() );
         out.writeInt( 5 );
         in.readInt();
         in.readInt();
         session = in.readInt();
         send( new app.client.TableScreen( user, "" ), session );
         Thread t = new Thread( this );
         t.setDaemon( true );
         t.start();
      }

      /** Opens the table's channel and sits down. */
      public void sit( int table ) throws IOException {
         send( new app.client.TableScreen( "", "" ), table );
         send( new LeaveRequest(), table );
      }

      public synchronized void send( Message message, int id ) throws IOException {
         ByteArrayOutputStream body = new ByteArrayOutputStream();
         message.write( new DataOutputStream( body ) );
         out.writeInt( 12 + body.size() );
         out.writeInt( message.getType() );
         out.writeInt( id );
         body.writeTo( out );
         out.flush();
      }

      public void run() {
         try {
            DataInputStream in = new DataInputStream( socket.getInputStream() );
            while( true ) {
               byte[] body = new byte[in.readInt() - 12];
               int type = in.readInt();
               int id = in.readInt();
               in.readFully( body );
               Message m = new PacketFactory().createMessage( type, new DataInputStream( new ByteArrayInputStream( body ) ) );
               m.setRequestId( id );
               got.addElement( m );
            }
         } catch( IOException closed ) {
         }
      }

      /** The first message of the class that came, once one came; it is taken from the list. */
      public <T> T next( Class<T> type ) throws Exception {
         Object[] found = new Object[1];
         waitFor( () -> {
            for( Object m : got.toArray() ) {
               if( type.isInstance( m ) ) {
                  got.removeElement( m );
                  found[0] = m;
                  return true;
               }
            }
            return false;
         } );
         return type.cast( found[0] );
      }

      public void close() throws IOException {
         socket.close();
      }
   }
}
