/*
 * Draws nothing and calls sendAttack on its GameScreen, with the column fixed at construction,
 * whenever it gets a KeyInput event that reports a press.
 */
package com.weltaria.multris2.game;

import com.engine.graphics.Raster;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;

public class ColumnButton extends Widget {

   GameScreen controller;
   private int column;

   public ColumnButton(Rectangle bounds, int id, GameScreen controller, int column) {
      super(bounds, id);
      this.controller = controller;
      enableInput(false, true);
      this.column = column;
   }

   public void handleEvent(InputEvent event) {
      // The base handler runs first, and only pressed events go on to trigger the attack.
      super.handleEvent(event);
      if( event instanceof KeyInput && ((KeyInput)event).isPressed() ) {
         controller.sendAttack(column);
      }
   }

   public void paint(Raster graphics) {
      // nothing to draw
   }

}
