/*
 * Keeps up to a hundred wrapped lines, each with its own colour, and paints the slice that fits.
 * An optional scroll bar is kept in step. appendLine passes the text through the subclass's
 * encodeTags, wraps it to the width, drops the oldest lines and resets the bar's range. paint
 * starts at the bar's position, or at the last page when there is no bar, and hands each line to
 * drawTagged. The lines and colors vectors are parallel and must change together.
 */
package com.weltaria.ui.text;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.util.Vector;

// A log of coloured lines (the last hundred), wrapped to its width, that scrolls with its scroll bar.
public abstract class StyledWidget extends Widget implements SelectionListener {
   private Bitmap font;
   private TextFontMetrics scroll;
   private Vector lines = new Vector();
   private Vector colors = new Vector();
   private int lineHeight;
   private int color;
   private int visible;
   private int fromEnd;

   public StyledWidget( Rectangle bounds, Bitmap font, TextFontMetrics scroll, int lineHeight, int color ) {
      super( bounds, 20 );
      this.font = font;
      this.scroll = scroll;
      this.lineHeight = lineHeight;
      this.color = color;
      // Only whole rows count: a 100-high area with 14-pixel lines shows 7.
      this.visible = bounds.height / lineHeight;
      if ( scroll != null ) {
         scroll.setMaximum( 0 );
         scroll.addSelectionListener( this );
      }
   }

   public void appendLine( String text ) {
      this.appendLine( text, this.color );
   }

   // A view scrolled up stays on its lines; one at the end follows the new lines.
   public void appendLine( String text, int color ) {
      int last = Math.max( 0, this.lines.size() - this.visible );
      if ( this.scroll != null ) {
         // fromEnd is measured before adding. For example, position 3 with last 10 gives 7, and
         // after the append the position is set 7 below the new last. A fromEnd of 0 keeps
         // following the end.
         this.fromEnd = last - this.scroll.getPosition();
      }

      Vector wrapped = this.font.wrapTextIndent( this.encodeTags( text ), this.getBounds().width, true, true );
      for ( int index = 0; index < wrapped.size(); ++index ) {
         this.lines.addElement( wrapped.elementAt( index ) );
         this.colors.addElement( new Integer( color ) );
      }
      // Trimming both vectors from the front keeps each colour at its line's index.
      while ( this.lines.size() > 100 ) {
         this.lines.removeElementAt( 0 );
         this.colors.removeElementAt( 0 );
      }

      this.repaint();
      if ( this.scroll != null ) {
         last = Math.max( 0, this.lines.size() - this.visible );
         this.scroll.setMaximum( last );
         this.scroll.setPosition( Math.max( 0, last - this.fromEnd ) );
      }
   }

   protected abstract String encodeTags( String text );

   protected abstract void drawTagged( Raster target, String line, int y, Bitmap font );

   public void onButton( SelectEvent event ) {
      if ( event.getSource() == this.scroll ) {
         this.repaint();
      }
   }

   public void paint( Raster graphics ) {
      int start = Math.max( this.lines.size() - this.visible, 0 );
      if ( this.scroll != null ) {
         start = this.scroll.getPosition();
      }

      // Stops at whichever comes first, the visible rows or the end of the lines, so a short log
      // paints from the top.
      for ( int row = 0, index = start; row < this.visible && index < this.lines.size(); ++row, ++index ) {
         graphics.setColor( ((Integer)this.colors.elementAt( index )).intValue() );
         this.drawTagged( graphics, (String)this.lines.elementAt( index ), row * this.lineHeight, this.font );
      }
   }
}
