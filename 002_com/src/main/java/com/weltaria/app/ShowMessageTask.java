package com.weltaria.app;

// Shows the last requested page in the help window, in the event thread.
class ShowMessageTask implements Runnable {
	private final LauncherBase app;

	ShowMessageTask(LauncherBase app) {
		this.app = app;
	}

	public void run() {
		LauncherBase.getHelpWindow(this.app).showPage(LauncherBase.getLastMessage(this.app));
		LauncherBase.getHelpWindow(this.app).setVisible(true);
	}
}
