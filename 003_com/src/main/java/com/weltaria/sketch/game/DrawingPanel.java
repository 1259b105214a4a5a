/*
 * Shared drawing canvas: receive turns mouse presses, drags and releases into Stroke segments, the
 * tool areas select a palette color, the pencil or the eraser, and draw renders the stored
 * strokes, the in-progress line, the header text and the tool sprites. strokes holds everything
 * displayed, while committedStrokes holds only local strokes, which a caller collects with
 * getCommittedStrokes and empties with clearCommittedStrokes. continueStroke is meant to be called
 * repeatedly during a drag to cut it into chained segments. layoutText and setPattern build the
 * header from a "*"-separated word-length spec and a pattern string.
 */
package com.weltaria.sketch.game;

import com.lanvitec.IndexedBitmap;
import com.weltaria.sketch.model.Stroke;
import com.weltaria.ui.Message;
import com.weltaria.ui.MouseMessage;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class DrawingPanel extends Widget {

	SketchAssets assets;
	GameScreen screen;
	
	/**
	 * Local strokes are the same Stroke objects in both lists; clear swaps in new vectors, so a
	 * vector obtained earlier from getCommittedStrokes keeps its old contents.
	 */
	Vector strokes = new Vector(), committedStrokes = new Vector();
	String rawText = "";
	String pattern = "";
	
	/**
	 * Palette in 0xRRGGBB form; a stroke's color is an index into this array, and -1 means eraser.
	 */
	private static final int[] colors = new int[] {0x000000, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0xff00ff, 0x00ffff};
	boolean drawingEnabled;
	/**
	 * A value of -1 in any of the four coordinates means no stroke is in progress; selectedColor
	 * -1 means the eraser is active.
	 */
	int startX, startY, endX, endY, selectedColor;
	/**
	 * Remembers the last palette index, so returning to the pencil after erasing restores that
	 * color.
	 */
	int lastColorIndex;
	
	String displayText;
	
	Rectangle colorSwatchArea, pencilArea, eraserArea;

	public DrawingPanel(SketchAssets assets, GameScreen screen) {
		super(new Rectangle(165,7,463,275),5);
        this.assets = assets;
        this.screen = screen;
        displayText = "";
        selectedColor = 0;
        resetStroke();

        drawingEnabled = false;
        setInteractive(false,true);

        // The swatch hit box is one sprite wide and as tall as all seven swatches stacked,
        // matching the positions draw blits them at.
        colorSwatchArea = new Rectangle(427,13,
                assets.getColorSprite(0,false).getWidth(),
        									assets.getColorSprite(0,false).getHeight() * colors.length);
        pencilArea = new Rectangle(11,59,
                assets.getPencilSprite(false).getWidth(),
        									assets.getPencilSprite(false).getHeight());
        eraserArea = new Rectangle(8,155,
                assets.getEraserSprite(false).getWidth(),
        									assets.getEraserSprite(false).getHeight());
	}
	
	/**
	 * Drops every stroke, including committed ones not yet collected, and cancels any stroke in
	 * progress.
	 */
	public void clear() {
	    strokes = new Vector();
	    committedStrokes = new Vector();

	    resetStroke();

	    reset();
	}
	
	private void resetStroke() {
		startX = -1;
        startY = -1;
        endX = -1;
        endY = -1;
	}
	

	public void receive(Message msg) {
	    // While drawing is disabled all input is ignored, so neither tool state nor stroke state
	    // can change.
	    if(!drawingEnabled) return;
		
	    if(msg instanceof MouseMessage) {
	        MouseMessage mouseMsg = (MouseMessage)msg;
	        // Dragging only moves the end point; segments are added by continueStroke or on
	        // release.
	        if(mouseMsg.getEvent().getID() == MouseEvent.MOUSE_DRAGGED) {
                endX = mouseMsg.getEvent().getX();
                endY = mouseMsg.getEvent().getY();
	            reset();
	            return;
	        }
	        if(mouseMsg.getEvent().getID() == MouseEvent.MOUSE_PRESSED) {
                if(colorSwatchArea.contains(mouseMsg.getEvent().getPoint())) {
                    // The row is found from y: if each swatch were 20 pixels tall the area would
                    // be 140 high, and a press at y = 13 + 45 gives 45 / 20 = 2, the third color.
                    selectedColor = (mouseMsg.getEvent().getY() - colorSwatchArea.y)/(colorSwatchArea.height/colors.length);
                    lastColorIndex = selectedColor;
                    reset();
                    return;
                }
                if(pencilArea.contains(mouseMsg.getEvent().getPoint())) {
                    // The pencil restores lastColorIndex only while the eraser is active;
                    // otherwise clicking it changes nothing.
                    if(selectedColor == -1) {
                        selectedColor = lastColorIndex;
                        reset();
                    }
                    return;
                }
                if(eraserArea.contains(mouseMsg.getEvent().getPoint())) {
                    // A double click adds an all -1 stroke, which addStroke treats as clear-all,
                    // and switches back to the pencil; a single click selects the eraser.
                    if(mouseMsg.getEvent().getClickCount() > 1) {
                        addStroke(-1,-1,-1,-1,true);
                        selectedColor = lastColorIndex;
                        reset();
                    }
                    else {
                        selectedColor = -1;
                        reset();
                    }
                    return;
                }
                // A press anywhere outside the tools starts a stroke at that point.
                startX = mouseMsg.getEvent().getX();
                startY = mouseMsg.getEvent().getY();
                return;
            }
            if(mouseMsg.getEvent().getID() == MouseEvent.MOUSE_RELEASED) {
                endX = mouseMsg.getEvent().getX();
                endY = mouseMsg.getEvent().getY();
                // A release with no prior press leaves startX at -1, so no stroke is added.
                if(startX != -1 && startY != -1 && endX != -1 && endY != -1) {
                    addStroke(startX, startY, endX, endY, selectedColor, true);
                }
                resetStroke();
                reset();
                return;
            }
        }
    }
	
	public void continueStroke() {
        if(!drawingEnabled) return;

        // A segment is added only when the drag point has moved; the end then becomes the new
        // start, so successive calls chain segments into a polyline.
        if(endX != -1 && endY != -1 &&
           startX != -1 && startY != -1 &&
           (startX != endX || startY != endY)) {
               addStroke(startX, startY, endX, endY, selectedColor, true);
               startX = endX;
               startY = endY;
               reset();
        }
    }
	
	public Vector getCommittedStrokes() {
		return committedStrokes;
	}
	
	public void clearCommittedStrokes() {
		committedStrokes = new Vector();
	}
	
	public void setDrawingEnabled(boolean b) {
	    drawingEnabled = b;
	}
	
	/**
	 * Shows s as the header and forgets the pattern and the spec, so a later setPattern call only
	 * shows the pattern.
	 */
	public void setMessage(String s) {
		displayText = s;
		pattern = "";
		rawText = "";
		reset();
	}

	/**
	 * Color -1 makes the stroke an eraser mark.
	 */
	public void addStroke(int x, int y, int x2, int y2, boolean local) {
        addStroke(x, y, x2, y2, -1, local);
    }

    public void addStroke(int x, int y, int x2, int y2, int c, boolean local) {
        // All -1 coordinates mark a clear command: the canvas is wiped first, and the marker
        // stroke itself is then stored, in committedStrokes too when local, so a caller collecting
        // committed strokes also sees the clear.
        if(x == -1 && y == -1 && x2 == -1 && y2 == -1) {
            clear();
        }
        Stroke s = new Stroke(x,y,x2,y2,c);
        strokes.addElement(s);
        // Strokes added with local false are only displayed and never committed.
        if(local) committedStrokes.addElement(s);

        reset();
	}

    public void draw(IndexedBitmap b) {
        boolean b2 = SketchAssets.debugFlag;
        for(int i = 0; i < strokes.size(); i++) {
            Stroke str = (Stroke)strokes.elementAt(i);
            // Eraser strokes paint a size-15 dot in a fixed color at their end point, covering
            // lines rather than removing strokes.
            if(str.color != -1) {
                b.setColor(colors[str.color]);
                b.drawLine(str.originX, str.originY, str.endX, str.endY);
                if(b2) { b.setColor(16318393); b.drawDot(str.endX,str.endY,15);  }
            }
            else {
                b.setColor(16318393);
                b.drawDot(str.endX, str.endY, 15);
            }
            if(b2) break;
        }

        // The preview of the current segment is skipped while the eraser is selected.
        if(startX != -1 && startY != -1 &&
        endX != -1 && endY != -1 &&
        selectedColor != -1) {
            b.setColor(colors[selectedColor]);
            b.drawLine(startX, startY, endX, endY);
        }

        // The header is drawn uppercased at x 233 in black.
        if(displayText != null && !displayText.equals("")) {
        	b.setColor(0);
        	assets.getGameFont().drawAligned(b, displayText.toUpperCase(), 233, 8, 2);
        }

        // Tool sprites appear only while drawing is enabled; the boolean argument picks the
        // selected variant of each sprite.
        if(drawingEnabled) {
            b.blit(assets.getPencilSprite(selectedColor != -1), 11, 59);
            b.blit(assets.getEraserSprite(selectedColor == -1), 8, 155);

            int h = assets.getColorSprite(0,false).getHeight();
            for(int i = 0; i < colors.length; i++) {
                b.blit(assets.getColorSprite(i,selectedColor == i),
                        427, 13 + h*i);
                if(b2) break;
            }
        }
    }

    /**
     * Builds the hint from a spec such as "C*3*2": the first token is kept, the second token minus
     * one gives the remaining slots of the first word, and each later token is a word length
     * prefixed by "-"; with pattern "CATDO" the result is "C A T -D O ". Pattern reading starts at
     * index 1 because the first token stands in for position 0, and once the pattern runs out a
     * filler string is appended per slot instead.
     */
    public void layoutText(String text) {
        boolean b = SketchAssets.debugFlag;
        // A null or empty spec shows the raw pattern and leaves rawText as it was.
        if(text == null || text.equals("")) {
            displayText = pattern;
            reset();
            return;
        }

        // remaining tokens are word lengths; each slot takes the next character of the pattern
        StringTokenizer tok = new StringTokenizer(text, "*");
        
        String result = tok.nextToken() + " ";
        // A spec with fewer than two tokens throws NoSuchElementException, and a non-numeric
        // length throws NumberFormatException.
        int len = Integer.parseInt(tok.nextToken()) - 1;
        int n = 1;
        for (int i = 0; i < len; i++) {
            if (n >= pattern.length()) {
				result += decryptString("");
                if (!b)
					continue;
            }
            result += pattern.substring(n, n + 1) + " ";
            n++;
            if (b)
                break;
        }

        words:
		while (tok.hasMoreTokens()) {
			int v = Integer.parseInt(tok.nextToken());
			result += "-";

			for (int i = 0; i < v; i++) {
				if (n >= pattern.length()) {
					result += decryptString("");
					if (!b)
						continue;
				}
				result += pattern.substring(n, n + 1) + " ";
				n++;
				if (b)
					break words;
			}
		}
        
        displayText = result;
        // The spec is kept so setPattern can rebuild the layout when the pattern changes.
        rawText = text;
        reset();
    }

    /**
     * Re-runs layoutText on the stored spec with the new pattern; with no spec stored, the pattern
     * itself is shown.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
        layoutText(rawText);
    }

    // XOR-decodes a string constant with a five-value repeating key
    private static String decryptString(String s) {
      char[] a = s.toCharArray();
      int i = 0;
      // The if guard keeps the do-while body from indexing into an empty array.
      if (i < a.length) do {
        a[i] = (char)(a[i] ^ ((i % 5 == 0) ? 99 : ((i % 5 == 1) ? 103 : ((i % 5 == 2) ? 30 : ((i % 5 == 3) ? 29 : 57)))));
        i++;
      } while (i < a.length);
      return new String(a);
    }
}
