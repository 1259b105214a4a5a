/*
 * A dialog screen whose only addition is choosing the screen that follows it.
 */
package com.weltaria.ooze.screens;

import com.weltaria.engine.AppContext;
import com.weltaria.engine.screens.DialogScreen;
import com.weltaria.engine.screens.GameLobby;
import com.weltaria.engine.screens.WidgetFactory;

public class LevelScreen extends DialogScreen {

    public LevelScreen(AppContext ctx, Theme theme,
            boolean connect) {
        super(ctx, theme, connect);
    }

    /**
     * Leads on to a LobbyScreen; the factory must be a Theme or the cast fails.
     */
    protected GameLobby createNextScreen(AppContext ctx,
            WidgetFactory factory) {
        return new LobbyScreen(ctx, (Theme) factory);
    }
}
