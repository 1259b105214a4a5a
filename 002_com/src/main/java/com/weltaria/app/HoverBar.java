package com.weltaria.app;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

// Shows the restore button while the pointer is within the top 30 pixels.
class HoverBar implements MouseMotionListener {
	private final GameWindow window;

	HoverBar(GameWindow window) {
		this.window = window;
	}

	public void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

	public void mouseMoved(MouseEvent event) {
		boolean nearTop = event.getY() < 30;
		if (GameWindow.getOverlay(this.window).hovered != nearTop) {
			GameWindow.getOverlay(this.window).hovered = nearTop;
			GameWindow.getOverlay(this.window).repaint();
		}
	}
}
