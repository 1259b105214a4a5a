/*
 * Draws a tab as frame 0 when selected and frame 1 otherwise, with its text centred. setSelected
 * turns input off for a selected tab. handleEvent posts a SelectEvent for a mouse press only when
 * isEnabled holds.
 */
package com.weltaria.ui.text;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

// A tab: the selected one shows the first frame and takes no clicks.
public class TextButton extends Widget {
   private Raster[] frames;
   private Bitmap font;
   private String text;
   private boolean selected;

   public TextButton( Rectangle bounds, Raster[] frames, Bitmap font, String text ) {
      super( bounds, 10 );
      this.frames = frames;
      this.font = font;
      this.text = text;
      this.enableInput( false, true );
   }

   public void setSelected( boolean selected ) {
      this.selected = selected;
      this.enableInput( false, !selected );
      this.repaint();
   }

   public void handleEvent( InputEvent event ) {
      if ( this.isEnabled() && event instanceof KeyInput && ((KeyInput)event).getEvent().getID() == MouseEvent.MOUSE_PRESSED ) {
         this.postEvent( new SelectEvent() );
      }
   }

   public void paint( Raster graphics ) {
      // Only indexes 0 and 1 are used, so two frames are enough.
      graphics.drawFrame( this.frames[this.selected ? 0 : 1], new Rectangle( 0, 0, this.getBounds().width, this.getBounds().height ) );
      // The text colour follows isEnabled, not the selected flag.
      graphics.setColor( this.isEnabled() ? 0 : 0x555555 );
      this.font.drawAligned( graphics, this.text, this.getBounds().width / 2, this.getBounds().height / 2 - this.font.getLineHeight() / 2, 2 );
   }
}
