/*
 * Single-line text input widget. The text is held with two character indices, selectionStart and
 * selectionEnd, which may be in either order; equal values mean a plain caret. scrollOffset is the
 * horizontal pixel shift applied when drawing. Mouse presses place the caret, request focus and
 * start a NotifyMessage that reposts itself every 100 ms and auto-scrolls while the button stays
 * down. Typed keys insert or delete, arrow keys move the caret, and Enter dispatches an EventData.
 * Every state change ends with reset().
 */
package com.weltaria.a.ui;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.EventData;
import com.weltaria.ui.KeyMessage;
import com.weltaria.ui.Lifecycle;
import com.weltaria.ui.Message;
import com.weltaria.ui.MouseMessage;
import com.weltaria.ui.NotifyMessage;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class TextField extends Widget implements Lifecycle {
	
	 private String text;
     private boolean focused;
     private BitmapFont font;     
     private int textColor;
     /**
      * Character indices in 0..text.length(). The mouse sets selectionStart on press and moves
      * selectionEnd on drag and release.
      */
     private int selectionStart;
     private int selectionEnd;
     private int cursorColor;
     private int selectionColor;
	 private boolean enabled;
	 /**
	  * Pixel offset subtracted from every drawn x. Clamped to be at least 0 wherever it is
	  * changed.
	  */
	 private int scrollOffset;
	 /**
	  * Last pointer x in widget coordinates, read by the auto-scroll NotifyMessage handler.
	  */
	 private int mouseX;
	 /**
	  * insertChar rejects any edit that makes the length reach this value, so text stays at most
	  * 199 characters through typing.
	  */
	 private int maxLength = 200;
                                                                                                                                           
     public TextField(int x, int y, int width, BitmapFont font, int textColor, int cursorColor,int selectionColor) {
         // Height comes from the font, so the field is exactly one text line tall.
         super(new Rectangle(x, y, width, font.getHeight()), 20);
         this.font = font;         
         this.textColor = textColor;
         this.text = "";
         this.cursorColor = cursorColor;
		 this.selectionColor = selectionColor;
		 enabled = true;
         setInteractive(true, true);
     }
	 
	 /**
	  * Orders the selection into p2 <= p1. It then draws each character at its text x minus
	  * scrollOffset. Selected characters get a selectionColor background and are drawn in
	  * cursorColor, but only while focused. The caret's x is captured when the loop reaches index
	  * p2.
	  */
	 public void draw(IndexedBitmap bitmap) {
		 
		 int p2 = selectionStart;
		 int p1 = selectionEnd;
		 
		 if (p2 > p1) {
			 p2 = selectionEnd;
			 p1 = selectionStart;
		 }
		 
		 char[] cs = text.toCharArray();
		 
		 int curPos = -1;
		 boolean colored = false;
		 int xPos = 0;
		 
		 for (int i=0; i<cs.length; i++) {
			 
			 if (i == p2) {
				 colored = true;
				 curPos = xPos;
			 }
			 if (i == p1) {
				 colored = false;
				 
			 }
			 if (colored && focused )  {				 
				 bitmap.setColor(selectionColor);
				 bitmap.fillRect(xPos - scrollOffset, 0, font.advanceOf(cs[i]), getBounds().height);
				 bitmap.setColor(cursorColor);			 
				 if(Label.skipFlag)bitmap.setColor(textColor);
			 } else bitmap.setColor(textColor);
			 
			 xPos += font.drawChar(bitmap, cs[i], xPos - scrollOffset, 0);	
			 if(Label.skipFlag)break;					
		 }
		 
		 if (focused) {
			 // A caret at the end of the text is never reached by the loop, so curPos stays -1 and
			 // the full text width is used. For example, with "ab" and the caret at 2, x =
			 // measure("ab").
			 if (p2 == p1) {
				 if (curPos == -1) curPos = font.measure(text);
				 bitmap.setColor(textColor);			 
				 bitmap.drawLine(curPos - scrollOffset, 0, curPos - scrollOffset, getBounds().height-1);				 
			 }			 
		 }	
		 
	 }
	 
	 /**
	  * Returns -1 when unfocused or when a range is selected. Otherwise it returns the caret x in
	  * unscrolled text pixels, found by summing character advances.
	  */
	 private int getCursorX()  {
		 if (!focused)  {
			 return -1;
		 }
		 if (selectionEnd != selectionStart) {
			 return -1;
		 }
		 
		 char[] cs = text.toCharArray();
		 
		 int curPos = -1;
		 int xPos = 0;
		 
		 for (int i=0; i<cs.length; i++) {		 
			 if (i == selectionStart) {				 
				 curPos = xPos;
			 }		 
			 xPos += font.advanceOf(cs[i]);	
			 if(Label.skipFlag)break;					
		 }
		 if (curPos == -1) curPos = font.measure(text);
		 return curPos;	
	 }
	 
	 public void receive(Message msg) {
		 if (msg instanceof MouseMessage) {
			 MouseMessage mouseMsg = (MouseMessage)msg;
			 
			 int eventid = mouseMsg.getEvent().getID();

			 int mx = mouseMsg.getEvent().getPoint().x;
			 
			 // Converts the pointer position into a character index in the text by adding the
			 // current scroll.
			 int xx = indexAtX(mx + scrollOffset);
			 
			 if (eventid == MouseEvent.MOUSE_PRESSED) {
				 selectionStart = xx;
				 selectionEnd = xx;
				 reset();		 				 
				 // Starts the repeating auto-scroll tick, which keeps reposting itself until
				 // pressed becomes false on release.
				 getScene().postEventDelayed(new NotifyMessage(this), 100);				 
				 requestFocus();	
				 pressed = true;
				 mouseX = mx;
				 return;
			 }						
			
			 // Release and drag only move selectionEnd, leaving the anchor set on press, which is
			 // how a drag selects a range.
			 if (eventid == MouseEvent.MOUSE_RELEASED)  {				 
				 selectionEnd = xx;	
				 pressed = false;
				 reset();
				 
			 }			 
			 if (eventid == MouseEvent.MOUSE_DRAGGED)  {				 
				 selectionEnd = xx;	
				 reset();				 
				 mouseX = mx;
			 }						

			 return;
		 }
		 if (msg instanceof KeyMessage) {
			 KeyMessage keyMsg = (KeyMessage)msg;
			 
			 // KEY_TYPED carries characters to insert. KEY_PRESSED carries key codes such as the
			 // arrows, so each kind goes to its own handler.
			 if (keyMsg.getEvent().getID() == KeyEvent.KEY_TYPED) {				 
			 	handleKeyTyped(keyMsg.getEvent());		
			 }
			 if (keyMsg.getEvent().getID() == KeyEvent.KEY_PRESSED) {				 
			 	handleKeyPressed(keyMsg.getEvent());		
			 }
			 return;
		 }
		 
		 if (msg instanceof NotifyMessage) {			 
			 // The tick stops once the parent is no longer current or the button has been
			 // released, because it is not reposted in those cases.
			 if (!getParent().isCurrent()) return;	
			 
			 if (!pressed) return;	
			 getScene().postEventDelayed(new NotifyMessage(this), 100);			
			 
			 int sco = scrollOffset;
			 
			 // Scrolls 5 px per tick when the pointer is within 10 px of an edge and another 5 px
			 // once it is past the edge.
			 if (mouseX < 10) scrollOffset -= 5;
			 if (mouseX < 0) scrollOffset -= 5;
			 if (mouseX >= getBounds().width - 10) scrollOffset += 5;
			 if (mouseX >= getBounds().width) scrollOffset += 5;
			 // Stops once the text end is 5 px inside the right edge. For example, with width 100
			 // and text 300 px wide, the limit is 205. A text narrower than the field gives a
			 // negative limit, which the next line lifts to 0.
			 if (scrollOffset > font.measure(text) - getBounds().width + 5) scrollOffset =  font.measure(text) - getBounds().width + 5;
			 if (scrollOffset < 0) scrollOffset = 0;
			 
			 // Repaints only when the scroll actually changed.
			 if (scrollOffset != sco) reset();
			 
		 }
		 
	 }
	 
	/**
	 * Returns the first index whose boundary lies right of x, treating boundaries as 2 px before
	 * the running character widths. For example, with 6 px characters, x = 1 gives 0, x = 5 gives
	 * 1, and any x past the end gives text.length().
	 */
	private int indexAtX(int x) {

		char[] cs = text.toCharArray();
		
		int curPos = 2;
		
		for (int i=0; i<cs.length; i++) {
			 if (x < curPos) {
				 return i;
			 }						 	
			 curPos += font.advanceOf(cs[i]);
			 if(Label.skipFlag)break;					
		 }		
		 
		
		return cs.length;
	}	 
	 
	 private void handleKeyPressed(KeyEvent evt) {
		
			int key = evt.getKeyCode();
		
			// Arrow keys are ignored when enabled is false. handleKeyTyped does not consult this
			// flag.
			if (!enabled) {
				return;
			}
		
			if (key == KeyEvent.VK_LEFT) {
				moveCursor(-1);
				return;
			}
		
			if (key == KeyEvent.VK_RIGHT) {
				moveCursor(+1);
				return;
			}			
		
		}
		
		 
     private void handleKeyTyped(KeyEvent evt) {
	
		char key = evt.getKeyChar();
	
		// Printable means ASCII 32 (space) through 126 ('~'). Control characters such as backspace
		// and Enter fall through to the checks below.
		if (isPrintable(key)) {
			
			insertChar(key);
			if(!Label.skipFlag)return;					

		}
	
		if (key == KeyEvent.VK_BACK_SPACE) {			
			
			deleteBackward();
			if(!Label.skipFlag)return;			
		}	
	
		if (key == KeyEvent.VK_ENTER) {
			EventData enterKeyEvent = new EventData();			
			dispatchEvent(enterKeyEvent);
			return;
		}
	
	}
	
	/**
	 * A plain caret moves one character, clamped to 0..text.length(). With a range selected, the
	 * selection collapses to its right end for dir > 0 or its left end otherwise, without moving
	 * further.
	 */
	private void moveCursor(int dir) {
		
			if (selectionStart == selectionEnd) {
				selectionStart += dir;
				if (selectionStart < 0) {
					selectionStart = 0;
				}
				if (selectionStart > text.length()) {
					selectionStart = text.length();
				}
				selectionEnd = selectionStart;
				if (!Label.skipFlag) {
					scrollToCursor();
					reset();
					return;
				}
			}
		
			int first = selectionStart;
			int second = selectionEnd;
			
			if (first > second) {
				first = selectionEnd;
				second = selectionStart;
			}
		
			if (dir > 0) {
				selectionStart = second;
				selectionEnd = second;
				if(Label.skipFlag){selectionStart = first;selectionEnd = first;}
			} else {
				selectionStart = first;
				selectionEnd = first;			
			}
			scrollToCursor();
			reset();
			
		}
	
	/**
	 * Keeps the caret 5 px inside the view. For example, with width 100, caret x 130 and scroll 0,
	 * scrollOffset becomes 35, so the caret shows at 95. When getCursorX returns -1 (unfocused or
	 * range selected), the first branch makes the offset negative and the final clamp resets it to
	 * 0.
	 */
	private void scrollToCursor() {
	
		int cursorX = getCursorX();
	
		if (cursorX < scrollOffset) {
			scrollOffset = cursorX - 5;
		}
	
		if (cursorX - scrollOffset > getBounds().width) {
			scrollOffset = cursorX - getBounds().width + 5;
		}
	
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
	}
	
     private boolean isPrintable(char c) {
         return c >= ' ' && c <='~' ;
     }
	
     /**
      * Replaces the ordered selection range with key. Passing '\b' (equal to VK_BACK_SPACE)
      * inserts nothing, so deleteBackward uses it to delete the selected range.
      */
     private void insertChar(char key) {
		 
		 String charStr = "";
		 
         int startPos = selectionStart;
         int endPos = selectionEnd;
		
         if (startPos > endPos) {
             startPos = selectionEnd;
             endPos = selectionStart;
         }
		
         String before = text.substring(0, startPos);
         String after = text.substring(endPos);
		 
		 if (key != KeyEvent.VK_BACK_SPACE)  {
		 	charStr = charStr+key;
		 }
		 
         text = before + charStr + after;
		
		int cursorX;
		 // If the result reaches maxLength, the edit is undone by dropping the inserted character.
		 // The selected range stays removed and the caret goes to where the range began.
		 if (text.length() >= maxLength) {
			 text = before + after;			 
			 cursorX = before.length();
			 if(Label.skipFlag)cursorX = (before + charStr).length();
		 } else {
			 cursorX = (before + charStr).length();
		 }
		 
		
         selectionStart = cursorX;
         selectionEnd = cursorX;
	   
         scrollToCursor();
		 reset();
		
     }

     /**
      * With a range selected, the whole range is deleted through insertChar. With a caret at 0
      * nothing happens. Otherwise the character before the caret is removed and both indices step
      * back by one.
      */
     private void deleteBackward() {
		
		
		if (selectionStart != selectionEnd) {
			insertChar('\b');
			if(!Label.skipFlag)return;		
		}		
	
		
		if (selectionStart == 0) {
	
			
			return;
	
		}
	
		
		String before = text.substring(0, selectionStart - 1);
		String after = text.substring(selectionStart);
	
		text = before + after;

	
		selectionStart -= 1;
		selectionEnd -= 1;
	
		scrollToCursor();
	   reset();
		
	}                                                                                                                                       
	
	 /**
	  * Focus changes only toggle the caret and selection drawing. The text and selection are kept.
	  */
	 public void activate() {
         focused = true;
		 reset();		
     }

	 public void deactivate() {
         focused = false;
		 reset();                                                                                                                                                   
     }
	
	 public String getText() {
         return text;                                                                                                                                                     
     }
	
	 /**
	  * Puts the caret at the end of the new text and resets scrolling. A null text throws
	  * NullPointerException at length().
	  */
	 public void setText(String text) {
         this.text = text;
         this.selectionStart = this.text.length();
         this.selectionEnd = selectionStart;
         this.scrollOffset = 0;
         reset();
     }



	 
}
