/*
 * Checks GooBoard's rules by writing cells straight into the array that getGrid returns and then
 * calling the board's own methods. It covers popping, scoring, gravity, overflow and the reset
 * penalty. The assertions after applyGravity read that same array, so the test depends on getGrid
 * handing back the live grid.
 */
package com.weltaria.ooze.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.Test;

/** The board's rules: which groups pop, their points, falling cells, garbage and overflow. */
public class GooBoardTest {

	@Test
	public void groupsOfThreePopWithTheGarbageTheyTouch() {
		GooBoard board = new GooBoard();
		byte[][] cells = board.getGrid();
		cells[0][14] = 1;
		cells[1][14] = 1;
		cells[3][14] = 2;
		cells[4][14] = 2;
		cells[5][14] = 2;
		cells[6][14] = 5;
		cells[5][13] = 3;

		assertFalse(board.isRemovable(0, 14));
		// Two touching 1s are not removable, so popping one returns Point(0, 0) and pops nothing.
		assertEquals(new Point(0, 0), board.popGroup(0, 14));
		// The three 2s in columns 3 to 5 pop, and the 5 in column 6 that touches them pops with
		// them, which gives Point(3, 1).
		assertEquals(new Point(3, 1), board.popGroup(4, 14));
		assertEquals(225, board.getScore());
		board.clearMarked();
		board.applyGravity();
		// the cell above falls, and the emptied columns of the left half close towards the middle
		assertEquals(3, cells[5][14]);
		assertEquals(1, cells[4][14]);
		assertEquals(1, cells[3][14]);
		assertEquals(0, cells[0][14]);
		assertEquals(0, cells[6][14]);
		// At these sizes the points are 1000 per cell: 40 cells give 40000 and 50 give 50000.
		assertEquals(40000, GooBoard.scoreForCount(40));
		assertEquals(50000, GooBoard.scoreForCount(50));
	}

	@Test
	public void overflowCostsAQuarterOfTheScore() {
		GooBoard board = new GooBoard();
		board.setScore(1000);
		// fillEmpty returns false while the board still has room. After gravity, column 0 holds a
		// 5 in row 13, and column 11 holds one only in its bottom row.
		assertFalse(board.fillEmpty(14));
		board.applyGravity();
		assertEquals(5, board.getCell(0, 13));
		assertEquals(5, board.getCell(11, 14));
		assertEquals(0, board.getCell(11, 13));
		for (int row = 0; row < 13; row++) {
			// None of these thirteen shifts reports overflow, yet the board is game over after
			// them, and the next shift returns true.
			assertFalse(board.shiftIn());
		}
		assertTrue(board.isGameOver());
		assertTrue(board.shiftIn());
		assertTrue(board.fillEmpty(1));
		// resetWithPenalty keeps three quarters of the score (1000 becomes 750) and clears game
		// over.
		board.resetWithPenalty();
		assertEquals(750, board.getScore());
		assertFalse(board.isGameOver());
	}
}
