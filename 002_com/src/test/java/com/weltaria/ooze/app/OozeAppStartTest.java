package com.weltaria.ooze.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.app.AppMenuBar;
import com.weltaria.app.LoginFrame;

import java.awt.Frame;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the program as main does: the login window opens, then the start-up gate stops it.
 */
public class OozeAppStartTest {

	@After
	public void closeWindows() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].dispose();
		}
	}

	@Test
	public void loginWindowOpensThenGateStops() {
		OozeApp app = new OozeApp();
		app.launch();

		LoginFrame login = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof LoginFrame && frames[i].isShowing()) {
				login = (LoginFrame) frames[i];
			}
		}
		assertNotNull("login window shown", login);
		assertTrue(login.getJMenuBar() instanceof AppMenuBar);
		assertEquals(3, login.getJMenuBar().getMenuCount());
		// the OS-version gate fails: nothing after it ran
		assertNull(app.getPrefs());
		assertNull(app.getArchive());
		assertNull(app.getRemoteVersion());
	}
}
