/*
 * Zero-size widget that reads AWT key events carried inside MouseInput events. It maps each key to
 * a GameScreen action: chat, attacks, garbage sends, movement, rotation in the direction fixed at
 * construction, dropping and forfeiting.
 */
package com.weltaria.multris2.game;

import com.weltaria.ui.Widget;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.MouseInput;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class KeyHandler extends Widget {

   private GameScreen controller;
   private boolean clockwise = false;

   public KeyHandler(GameScreen controller, boolean clockwise) {
      super(new Rectangle(), 0);
      enableInput(true, false);
      this.controller = controller;
      this.clockwise = clockwise;
   }

   public void handleEvent(InputEvent event) {
      super.handleEvent(event);
      if( event instanceof MouseInput ) {
         KeyEvent ev = ((MouseInput)event).getEvent();
         // Both typed and pressed events pass. AWT reports VK_UNDEFINED as the key code of typed
         // events, so only the Enter character test can match those.
         if( ev.getID() == KeyEvent.KEY_TYPED || ev.getID() == KeyEvent.KEY_PRESSED )
            handleKey(ev);
      }
   }

   private void handleKey(KeyEvent event) {
      char c = event.getKeyChar();
      int keyCode = event.getKeyCode();
      if( c == '\n' )
         controller.sendChat();
      if( keyCode == KeyEvent.VK_F5 )
         controller.attackLeader();
      if( keyCode == KeyEvent.VK_F1 )
         controller.sendGarbage(0);
      if( keyCode == KeyEvent.VK_F2 )
         controller.sendGarbage(1);
      if( keyCode == KeyEvent.VK_F3 )
         controller.sendGarbage(2);
      if( keyCode == KeyEvent.VK_F4 )
         controller.sendGarbage(3);
      if( keyCode == KeyEvent.VK_ESCAPE )
         controller.sendGarbage(-2);
      // movePiece takes a row step and then a column step: left and right change the column by
      // one, and down moves one row.
      if( keyCode == KeyEvent.VK_LEFT )
         controller.movePiece(0, -1);
      if( keyCode == KeyEvent.VK_RIGHT )
         controller.movePiece(0, 1);
      if( keyCode == KeyEvent.VK_UP )
         controller.rotatePiece(clockwise);
      if( keyCode == KeyEvent.VK_DOWN ) {
         // Without Ctrl, Down drops the piece, passing false to dropPiece when Shift is held, and
         // in debug mode it also moves one row. With Ctrl it only moves one row.
         if( !event.isControlDown() )
            controller.dropPiece(!event.isShiftDown());
         if( Assets.debugMode && !event.isControlDown() )
            controller.movePiece(1, 0);
         if( event.isControlDown() )
            controller.movePiece(1, 0);
      }
      if( keyCode == KeyEvent.VK_SPACE )
         controller.forfeit();
   }

}
