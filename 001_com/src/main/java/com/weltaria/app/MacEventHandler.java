package com.weltaria.app;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Handles the About and Quit items of the Mac application menu.
 */
class MacEventHandler extends ApplicationAdapter
{
    private Launcher app;

    MacEventHandler(Launcher app)
    {
        this.app = app;
    }

    public void handleAbout(ApplicationEvent event)
    {
        app.showAbout();
        event.setHandled(true);
    }

    public void handleQuit(ApplicationEvent event)
    {
        System.exit(0);
    }
}
