package com.weltaria.ooze;

import com.app.io.ExtendedReader;
import com.weltaria.app.GameWindow;
import com.weltaria.app.NoticeDialog;
import com.weltaria.app.WeltariaPrefs;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.Drawable;
import com.weltaria.engine.GameView;
import com.weltaria.engine.Scene;
import com.weltaria.engine.widgets.ListBox;
import com.weltaria.net.messages.GameEntry;
import com.weltaria.ooze.app.OozeApp;
import com.weltaria.ooze.screens.LobbyScreen;
import com.weltaria.ooze.screens.MatchScreen;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * One started program, begun behind the start-up gate as the launcher goes on after a passed sign-in: what the
 * gate sets (server host and port, the opened archive, the stored login), then the launcher's own next step,
 * which opens the game window. Input goes through the game window's own listeners.
 */
public class Player {

	public final OozeApp app = new OozeApp();
	public GameWindow window;
	public GameView view;

	public static Player start(int port, String user, boolean verified) throws Exception {
		Player p = new Player();
		p.app.launch();
		set(p.app, "remoteVersion", "127.0.0.1");
		set(p.app, "trialDays", Integer.valueOf(port));
		set(p.app, "verified", Boolean.valueOf(verified));
		ExtendedReader archive = new ExtendedReader(Player.class.getResourceAsStream("/blank.pog"));
		archive.start();
		set(p.app, "archive", archive);
		WeltariaPrefs prefs = new WeltariaPrefs();
		prefs.setServerAddress(user);
		set(p.app, "prefs", prefs);
		while (!archive.isFinished()) {
			Thread.sleep(10);
		}
		if (!verified) {
			// an unregistered user first sees the licence notice (modal): press its cancel button
			new Thread() {
				public void run() {
					cancelNotice();
				}
			}.start();
		}
		p.app.enterFullScreen(false);
		p.window = (GameWindow) get(p.app, "gameWindow");
		p.view = (GameView) get(p.window, "canvas");
		return p;
	}

	/** Presses the cancel button of the licence notice once it shows. */
	public static void cancelNotice() {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					for (Window w : Window.getWindows()) {
						if (w instanceof NoticeDialog && w.isShowing()) {
							final JButton cancel = (JButton) get(w, "cancelButton");
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									cancel.doClick();
								}
							});
							return true;
						}
					}
					return false;
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Scene scene() throws Exception {
		AppContext engine = (AppContext) get(view, "engine");
		return engine == null ? null : engine.getScene();
	}

	/** Waits for the screen of a class and returns it. */
	public <T> T waitScene(final Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return type.isInstance(scene());
			}
		});
		return type.cast(scene());
	}

	/** The lobby, once its table list shows. */
	public LobbyScreen lobby() throws Exception {
		final LobbyScreen lobby = waitScene(LobbyScreen.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((ListBox) get(lobby, "gameList")).getRowCount() > 0 && !((Drawable) get(lobby, "chatPanel")).isVisible();
			}
		});
		return lobby;
	}

	/** Clicks the row of a table in the lobby's list. */
	public void select(final String table) throws Exception {
		final ListBox list = (ListBox) get(lobby(), "gameList");
		final int[] row = new int[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (row[0] = 0; row[0] < list.getRowCount(); row[0]++) {
					if (((GameEntry) list.getRowData(row[0])).getName().equals(table)) {
						return true;
					}
				}
				return false;
			}
		});
		click(100, 190 + 16 * row[0]);
	}

	/** Selects a table, presses the sit button and waits for the game screen. */
	public MatchScreen sit(String table) throws Exception {
		select(table);
		final Drawable slots = (Drawable) get(scene(), "slotPanel");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return slots.isVisible();
			}
		});
		click(500, 430);
		return waitScene(MatchScreen.class);
	}

	/** Presses and releases the mouse at a point of the game window's pane, as AWT delivers it. */
	public void click(int x, int y) throws Exception {
		click(x, y, 1);
	}

	public void click(final int x, final int y, final int count) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// the screen finds what is under the pointer among what it last painted: paint first
				view.paintImmediately(0, 0, 640, 480);
				Component pane = view.getParent();
				long now = System.currentTimeMillis();
				pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_MOVED, now, 0, x, y, 0, false));
				pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, now, 0, x, y, count, false));
				pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, now, 0, x, y, count, false));
			}
		});
	}

	/** A key pressed and released (and its character typed) on the game window. */
	public void key(int code, char c) throws Exception {
		long now = System.currentTimeMillis();
		for (KeyListener l : window.getKeyListeners()) {
			l.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, now, 0, code, c));
			if (c != KeyEvent.CHAR_UNDEFINED) {
				l.keyTyped(new KeyEvent(window, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
			}
			l.keyReleased(new KeyEvent(window, KeyEvent.KEY_RELEASED, now, 0, code, c));
		}
	}

	/** Types a line and presses return. */
	public void type(String text) throws Exception {
		for (char c : text.toCharArray()) {
			key(KeyEvent.VK_UNDEFINED, c);
		}
		key(KeyEvent.VK_ENTER, '\n');
	}

	public void close() {
		view.stop();
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	// a list read while the game thread changes it may fail; it is read again
	private static boolean holds(Callable<Boolean> condition) throws Exception {
		try {
			return condition.call();
		} catch (RuntimeException changing) {
			return false;
		}
	}

	public static Object get(Object o, String name) throws Exception {
		return field(o.getClass(), name).get(o);
	}

	public static void set(Object o, String name, Object value) throws Exception {
		field(o.getClass(), name).set(o, value);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}
}
