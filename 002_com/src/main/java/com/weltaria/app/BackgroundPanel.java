package com.weltaria.app;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

// A panel with a picture as its background.
public class BackgroundPanel extends JPanel {
	private Image image;

	public BackgroundPanel(ImageIcon icon) {
		this.image = icon.getImage();
		setOpaque(false);
	}

	protected void paintComponent(Graphics g) {
		g.drawImage(this.image, 0, 0, this);
	}
}
