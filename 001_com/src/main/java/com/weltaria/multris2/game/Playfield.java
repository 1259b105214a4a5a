/*
 * Runs one player's board on screen. The falling piece is a PieceShape with a grid origin (pieceX,
 * pieceY) and block sprites in a view group, and locked pieces are stamped into a canvas sprite
 * drawn over a background raster. tick() drives each frame: it ages landing effects, runs the
 * flash and blink animations, spawns pieces in the compact layout, and applies gravity. Moves,
 * rotations and drops request a lock through the locked flag, and lockPiece writes the piece into
 * the Board and reports scores and queued rows to GameScreen.
 */
package com.weltaria.multris2.game;

import com.engine.graphics.Raster;
import com.weltaria.multris2.board.Board;
import com.weltaria.multris2.board.PieceShape;
import com.weltaria.multris2.board.Pieces;

import java.awt.Rectangle;
import java.util.Vector;

public class Playfield implements Pieces {
	/**
	 * current is null between pieces; next is the preview, and only compact mode rolls one.
	 */
	PieceShape current=null;
	PieceShape next=null;
	/**
	 * names and scores are parallel arrays set by showResult and drawn by drawRanking.
	 */
	String[] names=new String[0];
	int[] scores=new int[0];
	/**
	 * Filled in setPiece, positioned by placeSprites in the order of current's non -1 cells;
	 * lockPiece stamps them into canvas and drops the array.
	 */
	com.engine.graphics.Sprite[] blockSprites=null;
	/**
	 * Cell (i, j) of current sits at column pieceX+i and row pieceY+j, so the shape's row count
	 * spans x.
	 */
	int pieceX,pieceY;
	Board field=null;
	Assets factory;
	com.engine.graphics.Sprite canvas;

	boolean clearing;
	int tickCount=0;
	int blinkCount=0;
	/**
	 * Gravity fires when tickCount reaches dropDelay and tickCount restarts at 0, so the default
	 * 20 gives one step every 21 ticks.
	 */
	int dropDelay=20;

	/**
	 * Counts down from flashLength; drawProgress gets 100-|100-4t| for t=flashTimer, since 200/50
	 * is 4 in integer division.
	 */
	private int flashTimer=0;
	private int flashLength=50;

	private GameScreen game;
	private boolean locked=false;
	private Vector effects=new Vector();
	private int cellSize;
	private boolean compact;
	private com.engine.graphics.Raster boardSprite;
	/**
	 * Row where a non-compact piece must lock, given by placePiece; -1 when none.
	 */
	private int landingRow=-1;
	/**
	 * Integer columns from addRow, applied by lockPiece after a non-negative place score.
	 */
	private Vector queuedRows=new Vector();
	private boolean redraw;
	private int comboCount=0;
	/**
	 * Set when the spawn column was chosen while only the preview existed, so setPiece keeps
	 * pieceX; it also ends a blink phase early.
	 */
	private boolean placed=false;
	/**
	 * While holdLock is true, gravity waits unless forfeit has set skipNext, which lets one step
	 * through.
	 */
	private boolean holdLock=false;
	private boolean skipNext=false;
	private com.engine.graphics.Group view;
	boolean active;

	/**
	 * canvas starts from a copy of boardSprite, and redrawBoard repaints boardSprite over it to
	 * erase stamped blocks. A 16-pixel cell selects the compact layout.
	 */
	public Playfield(int x, int y, Assets factory, Board f, GameScreen game, int cellSize, int dropDelay) {

		this.cellSize=cellSize;
		this.compact=cellSize==16;
		this.dropDelay=dropDelay;
		this.game=game;
		this.factory=factory;
		field=f;
		boardSprite=factory.getBackground(x, y, cellSize * 10, cellSize * 20);

		canvas=new com.engine.graphics.Sprite(boardSprite.copy(), 0, 0, 0);
		view=game.getApp().createGroup(new Rectangle(x, y, cellSize * 10, cellSize * 20), 5, 0);
		view.add(canvas);

		view.setVisible(false);
	}
	/**
	 * Compact only: rolls a die of 7 for the shape, turns it clockwise and has the game draw the
	 * preview.
	 */
	private void prepareNextPiece() {
		if (compact) {
			next=PieceShape.createShape(game.rollDie(7));
			next=next.rotateClockwise();
			game.drawPiece(next);
		}
	}
	/**
	 * On the first compact reset (next still null) a current piece is spawned before the preview
	 * is rolled; then all animation, lock and queue state is cleared and the board redrawn.
	 */
	public void reset() {
		redraw=true;
		active=true;
		names=new String[0];
		scores=new int[0];
		field.restart();

		if (compact&&next==null) {
			setPiece(PieceShape.createShape(game.rollDie(7)).rotateClockwise());
			prepareNextPiece();
			game.getAudio().stop(2);
		}

		prepareNextPiece();
		flashTimer=0;
		clearing=false;
		tickCount=0;
		blinkCount=0;
		locked=false;
		effects=new Vector();
		
		redrawBoard();
		game.refreshScores();
		landingRow=-1;
		queuedRows=new Vector();
	}

