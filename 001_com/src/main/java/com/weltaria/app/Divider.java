/*
 * A component whose painting fills its whole bounds with one flat grey, 148 on each channel.
 */
package com.weltaria.app;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class Divider extends JComponent
{
    protected void paintComponent(Graphics g)
    {
        g.setColor(new Color(148, 148, 148));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
