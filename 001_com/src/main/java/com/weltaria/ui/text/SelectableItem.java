/*
 * Keeps a checked flag, drawn as image 1 when set and image 0 when not. A mouse press on the box
 * or a selection event from its optional label flips it. Each flip goes through toggle, which
 * repaints and then posts the new state as a Boolean.
 */
package com.weltaria.ui.text;

import com.engine.graphics.Raster;
import com.weltaria.client.ui.Label;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

// A check box; a click on its label also toggles it.
public class SelectableItem extends Widget implements SelectionListener {
   private Raster[] images;
   private Label label;
   private boolean checked;

   public SelectableItem( int x, int y, Raster[] images, Label label ) {
      super( new Rectangle( x, y, images[0].getWidth(), images[0].getHeight() ), 50 );
      this.images = images;
      this.enableInput( false, true );
      if ( label != null ) {
         this.label = label;
         // The box registers as its label's listener, which is how onButton sees clicks on the
         // label. With a null label nothing is registered.
         this.label.addSelectionListener( this );
      }
   }

   public boolean isChecked() {
      return this.checked;
   }

   /**
    * setChecked repaints but posts nothing, so setting the state directly does not notify
    * listeners.
    */
   public void setChecked( boolean checked ) {
      this.checked = checked;
      this.repaint();
   }

   public void handleEvent( InputEvent event ) {
      if ( event instanceof KeyInput && ((KeyInput)event).getEvent().getID() == MouseEvent.MOUSE_PRESSED ) {
         this.toggle();
      }
   }

   public void onButton( SelectEvent event ) {
      if ( event.getSource() == this.label ) {
         this.toggle();
      }
   }

   private void toggle() {
      this.setChecked( !this.checked );
      this.postEvent( new SelectEvent( new Boolean( this.checked ) ) );
   }

   public void paint( Raster graphics ) {
      graphics.drawImage( this.images[this.checked ? 1 : 0], 0, 0 );
   }
}