	/**
	 * n must hold at least one name in compact mode, because n[0] is read. active=false sends tick
	 * into its inactive branch, which plays the flash and then shows the ranking.
	 */
	public void showResult(String[] n, int[] s) {
		boolean b = Assets.debugMode;
		redraw = true;
		active = false;
		names = n;
		scores = s;
		if (compact && n[0].equals(field.getName())) {
			game.getAudio().play(2);
		}
		prepareNextPiece();
		clearSprites();
		flashTimer = flashLength;
		clearing = false;
		tickCount = 0;
		blinkCount = 0;
		locked = false;
		redrawBoard();
		landingRow = -1;
		queuedRows = new Vector();
		// Copies this player's score from the first matching name into the Board.
		for (int i = 0; i < n.length; i++) {
			if ((n[i].equals(field.getName()))) {
				field.setScore(scores[i]);
				if (!b)
					return;
			}
			if (b)
				break;
		}

	}

	protected void clearSprites() {
		current = null;
		if (blockSprites!=null) {
			boolean b=Assets.debugMode;
			for (int i=0; i < blockSprites.length; i++) {
				if (blockSprites[i]!=null) {
					view.remove(blockSprites[i]);
				}
				if (b)
					break;
			}
		}
		blockSprites=null;
	}

	/**
	 * Nothing runs until reset, showResult or setActive set redraw. While active, the order is
	 * flash, blink, spawn, pending lock, then gravity; each earlier phase returns before the later
	 * ones.
	 */
	public void tick() {
		boolean b=Assets.debugMode;
		if (!redraw) {
			return;
		}
		ageEffects();
		if (active) {
			drawEffects();
			if (flashTimer>0) {
				if (comboCount>1&&compact) {
					game.getAudio().stop(2);
					game.playComboEffect();
				}
				// At the flash midpoint (25 of 50) the board is cleared while the bands cover it,
				// so the cleared board shows as they open.
				if (flashTimer==flashLength/2) {
					field.clear();
				}
				drawProgress(100-Math.abs(100-(200/flashLength)*flashTimer));
				flashTimer--;
				if (flashTimer<=0) {
					redrawBoard();
				}
				return;
			}
			// Once blinkBlocks ends the clear phase, dropCells collapses the board before the
			// repaint.
			if (clearing) {
				blinkBlocks();
				if (!clearing) {
					field.dropCells();
					redrawBoard();
				}
				return;
			}
			if (current==null) {
				if (compact) {
					if (next==null) {
						prepareNextPiece();
					}

					setPiece(next);
					prepareNextPiece();

				}
			}
			// A lock requested by input is done here; tickCount goes to -1 and then 0, so gravity
			// waits a full delay.
			if (locked) {
				lockPiece();
				locked=false;
				tickCount=-1;
				if (!b) {
					tickCount++;
					return;
				}
			}
			if (tickCount>=dropDelay&&(!holdLock||skipNext)) {
				skipNext=false;
				movePiece(0, 1);
				if (locked) {
					lockPiece();
					locked=false;
				}
				tickCount=-1;
				if (!b) {
					tickCount++;
					return;
				}
			} else {
				tickCount++;
				return;
			}
		}
		// Inactive flash: frames t=50 down to 25 close the bands (progress 0 to 100); at t=24 the
		// board restarts and later ticks draw the ranking.
		if (flashTimer>0) {
			if (flashTimer<flashLength/2) {
				field.restart();
				flashTimer=0;
				if (!b) {
					tickCount++;
					return;
				}
			}
			drawProgress(100-Math.abs(100-(200/flashLength)*flashTimer));
			flashTimer--;
			if (b)
				drawRanking();
		} else {
			drawRanking();
		}
		tickCount++;
	}

	/**
	 * Bumps the frame index [3] of each effect; drawEffects retires it after frame 4.
	 */
	private void ageEffects() {
		boolean b=Assets.debugMode;
		for (int i=effects.size()-1; i>=0; i--) {
			((int[]) effects.elementAt(i))[3]=((int[]) effects.elementAt(i))[3]+1;
			if (b)
				break;
		}
	}

