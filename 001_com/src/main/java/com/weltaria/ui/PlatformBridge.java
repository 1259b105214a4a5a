/*
 * Runs one game thread that takes events from a queue and passes each to its target's handleEvent,
 * repainting when the display changed. AWT input callbacks and connection updates never touch
 * screens directly; they only enqueue events through schedule. Delayed events wait in two parallel
 * vectors sorted by due time until takeNextEvent moves them to the ready queue. Server updates
 * become PayloadEvents addressed to the bridge itself, and its handleEvent passes them to the
 * screens subscribed to their id, with the session's own id mapped to -1. connect uses the name
 * and password that prepareView read, and the first pass of run builds the context that
 * paintComponent needs.
 */
package com.weltaria.ui;

import app.client.Channel;
import app.client.Connection;
import app.client.Message;
import app.client.MessageFactory;
import app.client.StatusEvent;
import com.engine.graphics.Buffer;
import com.engine.graphics.Raster;
import com.engine.graphics.RegionList;
import com.engine.resource.StreamLoader;
import com.weltaria.app.Launcher;
import com.weltaria.client.Screen;
import com.weltaria.common.messages.StartRequestMessage;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.PayloadEvent;
import com.weltaria.ui.screen.ScreenFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;

// The game view: it runs the event loop of the game on its own thread, draws the scene,
// turns mouse and key input into events and hands what the server sends to the screens.
public abstract class PlatformBridge extends JComponent implements Runnable, Receiver, Observer, KeyListener, MouseListener, MouseMotionListener {
   public static boolean timerStarted = false;
   protected Launcher app;
   private boolean running;
   private boolean initialized;
   private Thread thread;
   private AppContext context;
   /**
    * Built over imageSource, which wraps the display's pixel buffer; paintComponent pushes only
    * the listed rectangles through newPixels before drawing it.
    */
   private Image offscreenImage;
   private MemoryImageSource imageSource;
   /**
    * Events ready to dispatch, in arrival order; read and changed only under this object's
    * monitor, like the two scheduled vectors.
    */
   private Vector eventQueue = new Vector();
   /**
    * Parallel to scheduledTimes: the event at index i is due at the time at index i, and both stay
    * sorted by ascending time.
    */
   private Vector scheduledQueue = new Vector();
   private Vector scheduledTimes = new Vector();
   private GameModule audio;
   private Connection connection;
   private Channel channel;
   /**
    * Maps an Integer id (a channel or request id, or -1 for the session) to the Vector of screens
    * subscribed to it.
    */
   private Hashtable listeners = new Hashtable();
   /**
    * Images by name, shared by all screens; TableSession caches players' pictures here.
    */
   private Hashtable images = new Hashtable();
   /**
    * Stays -1 until a status with code 0 and id -1 arrives; post maps this id to -1 so session
    * traffic reaches the -1 subscribers.
    */
   private int sessionId = -1;
   private String userName;
   private String password;
   private int betFlags;
   private int seatFlags;

   public PlatformBridge( Launcher app ) {
      this.app = app;
   }

   public Launcher getApp() {
      return this.app;
   }

   protected abstract MessageFactory createMessageFactory();

   public abstract String getTitle();

   // The int sent first on connecting: it tells the server which game this is.
   protected abstract int getProtocolVersion();

   protected abstract void loadAssets( StreamLoader loader );

   protected abstract ScreenFactory createConnectScreen( AppContext context );

   protected abstract GameModule createSounds();

   /**
    * Reads the credentials that connect sends later and builds the sound module; nothing here
    * touches the game thread.
    */
   public void prepareView() {
      this.initialized = false;
      this.userName = this.app.getUserName();
      this.password = this.app.getUserPassword();
      this.audio = this.createSounds();
   }

   /**
    * running must be true before start, or run's loop would end at once.
    */
   public void startView() {
      this.running = true;
      this.thread = new Thread( this );
      this.thread.setName( "" );
      this.thread.start();
   }

