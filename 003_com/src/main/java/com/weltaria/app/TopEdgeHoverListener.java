/*
 * Drag and move events run the same check against the owner frame's overlay, so the hover state
 * follows the pointer during drags too.
 */
package com.weltaria.app;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

// Marks the overlay as hovered while the pointer is within the top 30 pixels.
class TopEdgeHoverListener implements MouseMotionListener {
   private final GameFrame owner;

   public TopEdgeHoverListener(GameFrame owner) {
      this.owner = owner;
   }

   public void mouseDragged(MouseEvent event) {
      boolean wasHovering = GameFrame.getOverlay(this.owner).hovered;
      boolean nearTop = event.getY() < 30;
      // Repaints only when the flag flips. Moving from y 40 to y 12 sets it true once, and further
      // moves inside the band do nothing.
      if (wasHovering != nearTop) {
         GameFrame.getOverlay(this.owner).hovered = nearTop;
         GameFrame.getOverlay(this.owner).repaint();
      }

   }

   public void mouseMoved(MouseEvent event) {
      boolean wasHovering = GameFrame.getOverlay(this.owner).hovered;
      boolean nearTop = event.getY() < 30;
      if (wasHovering != nearTop) {
         GameFrame.getOverlay(this.owner).hovered = nearTop;
         GameFrame.getOverlay(this.owner).repaint();
      }

   }
}