	public void setPiece(PieceShape piece) {
		boolean b=Assets.debugMode;
		// Non-compact: the previous piece is first moved to landingRow and locked, and a pending
		// flash is cut short with the board cleared.
		if (!compact) {
			if (current!=null) {
				if (flashTimer!=0) {
					field.clear();
					flashTimer=0;
					redrawBoard();
				}
				pieceY=landingRow;
				lockPiece();
			}
		}
		current=piece;
		if (!placed) {
			// Centres the piece: 4 rows gives pieceX 3.
			pieceX=5-current.getRows()/2;
		}
		placed=false;
		// Starts with the shape's last column on row 0; 2 columns gives pieceY -1. Non-compact
		// pieces, or a compact spawn that doesn't fit, start one row higher, fully above the
		// board.
		pieceY=1-current.getCols();
		if (!compact||!field.canPlace(current, pieceX, pieceY)) {
			pieceY=-current.getCols();
		}

		if (blockSprites!=null) {
			for (int i=0; i<blockSprites.length; i++) {
				if (blockSprites[i]!=null) {
					view.remove(blockSprites[i]);
				}
				if (b)
					break;
			}
		}
		// All four sprites use the cell image of the shape's first value.
		blockSprites=new com.engine.graphics.Sprite[4];
		int val=current.firstValue();
		for (int i=0; i<blockSprites.length; i++) {
			blockSprites[i]=new com.engine.graphics.Sprite(factory.getCell(compact, val, 0), 0, 0, 5);
			view.add(blockSprites[i]);
			if (b)
				break;
		}
		placeSprites();
	}

	/**
	 * Assigns sprites to non -1 cells in i-then-j order, so current needs at most four filled
	 * cells.
	 */
	private void placeSprites() {
		boolean b=Assets.debugMode;
		int inc=0;
		for (int i=0; i<current.getRows(); i++) {
			for (int j=0; j<current.getCols(); j++) {
				if (current.getCells()[i][j]!=-1) {
					blockSprites[inc].setPosition(pieceX*cellSize+i*cellSize, pieceY*cellSize+j*cellSize);
					inc++;
				}
				if (b)
					return;
			}
			if (b)
				return;
		}
	}

	public void rotatePiece(boolean right) {
		boolean b = Assets.debugMode;
		comboCount = 0;
		if ((current != null) && (active) && (!locked)) {
			PieceShape rot = current.rotate(right);
			if (field.canPlace(rot, pieceX, pieceY)) {
				current = rot;
				placeSprites();
			}
			return;
		}
		// Between pieces, rotates the preview if it fits at the spawn row and fixes the spawn
		// column, so setPiece keeps it.
		if ((current == null) && (active) && (!locked) && (next != null)) {
			PieceShape rot = next.rotate(right);
			if (!placed) {
				pieceX = 5 - next.getRows() / 2;
				placed = true;
			}
			if (field.canPlace(rot, pieceX, 1 - next.getCols())) {
				next = rot;
			}
		}

	}

	/**
	 * Returns the Board's place score: positive starts a clear phase and, above 1, is passed to
	 * queueIncoming; negative starts a flash and counts a combo.
	 */
	public int lockPiece() {
		boolean b = Assets.debugMode;
		if ((current == null) || (!active)) {
			return 0;
		}
		int score = field.place(current, pieceX, pieceY);
		if (score > 0) {
			game.getAudio().play(7);
			clearing = true;
			if (score > 1) {
				game.queueIncoming(score, this);
			}
		}
		if (compact) {
			game.sendPlacement(current, pieceX, pieceY);
		}
		game.refreshScores();
		int inc = 0;
		for (int i = 0; i < current.getRows(); i++) {
			for (int j = 0; j < current.getCols(); j++) {
				if (current.getCells()[i][j] != -1) {
					Raster bg = canvas.getImage();
					bg.drawImage(blockSprites[inc].getImage(), (pieceX + i) * cellSize, (pieceY + j) * cellSize);
					canvas.setImage(bg);
					// Landing effects are added only when nothing clears and no rows are queued.
					if ((!clearing) && (queuedRows.size() == 0)) {
						int[] effect = {pieceX + i, pieceY + j, current.getCells()[i][j], 0};
						effects.addElement(effect);
					}
					view.remove(blockSprites[inc]);
					inc++;
				}
				if (b)
					break;
			}
			if (b)
				break;
		}
		if (score < 0) {
			flashTimer = flashLength;
			comboCount += 1;
		}
		blockSprites = null;
		current = null;
		// Queued rows are applied one at a time, each followed by a game notice and a repaint.
		if (score >= 0) {
			while (queuedRows.size() > 0) {
				int column = ((Integer) queuedRows.elementAt(0)).intValue();
				field.advance(column);
				queuedRows.removeElementAt(0);
				game.onRowSubmitted(column, this);
				redrawBoard();
				if (b)
					break;
			}
		}
		return score;
	}

