package com.weltaria.ooze.board;

public interface BoardConstants {
    public static final int[] EMPTY_COLUMNS = new int[0];
    public static final int[] EMPTY_ROWS = new int[0];
}
