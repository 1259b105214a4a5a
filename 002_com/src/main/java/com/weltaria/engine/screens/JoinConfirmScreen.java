package com.weltaria.engine.screens;

import com.app.layout.Canvas;
import com.weltaria.engine.ActionEvent2;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.Scene;
import com.weltaria.net.messages.MessagePacket;
import com.weltaria.engine.widgets.Button;

/**
 * Base join screen.
 *
 * When the submit button is clicked, a message with getFirstValue and getSecondValue
 * is sent and the parent screen is shown again.
 */
public abstract class JoinConfirmScreen extends Scene implements ButtonListener {

    private AppConfig game;
    private WidgetFactory factory;

    private Button submitButton;
    private Button cancelButton;
    private Button extraButton;

    private GameLobby parentScreen;


    public JoinConfirmScreen(AppContext ct, WidgetFactory wf, GameLobby parentScreen) {
        super(ct);

        this.game = (AppConfig) b();
        this.parentScreen = parentScreen;
        this.factory = wf;

        submitButton = createSubmitButton(factory);
        submitButton.b(true);
        submitButton.a((ButtonListener) this);
        addWidget(submitButton);

        if (!game.b()) {
            cancelButton = wf.createNarrowButton();
            cancelButton.a((ButtonListener) this);
            addWidget(cancelButton);
        }

        if (((AppConfig) ct.a()).z()) {
            extraButton = wf.createCancelButton();
            extraButton.a((ButtonListener) this);
            addWidget(extraButton);
        }
    }

    @Override
    protected void paintBackground(Canvas cv) {
        cv.a(0);
        cv.c(20, 150, 600, 301);

        cv.a(10066431);
        cv.c(20+1, 150+1, 598, 299);
    }

    protected void returnToParent() {
        a().b(parentScreen);
    }

    public void onAction(ActionEvent2 ev) {
        if (ev.a() == submitButton) {
            game.r().a(new MessagePacket(getFirstValue(), getSecondValue()));

            game.a(getSecondValue(), getFirstValue());
            returnToParent();
            return;
        }

        if (!game.b() && ev.a() == cancelButton) {
            game.y();
        }
        else if (ev.a() == extraButton) {
            game.w();
        }
    }

    /**
     * Creates the submit button.
     */
    protected abstract Button createSubmitButton(WidgetFactory wf);

    /**
     * Returns the first value sent with the join message.
     */
    protected abstract int getFirstValue();

    /**
     * Returns the second value sent with the join message.
     */
    protected abstract int getSecondValue();


}
