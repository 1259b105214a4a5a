package com.weltaria.sketch.app;

import com.engine.archive.ExtendedArchiveReader;
import com.weltaria.app.InfoDialog;
import com.weltaria.app.WeltariaPrefs;
import com.weltaria.ui.GameComponent;
import com.weltaria.ui.GameView;
import com.weltaria.ui.ViewManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program behind its start-up gate the way the passed gate leaves it (game-server address, opened
 * archive, signed-in user), opens its game window, and drives the game view through the window's own mouse and
 * key listeners.
 */
public class BehindGate {

    static {
        try {
            System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public final SketchoramaApp app = new SketchoramaApp();

    /**
     * The login window opens and the gate stops the start; then what the passed gate sets is set and the game
     * window opens. An unverified user's registration notice is closed with its close button.
     */
    public BehindGate(int port, String user, boolean verified) throws Exception {
        app.start();
        set(app, "remoteVersion", "127.0.0.1");
        set(app, "trialDays", port);
        set(app, "reader", archive());
        WeltariaPrefs prefs = new WeltariaPrefs();
        prefs.setUserName(user);
        prefs.setToken(user + "-token");
        set(app, "prefs", prefs);
        set(app, "verified", verified);
        if (!verified) {
            new Thread(() -> press(InfoDialog.class, "closeButton")).start();
        }
        app.showMainWindow(false);
        waitFor(() -> window() != null && window().isShowing());
    }

    /** The placeholder resource archive shipped with the program, read. */
    public static ExtendedArchiveReader archive() throws Exception {
        ExtendedArchiveReader reader = new ExtendedArchiveReader(BehindGate.class.getResourceAsStream("/resources.pogr"));
        reader.start();
        waitFor(() -> reader.isFinished());
        return reader;
    }

    public JFrame window() {
        return (JFrame) get(app, "fullScreenWindow");
    }

    public GameComponent canvas() {
        return (GameComponent) get(window(), "canvas");
    }

    public GameView view() {
        ViewManager views = (ViewManager) get(canvas(), "view");
        return views == null ? null : views.getCurrentView();
    }

    /** The current view once it is of the given class. */
    public <T> T view(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(view()));
        return type.cast(view());
    }

    /** Paints the view (as the window does) so that its hit areas are current, then presses and releases. */
    public void click(int x, int y, int clicks) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JComponent canvas = canvas();
            canvas.paintImmediately(0, 0, 640, 480);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                canvas.getParent().dispatchEvent(new MouseEvent(canvas.getParent(), id, System.currentTimeMillis(), 0, x, y, clicks, false));
            }
        });
    }

    public void click(int x, int y) throws Exception {
        click(x, y, 1);
    }

    /** Drags from one point to another and lets go there. */
    public void drag(int x1, int y1, int x2, int y2) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Component pane = canvas().getParent();
            long now = System.currentTimeMillis();
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, now, 0, x1, y1, 1, false));
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, now, 0, x2, y2, 0, false));
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, now, 0, x2, y2, 1, false));
        });
    }

    /** Types the text into the window's key listeners; a line ends with Enter. */
    public void type(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (char c : text.toCharArray()) {
                for (KeyListener l : window().getKeyListeners()) {
                    l.keyTyped(new KeyEvent(window(), KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
                }
            }
        });
    }

    /** Logs out (closes the game window and its connection) and closes every window. */
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (window() != null) {
                app.close();
            }
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Waits up to 10 s for the condition. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Presses the named button of the first shown dialog of the given class, once one shows. */
    public static void press(Class<?> dialog, String button) {
        try {
            waitFor(() -> shown(dialog) != null);
            SwingUtilities.invokeAndWait(() -> ((JButton) get(shown(dialog), button)).doClick());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Window shown(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return w;
            }
        }
        return null;
    }

    /** A field of the object or of one of its classes. */
    public static Object get(Object o, String name) {
        try {
            return field(o.getClass(), name).get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object o, String name, Object value) throws IllegalAccessException {
        field(o.getClass(), name).set(o, value);
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }
}
