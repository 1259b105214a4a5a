/*
 * Receives macOS application events: About shows the controller's about view and marks the event
 * handled, and Quit ends the process at once.
 */
package com.weltaria.app;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Handles macOS application events (About, Quit).
 */
class MacEventHandler extends ApplicationAdapter {

	private MainController frame;

	public MacEventHandler(MainController frame) {
		this.frame = frame;
	}

	public void handleAbout(ApplicationEvent event) {
		this.frame.showAbout();
		event.setHandled(true);
	}

	public void handleQuit(ApplicationEvent event) {
		System.exit(0);
	}

}
