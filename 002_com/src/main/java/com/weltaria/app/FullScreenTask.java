package com.weltaria.app;

// Applies the window's full-screen setting in the event thread.
class FullScreenTask implements Runnable {
	private final GameWindow window;

	FullScreenTask(GameWindow window) {
		this.window = window;
	}

	public void run() {
		GameWindow.applyFullScreenTo(this.window, GameWindow.isFullScreen(this.window));
	}
}
