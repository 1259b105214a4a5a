/*
 * Holds a position from 0 to maximum and places the thumb on the track in proportion to it. Each
 * change of position by the user goes through setPosition, which clamps the value, moves the thumb
 * and posts the position as an Integer SelectEvent. A press on the thumb starts a drag that keeps
 * the grab point under the pointer. A press elsewhere moves the position by ten. With maximum 0
 * the thumb stays at the top and is not drawn.
 */
package com.weltaria.ui.text;

import com.engine.graphics.Raster;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

// A scroll bar: a track and a thumb that can be dragged; a click beside the thumb moves it by ten.
public class TextFontMetrics extends Widget {
   private Raster track;
   private Raster thumb;
   private int maximum = 29;
   private int position;
   private int thumbY;
   private int dragOffset;

   public TextFontMetrics( int x, int y, int height, Raster track, Raster thumb ) {
      super( new Rectangle( x, y, track.getWidth(), height ), 40 );
      this.track = track;
      this.thumb = thumb;
      this.enableInput( false, true );
   }

   public void setMaximum( int maximum ) {
      this.maximum = maximum;
      // Shrinking the range pulls the position in but posts no event.
      if ( this.position > maximum ) {
         this.position = maximum;
      }
      this.placeThumb();
   }

   public int getPosition() {
      return this.position;
   }

   public void setPosition( int position ) {
      this.position = Math.max( 0, Math.min( position, this.maximum ) );
      this.placeThumb();
      this.postEvent( new SelectEvent( new Integer( this.position ) ) );
   }

   private void placeThumb() {
      // For example, a 200-high track, a 20-high thumb, maximum 9 and position 3 give (200 - 20) *
      // 3 / 9 = 60.
      this.thumbY = this.maximum == 0 ? 0 : (this.getBounds().height - this.thumb.getHeight()) * this.position / this.maximum;
      this.repaint();
   }

   public void handleEvent( InputEvent event ) {
      if ( !(event instanceof KeyInput) ) {
         return;
      }

      MouseEvent e = ((KeyInput)event).getEvent();
      int y = e.getY();
      if ( e.getID() == MouseEvent.MOUSE_PRESSED ) {
         if ( y >= this.thumbY && y < this.thumbY + this.thumb.getHeight() ) {
            this.dragging = true;
            this.dragOffset = y - this.thumbY;
         } else {
            this.setPosition( this.position + (y < this.thumbY ? -10 : 10) );
         }
      }

      if ( (e.getID() == MouseEvent.MOUSE_DRAGGED || e.getID() == MouseEvent.MOUSE_RELEASED) && this.dragging ) {
         int span = this.getBounds().height - this.thumb.getHeight();
         int top = Math.max( 0, Math.min( y - this.dragOffset, span ) );
         // The reverse mapping: top 60 of span 180 with maximum 9 gives 3. A release places the
         // thumb once more and then ends the drag.
         this.setPosition( span <= 0 ? 0 : this.maximum * top / span );
         this.dragging = e.getID() == MouseEvent.MOUSE_DRAGGED;
      }
   }

   public void paint( Raster graphics ) {
      graphics.drawFrame( this.track, new Rectangle( 0, 0, this.getBounds().width, this.getBounds().height ) );
      if ( this.maximum != 0 ) {
         graphics.drawImage( this.thumb, 0, this.thumbY );
      }
   }
}
