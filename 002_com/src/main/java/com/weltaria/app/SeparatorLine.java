package com.weltaria.app;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

// A gray line between the parts of a window.
public class SeparatorLine extends JComponent {
	protected void paintComponent(Graphics g) {
		g.setColor(new Color(148, 148, 148));
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
