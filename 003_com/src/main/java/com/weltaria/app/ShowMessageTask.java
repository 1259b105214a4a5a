/*
 * Queued by showHelpPage; it reads lastMessage when it runs, so a later call replaces the page it
 * shows.
 */
package com.weltaria.app;

class ShowMessageTask implements Runnable {
    private final MainController app;

    ShowMessageTask(MainController app) {
        this.app = app;
    }

    public void run() {
        MainController.getMessageWindow(app).showPage(MainController.getLastMessage(app));
        MainController.getMessageWindow(app).setVisible(true);
    }
}