   /**
    * Clearing running ends both run's loop and takeNextEvent's wait loop; takeNextEvent then
    * returns null, which dispatch ignores.
    */
   public void stopView() {
      this.running = false;
      // wakes the game thread waiting for an event, so that it ends
      synchronized ( this ) {
         this.notifyAll();
      }
      // audio is null if prepareView was not called or createSounds returned null.
      if ( this.audio != null ) {
         this.audio.stopAll();
      }
      // connection stays null until connect has been called.
      if ( this.connection != null ) {
         this.connection.close();
      }
   }

   /**
    * The first pass builds everything paintComponent reads and sets initialized only afterwards,
    * so a paint before that draws just the grey fill.
    */
   public void run() {
      if ( !this.initialized ) {
         this.loadAssets( this.app.getReader() );
         this.context = new AppContext( this );
         this.context.getDisplay().setRenderEnabled( false );
         this.context.showScreen( this.createConnectScreen( this.context ) );
         // setAnimated(true) makes the image source accept later newPixels calls, so the image
         // follows changes to the display's pixels without being rebuilt.
         this.imageSource = ((Buffer)this.context.getDisplay().getRaster()).toImageSource();
         this.imageSource.setAnimated( true );
         this.offscreenImage = this.createImage( this.imageSource );
         this.initialized = true;
         this.repaint();
      }

      while ( this.running ) {
         InputEvent event = this.takeNextEvent();
         // An exception from one handler is printed and the loop goes on with the next event.
         try {
            this.dispatch( event );
         } catch ( Exception e ) {
            e.printStackTrace();
         }
         // Repaints only when handling the event changed the display.
         if ( this.context.getDisplay().isModified() ) {
            this.repaint();
         }
      }
   }

   /**
    * Can be called from any thread, such as the AWT thread or the connection's thread; notifyAll
    * wakes takeNextEvent if it is waiting.
    */
   public synchronized void schedule( InputEvent event ) {
      this.eventQueue.addElement( event );
      this.notifyAll();
   }

   /**
    * Inserts after every entry due at or before the same time, so events with equal due times keep
    * their scheduling order; e.g. times [100, 200, 200] and a new 200 give index 3.
    */
   public synchronized void schedule( InputEvent event, long delay ) {
      Long time = new Long( System.currentTimeMillis() + delay );
      int index = 0;
      while ( index < this.scheduledTimes.size() && ((Long)this.scheduledTimes.elementAt( index )).longValue() <= time.longValue() ) {
         ++index;
      }
      this.scheduledQueue.insertElementAt( event, index );
      this.scheduledTimes.insertElementAt( time, index );
      this.notifyAll();
   }

   /**
    * Moves every due scheduled event to the ready queue, then returns the oldest ready one; with
    * none ready it waits until the next due time, or 10 s when nothing is scheduled, and
    * schedule's notifyAll cuts the wait short. It returns null only once running is false.
    */
   private synchronized InputEvent takeNextEvent() {
      while ( this.running ) {
         long now = System.currentTimeMillis();
         while ( this.scheduledTimes.size() > 0 && ((Long)this.scheduledTimes.elementAt( 0 )).longValue() <= now ) {
            this.eventQueue.addElement( this.scheduledQueue.elementAt( 0 ) );
            this.scheduledQueue.removeElementAt( 0 );
            this.scheduledTimes.removeElementAt( 0 );
         }

         if ( this.eventQueue.size() != 0 ) {
            InputEvent event = (InputEvent)this.eventQueue.elementAt( 0 );
            this.eventQueue.removeElementAt( 0 );
            return event;
         }

         long delay = 10000L;
         if ( this.scheduledTimes.size() > 0 ) {
            // wait(0) would wait with no limit, so the delay is kept at 1 ms or more; e.g. the
            // next event due at now+250 gives a 250 ms wait.
            delay = Math.max( 1L, ((Long)this.scheduledTimes.elementAt( 0 )).longValue() - now );
         }
         try {
            this.wait( delay );
         } catch ( InterruptedException e ) {
         }
      }
      return null;
   }

   /**
    * Holds the same monitor as paintComponent, so a repaint never reads the display while a
    * handler changes it; schedule calls from other threads wait until the handler returns.
    */
   private synchronized void dispatch( InputEvent event ) {
      if ( event != null && event.getTarget() != null ) {
         event.getTarget().handleEvent( event );
      }
   }

