package com.weltaria.engine;

import app.protocol.Channel;
import app.protocol.Connection;
import app.protocol.Message;
import app.protocol.Packet;
import app.protocol.PacketFactory;
import com.app.layout.Canvas;
import com.weltaria.app.LauncherBase;

import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The game component of a networked game: connects to the game server and
 * passes what the server sends to the screens bound to its channel.
 */
public abstract class AppConfig extends GameView implements Observer
{
    /** Set once the lobby has shown its waiting room. */
    public static boolean waitingRoomShown = false;

    private String userName;
    private String password;
    private int port;
    private boolean ready;
    private Connection connection;
    private int sessionId;
    private Hashtable screens;
    private Hashtable images;
    private int mode = 0;
    private int flags = 0;

    public AppConfig( LauncherBase app )
    {
        super( app );

        screens = new Hashtable();
        images = new Hashtable();
    }

    protected void setup()
    {
        port = app.getTrialDays();
        userName = app.getUserName();
        password = app.getUserPassword();
        ready = app.isVerified();
    }

    /**
     * Creates the packet factory of the game.
     * 
     * @return the factory
     */
    protected abstract PacketFactory createHandler();

    /**
     * Gets the number the client sends first on a new connection.
     * 
     * @return the version
     */
    protected abstract int getVersion();

    /**
     * Checks if the user is registered.
     * 
     * @return true, if registered
     */
    public boolean o()
    {
        return ready;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * Checks if the user is a remote (non-local) account.
     * 
     * @return the flag
     */
    public boolean q()
    {
        return !userName.toLowerCase().startsWith( "" );
    }

    /**
     * Checks if the user's account may use the network pages.
     * 
     * @return the flag
     */
    public boolean isNetworked()
    {
        return getUserName().toLowerCase().startsWith( "" );
    }

    public Connection getConnection()
    {
        return connection;
    }

    /**
     * Connects to the game server and logs in.
     */
    public void resetState()
    {
        connection = new Connection( app.getRemoteVersion(), port, createHandler() );
        connection.addObserver( this );
        connection.start( userName, password, getVersion() );
    }

    public void stop()
    {
        super.stop();

        if ( connection != null )
            connection.close();
    }

    /**
     * Sends what arrives on a channel to a screen; channel -1 is the session.
     * 
     * @param screen
     *            the screen
     * @param channel
     *            the channel id
     */
    public void bindScreen( Scene screen, int channel )
    {
        Vector bound = (Vector)screens.get( new Integer( channel ) );
        if ( bound == null ) {
            bound = new Vector();
            screens.put( new Integer( channel ), bound );
        }
        bound.addElement( screen );
    }

    public void unbindScreen( Scene screen, int channel )
    {
        Vector bound = (Vector)screens.get( new Integer( channel ) );
        if ( bound == null )
            return;

        bound.removeElement( screen );
        if ( bound.size() == 0 )
            screens.remove( new Integer( channel ) );
    }

    /**
     * Unbinds all screens.
     */
    public void unbindAll()
    {
        screens = new Hashtable();
    }

    /**
     * Implements Observer.update: called by the connection and its channels.
     */
    public void update( Observable source, Object value )
    {
        if ( value instanceof Channel ) {
            Channel channel = (Channel)value;
            channel.addObserver( this );
            post( channel, channel.getChannelId() );
        }

        if ( value instanceof Message ) {
            Message message = (Message)value;
            post( message, message.getChannel() );

            if ( message.getCode() == 0 && message.getChannel() == -1 )
                sessionId = connection.getSessionId();
        }

        if ( value instanceof Packet )
            post( value, ( (Packet)value ).getId() );
    }

    // Passes the value on in the game thread.
    private void post( Object value, int channel )
    {
        if ( channel == sessionId )
            channel = -1;

        postEvent( new Routed( this, value, channel ) );
    }

    public void onEvent( Event event )
    {
        if ( event instanceof Routed ) {
            Routed routed = (Routed)event;
            Vector bound = (Vector)screens.get( new Integer( routed.channel ) );

            if ( bound == null )
                return;

            for ( int i = 0; i < bound.size(); i++ ) {
                MessageEvent message = new MessageEvent( (Scene)bound.elementAt( i ), routed.value );
                message.getTarget().onEvent( message );

                if ( EngineFlags.stopLoop )
                    break;
            }
        }

        super.onEvent( event );
    }

    public void cacheImage( String name, Canvas image )
    {
        images.put( name, image );
    }

    public Canvas getCachedImage( String name )
    {
        return (Canvas)images.get( name );
    }

    /**
     * Opens the web form about a user.
     */
    public void sendRequest( String name, int id, String title, String details )
    {
        getApp().openAccountPage( "" + name + "" + id + "" + title + "" + details );
    }

    /**
     * Opens the page of a player.
     * 
     * @param name
     *            the player name
     */
    public void selectPlayer( String name )
    {
        getApp().openUrl( "" + name + "" );
    }

    /**
     * Opens the settings web page.
     */
    public void openSettings()
    {
        getApp().openUrl( "" );
    }

    /**
     * Shows the exit page.
     */
    public void goBack()
    {
        getApp().showMessage( "" );
    }

    /**
     * Ends a guest session.
     */
    public void x()
    {
        getApp().showLicenseDialogLater();
    }

    /**
     * Gets the warning shown when the user sends too fast.
     * 
     * @return the warning
     */
    public Alert getAlert()
    {
        return new Alert();
    }

    /**
     * Applies the option flags: bit 1 sound, bit 2 logged.
     * 
     * @param mode
     *            the mode
     * @param flags
     *            the flags
     */
    public void applyOptions( int mode, int flags )
    {
        this.mode = mode;

        SoundManager sounds = getSounds();
        if ( sounds != null )
            sounds.setEnabled( ( flags & 1 ) != 0 );

        if ( ( this.flags & 2 ) != ( flags & 2 ) )
            logFlag( ( flags & 2 ) != 0 );

        this.flags = flags;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * The flood warning: a beep.
     */
    public static class Alert
    {
        public void show()
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private static class Routed extends Event
    {
        private Object value;
        private int channel;

        Routed( Renderable target, Object value, int channel )
        {
            super( target );

            this.value = value;
            this.channel = channel;
        }
    }
}
