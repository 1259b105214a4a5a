/*
 * Declares three empty constant arrays that Board inherits by implementing this interface.
 */
package com.weltaria.multris2.board;

public interface Pieces {
	int[] pieceOne = {};
	int[] pieceTwo = {};
	int[][] pieceGrid = {};
}