   // Connects to the game server and logs in; the screens subscribed to -1 get the status events.
   public void connect() {
      // Reset so that ids from an earlier session are not mapped to -1 before the new login
      // succeeds.
      this.sessionId = -1;
      this.connection = new Connection( this.app.getHost(), this.app.getPort(), this.createMessageFactory() );
      // The connection reports channels, status events and messages through update.
      this.connection.addObserver( this );
      this.connection.connect( this.userName, this.password, this.getProtocolVersion() );
   }

   public Connection connection() {
      return this.connection;
   }

   // On the connection's thread: the event loop routes it to the screens subscribed to its id.
   public void update( Observable observable, Object arg ) {
      // A new channel is observed too, so its messages also come through update, and the channel
      // itself is posted under its own id.
      if ( arg instanceof Channel ) {
         this.channel = (Channel)arg;
         this.channel.addObserver( this );
         this.post( arg, this.channel.getChannelId() );
      }
      if ( arg instanceof StatusEvent ) {
         StatusEvent status = (StatusEvent)arg;
         this.post( arg, status.getId() );
         // Code 0 on id -1 counts as the successful login: from then on, events that carry the
         // session id are routed to -1.
         if ( status.getCode() == 0 && status.getId() == -1 ) {
            this.sessionId = this.connection.getSessionId();
         }
      }
      if ( arg instanceof Message ) {
         this.post( arg, ((Message)arg).getRequestId() );
      }
   }

   /**
    * Wraps [payload, Integer id] in a PayloadEvent aimed at this bridge, so delivery to screens
    * happens on the game thread; e.g. with sessionId 7, a message with request id 7 goes to the -1
    * subscribers.
    */
   private void post( Object payload, int id ) {
      this.schedule( new PayloadEvent( this, new Object[] { payload, new Integer( id == this.sessionId ? -1 : id ) } ) );
   }

   /**
    * update[1] is an Integer, which equals the keys that subscribe stores. The list is cloned
    * because a screen may subscribe or unsubscribe while it handles the event, as ScreenFactory
    * does when it hands -1 to the next screen.
    */
   public void handleEvent( InputEvent event ) {
      Object[] update = (Object[])((PayloadEvent)event).getPayload();
      Vector screens = (Vector)this.listeners.get( update[1] );
      if ( screens == null ) {
         return;
      }
      screens = (Vector)screens.clone();
      for ( int index = 0; index < screens.size(); ++index ) {
         Screen screen = (Screen)screens.elementAt( index );
         screen.handleEvent( new PayloadEvent( screen, update[0] ) );
      }
   }

   // Id -1 stands for the session.
   public void subscribe( Screen screen, int id ) {
      Vector screens = (Vector)this.listeners.get( new Integer( id ) );
      if ( screens == null ) {
         screens = new Vector();
         this.listeners.put( new Integer( id ), screens );
      }
      // Duplicates are not checked: a screen added twice gets each event twice, and each
      // unsubscribe call removes one entry.
      screens.addElement( screen );
   }

   public void unsubscribe( Screen screen, int id ) {
      Vector screens = (Vector)this.listeners.get( new Integer( id ) );
      if ( screens != null ) {
         screens.removeElement( screen );
      }
   }

   /**
    * Drops every subscription at once.
    */
   public void resetTable() {
      this.listeners = new Hashtable();
   }

   public String getPlayerName() {
      return this.userName;
   }

   public boolean isSeated() {
      return !this.userName.toLowerCase().startsWith( "" );
   }

   public boolean isRestricted() {
      return true;
   }

   public boolean canSpectate() {
      return this.userName.toLowerCase().startsWith( "" );
   }

   public boolean isShuttingDown() {
      return this.app.isVerified();
   }

   public void stand() {
      this.app.showMessage( "" );
   }

   public void spectate() {
      this.app.openUrl( "" );
   }

   // Opens the page to report a player.
   public void report( String name, int channelId, String title, String text ) {
      this.app.openDownload( new StringBuffer().append( name ).append( channelId ).append( title ).append( text ).toString() );
   }

