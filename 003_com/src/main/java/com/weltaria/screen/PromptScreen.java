/*
 * Shows a connect prompt and drives the connection to the game server through the shared
 * BaseScreen. On activation it registers as a listener, then either connects at once or enables
 * the reconnect button. A CONNECTED status builds the next screen with the abstract createGame and
 * hands the listener registration over to it. Any other status shows its text and re-enables
 * reconnect.
 */
package com.weltaria.screen;

import com.weltaria.a.ui.Button;
import com.weltaria.a.ui.Label;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.DataMessage;
import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.GameView;
import com.weltaria.ui.Message;
import com.weltaria.ui.ViewManager;
import app.client.StatusMessage;
import com.lanvitec.IndexedBitmap;

import java.awt.Rectangle;

/**
 * Connects to the game server and moves on to the game list; on failure
 * shows the error and a button to connect again.
 */
public abstract class PromptScreen extends GameView implements EventHandler
{
    private Label errorLabel;
    private Button reconnectButton;
    private WidgetFactory uiFactory;
    private BaseScreen game;
    private boolean connectNow;


    public PromptScreen(ViewManager viewManager, WidgetFactory uiFactory, boolean connectNow)
    {
        super(viewManager);
        // The view manager's component is cast to BaseScreen, so this screen only works when that
        // component is a BaseScreen.
        this.game = (BaseScreen)viewManager.getComponent();
        this.uiFactory = uiFactory;
        this.connectNow = connectNow;
        errorLabel = uiFactory.newTextBox(205, 190, 230, false);
        errorLabel.setAlign(2);
        addHandler(errorLabel);
        reconnectButton = uiFactory.newButton(new Rectangle(270, 227, 100, 20), "");
        // It starts disabled so it cannot be pressed during the first attempt; onActivate or a
        // failed status enables it.
        reconnectButton.setEnabled(false);
        reconnectButton.addListener(this);
        addHandler(reconnectButton);
    }


    public void onActivate()
    {
        game.addListener(this, -1);
        if (connectNow)
        {
            game.connect();
            return;
        }
        reconnectButton.setEnabled(true);
    }


    public void onEvent(EventData event)
    {
        if (event.getSource() == reconnectButton)
        {
            // Disabled before connecting, so a second click cannot start a parallel attempt.
            reconnectButton.setEnabled(false);
            errorLabel.setText("");
            game.connect();
        }
    }


    public void receive(Message msg)
    {
        if ((msg instanceof DataMessage) && (((DataMessage)msg).getData() instanceof StatusMessage))
        {
            StatusMessage status = (StatusMessage)((DataMessage)msg).getData();
            if (status.getCode() == StatusMessage.CONNECTED)
            {
                GameListScreen next = createGame(getViewManager(), uiFactory);
                // The listener moves to the next screen before the view switches, so later server
                // messages reach the game list and not this prompt.
                game.removeListener(this, -1);
                game.addListener(next, -1);
                getViewManager().setCurrentView(next);
                return;
            }
            errorLabel.setText(status.getText());
            reconnectButton.setEnabled(true);
            return;
        }
        super.receive(msg);
    }


    protected void clearCanvas(IndexedBitmap backdrop)
    {
        // The result is a light grey page with a 280x104 black box at (180,156), filled from
        // (181,157) to leave a one-pixel border around the label and button.
        backdrop.setColor(0xc6c6c6);
        backdrop.fillRect(0, 0, 640, 480);
        backdrop.setColor(0);
        backdrop.fillRect(180, 156, 280, 104);
        backdrop.setColor(0x9999ff);
        backdrop.fillRect(181, 157, 278, 102);
    }

    protected abstract GameListScreen createGame(ViewManager viewManager, WidgetFactory factory);
}
