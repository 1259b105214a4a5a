package com.weltaria.engine.screens;

import app.protocol.Channel;
import com.app.layout.Canvas;
import com.app.layout.ImageConverter;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.Event;
import com.weltaria.engine.MessageEvent;
import com.weltaria.engine.Scene;
import com.weltaria.net.messages.NamedBlobPacket;
import com.weltaria.net.messages.NamePacket;
import com.weltaria.engine.messages.NameReplyPacket;
import com.weltaria.engine.messages.ReadyPacket;
import com.weltaria.net.messages.StringArrayPacket;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * The base screen for loading images to the cache.
 */
public abstract class ImageLoadScreen extends Scene implements ButtonListener
{
    private GameLobby nextScreen;
    private Channel channel;
    private boolean loaded;
    private String settings;
    private Vector pendingNames;

    /**
     * Creates the loading screen.
     * 
     * @param engine
     *            the game engine
     * @param nextScreen
     *            the next screen to display
     * @param channel
     *            the table channel
     * @param settings
     *            the table settings
     */
    public ImageLoadScreen( AppContext engine, GameLobby nextScreen, Channel channel, String settings )
    {
        super( engine );

        this.settings = settings;

        this.nextScreen = nextScreen;
        this.channel = channel;

        pendingNames = new Vector();
    }

    /**
     * Gets the table channel of this screen.
     * 
     * @return the channel
     */
    public Channel getChannel()
    {
        return channel;
    }

    /**
     * Gets the next screen to display.
     * 
     * @return the next screen
     */
    public GameLobby getNextScreen()
    {
        return nextScreen;
    }

    /**
     * Notifies the program that this screen is ready.
     */
    public void sendReady()
    {
        channel.send( new ReadyPacket() );
    }

    /**
     * Forwards a request to the game.
     * 
     * @param name
     *            the user name
     * @param id
     *            the channel id
     * @param title
     *            the title
     * @param details
     *            the details
     */
    public void sendRequest( String name, int id, String title, String details )
    {
        ( (AppConfig)getApplication() ).sendRequest( name, id, title, details );
    }

    /**
     * Handles an event.
     * 
     * @param event
     *            the event
     */
    public void onEvent( Event event )
    {
        boolean debug = WidgetFactory.debugFlag;

        if ( event instanceof MessageEvent ) {
            Object payload = ( (MessageEvent)event ).getPayload();

            if ( payload instanceof ReadyPacket ) {
                ( (AppConfig)getApplication() ).unbindScreen( this, channel.getChannelId() );

                getContext().setScene( getNextScreen() );
                if ( !debug ) {
                    super.onEvent( event );
                    return;
                }
            }

            if ( payload instanceof NamedBlobPacket ) {
                handleImage( (NamedBlobPacket)payload );
                if ( !debug ) {
                    super.onEvent( event );
                    return;
                }
            }

            if ( payload instanceof NameReplyPacket ) {
                onName( ( (NameReplyPacket)payload ).getText() );
                if ( !debug ) {
                    super.onEvent( event );
                    return;
                }
            }

            if ( payload instanceof StringArrayPacket ) {
                onNames( ( (StringArrayPacket)payload ).getValues() );
            }
        }

        super.onEvent( event );
    }

    /**
     * Called when a name list is received.
     * 
     * @param names
     *            the names
     */
    protected void onNames( String[] names )
    {
    }

    /**
     * Called when a name is received.
     * 
     * @param name
     *            the name
     */
    protected void onName( String name )
    {
    }

    /**
     * Gets a cached image, or requests it if it is not cached yet.
     * 
     * @param name
     *            the image name
     * 
     * @return the cached image, or null if it has been requested
     */
    public Canvas requestImage( String name )
    {
        Canvas buffer = ( (AppConfig)getApplication() ).getCachedImage( name );
        if ( buffer != null ) {
            return buffer;
        }

        if ( pendingNames.size() == 0 ) {
            channel.send( new NamePacket( name ) );
        }

        pendingNames.addElement( name );
        return null;
    }

    private void handleImage( NamedBlobPacket p )
    {
        String name = p.getName();
        byte[] data = p.getData();

        String pendingName = (String)pendingNames.elementAt( 0 );
        pendingNames.removeElementAt( 0 );

        if ( !pendingName.equals( name ) )
            logError( xorDecode( "" ) + pendingName + xorDecode( "" ) + name );

        Image temp = Toolkit.getDefaultToolkit().createImage( data );

        MediaTracker tracker = new MediaTracker( getApplication() );
        tracker.addImage( temp, 0 );

        try {
            tracker.waitForAll();
        } catch ( InterruptedException ie ) {
            Thread.currentThread().interrupt();
            return;
        }

        ImageConverter builder = getApplication().createRendererBuilder();

        Canvas buffer;
        try {
            if ( getApplication().isFullColor() ) {
                buffer = builder.convertImage( temp, 32, getContext().getColorMode() );

                if ( WidgetFactory.debugFlag )
                    buffer = builder.convertImage( temp, 8, getContext().getColorMode() );
            } else {
                buffer = builder.convertImage( temp, 8, getContext().getColorMode() );
            }
        } catch ( InterruptedException ie ) {
            Thread.currentThread().interrupt();
            return;
        }

        ( (AppConfig)getApplication() ).cacheImage( name, buffer );

        onImageLoaded( name, buffer );

        if ( pendingNames.size() != 0 ) {
            channel.send( new NamePacket( (String)pendingNames.elementAt( 0 ) ) );
        }
    }

    /**
     * Called when an image is loaded.
     * 
     * @param name
     *            the image name
     * @param buffer
     *            the buffer
     */
    protected abstract void onImageLoaded( String name, Canvas buffer );

    /**
     * Indicates that the data is loaded.
     */
    protected void markLoaded()
    {
        this.loaded = true;
    }

    /**
     * Checks if the data is loaded.
     * 
     * @return the load flag
     */
    protected boolean isLoaded()
    {
        return loaded;
    }

    private void logError( String ex )
    {
        System.out.println( xorDecode( "" ) + ex );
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
                    key = 0x34;
                    break;
                case 1:
                    key = 0x48;
                    break;
                case 2:
                    key = 0x79;
                    break;
                case 3:
                    key = 0x54;
                    break;
                default:
                    key = 0x23;
                    break;
            }
            chars[i] = (char)( chars[i] ^ key );
            i++;
        } while ( i < len );

        return new String( chars );
    }
}
