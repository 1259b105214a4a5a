/*
 * Sound manager for the game that reports ten clips to the engine's SoundManager.
 */
package com.weltaria.ooze.screens;

import com.weltaria.engine.SoundManager;

public class RowList extends SoundManager {
    public RowList(GameApp app) {
        super(app);
    }

    public int getClipCount() {
        return 10;
    }
}
