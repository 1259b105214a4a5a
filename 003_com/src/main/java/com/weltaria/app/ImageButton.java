/*
 * A hover button that draws one of two images, both loaded for the current app key. When the mouse
 * is released while still inside, it turns the full-screen preference off, saves it and tells the
 * owning frame to leave full-screen mode. The mouse callbacks only update four flags and repaint,
 * and paintComponent reads those flags to choose the image.
 */
package com.weltaria.app;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

class ImageButton extends JComponent implements MouseListener {
	private Image normalImage, pressedImage;
	/**
	 * armed stays set after the pointer leaves, so coming back while the button is still held
	 * shows the pressed image again; inside decides whether a release counts as a click.
	 */
	boolean hovered, pressed, armed, inside;
	private final GameFrame owner;

	ImageButton(GameFrame owner) {
		this.owner = owner;
		hovered = false;
		addMouseListener(this);
		// Both image paths are a prefix, the app key and a suffix, so each app key loads its own
		// pair of icons.
		normalImage = LoginFrame.loadIcon(new StringBuffer().append(decodeString("")).append(
				GameFrame.getApp(owner).getAppKey()).append(decodeString("")).toString())
				.getImage();
		pressedImage = LoginFrame.loadIcon(new StringBuffer().append(decodeString("")).append(
				GameFrame.getApp(owner).getAppKey()).append(decodeString("")).toString())
				.getImage();
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		pressed = true;
		armed = true;
		repaint();
	}

	public void mouseReleased(MouseEvent event) {
		if (armed && inside) {
			GameFrame.getApp(owner).getPrefs().setFullScreen(false);
			GameFrame.getApp(owner).getPrefs().savePrefs();
			GameFrame.writeDisplayMode(owner, false);
		}
		pressed = false;
		armed = false;
		repaint();
	}

	public void mouseEntered(MouseEvent event) {
		hovered = true;
		inside = true;
		if (armed) {
			pressed = true;
		}
		repaint();
	}

	public void mouseExited(MouseEvent event) {
		inside = false;
		pressed = false;
		repaint();
	}

	public void paintComponent(Graphics g) {
		// Nothing is drawn until the pointer first enters, because hovered is never cleared after
		// that. Both images are drawn six pixels down.
		boolean stopCondition = MainController.cancelled != 0;
		if (pressed && hovered) {
			g.drawImage(pressedImage, 0, 6, this);
			if (!stopCondition) {
				return;
			}
		}
		if (hovered) {
			g.drawImage(normalImage, 0, 6, this);
		}
	}

	// Reverses the rotating XOR applied to string constants.
	private static String decodeString(String original) {
		char[] data = original.toCharArray();
		int length = data.length;
		int count = 0;
		int checkEnd = (length != 1) ? 1 : 0;
		while (true) {
			if (checkEnd != 0) {
				if (count >= length) {
					return new String(data);
				}
				checkEnd = 0;
				continue;
			}
			char[] target = data;
			int position = count;
			while (true) {
				char current = target[position];
				int key;
				// The key comes from a cycle of five values chosen by index mod 5, so index 7 uses
				// the third key; an empty input returns at once.
				switch (count % 5) {
					case 0:
						key = 69;
						break;
					case 1:
						key = 10;
						break;
					case 2:
						key = 60;
						break;
					case 3:
						key = 81;
						break;
					default:
						key = 15;
						break;
				}
				target[position] = (char) (current ^ key);
				++count;
				if (length != 0) {
					checkEnd = 1;
					break;
				}
				target = data;
				position = length;
			}
		}
	}
}
