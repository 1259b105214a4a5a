package com.weltaria.app;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Shows the button of the full screen window while the pointer is in the top
 * 30 pixels.
 */
class HoverHandler implements MouseMotionListener
{
    private final GameWindow window;

    HoverHandler(GameWindow window)
    {
        this.window = window;
    }

    public void mouseDragged(MouseEvent e)
    {
        mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e)
    {
        boolean near = e.getY() < 30;
        if (GameWindow.accessToolbar(window).hovered != near)
        {
            GameWindow.accessToolbar(window).hovered = near;
            GameWindow.accessToolbar(window).repaint();
        }
    }
}
