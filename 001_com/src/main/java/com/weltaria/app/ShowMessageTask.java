/*
 * Runnable that loads the launcher's last message into its help window, then makes that window
 * visible.
 */
package com.weltaria.app;

class ShowMessageTask implements Runnable
{
    private final Launcher app;

    ShowMessageTask(Launcher app)
    {
        this.app = app;
    }

    public void run()
    {
        Launcher.getHelpWindow(app).showPage(Launcher.getLastMessage(app));
        Launcher.getHelpWindow(app).setVisible(true);
    }
}
