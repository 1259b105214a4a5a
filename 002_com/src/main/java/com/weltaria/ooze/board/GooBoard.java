/*
 * Keeps a 12 by 15 grid of byte cells, with first index 0..11 and second index 0..14. A cell is 0
 * when empty, 1..4 for a colour, 5 for garbage and 6 for a cell being removed. A move runs
 * popGroup, which checks isRemovable and flood-fills the group to 6 while adding to the score;
 * clearMarked then empties those cells and applyGravity closes the gaps. shiftIn moves every line
 * one step toward second index 0 and feeds nextRow in at 14, and an occupied cell at second index
 * 0 means game over.
 */
package com.weltaria.ooze.board;

import java.awt.Point;

public class GooBoard implements BoardConstants {
	private byte[][] cells;
	private int score;
	private byte[] nextRow;

	public GooBoard() {
		this.initGrid();
	}

	/**
	 * nextRow stays null here, so randomizeNextRow or addRow must run before shiftIn.
	 */
	public GooBoard(byte[] grid) {
		this.cells = toGrid(grid);
	}

	public void reset() {
		this.initGrid();
		this.score = 0;
	}

	/**
	 * Element i goes to [i / 15][i % 15], so index 17 lands at [1][2]; a shorter array leaves the
	 * remaining cells 0, and more than 180 elements throws.
	 */
	public static byte[][] toGrid(byte[] grid) {
		byte[][] newGrid = new byte[12][15];
		int index = 0;
		while (index < grid.length) {
			newGrid[index / 15][index % 15] = grid[index];
            index += 1;
		}
		return newGrid;
	}

	private void initGrid() {
		this.cells = new byte[12][15];
		this.randomizeNextRow();
	}

	public void randomizeNextRow() {
		this.nextRow = new byte[12];
            int i = 0;
		for (; i < 12; i += 1) {
			// Math.random() is in [0,1), so the cast gives 1..4 only, never empty, garbage or
			// marked.
			this.nextRow[i] = (byte) (Math.random() * 4.0 + 1.0);
		}
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return this.score;
	}

	public byte[] getNextRow() {
		return this.nextRow;
	}

	public byte getCell(int col, int row) {
		return this.cells[col][row];
	}

	// Bit mask of same-colored neighbours: 1 = above, 2 = right, 4 = below, 8 = left.
	public int getConnectionMask(int col, int row) {
		if (this.cells[col][row] == 0) {
			return 0;
		}
		int neighbors = 0;
		if (col > 0 && this.cells[col - 1][row] == this.cells[col][row]) {
			neighbors |= 8;
		}
		if (row > 0 && this.cells[col][row - 1] == this.cells[col][row]) {
			neighbors |= 1;
		}
		if (col < 11 && this.cells[col + 1][row] == this.cells[col][row]) {
			neighbors |= 2;
		}
		if (row < 14 && this.cells[col][row + 1] == this.cells[col][row]) {
			neighbors |= 4;
		}
		return neighbors;
	}

	private int countMatchingNeighbors(int col, int row, int color) {
		if (this.cells[col][row] != color) {
			return 0;
		}
		int output = 0;
		if (col > 0 && this.cells[col - 1][row] == this.cells[col][row]) {
			output++;
		}
		if (row > 0 && this.cells[col][row - 1] == this.cells[col][row]) {
			output++;
		}
		if (col < 11 && this.cells[col + 1][row] == this.cells[col][row]) {
			output++;
		}
		if (row < 14 && this.cells[col][row + 1] == this.cells[col][row]) {
			output++;
		}
		return output;
	}

	/**
	 * Each same-colour neighbour adds its own same-colour neighbours, the origin included, so the
	 * sum exceeds 1 exactly when the connected group has at least three cells: a lone pair sums to
	 * 1, and three in a line sum to 2.
	 */
	public boolean isRemovable(int col, int row) {
		if (this.cells[col][row] == 0 || this.cells[col][row] == 5 || this.cells[col][row] == 6) {
			return false;
		}
		int output = 0;
		if (col > 0) {
			output += this.countMatchingNeighbors(col - 1, row, this.cells[col][row]);
		}
		if (row > 0) {
			output += this.countMatchingNeighbors(col, row - 1, this.cells[col][row]);
		}
		if (col < 11) {
			output += this.countMatchingNeighbors(col + 1, row, this.cells[col][row]);
		}
		if (row < 14) {
			output += this.countMatchingNeighbors(col, row + 1, this.cells[col][row]);
		}
		return output > 1;
	}

	public Point popGroup(int col, int row) {
		if (this.isRemovable(col, row)) {
			Point point = this.floodFill(col, row, this.cells[col][row]);
			if (point.x > 0) {
				this.score += scoreForCount(point.x);
			}
			return point;
		}
		// A cell that can't be removed leaves the grid and the score unchanged.
		return new Point(0, 0);
	}

	/**
	 * Grows with the square of the count up to 40 and linearly after that: 3 gives 3000*3/40 =
	 * 225, and 50 gives 50000.
	 */
	public static int scoreForCount(int count) {
		return 1000 * count * Math.min(count, 40) / 40;
	}

