/*
 * Single-line text field that keeps its content in one String. The selection is two character
 * indices: selectionStart, set where the pointer was pressed, and selectionEnd. They may be in
 * either order and are equal when only a cursor shows. Pointer events set the selection through
 * charIndexAt, typed characters flow through handleTyping into insertChar or backspace, and arrow
 * keys go through moveCursor. Each edit and cursor move calls scrollToCursor to adjust
 * scrollOffset, the horizontal pixel shift that paint subtracts from every x, and during a drag a
 * DelayedAction repeated every 100 ms scrolls when the pointer nears or passes an edge.
 */
package com.weltaria.ui.text;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.weltaria.ui.DelayedAction;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.InputListener;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.MouseInput;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class TextInputField extends Widget implements InputListener {
   private String text;
   private boolean focused;
   private Bitmap font;
   private int textColor;
   private int selectionStart;
   private int selectionEnd;
   private int cursorColor;
   private int selectionColor;
   private boolean editable;
   /**
    * Pixels of text hidden to the left; the clamps in scrollToCursor and the drag scroller keep it
    * at zero or more.
    */
   private int scrollOffset;
   /**
    * Last pointer x within the field, which the drag scroller reads to choose the scroll
    * direction.
    */
   private int dragX;
   /**
    * insertChar refuses a character when the result would reach this length, so typed text holds
    * at most 199 characters.
    */
   private int maxLength = 200;

   public TextInputField( int x, int y, int width, Bitmap font, int textColor, int cursorColor, int selectionColor ) {
      // The field is one font line tall.
      super( new Rectangle(x, y, width, font.getLineHeight()), 20 );
      this.font = font;
      this.textColor = textColor;
      this.text = "";
      this.cursorColor = cursorColor;
      this.selectionColor = selectionColor;
      this.editable = true;
      this.enableInput( true, true );
   }

   public void paint( Raster graphics ) {
      boolean selected = false;
      int flag = ControlFlags.flag;
      int start = this.selectionStart;
      int end = this.selectionEnd;
      // Orders the selection so start <= end; the highlight covers indices start to end - 1.
      if ( start > end ) {
         start = this.selectionEnd;
         end = this.selectionStart;
      }

      char[] chars = this.text.toCharArray();
      int cursorPos = -1;
      int x = 0;
      for ( int index = 0; index < chars.length; ++index ) {
         // cursorPos records the x of the character at start. If start equals the text length,
         // nothing matches and the cursor is placed after the last character below.
         if ( index == start ) {
            selected = true;
            cursorPos = x;
         }

         if ( index == end ) {
            selected = false;
         }

         // Selected characters get a background in selectionColor and are drawn in cursorColor,
         // but only while focused.
         if ( selected && this.focused ) {
            graphics.setColor( this.selectionColor );
            int charWidth = this.font.charWidth( chars[index] );
            graphics.fillRect( x - this.scrollOffset, 0, charWidth, this.getBounds().height );
            graphics.setColor( this.cursorColor );
            if ( flag != 0 ) {
                graphics.setColor( this.textColor );
            }
         } else {
            graphics.setColor( this.textColor );
         }

         // drawChar returns the advance width, so x stays in unscrolled text coordinates and
         // scrollOffset is subtracted only when drawing.
         x += this.font.drawChar( graphics, chars[index], x - this.scrollOffset, 0 );
         if ( flag != 0 ) {
            break;
         }
      }

      // The cursor line is drawn only with focus and an empty selection. For example, with text
      // "abc" and both indices at 1, it sits at the width of 'a'.
      if ( this.focused && start == end ) {
         if ( cursorPos == -1 ) {
            cursorPos = this.font.stringWidth( this.text );
         }

         graphics.setColor( this.textColor );
         graphics.drawLine( cursorPos - this.scrollOffset, 0, cursorPos - this.scrollOffset, this.getBounds().height - 1 );
      }

   }

   /**
    * Uses the same position rule as paint, with charWidth instead of drawing. It returns -1 when
    * unfocused or when a range is selected, and scrollToCursor relies on that.
    */
   private int cursorX() {
      if ( !this.focused ) {
         return -1;
      } else if ( this.selectionEnd != this.selectionStart ) {
         return -1;
      } else {
         char[] chars = this.text.toCharArray();
         int cursorPos = -1;
         int x = 0;
         for ( int index = 0; index < chars.length; ++index ) {
            if ( index == this.selectionStart ) {
               cursorPos = x;
            }

            x += this.font.charWidth( chars[index] );
            if ( ControlFlags.flag != 0 ) {
               break;
            }
         }

         if ( cursorPos == -1 ) {
            cursorPos = this.font.stringWidth( this.text );
         }

         return cursorPos;
      }
   }

   public void setEditable( boolean editable ) {
      this.editable = editable;
   }

   public void handleEvent( InputEvent event ) {
      // Here a KeyInput supplies the pointer event, with a point and the press, release and drag
      // ids, while MouseInput below supplies the KeyEvent.
      if ( event instanceof KeyInput ) {
         KeyInput input = ((KeyInput)event);
         int id = input.getEvent().getID();
         int mouseX = input.getEvent().getPoint().x;
         // Pointer x is relative to the field; adding scrollOffset converts it to text
         // coordinates.
         int charIndex = this.charIndexAt(mouseX + this.scrollOffset);
         if ( id == MouseEvent.MOUSE_PRESSED ) {
            // A press collapses the selection at the pressed index, requests focus, and schedules
            // the first DelayedAction of the auto-scroll chain.
            this.selectionStart = charIndex;
            this.selectionEnd = charIndex;
            this.repaint();
            this.getScheduler().schedule(new DelayedAction(this), 100L);
            this.requestFocus();
            this.dragging = true;
            this.dragX = mouseX;
            return;
         }

         if ( id == MouseEvent.MOUSE_RELEASED ) {
            // Release and drag move only selectionEnd, so the selection stretches from the pressed
            // index.
            this.selectionEnd = charIndex;
            this.dragging = false;
            this.repaint();
         }

         if ( id == MouseEvent.MOUSE_DRAGGED ) {
            this.selectionEnd = charIndex;
            this.repaint();
            this.dragX = mouseX;
         }
      } else if ( event instanceof MouseInput ) {
         MouseInput input = ((MouseInput)event);
         if ( input.getEvent().getID() == KeyEvent.KEY_TYPED ) {
            this.handleTyping( input.getEvent() );
         }

         if ( input.getEvent().getID() == KeyEvent.KEY_PRESSED ) {
            this.handleArrowKey( input.getEvent() );
         }
      } else if ( event instanceof DelayedAction && this.getRoot().isMouseDown() && this.dragging ) {
         // Each tick schedules the next only while the root reports the button down and dragging
         // is set, so the chain ends after release.
         this.getScheduler().schedule(new DelayedAction(this), 100L);
         int previousOffset = this.scrollOffset;
         // Within 10 pixels of the left edge the view scrolls 5 pixels per tick, and 10 once the
         // pointer passes the edge; the right edge mirrors this.
         if ( this.dragX < 10 ) {
            this.scrollOffset -= 5;
         }

         if ( this.dragX < 0 ) {
            this.scrollOffset -= 5;
         }

         if ( this.dragX >= this.getBounds().width - 10 ) {
            this.scrollOffset += 5;
         }

         if ( this.dragX >= this.getBounds().width ) {
            this.scrollOffset += 5;
         }

         // The upper clamp runs before the lower one, so text narrower than the field ends at
         // offset 0. For example, text 300 pixels wide in a 200-pixel field allows at most 105.
         if ( this.scrollOffset > this.font.stringWidth( this.text ) - this.getBounds().width + 5 ) {
            this.scrollOffset = this.font.stringWidth( this.text ) - this.getBounds().width + 5;
         }

         if ( this.scrollOffset < 0 ) {
            this.scrollOffset = 0;
         }

         if ( this.scrollOffset != previousOffset ) {
            this.repaint();
         }
      }

   }

   /**
    * Returns the first index i where x lies left of 2 plus the widths of chars before i. For
    * example, with 6-pixel characters, x = 7 fails at edge 2 and passes at edge 8, giving 1.
    * Points past the last edge give the text length.
    */
   private int charIndexAt( int x ) {
      char[] chars = this.text.toCharArray();
      int edge = 2;
      int index = 0;
      for ( index = 0; index < chars.length; ++index ) {
         if ( x < edge ) {
            return index;
         }

         edge += this.font.charWidth( chars[index] );
         if ( ControlFlags.flag != 0 ) {
            break;
         }

      }

      return chars.length;
   }

   private void handleArrowKey( KeyEvent event ) {
      int keyCode = event.getKeyCode();
      // editable gates only these arrow keys; handleTyping does not check it.
      if ( this.editable ) {
         if ( keyCode == KeyEvent.VK_LEFT ) {
            this.moveCursor( -1 );
            return;
         }

         if ( keyCode == KeyEvent.VK_RIGHT ) {
            this.moveCursor( 1 );
            return;
         }
      }

   }

   private void handleTyping( KeyEvent event ) {
      int flag = ControlFlags.flag;
      char keyChar = event.getKeyChar();
      // Printable means codes 32 to 126; code 8 (backspace) deletes, and code 10 (line feed) posts
      // a SelectEvent.
      if ( this.isPrintable( keyChar ) ) {
         this.insertChar( keyChar );
         if ( flag == 0 ) {
            return;
         }
      }

      if ( keyChar == 8 ) {
         this.backspace();
         if ( flag == 0 ) {
            return;
         }
      }

      if ( keyChar == 10 ) {
         this.postEvent( new SelectEvent() );
      }

   }

   private void moveCursor( int delta ) {
      int flag = ControlFlags.flag;
      // With only a cursor, it moves by delta and is clamped to 0 through the text length. With a
      // range and ControlFlags.flag at zero, the range collapses to its right end for positive
      // delta and to its left end otherwise, with no further step.
      if ( this.selectionStart == this.selectionEnd ) {
         this.selectionStart += delta;
         if ( this.selectionStart < 0 ) {
            this.selectionStart = 0;
         }

         if ( this.selectionStart > this.text.length() ) {
            this.selectionStart = this.text.length();
         }

         this.selectionEnd = this.selectionStart;
         if ( flag == 0 ) {
            this.scrollToCursor();
            this.repaint();
            return;
         }
      }

      int low = this.selectionStart;
      int high = this.selectionEnd;
      if ( this.selectionStart > this.selectionEnd ) {
         high = this.selectionStart;
         low = this.selectionEnd;
      }

      if ( delta > 0 ) {
         this.selectionStart = high;
         this.selectionEnd = high;
         if ( flag != 0 ) {
            this.selectionStart = low;
            this.selectionEnd = low;
         }
      } else {
         this.selectionStart = low;
         this.selectionEnd = low;
      }

      this.scrollToCursor();
      this.repaint();
   }

   /**
    * Keeps the cursor in view with a 5-pixel margin. When cursorX returns -1, the first branch
    * sets the offset to -6, and for fields at least 5 pixels wide the clamp then resets it to 0.
    */
   private void scrollToCursor() {
      int cursorPos = this.cursorX();
      if ( cursorPos < this.scrollOffset ) {
         this.scrollOffset = cursorPos - 5;
      }

      if ( cursorPos - this.scrollOffset > this.getBounds().width ) {
         this.scrollOffset = cursorPos - this.getBounds().width + 5;
      }

      if ( this.scrollOffset < 0 ) {
         this.scrollOffset = 0;
      }

   }

   private boolean isPrintable( char c ) {
      return c >= 32 && c <= 126;
   }

   /**
    * Replaces the ordered selection with c and leaves the cursor just after it; '\b' inserts
    * nothing, and backspace uses that to delete a range.
    */
   private void insertChar( char c ) {
      int newPosition = 0;
      int low = this.selectionStart;
      int high = this.selectionEnd;
      if ( this.selectionStart > this.selectionEnd ) {
         high = this.selectionStart;
         low = this.selectionEnd;
      }

      String before = this.text.substring(0, low);
      String after = this.text.substring(high);
      String inserted = "";
      if ( c != '\b' ) {
         inserted = inserted + c;
      }

      String combined = before + inserted + after;
      // If the result would reach maxLength, c is dropped but the selected range is still removed.
      // For example, 199 characters with the cursor at the end gives 200 on typing, so the
      // character is refused.
      if ( combined.length() >= this.maxLength ) {
         combined = before + after;
         newPosition = before.length();
      } else {
         newPosition = (before + inserted).length();
      }

      this.selectionStart = newPosition;
      this.selectionEnd = newPosition;
      this.text = combined;
      this.scrollToCursor();
      this.repaint();
   }

   /**
    * Deletes a selected range through insertChar; otherwise it removes the character before the
    * cursor, and it does nothing at index 0.
    */
   private void backspace() {
      if ( this.selectionStart != this.selectionEnd ) {
         this.insertChar('\b');
         if ( ControlFlags.flag == 0 ) {
            return;
         }
      }

      if ( this.selectionStart == 0 ) {
         return;
      } else {
         String before = this.text.substring(0, this.selectionStart - 1);
         String after = this.text.substring(this.selectionStart);
         this.text = before + after;
         --this.selectionStart;
         --this.selectionEnd;
         this.scrollToCursor();
         this.repaint();
      }
   }

   public void focus() {
      // focused decides whether paint draws the cursor and the selection highlight.
      this.focused = true;
      this.repaint();
   }

   public void blur() {
      this.focused = false;
      this.repaint();
   }

   public String getText() {
      return this.text;
   }

   /**
    * Puts the cursor at the end and resets scrolling; the maxLength limit is not applied here.
    */
   public void setText( String text ) {
      this.text = text;
      this.selectionStart = this.text.length();
      this.selectionEnd = this.selectionStart;
      this.scrollOffset = 0;
      this.repaint();
   }
}
