/*
 * A panel that paints the icon's image unscaled at its top-left corner.
 */
package com.weltaria.app;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BackgroundPanel extends JPanel
{
    private Image image;

    public BackgroundPanel(ImageIcon icon)
    {
        image = icon.getImage();
        // Not opaque, so Swing paints what lies beneath wherever the image leaves gaps.
        setOpaque(false);
    }

    protected void paintComponent(Graphics g)
    {
        g.drawImage(image, 0, 0, this);
    }
}
