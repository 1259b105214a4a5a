/*
 * Draws a window-restore button from two images and handles the mouse itself instead of relying on
 * JButton. The listener methods keep flags: armed records that a press began here, inside tracks
 * the pointer, and pressed chooses the pressed image. A release while armed and inside switches
 * full screen off in the preferences, saves them and applies windowed mode to the controller. Both
 * images are loaded once in the constructor through the controller's app.
 */
package com.weltaria.app;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

class ImageButton extends JComponent implements MouseListener {
	private final GameWindow controller;
	/**
	 * hovered gates all drawing: paintComponent draws nothing until the pointer has entered once.
	 */
	boolean hovered;
	boolean pressed;
	
	/**
	 * Set on press and cleared on release, so re-entering with the button still held can show the
	 * pressed image again.
	 */
	boolean armed;
	
	// Whether the mouse pointer is inside the button
	boolean inside;
	
	private Image normalImage;
	private Image pressedImage;

    ImageButton(GameWindow controller) {
		this.controller = controller;
        hovered = false;
		addMouseListener(this);
		// Each image is loaded once here and reused on every repaint.
		normalImage = LoginFrame.loadIcon(
				decodeString("") + GameWindow.getApp(controller).getFileName() + decodeString(""))
				.getImage();
		pressedImage = LoginFrame.loadIcon(
				decodeString("") + GameWindow.getApp(controller).getFileName() + decodeString(""))
				.getImage();
    }

    public void mouseClicked(MouseEvent event) {
        //do nothing
    }

    public void mousePressed(MouseEvent event) {
        pressed = true;
		armed = true;
        repaint();
    }

    public void mouseReleased(MouseEvent event) {
        // Swing delivers the release to the component that got the press even when the pointer has
        // left, so checking inside lets a drag off the button cancel the action.
        if (armed && inside) {
			// Restore window
			GameWindow.getApp(controller).getPrefs().setFullScreen(false);
			// The preference is changed and saved before the window itself is switched.
			GameWindow.getApp(controller).getPrefs().saveSettings();
			GameWindow.applyFullScreenTo(controller, false);
		}
        // The flags are cleared after every release, whether or not the action ran.
        pressed = false;
		armed = false;
        repaint();
    }

    public void mouseEntered(MouseEvent event) {
        hovered = true;
		inside = true;

		// If the press began here and the pointer returns while still held, the pressed image
		// comes back.
		if (armed) pressed = true;
        repaint();
    }

    public void mouseExited(MouseEvent event) {
		inside = false;
		// pressed is cleared but armed is kept, so mouseEntered can restore it.
		pressed = false;
        repaint();
    }

    public void paintComponent(Graphics graphics) {
        if (pressed && hovered) {
            graphics.drawImage(pressedImage, 0, 6, this);
			// The method returns after the pressed image unless LauncherBase.cancelled is true; in
			// that case the normal image is drawn over it as well.
			if (!LauncherBase.cancelled) return;
        }

        if (hovered) {
            graphics.drawImage(normalImage, 0, 6, this);
        }
    }
	
	
	private static String decodeString(String string) {
		char[] cs = string.toCharArray();
		int offset = cs.length != 1 ? 1 : 0;
		int k = cs.length;
		char[] ds = cs;
		int i = 0;
		if (offset != 0) {
			while (i < k) {
				char c = ds[i];
				int mask;
				switch (i % 5) {
					case 0:
						mask = 75;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 45;
						break;
					case 3:
						mask = 104;
						break;
					default:
						mask = 59;
						break;
				}
				ds[i] = (char) (c ^ mask);
				i++;
			}
			string = new String(ds);
		} else {
			// A single character; an empty string has none and throws here
			char c = ds[offset];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 104;
					break;
				default:
					mask = 59;
					break;
			}
			ds[offset] = (char) (c ^ mask);
			string = new String(ds);
		}
		return string;
	}
}
