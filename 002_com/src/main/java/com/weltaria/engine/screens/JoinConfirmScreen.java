/*
 * Shows an abstract options screen with a submit button and, depending on application settings, a
 * back button and a settings button, and handles their clicks. Subclasses supply the submit
 * button, the flag value and the mode value. Because the constructor calls createSubmitButton
 * before any subclass field initializers run, that method cannot rely on subclass state. On
 * submit, the flags and mode are sent in a MessagePacket over the application's connection,
 * applied locally through applyOptions, and then the parent GameLobby becomes the current scene
 * again.
 */
package com.weltaria.engine.screens;

import com.app.layout.Canvas;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.Scene;
import com.weltaria.net.messages.MessagePacket;
import com.weltaria.engine.widgets.Button;

/**
 * Base options screen.
 *
 * When the submit button is clicked, a message with getFlags and getMode
 * is sent and the parent screen is shown again.
 */
public abstract class JoinConfirmScreen extends Scene implements ButtonListener {

    /**
     * The application object is cast to AppConfig, so construction throws ClassCastException if
     * the application is any other type.
     */
    private AppConfig game;
    private WidgetFactory factory;

    private Button submitButton;
    private Button backButton;
    private Button settingsButton;

    /**
     * The scene that returnToParent switches back to after a submit.
     */
    private GameLobby parentScreen;


    public JoinConfirmScreen(AppContext ct, WidgetFactory wf, GameLobby parentScreen) {
        super(ct);

        this.game = (AppConfig) getApplication();
        this.parentScreen = parentScreen;
        this.factory = wf;

        submitButton = createSubmitButton(factory);
        submitButton.setActive(true);
        submitButton.addListener(this);
        addWidget(submitButton);

        // The back button exists only when isFullColor is false, and onAction tests the same
        // condition before handling it.
        if (!game.isFullColor()) {
            backButton = wf.createNarrowButton();
            backButton.addListener(this);
            addWidget(backButton);
        }

        // The settings button is created only for networked applications; otherwise settingsButton
        // stays null and never matches an event source.
        if (((AppConfig) ct.getApplication()).isNetworked()) {
            settingsButton = wf.createSettingsButton();
            settingsButton.addListener(this);
            addWidget(settingsButton);
        }
    }

    @Override
    protected void paintBackground(Canvas cv) {
        // A 600x301 fill in colour 0 is followed by a 598x299 fill inset by one pixel, which
        // leaves a one-pixel frame in colour 0 around the inner area.
        cv.setColor(0);
        cv.fillRect(20, 150, 600, 301);

        cv.setColor(10066431);
        cv.fillRect(20+1, 150+1, 598, 299);
    }

    protected void returnToParent() {
        getContext().setScene(parentScreen);
    }

    public void onAction(WidgetAction ev) {
        if (ev.getSource() == submitButton) {
            // getFlags and getMode are each called twice, here and in applyOptions, so the packet
            // and the local state match only if they return the same values both times.
            game.getConnection().sendPacket(new MessagePacket(getFlags(), getMode()));

            // Argument order differs from the packet constructor: applyOptions takes mode first,
            // while MessagePacket takes flags first.
            game.applyOptions(getMode(), getFlags());
            returnToParent();
            return;
        }

        if (!game.isFullColor() && ev.getSource() == backButton) {
            game.goBack();
        }
        else if (ev.getSource() == settingsButton) {
            game.openSettings();
        }
    }

    /**
     * Creates the submit button.
     */
    protected abstract Button createSubmitButton(WidgetFactory wf);

    /**
     * Returns the option flags sent with the options message.
     */
    protected abstract int getFlags();

    /**
     * Returns the mode sent with the options message.
     */
    protected abstract int getMode();


}
