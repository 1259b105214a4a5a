/*
 * Paints a button in one of four states and posts a selection event when a press inside it is
 * released. handleEvent repaints on each press, release, enter and exit, so paint can pick its
 * frame from the inherited enabled, inside and pressed state. With no label, the frame image is
 * drawn at its own size. With a label, the frame is stretched over the bounds and the text is
 * centred on it.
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

// A button: four images (up, under the pointer, pressed, disabled), or a frame of four with a label.
public class ControlFlags extends Widget {
   public static int flag = 0;
   private Raster[] images;
   private String label;
   private Bitmap font;
   private int[] colors;

   /**
    * The widget takes its size from images[0], and every frame is drawn at the origin without
    * scaling.
    */
   public ControlFlags( int x, int y, Raster[] images ) {
      super( new Rectangle( x, y, images[0].getWidth(), images[0].getHeight() ), 50 );
      this.images = images;
      this.enableInput( false, true );
   }

   public ControlFlags( Rectangle bounds, Raster[] images, String label, int[] colors, Bitmap font ) {
      super( bounds, 1 );
      this.images = images;
      this.label = label;
      this.colors = colors;
      this.font = font;
      this.enableInput( false, true );
   }

   public void handleEvent( InputEvent event ) {
      if ( !this.isEnabled() || !(event instanceof KeyInput) ) {
         return;
      }

      KeyInput input = (KeyInput)event;
      int id = input.getEvent().getID();
      if ( id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED ) {
         this.repaint();
      }

      // By now the repaint above has run, so the frame changes even when no SelectEvent is posted.
      if ( this.pressed && id == MouseEvent.MOUSE_RELEASED && input.isPressed() ) {
         this.postEvent( new SelectEvent() );
      }
   }

   public void paint( Raster graphics ) {
      // Disabled gives frame 3. Enabled and inside gives 2 while pressed, else 1. Outside gives 0,
      // even while held.
      int frame = 0;
      if ( !this.isEnabled() ) {
         frame = 3;
      } else if ( this.inside ) {
         frame = this.pressed ? 2 : 1;
      }

      if ( this.label == null ) {
         graphics.drawImage( this.images[frame], 0, 0 );
         return;
      }

      // colors is indexed by the same frame, so it needs four entries. The text's top sits half a
      // line above the middle: a 30-high button with a 12-pixel line puts it at y 9.
      graphics.drawFrame( this.images[frame], new Rectangle( 0, 0, this.getBounds().width, this.getBounds().height ) );
      graphics.setColor( this.colors[frame] );
      this.font.drawAligned( graphics, this.label, this.getBounds().width / 2, this.getBounds().height / 2 - this.font.getLineHeight() / 2, 2 );
   }
}
