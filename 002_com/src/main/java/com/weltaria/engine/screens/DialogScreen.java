package com.weltaria.engine.screens;

import app.protocol.Message;
import com.app.layout.Canvas;
import com.app.layout.PixelBuffer;
import com.weltaria.engine.widgets.Button;
import com.weltaria.engine.widgets.Label;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.Event;
import com.weltaria.engine.MessageEvent;
import com.weltaria.engine.Scene;
import com.weltaria.engine.messages.LoginPacket;

import java.awt.Rectangle;

/**
 * The base class for dialogs.
 */
public abstract class DialogScreen extends Scene implements ButtonListener
{
    private Label titleLabel, statusLabel;
    private Button inputField;
    private WidgetFactory factory;
    private AppConfig game;
    private boolean connectOnShow;

    /**
     * Creates a dialog screen.
     * 
     * @param engine
     *            the game engine
     * @param factory
     *            the widget factory
     */
    public DialogScreen( AppContext engine, WidgetFactory factory )
    {
        super( engine );

        this.factory = factory;
        game = (AppConfig)getApplication();

        titleLabel = factory.createLabel( 205, 168, 230, true );
        titleLabel.setStyle( 2 );
        titleLabel.setText( xorDecode( "" ) );
        addWidget( titleLabel );

        statusLabel = factory.createLabel( 205, 190, 230, false );
        statusLabel.setStyle( 2 );
        addWidget( statusLabel );

        inputField = factory.createTextButton( new Rectangle( 270, 227, 100, 20 ), xorDecode( "" ) );
        inputField.setActive( false );
        addWidget( inputField );
        inputField.addListener( this );

        connectOnShow = true;
        game.logFlag( false );
    }

    /**
     * Creates a dialog screen.
     * 
     * @param engine
     *            the game engine
     * @param factory
     *            the widget factory
     * @param connectOnShow
     *            whether to connect when shown
     */
    public DialogScreen( AppContext engine, WidgetFactory factory, boolean connectOnShow )
    {
        this( engine, factory );

        this.connectOnShow = connectOnShow;
    }

    /**
     * Binds this screen and either resets the game state or enables the input.
     */
    public void onShow()
    {
        game.bindScreen( this, -1 );

        if ( connectOnShow ) {
            game.resetState();
            if ( !WidgetFactory.debugFlag )
                return;
        }

        titleLabel.setText( xorDecode( "" ) );
        statusLabel.setText( "" );

        inputField.setActive( true );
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

            if ( !( payload instanceof Message ) ) {
                return;
            }

            Message message = (Message)payload;

            if ( message.getCode() == 0 ) {
                GameLobby nextScreen = createNextScreen( getContext(), factory );

                game.unbindScreen( this, -1 );
                game.bindScreen( nextScreen, -1 );

                try {
                    game.getConnection().sendPacket(
                            new LoginPacket( game.getColorDepth(), System.getProperty( xorDecode( "" ), xorDecode( "" ) ) ) );
                } catch ( SecurityException se ) {
                    // the packet is not sent when the property may not be read
                } catch ( IllegalArgumentException iae ) {
                    // nor when its hidden name is empty, which is refused
                }

                getContext().setScene( nextScreen );
                if ( !debug )
                    return;
            }

            titleLabel.setText( xorDecode( "" ) );
            statusLabel.setText( xorDecode( "" ) + message.getText() );

            inputField.setActive( true );
            if ( !debug )
                return;
        }

        super.onEvent( event );
    }

    /**
     * Implements ButtonListener.onAction.
     * 
     * @param event
     *            the event
     */
    public void onAction( WidgetAction event )
    {
        if ( event.getSource() == inputField ) {
            inputField.setActive( false );

            titleLabel.setText( xorDecode( "" ) );
            statusLabel.setText( "" );

            game.resetState();
        }
    }

    /**
     * Creates the next screen.
     * 
     * @param engine
     *            the application engine
     * @param factory
     *            the widget factory
     * 
     * @return the next screen
     */
    protected abstract GameLobby createNextScreen( AppContext engine, WidgetFactory factory );

    /**
     * Paints the background.
     * 
     * @param g
     *            the graphics context
     */
    protected void paintBackground( Canvas g )
    {
        if ( g instanceof PixelBuffer ) {
            System.out.println( xorDecode( "" ) );
        }

        g.setColor( 0xC6C6C6 );
        g.fillRect( 0, 0, 640, 480 );

        g.setColor( 0x000000 );
        g.fillRect( 0 + 180, 156, 280, 104 );

        g.setColor( 0x9999FF );
        g.fillRect( 180 + 1, 156 + 1, 280 - 2, 104 - 2 );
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
                    key = 0x36;
                    break;
                case 1:
                    key = 0x68;
                    break;
                case 2:
                    key = 0x30;
                    break;
                case 3:
                    key = 0x0f;
                    break;
                default:
                    key = 0x3c;
                    break;
            }
            chars[i] = (char)( chars[i] ^ key );
            i++;
        } while ( i < len );

        return new String( chars );
    }
}
