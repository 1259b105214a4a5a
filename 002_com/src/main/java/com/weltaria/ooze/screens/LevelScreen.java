package com.weltaria.ooze.screens;

import com.weltaria.engine.AppContext;
import com.weltaria.engine.screens.DialogScreen;
import com.weltaria.engine.screens.GameLobby;
import com.weltaria.engine.screens.WidgetFactory;

public class LevelScreen extends DialogScreen {

    public LevelScreen(AppContext ctx, Theme r,
            boolean edit) {
        super(ctx, r, edit);
    }

    protected GameLobby createNextScreen(AppContext ctx,
            WidgetFactory r) {
        return new LobbyScreen(ctx, (Theme) r);
    }
}