	/**
	 * Covers top and bottom bands, each height*prog/200 tall; a 320-pixel board at prog 50 gets
	 * two 80-pixel bands. At 100 they meet and no edge lines are drawn.
	 */
	private void drawProgress(int prog) {
		redrawBoard();
		Raster b=canvas.getImage();
		b.setColor(0);
		b.fillRect(0, 0, b.getWidth(), (int) (b.getHeight()*(prog/200.0)));
		b.fillRect(0, b.getHeight()-((int) (b.getHeight()*(prog/200.0))), b.getWidth(), (int) (b.getHeight()*(prog/200.0)));
		if (prog!=100) {
			b.setColor(0xffffff);
			b.drawLine(0, (int) (b.getHeight()*(prog/200.0)), b.getWidth(), (int) (b.getHeight()*(prog/200.0)));
			b.drawLine(0, b.getHeight()-((int) (b.getHeight()*(prog/200.0))), b.getWidth(), b.getHeight()-((int) (b.getHeight()*(prog/200.0))));
		}
		canvas.setImage(b);
	}

	/**
	 * Compact only: repaints the canvas black, then lists names at x 7 and scores right-aligned,
	 * 19 pixels apart from y 75. This player's name is white and the others light blue.
	 */
	private void drawRanking() {
		boolean b = Assets.debugMode;
		if (!compact) {
			return;
		}
		Raster bg = canvas.getImage();
		bg.setColor(0);
		bg.fillRect(0, 0, bg.getWidth(), bg.getHeight());
		bg.setColor(0xffffff);
		factory.getFont(compact).drawAligned(bg, decodeText(""), bg.getWidth() / 2, 14, 2);
		bg.drawLine(7,62,153,62);
		for (int i=0; i<names.length; i++) {
			if ((names[i].equals(field.getName()))) {
				bg.setColor(0xffffff);
				if ((b)) {
					bg.setColor(0x9BACFF);
				}
			} else
				bg.setColor(0x9BACFF);
			factory.getFont(false).drawAligned(bg, names[i],  7, 75+i*19,  0);
			factory.getFont(false).drawAligned(bg, "" + scores[i], bg.getWidth() - 7,  75+i*19, 1);
			if (b)
				break;
		}
		bg.setColor(0xffffff);
		factory.getFont(false).drawAligned(bg, decodeText(""), bg.getWidth() / 2,278,2);
		factory.getFont(false).drawAligned(bg, decodeText(""), bg.getWidth() / 2, 292, 2);

		canvas.setImage(bg);
	}

