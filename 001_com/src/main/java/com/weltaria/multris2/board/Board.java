/*
 * Holds one player's block field as a column-major grid, together with a score and status flags. A
 * caller tests a piece position with canPlace and commits it with place, which marks and scores
 * full rows. The caller then runs dropCells to collapse the marked rows. advance pushes rows
 * upward and inserts a row of random cells with one gap. The remaining members are getters and
 * setters for the name, the note and the flags.
 */
package com.weltaria.multris2.board;

// The grid is indexed [column][row] on a 10 x 20 field; -1 marks an empty cell
// and 7 a cell of a completed line that is waiting to be dropped.
public class Board implements Pieces {
	
	public Board(String name) {
		this.name = name;
		clearGrid();
	}
	
	/**
	 * Stores the caller's array itself, so later changes through either reference are shared.
	 */
	public Board(String name, int[][] grid) {
		this.name = name;
		this.grid = grid;
	}
	
	public Board(String name, int[][] grid, int score) {
		this.name = name;
		this.grid = grid;
		this.score = score;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	public void setWon(boolean won) {
		this.won = won;
	}
	
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}
	
	public void setMuted(boolean muted) {
		this.muted = muted;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public void restart() {
		clearGrid();
		score = 0;
	}

	private void clearGrid() {
		grid = new int[10][20];
		for(int x = 0; x < 10; x++) {
			for(int y = 0; y < 20; y++) {
				grid[x][y] = -1;
			}
		}
	}

	public void clear() {
		clearGrid();
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
	public void addScore(int score) {
		this.score += score;
	}

	/**
	 * Unpacks a flat row-major array of 200 values at index x + y*10, so g[23] becomes column 3,
	 * row 2.
	 */
	public static int[][] toGrid(int[] g) {
		int[][] gr = new int[10][20];
		for(int x = 0; x < 10; x++) {
			for(int y = 0; y < 20; y++) {
				gr[x][y] = g[x + y * 10];
			}
		}
		return gr;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Tests only occupied piece cells, and a cell above row 0 passes as long as its column is in
	 * range, so a piece may hang partly above the field.
	 */
	public boolean canPlace(PieceShape p, int x, int y) {
		int[][] pieceGrid = p.getCells();
		for(int px = 0; px < p.getRows(); px++) {
			for(int py = 0; py < p.getCols(); py++) {
				if(!(pieceGrid[px][py] == -1)) {
					if(x + px < 0 || x + px >= 10 ||
							y + py >= 20 ||
							(y + py >= 0 && grid[x + px][y + py] != -1)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Writes without checking x, so the position should be one that canPlace accepted.
	 */
	public int place(PieceShape p, int x, int y) {
		int lines = 0;
		boolean stays = true;
		int[][] pieceGrid = p.getCells();
		for(int px = 0; px < p.getRows(); px++) {
			for(int py = 0; py < p.getCols(); py++) {
				if(!(pieceGrid[px][py] == -1) && y + py >= 0) {
					grid[x + px][y + py] = pieceGrid[px][py];
				}
				if(!(pieceGrid[px][py] == -1) && y + py < 0) {
					// A piece cell left above the top means the piece did not fit, so the call
					// returns -1 and costs a quarter of the score instead of adding to it.
					stays = false;
				}
			}
		}
		for(int py = 0; py < 20; py++) {
			boolean found = true;
			for(int px = 0; px < 10; px++) {
				if(grid[px][py] == -1) {
					found = false;
					break;
				}
			}
			if(found) {
				++lines;
				for(int px = 0; px < 10; px++) {
					// Full rows are marked 7 instead of removed, and dropCells later moves the
					// cells above them down.
					grid[px][py] = 7;
				}
			}
		}
		if(stays) {
			// Each piece scores 10 + 50*lines² + 50*lines, which gives 10, 110, 310, 610 and 1010
			// for zero to four lines.
			addScore(10 + lines * lines * 50 + 50 * lines);
		} else {
			lines = -1;
			// The compound assignment truncates back to int, so a score of 1001 becomes 750.
			score *= 0.75;
		}
		return lines;
	}

	public void dropCells() {
		for(int px = 0; px < 10; px++) {
			int offs = 0;
			// Scanning a column from the bottom, offs counts the marked cells seen so far, and
			// each unmarked cell moves down by that many rows, leaving -1 behind.
			for(int py = 20 - 1; py >= 0; py--) {
				if(grid[px][py] == 7) {
					++offs;
				} else if(offs > 0) {
					grid[px][py + offs] = grid[px][py];
					grid[px][py] = -1;
				}
			}
		}
	}

	/**
	 * Returns the given column, which is the gap left in the inserted row.
	 */
	public int advance(int column) {
		boolean full = false;
		for(int px = 0; px < 10; px++) {
			if(!(grid[px][0] == -1)) {
				full = true;
				break;
			}
		}
		// Shift the rows up until a row marked with 8 is reached; the new row goes right above it.
		int py;
		// With no 8 in column 0 the loop runs to 20 and the new row lands in row 19; with an 8 at
		// row 15 it lands in row 14, and row 0's old contents are lost either way.
		for(py = 1; py < 20; py++) {
			if(grid[0][py] == 8) break;
			for(int px = 0; px < 10; px++) {
				grid[px][py - 1] = grid[px][py];
			}
		}
		py--;
		for(int px = 0; px < 10; px++) {
			if(px == column) {
				grid[px][py] = -1;
			} else {
				// Math.random() stays below 1, so each value falls in 1 to 6 inclusive.
				grid[px][py] = 1 + (int)(Math.random() * 6.0);
			}
		}
		return column;
	}

	public int getCell(int x, int y) {
		return grid[x][y];
	}

	@Override
	public String toString() {
		String s = decode("") + name;
		for(int py = 0; py < 20; py++) {
			s += "\n";
			for(int px = 0; px < 10; px++) {
				// Only values 0 to 6 count as occupied, so -1 and the line marker 7 take the other
				// branch.
				if(grid[px][py] > -1 && grid[px][py] < 7) {
					s += "";
				} else {
					s += "";
				}
			}
		}
		return s;
	}

	public boolean isWon() {
		return won;
	}

	public boolean isFinished() {
		return finished;
	}
	
	public String getNote() {
		return note;
	}

	private String name;
	private String note = "";
	private int[][] grid;
	private int score;
	private boolean won;
	private boolean finished;
	private boolean muted;
	private boolean showGrid;
	
	// Reverses the XOR masking applied to the string constants.
    private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		int i = 0;
		if (i < length) do {
			// Same modulo-5 XOR scheme as the other decode routines, with its own key characters.
			chars[i] = (char) (chars[i] ^ (
					((i % 5) == 0) ? '\037' : 
					(((i % 5) == 1) ? '\004' : 
					(((i % 5) == 2) ? 'U' : 
					(((i % 5) == 3) ? 'v' : 
					'\b')))));
			i++;
		} while (i < length);
		return new String(chars);
	}
}
