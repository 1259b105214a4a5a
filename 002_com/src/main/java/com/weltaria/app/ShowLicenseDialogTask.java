package com.weltaria.app;

// Ends a guest session in the event thread.
class ShowLicenseDialogTask implements Runnable {
	private final LauncherBase app;

	ShowLicenseDialogTask(LauncherBase app) {
		this.app = app;
	}

	public void run() {
		this.app.showLicenseDialog();
	}
}
