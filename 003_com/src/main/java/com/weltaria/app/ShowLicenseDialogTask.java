/*
 * Runnable queued by showLicenseDialogLater; opens the license dialog on the Swing event thread.
 */
package com.weltaria.app;

class ShowLicenseDialogTask implements Runnable {
    private final MainController app;

    ShowLicenseDialogTask(MainController app) {
        this.app = app;
    }

    public void run() {
        MainController.openLicenseDialog(app);
    }
}
