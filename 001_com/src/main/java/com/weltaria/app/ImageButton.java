/*
 * Tracks the mouse in four flags: hovered is set on entry and never cleared in this class, armed
 * marks a press in progress, inside whether the pointer is over the button, and pressed which
 * image to draw. Only a release that is both armed and inside acts: it turns full screen off in
 * the preferences, saves them, and switches the window mode back.
 */
package com.weltaria.app;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * The button at the top edge of the full screen window that goes back to a
 * window.
 */
class ImageButton extends JComponent implements MouseListener
{
    private final GameWindow window;
    boolean hovered;
    boolean pressed;
    boolean armed;
    boolean inside;
    private Image normalImage;
    private Image pressedImage;

    ImageButton(GameWindow window)
    {
        this.window = window;
        addMouseListener(this);
        normalImage = LoginWindow.loadIcon(GameWindow.accessGame(window).getFileName()).getImage();
        pressedImage = LoginWindow.loadIcon(GameWindow.accessGame(window).getFileName()).getImage();
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        pressed = true;
        armed = true;
        repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
        // A release after dragging out of the button does nothing except clear the press.
        if (armed && inside)
        {
            GameWindow.accessGame(window).getPrefs().setFullScreen(false);
            GameWindow.accessGame(window).getPrefs().saveSettings();
            GameWindow.accessApplyWindowMode(window, false);
        }
        pressed = false;
        armed = false;
        repaint();
    }

    public void mouseEntered(MouseEvent e)
    {
        hovered = true;
        inside = true;
        // Coming back while the button is still held shows the pressed image again, so the press
        // can be kept alive by returning.
        if (armed)
            pressed = true;
        repaint();
    }

    public void mouseExited(MouseEvent e)
    {
        inside = false;
        pressed = false;
        repaint();
    }

    public void paintComponent(Graphics g)
    {
        // Until the pointer first enters, nothing is drawn, so the button is invisible; both
        // images are drawn 6 pixels down.
        if (pressed && hovered)
            g.drawImage(pressedImage, 0, 6, this);
        else if (hovered)
            g.drawImage(normalImage, 0, 6, this);
    }
}
