package com.weltaria.engine;

import com.app.io.PogReader;
import com.app.layout.ImageConverter;
import com.app.layout.IntImageConverter;
import com.app.layout.LayoutBlock;
import com.app.layout.PixelBuffer;
import com.app.layout.RectangleList;
import com.weltaria.app.LauncherBase;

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
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The top-level container for the game.
 */
public abstract class GameView extends JComponent
    implements Runnable, Renderable, MouseListener, MouseMotionListener, KeyListener
{
    private boolean fullRedraw;

    /** The renderer. */
    protected LayoutBlock renderer;

    private boolean running, ready;
    private Vector eventQueue, timedEvents;
    private Thread thread;
    private Image backBuffer;
    private AppContext engine;
    private MemoryImageSource pixelSource;
    private SoundManager sounds;

    /** The application instance. */
    protected LauncherBase app;

    /** A vector of additional game engines. */
    private Vector otherEngines = new Vector();

    /**
     * Creates the game view.
     * 
     * @param app
     *            the application instance
     */
    public GameView( LauncherBase app )
    {
        this.app = app;

        eventQueue = new Vector();
        timedEvents = new Vector();
    }

    /**
     * Gets the application instance.
     * 
     * @return the application
     */
    public LauncherBase getApp()
    {
        return app;
    }

    /**
     * Checks if the game view is full color.
     * 
     * @return true, if this is a full color game
     */
    public boolean isFullColor()
    {
        return true;
    }

    /**
     * Gets the color depth of the game.
     * 
     * @return the color depth
     */
    public byte getColorDepth()
    {
        return 1;
    }

    /**
     * Creates the renderer builder.
     * 
     * @return the renderer builder
     */
    public ImageConverter createRendererBuilder()
    {
        return new IntImageConverter();
    }

    /**
     * Initializes the component.
     */
    public void init()
    {
        ready = false;

        setup();

        sounds = createSound();
    }

    /**
     * Sets up the game.
     */
    protected abstract void setup();

    /**
     * Starts the game.
     */
    public void start()
    {
        running = true;

        thread = new Thread( this );
        thread.setName( xorDecode( "" ) );
        thread.start();
    }

    /**
     * Stops the game.
     */
    public void stop()
    {
        running = false;

        // wakes the game thread waiting for an event, so that it ends
        synchronized ( this ) {
            notifyAll();
        }

        if ( sounds != null )
            sounds.stopAll();
    }

    /**
     * Runs the game loop.
     */
    public void run()
    {
        if ( !ready ) {
            loadResources( app.getArchive() );

            engine = new GameEngine( this );

            renderer = engine.getRenderer();
            renderer.setAutoLayout( false );

            engine.setScene( createScene( engine ) );

            pixelSource = ( (PixelBuffer)renderer.getCanvas() ).toImageSource();
            pixelSource.setAnimated( true );

            backBuffer = createImage( pixelSource );

            ready = true;

            repaint();
        }

        while ( running ) {
            Event e = nextEvent();

            try {
                dispatch( e );
            } catch ( Exception ex ) {
                System.out.println();
                System.out.println( xorDecode( "" ) );
                ex.printStackTrace();
            }

            if ( renderer.isDirty() )
                repaint();

            for ( int i = 0; i < otherEngines.size(); i++ ) {
                AppContext engine = (AppContext)otherEngines.elementAt( i );

                if ( engine.getRenderer().isDirty() )
                    engine.getScene().refresh();

                if ( EngineFlags.stopLoop )
                    return;
            }
        }
    }

    /**
     * Posts a message to the event queue.
     * 
     * @param event
     *            the event
     */
    public synchronized void postEvent( Event event )
    {
        eventQueue.addElement( event );
        notifyAll();
    }

    /**
     * Posts a message for later delivery.
     * 
     * @param event
     *            the event
     * @param delay
     *            the delay
     */
    public synchronized void postDelayed( Event event, long delay )
    {
        long time = System.currentTimeMillis() + delay;

        for ( int i = 0; i < timedEvents.size(); i++ ) {
            if ( time < TimedEvent.getTime( (TimedEvent)timedEvents.elementAt( i ) ) ) {
                timedEvents.insertElementAt( new TimedEvent( this, event, time ), i );
                notifyAll();
                return;
            }

            if ( EngineFlags.stopLoop )
                break;
        }

        timedEvents.addElement( new TimedEvent( this, event, time ) );
        notifyAll();
    }

    /**
     * Gets the events waiting for their delivery time.
     * 
     * @return the timed events
     */
    public Vector getScheduler()
    {
        return timedEvents;
    }

    private synchronized Event nextEvent()
    {
        while ( running ) {
            dispatchTimed();

            if ( eventQueue.size() != 0 ) {
                Event event = (Event)eventQueue.elementAt( 0 );
                eventQueue.removeElementAt( 0 );
                return event;
            }

            try {
                long delay = timeUntilNextTimed();
                if ( delay > 0 ) {
                    wait( delay );
                }
            } catch ( InterruptedException ie ) {
            }
        }

        return null;
    }

    private void dispatchTimed()
    {
        long now = System.currentTimeMillis();

        while ( timedEvents.size() > 0 ) {
            TimedEvent event = (TimedEvent)timedEvents.elementAt( 0 );

            if ( TimedEvent.getTime( event ) > now )
                return;

            timedEvents.removeElementAt( 0 );
            postEvent( TimedEvent.getEvent( event ) );

            if ( EngineFlags.stopLoop )
                break;
        }
    }

    private long timeUntilNextTimed()
    {
        if ( timedEvents.size() == 0 )
            return 10000;

        long delay = TimedEvent.getTime( (TimedEvent)timedEvents.elementAt( 0 ) ) - System.currentTimeMillis();

        if ( delay < 0L )
            delay = 0;

        return delay;
    }

    private synchronized void dispatch( Event event )
    {
        if ( event == null )
            return;

        if ( event.getTarget() == null )
            return;

        event.getTarget().onEvent( event );
    }

    /**
     * Implements MouseListener.mouseClicked.
     * 
     * @param event
     *            the event
     */
    public void mouseClicked( MouseEvent event )
    {
        postEvent( new ClickEvent( engine, event ) );
    }

    /**
     * Implements MouseListener.mousePressed.
     * 
     * @param event
     *            the event
     */
    public void mousePressed( MouseEvent event )
    {
        postEvent( new ClickEvent( engine, event ) );
    }

    /**
     * Implements MouseListener.mouseReleased.
     * 
     * @param event
     *            the event
     */
    public void mouseReleased( MouseEvent event )
    {
        postEvent( new ClickEvent( engine, event ) );
    }

    /**
     * Implements MouseListener.mouseEntered.
     * 
     * @param event
     *            the event
     */
    public void mouseEntered( MouseEvent event )
    {
        postEvent( new ClickEvent( engine, event ) );
    }

    /**
     * Implements MouseListener.mouseExited.
     * 
     * @param event
     *            the event
     */
    public void mouseExited( MouseEvent event )
    {
        postEvent( new ClickEvent( engine, event ) );
    }

    /**
     * Implements MouseMotionListener.mouseDragged.
     * 
     * @param event
     *            the event
     */
    public void mouseDragged( MouseEvent event )
    {
        postEvent( new ClickEvent( engine, event ) );
    }

    /**
     * Implements MouseMotionListener.mouseMoved.
     * 
     * @param event
     *            the event
     */
    public void mouseMoved( MouseEvent event )
    {
        postEvent( new ClickEvent( engine, event ) );
    }

    /**
     * Implements KeyListener.keyTyped.
     * 
     * @param event
     *            the event
     */
    public void keyTyped( KeyEvent event )
    {
        if ( ( event.getModifiers() & KeyEvent.META_MASK ) != 0 )
            return;

        postEvent( new KeyEventWrapper( engine, event ) );
    }

    /**
     * Implements KeyListener.keyPressed.
     * 
     * @param event
     *            the event
     */
    public void keyPressed( KeyEvent event )
    {
        if ( ( event.getModifiers() & KeyEvent.META_MASK ) != 0 )
            return;

        postEvent( new KeyEventWrapper( engine, event ) );
    }

    /**
     * Implements KeyListener.keyReleased.
     * 
     * @param event
     *            the event
     */
    public void keyReleased( KeyEvent event )
    {
        if ( ( event.getModifiers() & KeyEvent.META_MASK ) != 0 )
            return;

        postEvent( new KeyEventWrapper( engine, event ) );
    }

    /**
     * Handles an event; does nothing here.
     * 
     * @param event
     *            the event
     */
    public void onEvent( Event event )
    {
    }

    /**
     * Loads the resources.
     * 
     * @param arc
     *            the archive
     */
    protected abstract void loadResources( PogReader arc );

    /**
     * Creates the scene.
     * 
     * @param engine
     *            the engine
     * 
     * @return the scene
     */
    protected abstract Scene createScene( AppContext engine );

    /**
     * Creates the sound.
     * 
     * @return the sound, may be null
     */
    protected abstract SoundManager createSound();

    /**
     * Paints the component.
     * 
     * @param g
     *            the graphics context
     */
    protected void paintComponent( Graphics g )
    {
        paintFrame( g, false );
    }

    private synchronized void paintFrame( Graphics g, boolean full )
    {
        boolean stop = EngineFlags.stopLoop;

        if ( g == null ) {
            logMessage( xorDecode( "" ) );
            return;
        }

        if ( !ready ) {
            g.setColor( new Color( 0xC6C6C6 ) );
            g.fillRect( 0, 0, 640, 480 );

            if ( !stop )
                return;
        }

        renderer.repaint();
        RectangleList damaged = renderer.getOccupied();

        // a full update replaces the per-rectangle updates
        boolean updateRects = true;
        if ( full || fullRedraw ) {
            pixelSource.newPixels();

            updateRects = stop;
        }

        if ( updateRects ) {
            Vector rects = damaged.getRects();

            for ( int i = 0; i < rects.size(); i++ ) {
                Rectangle rect = (Rectangle)rects.elementAt( i );

                pixelSource.newPixels( rect.x, rect.y, rect.width, rect.height );

                if ( stop )
                    break;
            }
        }

        g.drawImage( backBuffer, 0, 0, this );

        if ( fullRedraw ) {
            g.setColor( Color.red );

            Vector rects = damaged.getRects();

            for ( int i = 0; i < rects.size(); i++ ) {
                Rectangle rect = (Rectangle)rects.elementAt( i );

                g.drawRect( rect.x, rect.y, rect.width, rect.height );

                if ( stop )
                    break;
            }
        }
    }

    /**
     * Image update.
     * 
     * @param img
     *            the image
     * @param flags
     *            the flags
     * @param x
     *            the x position
     * @param y
     *            the y position
     * @param width
     *            the width
     * @param height
     *            the height
     * 
     * @return always true
     */
    public boolean imageUpdate( Image img, int flags, int x, int y, int width, int height )
    {
        return true;
    }

    private void logMessage( String s )
    {
        System.out.println( xorDecode( "" ) + s );
    }

    /**
     * Logs a flag.
     * 
     * @param b
     *            the flag
     */
    public void logFlag( boolean b )
    {
        System.out.println( xorDecode( "" ) + b );
    }

    /**
     * Gets the title.
     * 
     * @return the title
     */
    public String getTitle()
    {
        return "";
    }

    /**
     * Plays a sound.
     * 
     * @param index
     *            the sound index
     */
    public void playSound( int index )
    {
        if ( sounds != null )
            sounds.playClip( index );
    }

    /**
     * Gets the sound manager.
     * 
     * @return the sound manager
     */
    public SoundManager getSounds()
    {
        return sounds;
    }

    /**
     * Gets the preferred dimension.
     * 
     * @return the preferred dimension
     */
    public Dimension getPreferredSize()
    {
        return new Dimension( 640, 480 );
    }

    /**
     * Gets the minimum dimension.
     * 
     * @return the minimum dimension
     */
    public Dimension getMinimumSize()
    {
        return new Dimension( 640, 480 );
    }

    /**
     * Gets the maximum dimension.
     * 
     * @return the maximum dimension
     */
    public Dimension getMaximumSize()
    {
        return new Dimension( 640, 480 );
    }

    private static String xorDecode( String s )
    {
        char[] chars = s.toCharArray();
        int len = chars.length;

        // the first character is always decoded, even for a one-character string
        int i = 0;
        if ( i < len ) do {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 0x45;
                    break;
                case 1:
                    key = 0x40;
                    break;
                case 2:
                    key = 0x29;
                    break;
                case 3:
                    key = 0x7e;
                    break;
                default:
                    key = 0x38;
                    break;
            }
            chars[i] = (char)( chars[i] ^ key );
            i++;
        } while ( i < len );

        return new String( chars );
    }
}
