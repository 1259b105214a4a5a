/*
 * Runs one signed-in client through the main window's menu bar, the full-screen switch, the host
 * About and Quit handlers, and signing out back to the login form. Swing work goes through
 * SwingUtilities.invokeAndWait, so each step finishes on the event thread before the next
 * assertion runs, and private fields are read with BehindGate.get. The @After method closes the
 * client and stops the server.
 */
package com.weltaria.sketch.app;

import static com.weltaria.sketch.app.BehindGate.get;
import static com.weltaria.sketch.app.BehindGate.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.apple.eawt.ApplicationEvent;
import com.weltaria.app.HelpFrame;
import com.weltaria.app.LoginFrame;
import com.weltaria.app.MainController;
import com.weltaria.app.MainFrame;
import com.weltaria.app.NewsFrame;
import com.weltaria.sketch.game.RecordsScreen;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import stubs.server.GameServer;

/** The menu bar, the windows it opens, the host's About and Quit events, and the login form. */
public class WindowJobsTest {

    private GameServer server;
    private BehindGate alice;

    @After
    public void stop() throws Exception {
        alice.close();
        server.stop();
    }

    private void choose(String item) throws Exception {
        // Looks up the menu item by field name on the window's menu bar and clicks it on the event
        // thread, returning once its handlers are done.
        SwingUtilities.invokeAndWait(() -> ((JMenuItem) get(alice.window().getJMenuBar(), item)).doClick());
    }

    @Test
    public void menuWindowsHostEventsAndSignIn() throws Exception {
        server = new GameServer(0, 0);
        alice = new BehindGate(server.getPort(), "alice", true);
        alice.view(RecordsScreen.class);
        JFrame window = alice.window();
        MainController app = alice.app;

        Component overlay = (Component) get(window, "overlay");
        // A move at (100, 10) on the content pane, then a full press on the overlay, must mark the
        // overlay hovered. The prefs stay out of full screen and the overlay stays invisible.
        SwingUtilities.invokeAndWait(() -> {
            Component pane = alice.canvas().getParent();
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_MOVED, 0, 0, 100, 10, 0, false));
            MouseEvent e = new MouseEvent(overlay, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
            for (MouseListener l : overlay.getMouseListeners()) {
                l.mouseEntered(e);
                l.mousePressed(e);
                l.mouseReleased(e);
            }
        });
        assertEquals(true, get(overlay, "hovered"));
        assertFalse(app.getPrefs().isFullScreen());
        assertTrue(window.isShowing() && !overlay.isVisible());

        // saveItem is enabled exactly when the controller reports full-screen support, and only
        // then does toggling make the window its device's full-screen window.
        assertEquals(app.isFullScreenCapable(), ((JMenuItem) get(window.getJMenuBar(), "saveItem")).isEnabled());
        SwingUtilities.invokeAndWait(app::toggleFullScreen);
        assertEquals(app.isFullScreenCapable(), window.getGraphicsConfiguration().getDevice().getFullScreenWindow() == window);

        // refreshItem leaves the status window not showing, while zoomInItem opens a HelpFrame.
        choose("refreshItem");
        NewsFrame news = (NewsFrame) get(app, "statusWindow");
        assertFalse(news.isShowing());
        choose("zoomInItem");
        assertNotNull(shown(HelpFrame.class));

        // MacEventHandler is loaded by name and built through its non-public constructor.
        // ApplicationEvent's constructor is opened the same way, so events can be made and handed
        // to the handlers directly.
        Class<?> type = Class.forName("com.weltaria.app.MacEventHandler");
        Constructor<?> make = type.getDeclaredConstructor(MainController.class);
        make.setAccessible(true);
        Object handler = make.newInstance(app);
        Constructor<ApplicationEvent> event = ApplicationEvent.class.getDeclaredConstructor(Object.class);
        event.setAccessible(true);
        ApplicationEvent about = event.newInstance(app);
        Method handleAbout = type.getMethod("handleAbout", ApplicationEvent.class);
        handleAbout.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                handleAbout.invoke(handler, about);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        assertNotNull(shown(MainFrame.class));
        Method handleQuit = type.getMethod("handleQuit", ApplicationEvent.class);
        handleQuit.setAccessible(true);
        // This SecurityManager allows every permission but turns System.exit into a
        // SecurityException, so the quit handler's exit code can be read. The finally block
        // removes it again.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handleQuit.invoke(handler, event.newInstance(app));
            fail();
        } catch (InvocationTargetException e) {
            assertEquals("exit 0", e.getCause().getMessage());
        } finally {
            System.setSecurityManager(null);
        }

        // newItem closes the game window, shows the LoginFrame held in progressWindow and leaves
        // the stored user name empty.
        choose("newItem");
        assertNull(alice.window());
        LoginFrame login = (LoginFrame) get(app, "progressWindow");
        assertTrue(login.isShowing());
        assertEquals("", app.getPrefs().getUserName());
        // Submitting the name and password on the event thread must show the warning label and
        // clear the password field.
        SwingUtilities.invokeAndWait(() -> {
            ((javax.swing.JTextField) get(login, "usernameField")).setText("alice");
            ((javax.swing.JTextField) get(login, "passwordField")).setText("pw");
            ((javax.swing.JButton) get(login, "loginButton")).doClick();
        });
        assertTrue(((Component) get(login, "warningLabel")).isVisible());
        assertEquals("", ((javax.swing.JTextField) get(login, "passwordField")).getText());
    }
}
