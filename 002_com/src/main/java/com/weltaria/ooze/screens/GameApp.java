/*
 * Wires the game into the engine's AppConfig hooks. It supplies a TagFactory for packets, builds a
 * Theme from the resource reader in loadResources, and hands that theme to the first LevelScreen
 * in createScene, so loadResources has to run before createScene or the screen receives a null
 * theme. Sound comes from a RowList built on this application.
 */
package com.weltaria.ooze.screens;

import app.protocol.PacketFactory;
import com.app.io.PogReader;
import com.weltaria.app.LauncherBase;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.Scene;
import com.weltaria.engine.SoundManager;
import com.weltaria.ooze.tag.TagFactory;

public class GameApp extends AppConfig {
    private Theme theme;

    public GameApp(LauncherBase launcher) {
        super(launcher);
    }

    protected PacketFactory createHandler() {
        return new TagFactory();
    }

    public String getTitle() {
        return decodeString("");
    }

    protected int getVersion() {
        return 0;
    }

    protected void loadResources(PogReader data) {
        this.theme = new Theme(data);
    }

    protected Scene createScene(AppContext context) {
        return new LevelScreen(context, this.theme, true);
    }

    protected SoundManager createSound() {
        return new RowList(this);
    }

    /**
     * The loop only runs for non-empty input, and index i uses key slot i % 5, so index 7 takes
     * the third value.
     */
    private static String decodeString(String encoded) {
        char[] c = encoded.toCharArray();
        int len = c.length;
        int i = 0;
        // XOR each character with a repeating five-value key
        if (i < len) do {
            c[i] ^= (i % 5 == 0) ? 78 : ((i % 5 == 1) ? 24 : ((i % 5 == 2) ? 63 : ((i % 5 == 3) ? 56 : 48)));
            i++;
        } while (i < len);
        return new String(c);
    }
}
