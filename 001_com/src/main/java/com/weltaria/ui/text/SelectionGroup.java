package com.weltaria.ui.text;

import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;

import java.util.Vector;

public class SelectionGroup implements SelectionListener {
   private Vector items = new Vector();

   public void addItem( SelectableItem item ) {
      this.items.addElement( item );
      item.setSelectionListener( this );
   }

   public void handleSelect( SelectEvent event ) {
      for ( int index = 0; index < this.items.size(); ++index ) {
         ((SelectableItem)this.items.elementAt( index )).setSelected( false );
         if ( ControlFlags.flag != 0 ) {
            break;
         }
      }

      ((SelectableItem)event.getSource()).setSelected( true );
   }

   public int getSelectedIndex() {
      for ( int index = 0; index < this.items.size(); ++index ) {
         if ( ((SelectableItem)this.items.elementAt( index )).isSelected() ) {
            return index;
         }

         if ( ControlFlags.flag != 0 ) {
            break;
         }
      }

      return -1;
   }
}
