package com.weltaria.ooze.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.app.io.PogReader;
import com.app.layout.Canvas;
import com.weltaria.app.AboutDialog;
import com.weltaria.app.AppMenuBar;
import com.weltaria.app.LauncherBase;
import com.weltaria.app.LoginFrame;
import com.weltaria.ooze.Player;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.lang.reflect.Method;
import java.util.Arrays;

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

	/**
	 * The archive step behind the gate: a missing archive file shows the error window and the step returns; a
	 * palette of an unknown depth fails the reader; an 8-bit palette keeps a transparent index above 127; a packed
	 * mask cut short fails.
	 */
	@Test
	public void archiveStepAndReader() throws Exception {
		OozeApp app = new OozeApp();
		app.launch();
		Method openReader = LauncherBase.class.getDeclaredMethod("openReader");
		openReader.setAccessible(true);
		assertNull(openReader.invoke(app));
		boolean shown = false;
		for (Frame f : Frame.getFrames()) {
			shown |= f instanceof AboutDialog && f.isShowing();
		}
		assertTrue(shown);

		assertTrue(read(3, 0).isFailed());
		assertEquals(200, read(8, 200).getBlockAt(1).getTransparentIndex());
		assertThrows(EOFException.class, () -> Canvas.load(new ByteArrayInputStream(new byte[] { 0, 0, 0, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 }), null));
	}

	// an archive of one palette entry
	private static PogReader read(int bits, int transparent) throws Exception {
		byte[] archive = { 'P', 'o', 'g', 'R', 1, 0, 0, 1, 0, 1, -1, -3, 0, 0, 3, 2, (byte) bits, (byte) transparent };
		PogReader reader = new PogReader(new ByteArrayInputStream(Arrays.copyOf(archive, archive.length + 768)));
		reader.start();
		Player.waitFor(() -> reader.isFinished() || reader.isFailed());
		return reader;
	}
}
