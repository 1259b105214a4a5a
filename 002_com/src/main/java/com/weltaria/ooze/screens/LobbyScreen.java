/*
 * Extends the engine's server list with this game's sub-screens. The options and new-table screens
 * share the lobby's Theme: the factory argument is cast to Theme and the parent to LobbyScreen, so
 * either cast fails if another type is passed. Connecting reuses LevelScreen with its flag set to
 * false, and joining a game creates a MatchScreen that carries the channel and the settings
 * string.
 */
package com.weltaria.ooze.screens;

import app.protocol.Channel;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.screens.DialogScreen;
import com.weltaria.engine.screens.GameLobby;
import com.weltaria.engine.screens.ImageLoadScreen;
import com.weltaria.engine.screens.JoinConfirmScreen;
import com.weltaria.engine.screens.MenuScreen;
import com.weltaria.engine.screens.MenuWidgetFactory;
import com.weltaria.engine.screens.ServerListScreen;
import com.weltaria.engine.screens.WidgetFactory;

public class LobbyScreen extends ServerListScreen {
    public LobbyScreen(AppContext context, Theme theme) {
        super(context, theme, decodeString3(""));
    }

    protected JoinConfirmScreen createOptionsScreen(AppContext context, MenuWidgetFactory factory, ServerListScreen parent) {
        return new OptionsPanel(context, (Theme)factory, (LobbyScreen)parent);
    }

    protected MenuScreen createNewTableScreen(AppContext context, MenuWidgetFactory factory, ServerListScreen parent) {
        return new ScoreScreen(context, (Theme)factory, (LobbyScreen)parent);
    }

    protected DialogScreen createConnectScreen() {
        return new LevelScreen(getContext(), (Theme)getUiFactory(), false);
    }

    protected ImageLoadScreen createGameScreen(AppContext context, WidgetFactory factory, GameLobby lobby, Channel channel, String settings) {
        return new MatchScreen(context, factory, lobby, channel, settings);
    }

    /**
     * Four equal columns of 88 each, 352 pixels in total.
     */
    protected int[] getColumnWidths() {
        return new int[] { 88, 88, 88, 88 };
    }

    /**
     * Uses the same per-position scheme as the other screens' helpers with its own five key
     * values; the result is passed to the superclass constructor as its third argument.
     */
    private static String decodeString3(String encoded) {
        char[] c = encoded.toCharArray();
        int len = c.length;
        int i = 0;
        // XOR each character with a repeating five-value key
        if (i < len) do {
            c[i] ^= (i % 5 == 0) ? 1 : ((i % 5 == 1) ? 122 : ((i % 5 == 2) ? 58 : ((i % 5 == 3) ? 77 : 2)));
            i++;
        } while (i < len);
        return new String(c);
    }
}
