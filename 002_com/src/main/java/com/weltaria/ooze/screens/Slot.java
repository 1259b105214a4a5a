/*
 * Holds one player entry for a SlotPanel: name, label, visibility, an image that stays null until
 * set, and its own GooBoard.
 */
package com.weltaria.ooze.screens;

import com.app.layout.Canvas;
import com.weltaria.ooze.board.GooBoard;

class Slot {
    private final SlotPanel owner;

    String name;

    String label;

    boolean visible;

    Canvas image;

    GooBoard cache;

    Slot(SlotPanel owner, String name, boolean visible, String label) {
        this.owner = owner;
        this.name = name;
        this.label = label;
        this.visible = visible;
        this.image = null;
        this.cache = new GooBoard();
    }
}
