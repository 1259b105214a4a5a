package com.weltaria.app;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

// Marks the overlay as hovered while the pointer is within the top 30 pixels.
class TopEdgeHoverListener implements MouseMotionListener {
   private final MainFrame2 owner;

   public TopEdgeHoverListener(MainFrame2 owner) {
      this.owner = owner;
   }

   public void mouseDragged(MouseEvent event) {
      boolean wasHovering = MainFrame2.getOverlay(this.owner).hovered;
      boolean nearTop = event.getY() < 30;
      if (wasHovering != nearTop) {
         MainFrame2.getOverlay(this.owner).hovered = nearTop;
         MainFrame2.getOverlay(this.owner).repaint();
      }

   }

   public void mouseMoved(MouseEvent event) {
      boolean wasHovering = MainFrame2.getOverlay(this.owner).hovered;
      boolean nearTop = event.getY() < 30;
      if (wasHovering != nearTop) {
         MainFrame2.getOverlay(this.owner).hovered = nearTop;
         MainFrame2.getOverlay(this.owner).repaint();
      }

   }
}
