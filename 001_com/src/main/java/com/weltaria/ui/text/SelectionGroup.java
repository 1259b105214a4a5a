/*
 * Makes a set of SelectableItems act as a group where only one is checked. Each added item reports
 * to the group, which unchecks every item and then checks the one that fired. getSelectedIndex
 * returns the position of the first checked item, or -1 when none is checked or the group is
 * empty.
 */
package com.weltaria.ui.text;

import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;

import java.util.Vector;

public class SelectionGroup implements SelectionListener {
   private Vector items = new Vector();

   public void addItem( SelectableItem item ) {
      this.items.addElement( item );
      item.addSelectionListener( this );
   }

   public void onButton( SelectEvent event ) {
      for ( int index = 0; index < this.items.size(); ++index ) {
         ((SelectableItem)this.items.elementAt( index )).setChecked( false );
         if ( ControlFlags.flag != 0 ) {
            break;
         }
      }

      ((SelectableItem)event.getSource()).setChecked( true );
   }

   public int getSelectedIndex() {
      for ( int index = 0; index < this.items.size(); ++index ) {
         if ( ((SelectableItem)this.items.elementAt( index )).isChecked() ) {
            return index;
         }

         if ( ControlFlags.flag != 0 ) {
            break;
         }
      }

      return -1;
   }
}
