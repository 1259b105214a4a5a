package com.weltaria.ooze.board;

public interface BoardConstants {
    public static final int[] EMPTY_COLUMNS = new int[] { 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF };
    public static final com.app.layout.Canvas[] EMPTY_ROWS = new com.app.layout.Canvas[4];
}