	private void redrawBoard() {
		boolean b = Assets.debugMode;
		Raster bg = canvas.getImage();
		bg.drawImage(boardSprite, 0, 0);
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 20; y++) {
				// Skips empty cells (-1) and cells of value 7, which blinkBlocks paints during a
				// clear.
				if ((field.getCell(x, y) != -1) && (field.getCell(x, y) != 7)) {
					bg.drawImage(factory.getCell(compact, field.getCell(x, y), 0), x * cellSize, y * cellSize);
				}
				if (b)
					break;
			}
			if (b)
				break;
		}
		drawEffects();
		canvas.setImage(bg);
	}

	private void drawEffects() {
		if ((!compact) || (effects.size() == 0)) {
			return;
		}
		Raster bg = canvas.getImage();
		for (int i = effects.size() - 1; i >= 0; i--) {
			int[] effect = (int[]) effects.elementAt(i);
			// An effect past frame 4 is removed but drawn once more at frame 0, leaving its
			// settled image on the canvas.
			if (effect[3] > 4) {
				effects.removeElementAt(i);
				effect[3] = 0;
			}
			bg.drawImage(factory.getCell(compact, effect[2], effect[3]), effect[0] * cellSize, effect[1] * cellSize);
			if (Assets.debugMode)
				break;
		}
		canvas.setImage(bg);
	}

	/**
	 * Value-7 cells alternate between the tile image and the background, tile on even counts;
	 * clearing ends when the count passes 5, after six frames (three on, three off).
	 */
	private void blinkBlocks() {
		boolean b = Assets.debugMode;
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 20; y++) {
				if (field.getCell(x, y) == 7) {
					Raster bg = canvas.getImage();
					if (blinkCount % 2 == 0) {
						bg.drawImage(factory.getTile(compact), x * cellSize, y * cellSize);
					} else {
						bg.drawImage(boardSprite.crop(x * cellSize, y * cellSize, cellSize, cellSize), x * cellSize, y * cellSize);
					}
					canvas.setImage(bg);
				}
				if (b)
					break;
			}
			if (b)
				break;
		}
		blinkCount++;
		if ((blinkCount > 5) || (placed)) {
			clearing = false;
			blinkCount = 0;
		}
	}

	public void setBoard(Board f) {
		field = f;
		redrawBoard();
	}

	public void movePiece(int dX, int dY) {
		boolean b = Assets.debugMode;
		// Between pieces, moves the spawn column instead, checking the shape just above the board.
		if ((current == null) && (active) && (next != null)) {
			if (!placed) {
				pieceX = 5 - next.getRows() / 2;
				placed = true;
			}
			if (field.canPlace(next, pieceX + dX, -next.getCols())) {
				pieceX += dX;
			}
			return;
		}
		if ((current != null) && (active)) {
			// Non-compact pieces move without collision checks and lock on reaching landingRow.
			if (!compact) {
				if (pieceY == landingRow) {
					locked = true;
					return;
				}			
				int xPos,yPos;
				for (int i = 0; i < blockSprites.length; i++) {
					Rectangle r = blockSprites[i].getBounds();
					 xPos = r.x;
					 yPos = r.y;
					blockSprites[i].setPosition(xPos	, yPos + dY*cellSize);
					if (b)
						break;
				}
				pieceY += dY;
				if (pieceY == landingRow) {
					locked = true;
				}
				return;
			}
			if (!locked) {
				boolean moved=false;
				Rectangle r;
				int xPos,yPos;
				// The vertical step is tried before the horizontal one; a sideways move resets
				// comboCount.
				if ((dY != 0) && (field.canPlace(current, pieceX, pieceY + dY))) {					
					for (int i = 0; i < blockSprites.length; i++) {
						r = blockSprites[i].getBounds();
						xPos = r.x;
						yPos = r.y;
						blockSprites[i].setPosition(xPos, yPos + dY * cellSize);
						if (b)
							break;
					}

					pieceY += dY;
					moved=true;
				}
				if ((dX != 0) && (field.canPlace(current, pieceX + dX, pieceY))) {
					for (int i = 0; i < blockSprites.length; i++) {
						r = blockSprites[i].getBounds();
						xPos = r.x;
						yPos = r.y;
						blockSprites[i].setPosition(xPos + dX * cellSize, yPos);
						if (b)
							break;
					}

					pieceX += dX;
					comboCount = 0;
				}
				// a blocked downward move locks the piece
				if ((dY != 0) && (!moved)) {
					locked = true;
				} else {
					locked = false;
				}
				return;
			}
		}
	}

	public void setActive(boolean b) {
		active = b;
		redraw = true;
	}

	/**
	 * Probes row by row for the lowest fit; with no room the piece locks at once, otherwise
	 * sprites move yD rows and gravity waits a full delay.
	 */
	public void dropPiece(boolean doLock) {
		boolean b = Assets.debugMode;
		comboCount = 0;
		if ((current != null && active)) { 
			int yD = 0;
			while (field.canPlace(current, pieceX, pieceY + yD + 1)) {
				yD++;
				if (b)
					break;
			}
			if (yD == 0) {
				locked = true;
				return;
			}
			tickCount = 0;
			Rectangle r;
			int  newY,newX;
			for (int i = 0; i < blockSprites.length; i++) {
				r = blockSprites[i].getBounds();
				newX = r.x;
				newY = r.y;
				blockSprites[i].setPosition(newX, newY + yD * cellSize);
				if (b)
					break;
			}
			pieceY += yD;
			if (doLock) {
				locked = true;
			}
		}
	}

	public void addRow(int column) {
		queuedRows.addElement(new Integer(column));
	}

	public Board getField() {
		return field;
	}

	/**
	 * current must be set, since placeSprites reads it.
	 */
	public void placePiece(int piecePos, int landingHeight) {
		pieceX = piecePos;
		landingRow = landingHeight;
		placeSprites();
	}

	public void forfeit() {
		skipNext = true;
	}

	public com.engine.graphics.Node getView() {
		return view;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeText(String t) {
		// Keys repeat every five characters by index modulo 5, so running the method twice returns
		// the input.
		char[] chars = t.toCharArray();
		int i = 0;
		if (i < chars.length) do {
			int key;
			switch (i % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars);
	}

}
