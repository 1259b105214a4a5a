package com.weltaria.engine.screens;

import app.protocol.Channel;
import app.protocol.Packet;
import com.app.layout.Canvas;
import com.weltaria.engine.widgets.Button;
import com.weltaria.engine.widgets.Label;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.Event;
import com.weltaria.engine.MessageEvent;
import com.weltaria.engine.Scene;
import com.weltaria.net.messages.CancelPacket;
import com.weltaria.engine.messages.ConfirmPacket;
import com.weltaria.engine.messages.CreateGamePacket;
import com.weltaria.net.messages.JoinResultPacket;
import com.weltaria.engine.messages.ListGamesPacket;
import com.weltaria.engine.messages.RoomStatusPacket;

/**
 * Implements a menu screen.
 */
public abstract class MenuScreen extends Scene implements ButtonListener
{
    private Label titleLabel;
    private Button mainButton, settingsButton, backButton;
    private int selectedId;
    private WidgetFactory factory;
    private GameLobby nextScreen;
    private AppConfig game;
    private Channel pendingRequest;
    private String selectedName;

    /**
     * Creates the menu screen.
     * 
     * @param engine
     *            the game engine
     * @param factory
     *            the widget factory
     * @param nextScreen
     *            the next screen
     */
    public MenuScreen( AppContext engine, WidgetFactory factory, GameLobby nextScreen )
    {
        super( engine );

        this.game = (AppConfig)getApplication();

        mainButton = createMainButton( factory );
        mainButton.setActive( false );
        mainButton.addListener( this );
        addWidget( mainButton );

        titleLabel = createTitleLabel( factory );
        addWidget( titleLabel );

        if ( !game.isFullColor() ) {
            backButton = factory.createNarrowButton();
            backButton.addListener( this );
            addWidget( backButton );
        }

        this.nextScreen = nextScreen;
        this.factory = factory;

        if ( ( (AppConfig)engine.getApplication() ).isNetworked() ) {
            settingsButton = factory.createSettingsButton();
            settingsButton.addListener( this );
            addWidget( settingsButton );
        }
    }

    /**
     * Creates the main button.
     * 
     * @param factory
     *            the widget factory
     * 
     * @return the main button
     */
    protected abstract Button createMainButton( WidgetFactory factory );

    /**
     * Creates the title label.
     * 
     * @param factory
     *            the widget factory
     * 
     * @return the title label
     */
    protected abstract Label createTitleLabel( WidgetFactory factory );

    /**
     * Binds this screen and requests the list of games.
     */
    public void onShow()
    {
        game.bindScreen( this, -1 );

        game.getConnection().sendPacket( new ListGamesPacket() );
    }

    /**
     * Unbinds this screen.
     */
    public void onHide()
    {
        game.unbindScreen( this, -1 );
    }

    /**
     * Unbinds this screen and shows the next screen.
     */
    protected void onExit()
    {
        game.unbindScreen( this, -1 );

        getContext().setScene( nextScreen );
    }

    /**
     * Implements ButtonListener.onAction.
     * 
     * @param event
     *            the event
     */
    public void onAction( WidgetAction event )
    {
        if ( event.getSource() == mainButton ) {
            game.getConnection().sendPacket(
                    new CreateGamePacket( getSelectedName(), getDescription(), getLevel(), getSeconds() ) );

            mainButton.setActive( false );
        } else if ( ( !game.isFullColor() ) && event.getSource() == backButton ) {
            game.goBack();
        } else if ( event.getSource() == settingsButton ) {
            game.openSettings();
        }
    }

    /**
     * Handles an event.
     * 
     * @param event
     *            the event
     */
    public void onEvent( Event event )
    {
        if ( event instanceof MessageEvent ) {
            handleMessage( (MessageEvent)event );
        } else {
            super.onEvent( event );
        }
    }

    private void handleMessage( MessageEvent event )
    {
        Object obj = event.getPayload();
        if ( obj instanceof Packet ) {
            handleResponse( (Packet)obj );
        } else if ( obj instanceof Channel ) {
            onChannelOpened( (Channel)obj );
        }
    }

    private void handleResponse( Packet packet )
    {
        boolean debug = WidgetFactory.debugFlag;

        if ( packet instanceof RoomStatusPacket ) {
            selectedName = ( (RoomStatusPacket)packet ).getStatus();
            titleLabel.setText( game.getUserName() + "-" + selectedName );
            mainButton.setActive( true );
        } else if ( packet instanceof ConfirmPacket ) {
            ConfirmPacket confirm = (ConfirmPacket)packet;

            if ( confirm.isAccepted() ) {
                selectedId = confirm.getGameId();

                game.bindScreen( this, selectedId );
                game.getConnection().sendLogin( selectedId, "", getDescription() );

                if ( !debug )
                    return;
            }

            mainButton.setActive( true );
        } else if ( packet instanceof JoinResultPacket ) {
            if ( ( (JoinResultPacket)packet ).isAccepted() ) {
                game.unbindScreen( this, packet.getId() );

                ImageLoadScreen loader = nextScreen.createGameScreen( getContext(), factory, nextScreen, pendingRequest,
                        nextScreen.getSettings( selectedId ) );

                game.bindScreen( loader, packet.getId() );
                getContext().setScene( loader );
                if ( !debug )
                    return;
            }

            pendingRequest.close();

            mainButton.setActive( true );
        } else {
            onOtherResponse( packet );
        }
    }

    /**
     * Called if another packet is received.
     * 
     * @param packet
     *            the packet received
     */
    protected void onOtherResponse( Packet packet )
    {
    }

    private void onChannelOpened( Channel request )
    {
        request.send( new CancelPacket() );

        pendingRequest = request;
    }

    /**
     * Paints the background.
     * 
     * @param g
     *            the graphics context
     */
    protected void paintBackground( Canvas g )
    {
        g.setColor( 0x000000 );
        g.fillRect( 20, 150, 600, 301 );

        g.setColor( 0x9999FF );
        g.fillRect( 20 + 1, 150 + 1, 600 - 2, 301 - 2 );
    }

    /**
     * Gets the user's selected object name.
     * 
     * @return the object name
     */
    protected String getSelectedName()
    {
        return selectedName;
    }

    /**
     * Gets the time limit of the new table in seconds.
     * 
     * @return the seconds
     */
    protected abstract int getSeconds();

    /**
     * Gets the user's selected level.
     * 
     * @return the level
     */
    protected abstract int getLevel();

    /**
     * Gets the game description.
     * 
     * @return the description
     */
    protected abstract String getDescription();

    /**
     * Gets the unique screen name.
     * 
     * @return the screen name
     */
    protected abstract String getScreenName();
}
