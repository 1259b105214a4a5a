/*
 * Runnable that reapplies the given game window's display mode, passing the window's current
 * full-screen flag back in.
 */
package com.weltaria.app;

class ReapplyDisplayModeTask implements Runnable
{
    private final GameWindow window;

    ReapplyDisplayModeTask(GameWindow window)
    {
        this.window = window;
    }

    public void run()
    {
        GameWindow.accessApplyWindowMode(window, GameWindow.accessFullScreen(window));
    }
}
