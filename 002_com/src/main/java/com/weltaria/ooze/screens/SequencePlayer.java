package com.weltaria.ooze.screens;

import com.app.layout.Canvas;
import com.weltaria.engine.ClickEvent;
import com.weltaria.engine.Drawable;
import com.weltaria.engine.Event;
import com.weltaria.ooze.board.BoardConstants;
import com.weltaria.ooze.board.GooBoard;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class SequencePlayer extends Drawable implements BoardConstants {
	// Model and theme
	GooBoard model = null;
	Theme sprites;
	
	// Listener class
	private MatchScreen listener;

	// Input fields
	private boolean mousePressed;

	// Delay fields
	private int lineDelay = 0, dropDelay = 0, dropDelayLength = 5, lineDelayLength = 2,
		timer = 0;
	private int[] speeds = new int[] { 20, 15, 10, 5 };
	private int level;
	
	// Has the user requested a full drop
	private boolean pendingDrop;
	
	// Clicked cell effect parameters
	private int effectX, effectY, clickX, clickY, effectValue, effectIndex,
		effectDuration = 20, effectTicks;
	
	// Flash parameters
	private int flashTicks, flashInterval = 5;
	
	// List of pending bad garbage
	private Vector pending = new Vector();
	
	// High score parameters
	private boolean inHighScores;
	private String[] names;
	private int[] scores;

	private static String decodeString(String str) {
		char[] string = str.toCharArray();
		int i = 0;
		// XOR every character with a rolling five-value key
		if (i < string.length) do {
			switch (i % 5) {
			case 0: string[i] ^= 16; break;
			case 1: string[i] ^= 53; break;
			case 2: string[i] ^= 5; break;
			case 3: string[i] ^= 120; break;
			default: string[i] ^= 97; break;
			}
			i++;
		} while (i < string.length);
		return new String(string);
	}
	
	/**
	 * Constructs a new SequencePlayer.
	 */
	public SequencePlayer(Theme sprites, GooBoard model, MatchScreen listener, int level) {
		super(new Rectangle(302, 7, 300, 466), 15);
		this.level = level; this.listener = listener;
		this.sprites = sprites; this.model = model;
		setFlags(false,true);
	}
	
	/**
	 * Resets the SequencePlayer and associated model to starting state.
	 */
	public void reset() {
		inHighScores = true;
		model.reset();
		names = null; scores = null;
		pending = new Vector();
		lineDelay = 0; dropDelay = 0;  flashTicks = 0;
		timer = 0; effectTicks = 0; pendingDrop = false;
		selectedX = -1; selectedY = -1;
		markDirty();
	}
	
	/**
	 * Shows the high scores.
	 */
	public void showHighScores(String[] names, int[] scores) {
		this.inHighScores = false; this.names = names; this.scores = scores;
		this.pending = new Vector();
		selectedX = -1; selectedY = -1;
		markDirty();
	}
	
	/**
	 * The main update method.
	 */
	public void update() {
		// Check for high scores
		if (!inHighScores) return;
					
		// Check for click effects
		if (effectTicks > 0) { effectTicks--; effectY--; markDirty(); }
	
		// Check for flash in progress
		if (flashTicks > 0) {
			flashTicks--;

			// Check to fill a row
			if (flashTicks % flashInterval == 0) {
				model.fillRow(flashTicks / flashInterval);
				markDirty(); }
		
			// Do final clear, apply penalties
			if (flashTicks == 0) {
				model.resetWithPenalty();
				markDirty();
			}
		}
		
		// Check for line deletion delay
		else if (lineDelay > 0) { lineDelay--;
			if (lineDelay == 0) { model.clearMarked(); dropDelay = dropDelayLength; markDirty(); }
		}
		
		// Check for drop delay
		else if (dropDelay > 0) { dropDelay --;
			if (dropDelay == 0) model.applyGravity();
			markDirty();
		}
		
		// Check for added row
		else if (timer >= speeds[level] * 13) {
			pendingDrop = false;
			timer = 0;
			byte[] row = model.getNextRow();
		
			// Call listener method
			listener.sendBytes(row);
			
			// Check for failed drop
			if (model.shiftIn()) { flashTicks = flashInterval * 15; pending = new Vector();
				listener.playSound(7);
				if (!Theme.fastMode) { model.randomizeNextRow(); markDirty(); return; } }
			
			// Check for game over
			if (model.isGameOver()) { listener.playSound(8); }
			
			// Check for pending row
			if (pending.size() != 0) {
				
				// Place pending row
				if (model.fillEmpty(pending.size())) {
					flashTicks = flashInterval * 15; listener.playSound(7);
				}
		
				// Call listener method
				listener.sendGarbage(pending.size());
				
				// Reset fields
				pending = new Vector();
				dropDelay = dropDelayLength;
			}
			
			// Prepare the next row
			model.randomizeNextRow();
			markDirty();
		}
		
		else {
		
			// Check for pending drop
			if (pendingDrop) {
				pendingDrop = false;
				if (!model.isGameOver()) {
					timer = Math.max(speeds[level] * 13 - 5, timer);
					markDirty();
				}
			}
		
			// Check for graphical changes
			if (timer % speeds[level] == 0) markDirty();
			timer++;
		
			// Check for processing
			if (selectedX != -1 && selectedY != -1) {
				int color = model.getCell(selectedX, selectedY) - 1;
				Point score = model.popGroup(selectedX, selectedY);
				if (score.x + score.y > 0) {
					lineDelay = lineDelayLength;
					listener.sendClick(selectedX, selectedY, score.x);
					effectTicks = effectDuration;
					effectValue = GooBoard.scoreForCount(score.x);
					effectIndex = color;
					effectX = clickX;
					effectY = clickY;
					listener.setMeterLevel((score.x - 3) / 3);
					markDirty();
				}
				selectedX = -1; selectedY = -1;
			}
		}
	}
		
	/**
	 * The main input handler, called for each input event.
	 */
	public void handleEvent(Event ev) {
		if (ev instanceof ClickEvent) {
			ClickEvent e = (ClickEvent)ev;

			// Check for the mouse press
			if (e.getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) mousePressed = true;
	
			// Check for the mouse release
			else if (e.getMouseEvent().getID() == MouseEvent.MOUSE_RELEASED) {
				
				// Calculate the mouse coordinates
				if (!e.isInside() || !mousePressed) { mousePressed = false; return; }
				if (e.getMouseEvent().getPoint().y - 60 < 0) { mousePressed = false; return; }
				int mx = e.getMouseEvent().getPoint().x / 25, my = (e.getMouseEvent().getPoint().y - 60) / 25;
				
				// Check for a click to drop
				if (my >= 15) { pendingDrop = true; markDirty(); if (!Theme.fastMode) { mousePressed = false; return; }}
				
				// Get the group blob
				if (my >= 0) { selectedX = mx; selectedY = my;
					clickX = e.getMouseEvent().getPoint().x; clickY = e.getMouseEvent().getPoint().y - 25; }
				
				mousePressed = false;
				return;
			}
		}
	}

	/**
	 * The main rendering method.
	 */
	public void draw(Canvas g) {
		boolean fast = Theme.fastMode;
		g.setColor(0xFFFFFF);
		
		// Render the score
		sprites.getScoreFont().drawString(g,""+model.getScore(),getBounds().width/2,5,2);
		
		// Render the high scores
		if (names != null) {
			sprites.getFont(true).
				drawString(g,decodeString(""),getBounds().width/2,100,2);
			for (int i = 0; i < names.length; i++) {
				sprites.getFont(true).
					drawString(g,names[i],40,140+i*30, 0);
				sprites.getFont(true).
					drawString(g,scores[i]+"",getBounds().width-40,140+i*30, 1);
				if (fast) break;
			}
			return;
		}
		
		// Render the pending meter
		for (int i = 0, length = pending.size(); i < length;) {
			g.setColor(0);
			int finalX, finalY; int value = ((Integer)pending.elementAt(i)).intValue();
			finalX = 15 + i*20; finalY = 27;
			if (length*20 > getBounds().width-30) finalX = (i+1)*(getBounds().width-20)/(length+1);
			
			if (value == -1) {
				g.drawImage(sprites.getCheckIcon(true),finalX,finalY+2);
				if (fast) g.drawImage(sprites.getPendingImage(value),finalX,finalY);
			}
			else g.drawImage(sprites.getPendingImage(value),finalX,finalY);
			i++;
			if (fast) break;
		}
		
		// Render the game board
		for (int x = 0, gaps, offset; x < 12;) {
			gaps = 0; offset = (int)((double)(gaps*(dropDelayLength-dropDelay)*25)
				/dropDelayLength);
			for (int y = 14; y >= 0;) {
				
				byte b = model.getCell(x,y);
				if (b != 0) {
					int connections = 0;
					if (gaps == 0) connections = model.getConnectionMask(x,y);
					g.drawImage(sprites.getTileImage(b,connections),
						x*25,y*25+60+offset);
					if (fast) {
						gaps++;
						offset = (int)((double)(gaps*(dropDelayLength-dropDelay)*25)
							/dropDelayLength);
					}
				} else { gaps++;
					offset = (int)((double)(gaps*(dropDelayLength-dropDelay)*25)
						/dropDelayLength);
				}
				y--;
				if (fast) break;
			}
			x++;
			if (fast) break;
		}
		
		// Render the incoming row
		byte[] row = model.getNextRow();
		for (int x = 0; x < Math.min(timer/speeds[level],12);) {
			g.drawImage(sprites.getTileImage(row[x],0),x*25,441);
			x++;
			if (fast) break;
		}
		
		// Render the click effect
		if (effectTicks > 0) { g.setColor(0);
			sprites.getScoreFont().drawString(g,""+effectValue,effectX-1,effectY,2);
			sprites.getScoreFont().drawString(g,""+effectValue,effectX+1,effectY,2);
			sprites.getScoreFont().drawString(g,""+effectValue,effectX,effectY-1,2);
			sprites.getScoreFont().drawString(g,""+effectValue,effectX,effectY+1,2);
			g.setColor(EFFECT_COLORS[effectIndex]);
			sprites.getScoreFont().drawString(g,""+effectValue,effectX,effectY,2);
		}
	}
		
	/**
	 * Adds bad garbage to the list
	 */
	public void addPending(int x) { pending.addElement(new Integer(x)); markDirty(); }
	
	/**
	 * Sets the score
	 */
	public void setScore(int score) { model.setScore(score); }
	
	// Selected cell awaiting processing
	private int selectedX = -1, selectedY = -1;
	
}
