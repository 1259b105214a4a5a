/*
 * Four effect colours, all 0xFFFFFF, and four Canvas slots that start out null.
 */
package com.weltaria.ooze.board;

public interface BoardConstants {
    public static final int[] EFFECT_COLORS = new int[] { 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF };
    public static final com.app.layout.Canvas[] SLOT_IMAGES = new com.app.layout.Canvas[4];
}
