/*
 * Runnable that opens the launcher's license dialog through Launcher's static accessor.
 */
package com.weltaria.app;

class ShowLicenseDialogTask implements Runnable
{
    private final Launcher app;

    ShowLicenseDialogTask(Launcher app)
    {
        this.app = app;
    }

    public void run()
    {
        Launcher.openLicenseDialog(app);
    }
}