	// Marks the group as removed (6); x counts colored cells, y counts touched garbage cells (5).
	private Point floodFill(int col, int row, int color) {
		if (col < 0 || col >= 12) {
			return new Point(0, 0);
		} else if (row < 0 || row >= 15) {
			return new Point(0, 0);
		} else if (this.cells[col][row] == 0 || this.cells[col][row] == 6) {
			return new Point(0, 0);
		} else if (this.cells[col][row] == 5) {
			this.cells[col][row] = 6;
			return new Point(0, 1);
		} else if (this.cells[col][row] != color) {
			return new Point(0, 0);
		}
		// Marking before recursing means a cell is counted only once, and the recursion stops
		// where it meets 6.
		this.cells[col][row] = 6;
        final Point point1 = new Point(1, 0);

		Point floodFill = this.floodFill(col - 1, row, color);
		point1.translate(floodFill.x, floodFill.y);

		floodFill = this.floodFill(col + 1, row, color);
		point1.translate(floodFill.x, floodFill.y);

		floodFill = this.floodFill(col, row - 1, color);
		point1.translate(floodFill.x, floodFill.y);

		floodFill = this.floodFill(col, row + 1, color);
		point1.translate(floodFill.x, floodFill.y);
		return point1;
	}

	public void clearMarked() {
		// This must run before applyGravity, which only moves cells into 0s and would treat 6 as
		// solid.
		for (int row = 0; row < 12; row += 1) {
			for (int col = 0; col < 15; col += 1) {
				if (this.cells[row][col] == 6) {
					this.cells[row][col] = 0;
				}
			}
		}
	}

	public void applyGravity() {

		// This first pass packs each line's cells toward second index 14, so [A,0,B] becomes
		// [0,A,B]; afterwards an empty cell at 14 means the whole line is empty.
		for (int row = 0; row < 12; row += 1) {
			int holes = 0;
			for (int col = 15 - 1; col >= 0; col -= 1) {
				if (this.cells[row][col] == 0) {
					holes++;
					continue;
				}
				if (holes <= 0) {
					continue;
				}

				this.cells[row][col + holes] = this.cells[row][col];
				this.cells[row][col] = 0;
			}
		}

		int shift = 0;
		int row = 6 - 1;
		while (row >= 0) {
			if (this.cells[row][15 - 1] == 0) {
				shift++;
			} else if (shift != 0) {
				for (int col = 0; col < 15; col += 1) {
					this.cells[row + shift][col] = this.cells[row][col];
					this.cells[row][col] = 0;
				}
			}
			row--;
		}

		shift = 0;
		row = 6;
		while (row < 12) {
			if (this.cells[row][15 - 1] == 0) {
				++shift;
			} else if (shift != 0) {
				for (int col = 0; col < 15; ++col) {
					this.cells[row - shift][col] = this.cells[row][col];
					this.cells[row][col] = 0;
				}
			}
			++row;
		}
	}

	public byte[][] getGrid() {
		return this.cells;
	}

	public boolean addRow(byte[] row) {
		this.nextRow = row;
		return this.shiftIn();
	}

	public boolean shiftIn() {
		// The result is true if any cell at second index 0 was occupied, because the shift below
		// drops those cells.
		boolean move = false;
		for (int row = 0; row < 12; row += 1) {
			if (this.cells[row][0] == 0) {
				continue;
			}
			move = true;
		}

		for (int row = 0; row < 12; ++row) {
			for (int col = 1; col < 15; col += 1) {
				this.cells[row][col - 1] = this.cells[row][col];
			}
		}

		for (int col = 0; col < 12; col += 1) {
			this.cells[col][15 - 1] = this.nextRow[col];
		}
		return move;
	}

	/**
	 * Counts empty cells from second index 14 downward until count is used up, then writes that
	 * many garbage cells per line starting at second index 0. It returns true if not all of count
	 * could be placed.
	 */
	public boolean fillEmpty(int count) {
		int[] emptiesCopy = new int[12];

		for (int col = 15 - 1; col >= 0; col -= 1) {
			for (int row = 0; row < 12 && count > 0; row += 1) {
				if (this.cells[row][col] == 0) {
					emptiesCopy[row] = emptiesCopy[row] + 1;
					count -= 1;
				}
			}
			if (count <= 0) {
				break;
			}
		}

		for (int row = 0; row < 12; row += 1) {
			for (int col = 0; col < emptiesCopy[row]; col += 1) {
				this.cells[row][col] = 5;
			}
		}
		return count != 0;
	}

	public void resetWithPenalty() {
		this.initGrid();
		// Keeps three quarters of the score in integer math, so 1001 becomes 750.
		this.score = 3 * this.score / 4;
	}

	public void fillRow(int row) {
		for (int col = 0; col < 12; ++col) {
			this.cells[col][row] = 5;
		}
	}

	/**
	 * This is the same test shiftIn reports: an occupied cell at second index 0 in any line.
	 */
	public boolean isGameOver() {
		for (int row = 0; row < 12; ++row) {
			if (this.cells[row][0] == 0) {
				continue;
			}
			return true;
		}
		return false;
	}
}
