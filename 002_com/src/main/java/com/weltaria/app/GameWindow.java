/*
 * Builds the game's fixed 640x480 frame, stacking the engine view under an image-button overlay in
 * a layered pane and sending key and mouse input to that view. open() applies the stored
 * full-screen choice before it initialises and starts the view, and close() stops the view before
 * returning to windowed mode. A mode change goes through setFullScreen, which either applies it at
 * once or queues a FullScreenTask on the Swing event thread; applyFullScreen then rebuilds the
 * frame's decorations for the chosen mode. The static helpers let that task and other classes in
 * the package reach this window's private state.
 */
package com.weltaria.app;

import com.weltaria.engine.AppConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class GameWindow extends JFrame {
    private LauncherBase app;
    private AppConfig canvas;
    private GraphicsDevice device;
    private boolean fullScreen;
    private ImageButton overlay;
    private HoverBar hoverBar;

    /**
     * Layer 0 holds the view and layer 3 holds the overlay, so the overlay paints above the game.
     * The frame is centred horizontally and placed a third of the way down, which on a 1920x1080
     * screen puts it at (640, 200).
     */
    public GameWindow(LauncherBase app, GraphicsDevice device, AppMenuBar menuBar, boolean fullScreen) {
        super(decode("") + app.getProductName());
        this.app = app;
        JLayeredPane panel = new JLayeredPane();
        panel.setPreferredSize(new Dimension(640, 480));
        this.canvas = app.createGameView();
        addKeyListener(this.canvas);
        panel.addMouseListener(this.canvas);
        panel.addMouseMotionListener(this.canvas);
        panel.add(this.canvas, new Integer(0));
        this.canvas.setBounds(0, 0, 640, 480);

        this.overlay = new ImageButton(this);
        panel.add(this.overlay, new Integer(3));
        this.overlay.setBounds(0, -5, 130, 33);

        this.hoverBar = new HoverBar(this);
        // HoverBar is only registered to listen for mouse motion on the pane; it is not added as a
        // child component here.
        panel.addMouseMotionListener(this.hoverBar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        // The frame cannot be resized because both the view and the full-screen display mode are
        // fixed at 640x480.
        setResizable(false);

        this.device = device;
        this.fullScreen = fullScreen;

        setJMenuBar(menuBar);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - 640) / 2, (screenSize.height - 480) / 3);
    }

    public void open() {
        // The display mode is applied first, so the view is initialised inside the frame in its
        // final, displayable form.
        applyFullScreen(this.fullScreen);
        this.canvas.init();
        this.canvas.start();
    }

    public void close() {
        // The view is stopped before the mode change. setFullScreen(false) does nothing when the
        // window is already windowed.
        this.canvas.stop();
        setFullScreen(false);
    }

    public void setFullScreen(boolean fullScreen) {
        // A call that asks for the current mode returns early. The field is set before dispatch,
        // so a second call that arrives before the queued task runs is also ignored.
        if (fullScreen == this.fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;
        // On a thread with the matching name, the change is deferred to the Swing event thread
        // through FullScreenTask instead of being applied here.
        if (Thread.currentThread().getName().equals(decode(""))) {
            try {
                SwingUtilities.invokeLater(new FullScreenTask(this));
                return;
            } catch (Exception e) {
                if (!LauncherBase.cancelled) {
                    return;
                }
            }
        }
        applyFullScreen(fullScreen);
    }

    private void applyFullScreen(boolean fullScreen) {
        if (fullScreen) {
            System.out.println(decode(""));
            // The frame is hidden and disposed first because Swing only permits setUndecorated on
            // a frame that is not displayable.
            setVisible(false);
            dispose();
            setUndecorated(true);
            this.device.setFullScreenWindow(this);
            // Switches the monitor to 640x480 at 32 bits per pixel, using the launcher's refresh
            // rate, to match the view size.
            this.device.setDisplayMode(new DisplayMode(640, 480, 32, this.app.getRefreshRate()));
            this.canvas.setLocation(0, 1);
            // Clears the overlay's hover and press flags so it does not come back highlighted from
            // an earlier interaction.
            this.overlay.hovered = false;
            this.overlay.pressed = false;
            this.overlay.armed = false;
            this.overlay.repaint();
            this.overlay.inside = false;
            setSize(640, 480);
            setBounds(0, -1, 640, 481);
            validate();
            if (!LauncherBase.cancelled) {
                this.overlay.setVisible(fullScreen);
                this.fullScreen = fullScreen;
                return;
            }
        }
        System.out.println(decode(""));
        // On leaving full-screen, the device is released before the frame is rebuilt with
        // decorations. pack() then sizes the frame from the pane's 640x480 preferred size plus the
        // menu bar and borders.
        this.device.setFullScreenWindow(null);
        setVisible(false);
        dispose();
        setUndecorated(false);
        this.canvas.setLocation(0, 0);
        pack();
        setVisible(true);
        // The overlay is visible only in full-screen mode and hidden in a window.
        this.overlay.setVisible(fullScreen);
        this.fullScreen = fullScreen;
    }

    /**
     * These package-level static helpers let other classes in the package read and change this
     * window's private state.
     */
    static boolean isFullScreen(GameWindow wnd) {
        return wnd.fullScreen;
    }

    static void applyFullScreenTo(GameWindow wnd, boolean fullScreen) {
        wnd.applyFullScreen(fullScreen);
    }

    static LauncherBase getApp(GameWindow wnd) {
        return wnd.app;
    }

    static ImageButton getOverlay(GameWindow wnd) {
        return wnd.overlay;
    }

    // XOR-decodes a string with a five-value rolling key.
    private static String decode(String str) {
        char[] chars = str.toCharArray();

        int length = chars.length;

        int i = 0;
        if (i < length) do {
            char c = chars[i];
            int key = 0;
            // The key repeats every five characters, so positions 0, 5 and 10 use the same key.
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 16;
                    break;
            }
            // XOR with the same key undoes itself, so a second pass over the result gives back the
            // input.
            chars[i] = (char) (c ^ key);
            i++;
        } while (i < length);
        return new String(chars);
    }
}
