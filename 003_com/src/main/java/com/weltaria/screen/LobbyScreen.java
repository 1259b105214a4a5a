/*
 * Screen for creating a game: it asks the server for a new table, joins it and opens its table
 * screen. A create click sends a CreateGameRequest and disables the button. An accepted
 * CreateGameReply registers this screen for the new game's ID and requests a channel login with an
 * empty login and the game password. The ChannelHandle delivered as data is kept in
 * pendingRequest. An accepted JoinReply hands that channel to a screen from
 * parentScreen.createSession; a rejection closes the channel and re-enables the button. Other
 * packets go to the subclass via handleOther.
 */
package com.weltaria.screen;

import com.weltaria.ui.net.CancelRequest;
import com.weltaria.a.net.CreateGameReply;
import com.weltaria.a.net.CreateGameRequest;
import com.weltaria.a.net.JoinReply;
import com.weltaria.a.ui.Button;
import com.weltaria.a.ui.Label;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.DataMessage;
import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.GameView;
import com.weltaria.ui.Message;
import com.weltaria.ui.ViewManager;
import app.client.ChannelHandle;
import app.client.Packet;
import com.lanvitec.IndexedBitmap;

/**
 * The create-game screen: asks the server for a new table, joins it and
 * opens its game screen.
 */
public abstract class LobbyScreen extends GameView implements EventHandler
{
    private Button createButton;
    private Button quitButton;
    private Button refreshButton;
    /**
     * Set when the channel handle arrives. A JoinReply must come after it, since both outcomes use
     * this field.
     */
    private ChannelHandle pendingRequest;
    private GameListScreen parentScreen;
    private WidgetFactory uiFactory;
    private BaseScreen game;


    public LobbyScreen(ViewManager viewManager, WidgetFactory uiFactory, GameListScreen parentScreen)
    {
        super(viewManager);
        this.game = (BaseScreen)viewManager.getComponent();
        this.uiFactory = uiFactory;
        this.parentScreen = parentScreen;
        createButton = createButton(uiFactory);
        createButton.addListener(this);
        addHandler(createButton);
        Label titleLabel = createLabel(uiFactory);
        // The label shows the user name, which is also the default game name.
        titleLabel.setText(game.getUserName());
        addHandler(titleLabel);
        // The exit button exists only for a non-local game, and the options button only for a
        // secure one. Otherwise the fields stay null.
        if (!game.isLocal())
        {
            quitButton = uiFactory.newExitButton();
            quitButton.addListener(this);
            addHandler(quitButton);
        }
        if (game.isSecure())
        {
            refreshButton = uiFactory.newOptionsButton();
            refreshButton.addListener(this);
            addHandler(refreshButton);
        }
    }


    public void onActivate()
    {
        // Listens on -1, the same value Packet uses as its unset header ID.
        game.addListener(this, -1);
    }


    public void onDeactivate()
    {
        game.removeListener(this, -1);
    }


    protected void onClose()
    {
        getViewManager().setCurrentView(parentScreen);
    }


    public void onEvent(EventData event)
    {
        if (event.getSource() == createButton)
        {
            game.getConnection().sendPacket(new CreateGameRequest(getGameName(), getPassword(), getLevel(), getMode()));
            // Stays disabled until a reply rejects the request.
            createButton.setActive(false);
        }
        else if ((!game.isLocal()) && (event.getSource() == quitButton))
        {
            game.showHelp();
        }
        else if (event.getSource() == refreshButton)
        {
            game.openOptionsPage();
        }
    }


    public void receive(Message msg)
    {
        if (msg instanceof DataMessage)
        {
            Object data = ((DataMessage)msg).getData();
            if (data instanceof Packet)
            {
                handleResponse((Packet)data);
            }
            else if (data instanceof ChannelHandle)
            {
                pendingRequest = (ChannelHandle)data;
                pendingRequest.send(new CancelRequest());
            }
            // Data messages end here. They are not passed to the superclass.
            return;
        }
        super.receive(msg);
    }


    private void handleResponse(Packet packet)
    {
        if (packet instanceof CreateGameReply)
        {
            CreateGameReply reply = (CreateGameReply)packet;
            if (reply.isAccepted())
            {
                // Registers for the new game's ID before logging in, so replies on that ID reach
                // this screen.
                game.addListener(this, reply.getGameId());
                game.getConnection().request(reply.getGameId(), "", getPassword());
                return;
            }
            createButton.setActive(true);
        }
        else if (packet instanceof JoinReply)
        {
            if (((JoinReply)packet).isAccepted())
            {
                // Moves the channel's listener from this screen to the new table screen before
                // switching views.
                game.removeListener(this, packet.getSessionId());
                AssetScreen nextScreen = parentScreen.createSession(getViewManager(), uiFactory, parentScreen, pendingRequest, getTitle());
                game.addListener(nextScreen, packet.getSessionId());
                getViewManager().setCurrentView(nextScreen);
                return;
            }
            // A rejected join closes the channel and lets the user try again.
            pendingRequest.sendClose();
            createButton.setActive(true);
        }
        else
        {
            handleOther(packet);
        }
    }


    protected void clearCanvas(IndexedBitmap backdrop)
    {
        // Fills a black rectangle and then a 1-pixel-smaller inset. Outer covers x 20–619, y
        // 150–450; inner x 21–618, y 151–449, leaving a one-pixel black border.
        backdrop.setColor(0);
        backdrop.fillRect(20, 150, 600, 301);
        backdrop.setColor(0x9999ff);
        backdrop.fillRect(21, 151, 598, 299);
    }

    /**
     * Subclasses may override. By default it is the user name.
     */
    protected String getGameName()
    {
        return game.getUserName();
    }

    protected abstract String getTitle();

    protected abstract Button createButton(WidgetFactory factory);

    protected abstract Label createLabel(WidgetFactory factory);

    protected abstract void handleOther(Packet packet);

    protected abstract int getLevel();

    protected abstract int getMode();

    protected abstract String getPassword();
}
