/*
 * Holds rows of cell strings, each with a data object in a parallel vector, and tracks one
 * selected index, with -1 meaning none. Each row change goes through updateScroll, which sets the
 * optional bar's maximum to the rows beyond one screen. The bar's events set top, the first
 * painted row. A press maps its y through top and the row height to a row. A single click posts
 * false and a double click posts true.
 */
package com.weltaria.ui.text;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

// A list of rows in columns, each row with an object; a click selects a row (value false), a double click opens it (true).
public class TableList extends Widget implements SelectionListener {
   private Bitmap font;
   private int[] widths;
   private TextFontMetrics scroll;
   private Vector rows = new Vector();
   private Vector data = new Vector();
   private int rowHeight;
   private int rowColor;
   private int lineColor;
   private int selectionColor;
   private int selectionBorderColor;
   private int selected = -1;
   private int top;
   private int visible;

   public TableList( Rectangle bounds, Bitmap font, int[] widths, int rowHeight, int rowColor, int lineColor, int selectionColor, int selectionBorderColor, TextFontMetrics scroll ) {
      super( bounds, 20 );
      this.font = font;
      this.widths = widths;
      this.rowHeight = rowHeight;
      this.rowColor = rowColor;
      this.lineColor = lineColor;
      this.selectionColor = selectionColor;
      this.selectionBorderColor = selectionBorderColor;
      this.scroll = scroll;
      if ( scroll != null ) {
         scroll.addSelectionListener( this );
         scroll.setMaximum( 0 );
      }
      // A partly shown last row is counted too. With height 100 and rows of 16 this gives 7, so 10
      // rows give the bar a maximum of 3.
      this.visible = bounds.height / rowHeight + 1;
   }

   public void setSelectable( boolean selectable ) {
      this.enableInput( false, selectable );
      if ( !selectable ) {
         this.selected = -1;
      }
   }

   public void addRow( String[] cells, Object row ) {
      this.rows.addElement( cells );
      this.data.addElement( row );
      this.updateScroll();
   }

   public void clear() {
      this.rows.removeAllElements();
      this.data.removeAllElements();
      this.selected = -1;
      this.updateScroll();
   }

   public void removeRow( int index ) {
      // Keeps the selection on the same row: with row 5 selected, removing row 2 makes it 4.
      // Removing the selected row clears the selection.
      if ( this.selected > index ) {
         this.selected--;
      } else if ( this.selected == index ) {
         this.selected = -1;
      }
      this.rows.removeElementAt( index );
      this.data.removeElementAt( index );
      this.updateScroll();
   }

   private void updateScroll() {
      if ( this.scroll != null ) {
         this.scroll.setMaximum( Math.max( 0, this.rows.size() - this.visible ) );
      }
      this.repaint();
   }

   public Object getSelected() {
      return this.selected == -1 ? null : this.data.elementAt( this.selected );
   }

   public int getRowCount() {
      return this.rows.size();
   }

   public Object getRow( int index ) {
      return this.data.elementAt( index );
   }

   public void select( int index ) {
      this.selected = index;
      this.repaint();
   }

   public void handleEvent( InputEvent event ) {
      if ( !(event instanceof KeyInput) || ((KeyInput)event).getEvent().getID() != MouseEvent.MOUSE_PRESSED ) {
         return;
      }

      MouseEvent e = ((KeyInput)event).getEvent();
      // For example, top 3, rows of 16 and y 40 give index 5. A press below the last row leaves
      // the selection alone.
      int index = this.top + e.getY() / this.rowHeight;
      if ( index >= this.rows.size() ) {
         return;
      }

      boolean changed = this.selected != index;
      this.selected = index;
      // A double click posts true even on the selected row. A single click posts false only when
      // the selection moves.
      if ( e.getClickCount() > 1 ) {
         this.postEvent( new SelectEvent( Boolean.TRUE ) );
      } else if ( changed ) {
         this.postEvent( new SelectEvent( Boolean.FALSE ) );
      }
      if ( changed ) {
         this.repaint();
      }
   }

   public void onButton( SelectEvent event ) {
      if ( event.getSource() == this.scroll ) {
         // The bar's value is its new position as an Integer.
         this.top = ((Integer)event.getValue()).intValue();
         this.repaint();
      }
   }

   public void paint( Raster graphics ) {
      int textY = this.rowHeight / 2 - this.font.getLineHeight() / 2;
      for ( int index = this.top, y = 0; index < this.rows.size() && y < this.getBounds().height; ++index, y += this.rowHeight ) {
         String[] cells = (String[])this.rows.elementAt( index );
         if ( index == this.selected ) {
            graphics.setColor( this.selectionColor );
            // The fill stops one pixel short, leaving the bottom row for the divider line.
            graphics.fillRect( 0, y, this.getBounds().width, this.rowHeight - 1 );
            graphics.setColor( this.selectionBorderColor );
         } else {
            graphics.setColor( this.rowColor );
         }

         // Cells start 5 pixels in, each shifted by the column widths before it. The step also
         // runs after the last cell, so widths needs at least as many entries as cells.
         for ( int column = 0, x = 5; column < cells.length; x += this.widths[column++] ) {
            this.font.drawString( graphics, cells[column], x, y + textY );
         }

         graphics.setColor( this.lineColor );
         graphics.drawLine( 0, y + this.rowHeight - 1, this.getBounds().width - 1, y + this.rowHeight - 1 );
      }
   }
}