   public void showProfile( String name ) {
      this.app.openDownload( name );
   }

   // The session is over: the launcher shows its notice.
   public void leaveTable() {
      this.app.showLicenseDialogLater();
   }

   public boolean canStart() {
      return true;
   }

   public void requestStart() {
      this.channel.send( new StartRequestMessage() );
   }

   // bet: the game options; seat: the client flags, bit 1 turns the sounds on.
   public void applySitAction( int bet, int seat ) {
      this.betFlags = bet;
      this.seatFlags = seat;
      if ( this.audio != null ) {
         // E.g. seat 3 turns sound on, and seat 2 turns it off.
         this.audio.setEnabled( (seat & 1) != 0 );
      }
   }

   public int getBetFlags() {
      return this.betFlags;
   }

   public int getSeatFlags() {
      return this.seatFlags;
   }

   public GameModule getAudio() {
      return this.audio;
   }

   /**
    * No null check here: the module built in prepareView must exist.
    */
   public void playSound( int index ) {
      this.audio.play( index );
   }

   // Stops a clip that is playing.
   public void stopSound( int index ) {
      this.audio.stop( index );
   }

   /**
    * Returns null when nothing is cached under the name.
    */
   public Raster getCachedImage( String name ) {
      return (Raster)this.images.get( name );
   }

   public void cacheImage( String name, Raster image ) {
      this.images.put( name, image );
   }

   /**
    * Each mouse callback only queues a KeyInput for the game thread; WidgetPanel treats KeyInput
    * as its mouse event.
    */
   public void mouseClicked( MouseEvent e ) {
      this.schedule( new KeyInput( this.context, e ) );
   }

   public void mousePressed( MouseEvent e ) {
      this.schedule( new KeyInput( this.context, e ) );
   }

   public void mouseReleased( MouseEvent e ) {
      this.schedule( new KeyInput( this.context, e ) );
   }

   public void mouseEntered( MouseEvent e ) {
      this.schedule( new KeyInput( this.context, e ) );
   }

   public void mouseExited( MouseEvent e ) {
      this.schedule( new KeyInput( this.context, e ) );
   }

   public void mouseDragged( MouseEvent e ) {
      this.schedule( new KeyInput( this.context, e ) );
   }

   public void mouseMoved( MouseEvent e ) {
      this.schedule( new KeyInput( this.context, e ) );
   }

   public void keyTyped( KeyEvent e ) {
      // Key events with the Meta modifier are not queued.
      if ( (e.getModifiers() & java.awt.event.InputEvent.META_MASK) == 0 ) {
         this.schedule( new MouseInput( this.context, e ) );
      }
   }

   public void keyPressed( KeyEvent e ) {
      if ( (e.getModifiers() & java.awt.event.InputEvent.META_MASK) == 0 ) {
         this.schedule( new MouseInput( this.context, e ) );
      }
   }

   public void keyReleased( KeyEvent e ) {
      if ( (e.getModifiers() & java.awt.event.InputEvent.META_MASK) == 0 ) {
         this.schedule( new MouseInput( this.context, e ) );
      }
   }

   /**
    * Runs on the AWT thread under the same monitor as dispatch. Before initialization it fills
    * 640x480 with grey. After that it refreshes the display, pushes each rectangle of the
    * display's region list into the image source and draws the whole image.
    */
   protected synchronized void paintComponent( Graphics g ) {
      if ( !this.initialized ) {
         g.setColor( new Color( 0xC6C6C6 ) );
         g.fillRect( 0, 0, 640, 480 );
         return;
      }

      this.context.getDisplay().refresh();
      RegionList regions = this.context.getDisplay().getRegions();
      for ( int index = 0; index < regions.getRectangles().size(); ++index ) {
         Rectangle r = (Rectangle)regions.getRectangles().elementAt( index );
         this.imageSource.newPixels( r.x, r.y, r.width, r.height );
      }
      g.drawImage( this.offscreenImage, 0, 0, this );
   }

   public Dimension getPreferredSize() {
      return new Dimension( 640, 480 );
   }
}
