/*
 * Sends the Mac application menu's About item to the launcher and makes Quit end the process.
 */
package com.weltaria.app;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

// Handles the Mac application menu: About and Quit.
class MacEventHandler extends ApplicationAdapter {
	private LauncherBase app;

	MacEventHandler(LauncherBase app) {
		this.app = app;
	}

	public void handleAbout(ApplicationEvent event) {
		this.app.showAbout();
		// Marking the event handled stops the system's default About box.
		event.setHandled(true);
	}

	public void handleQuit(ApplicationEvent event) {
		System.exit(0);
	}
}
