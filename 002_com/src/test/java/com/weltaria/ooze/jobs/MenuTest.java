/*
 * Drives the game window's Swing menus on the event thread and checks each item's effect on the
 * app's preferences and windows. It also checks the hover overlay and the about handler built by
 * reflection. The steps run in one order on one window, and the last item, new game, tears that
 * window down, so it has to come last.
 */
package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.app.LoginFrame;
import com.weltaria.ooze.Player;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/**
 * Job 10: the game window's menus (news, full screen, menu bar, help and score pages, new game), the about
 * window of the application menu, and the button that leaves full screen.
 */
public class MenuTest {

	private GameServer server;
	private Player alice;

	@After
	public void close() throws Exception {
		alice.close();
		server.stop();
	}

	/**
	 * Looks up the menu item by field name and clicks it through invokeAndWait, so its action has
	 * finished on the event thread before the next assertion runs.
	 */
	private void choose(JMenuBar bar, String item) throws Exception {
		final JMenuItem menuItem = (JMenuItem) Player.get(bar, item);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				menuItem.doClick();
			}
		});
	}

	/**
	 * Sends a synthetic mouse event at x = 10 and the given y, with no modifiers and a click count
	 * of 1, and waits on the event thread until it is handled.
	 */
	private void mouse(final Component c, final int id, final int y) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 10, y, 1, false));
			}
		});
	}

	/**
	 * Returns the first visible window of the given type among all of the process's windows, or
	 * null if none is showing.
	 */
	private Window shown(Class<?> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isVisible()) {
				return w;
			}
		}
		return null;
	}

	@Test
	public void menusAboutAndFullScreenButton() throws Exception {
		server = new GameServer(0, 0);
		((BubbleGame) server.game(0)).waitingSeconds = 0;
		alice = Player.start(server.getPort(), "alice", true);
		alice.lobby();
		JMenuBar bar = alice.window.getJMenuBar();

		Component overlay = (Component) Player.get(alice.window, "overlay");
		// A move near the top edge of the view's parent sets the overlay's hovered flag.
		mouse(alice.view.getParent(), MouseEvent.MOUSE_MOVED, 10);
		assertTrue((Boolean) Player.get(overlay, "hovered"));
		mouse(overlay, MouseEvent.MOUSE_ENTERED, 10);
		// Pressing and releasing the overlay button must leave full screen off and the window
		// still visible.
		mouse(overlay, MouseEvent.MOUSE_PRESSED, 10);
		mouse(overlay, MouseEvent.MOUSE_RELEASED, 10);
		assertFalse(alice.app.getPrefs().isFullScreen());
		assertTrue(alice.window.isVisible());

		// The undo item's enabled state must equal the app's full screen capability.
		assertEquals(alice.app.isFullScreenCapable(), ((JMenuItem) Player.get(bar, "undoItem")).isEnabled());
		// The preference is forced on first, so toggling has to turn it off.
		alice.app.getPrefs().setFullScreen(true);
		alice.app.toggleFullScreen();
		assertFalse(alice.app.getPrefs().isFullScreen());

		choose(bar, "toggleMenuBarItem");
		assertTrue((Boolean) Player.get(bar, "menuBarVisible"));

		// This item opens a HelpWindow.
		choose(bar, "scoreItemOne");
		assertTrue(shown(Class.forName("com.weltaria.app.HelpWindow")) != null);

		// The reset item rewinds the news window to page 0 and hides it.
		choose(bar, "resetItem");
		Object news = Player.get(alice.app, "newsWindow");
		assertEquals(0, Player.get(news, "pageIndex"));
		assertFalse(((Window) news).isVisible());

		// The handler's constructor takes a LauncherBase and is not public, so setAccessible is
		// needed. Class.forName throws if either class is missing from the classpath, which fails
		// the test.
		Class<?> handler = Class.forName("com.weltaria.app.MacEventHandler");
		Constructor<?> make = handler.getDeclaredConstructor(Class.forName("com.weltaria.app.LauncherBase"));
		make.setAccessible(true);
		Constructor<?> event = Class.forName("com.apple.eawt.ApplicationEvent").getDeclaredConstructor(Object.class);
		event.setAccessible(true);
		Method about = handler.getMethod("handleAbout", event.getDeclaringClass());
		about.setAccessible(true);
		// The event wraps the app object, and handleAbout must bring up a visible MainFrame.
		about.invoke(make.newInstance(alice.app), event.newInstance(alice.app));
		assertTrue(shown(Class.forName("com.weltaria.app.MainFrame")) != null);

		// New game drops the game window reference, disposes the frame so it is no longer
		// displayable, and shows the login frame again.
		choose(bar, "newGameItem");
		assertNull(Player.get(alice.app, "gameWindow"));
		assertFalse(alice.window.isDisplayable());
		assertTrue(((LoginFrame) Player.get(alice.app, "loginFrame")).isVisible());
		assertEquals("", alice.app.getPrefs().getServerAddress());
	}
}
