/*
 * Hosts the game view in a fixed 640x480 frame that can switch between a decorated window and
 * exclusive full-screen mode on the given graphics device. The constructor stacks the view from
 * the launcher and an image-button toolbar in a layered pane and wires up the key, mouse and hover
 * listeners. setFullScreen records the wanted mode and then either applies it at once or queues a
 * ReapplyDisplayModeTask on the Swing event queue, depending on the current thread's name.
 * applyWindowMode does the actual rebuild of the frame, and reapplyDisplayMode runs it and then
 * prepares and restarts the view.
 */
package com.weltaria.app;

import com.weltaria.ui.PlatformBridge;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class GameWindow extends JFrame {
    private Launcher game;
    private PlatformBridge view;

    /**
     * Mode most recently requested. setFullScreen writes it before any switch runs, so a deferred
     * reapplyDisplayMode reads the new value.
     */
    private boolean fullScreen;
    private GraphicsDevice device;
    
    private ImageButton toolbar;
    private HoverHandler hoverHandler;
    
    public GameWindow(Launcher parent, GraphicsDevice device, GameMenuBar menu, boolean fullScreen)
    {
        super( 
        		new StringBuffer(decrypt(""))
        		.append(parent.getProductName()).toString());
        
        game = parent;

        // The layered pane lets the toolbar float over the view: the view is on layer 0 and the
        // toolbar on layer 3, and the higher layer paints on top.
        JLayeredPane pane = new JLayeredPane();
        pane.setPreferredSize(new Dimension(640, 480));

        // add the game view
        view = game.createView();
        // Key events arrive at the frame and mouse events at the pane, and both are forwarded to
        // the view.
        addKeyListener(view);
        pane.addMouseListener(view);
        pane.addMouseMotionListener(view);
        pane.add(view, new Integer(0));
        view.setBounds(0, 0, 640, 480);
        
        // add the toolbar
        toolbar = new ImageButton(this);
        pane.add(toolbar, new Integer(3));
        // A y of -5 places the toolbar partly above the pane's top edge.
        toolbar.setBounds(0, -5, 130, 33);
        
        // add the hover handler
        hoverHandler = new HoverHandler(this);
        // The hover handler listens on the same pane as the view, so both receive every mouse
        // motion event.
        pane.addMouseMotionListener(hoverHandler);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pane, BorderLayout.CENTER); //$NON-NLS-1$

        setResizable(false);

        this.device = device;

        this.fullScreen = fullScreen;

        setJMenuBar(menu);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window horizontally and puts it a third of the way down. On a 1920x1080
        // screen, x = (1920-640)/2 = 640 and y = (1080-480)/3 = 200.
        setLocation((screenSize.width - 640) / 2, (screenSize.height - 480) / 3);
    }

    public void reapplyDisplayMode()
    {
        // The stored mode is applied before the view is prepared and started, so the view starts
        // in the rebuilt frame.
        applyWindowMode(fullScreen);
        view.prepareView();
        view.startView();
    }

    /**
     * Shuts down the game engine view and switches back into windowed mode
     * if necessary
     */
    public void shutdown()
    {
        // Stops the view first. setFullScreen(false) then does nothing if the window is already
        // windowed.
        view.stopView();
        setFullScreen(false);
    }

    /**
     * Turns full screen mode on or off
     */
    public void setFullScreen(boolean full)
    {
        // A request for the mode already in effect returns at once, so the frame is not rebuilt.
        if (full == fullScreen) return;

        fullScreen = full;

        // On a thread with this name the switch is deferred to the Swing event queue. On any other
        // thread it runs right here.
        if (Thread.currentThread().getName().equals(new StringBuffer(decrypt("")).toString())) //$NON-NLS-1$
        {
            try
            {
                SwingUtilities.invokeLater(new ReapplyDisplayModeTask(this));
            } catch (Exception e)
            {
                // If queuing throws, the mode is applied directly, unless Launcher.cancelled is
                // zero. In that case the request is dropped, with fullScreen already updated.
                if (Launcher.cancelled == 0)
                    return;
                applyWindowMode(full);
            }
        }
        else
            applyWindowMode(full);
    }

    private void applyWindowMode(boolean full)
    {
        if (full)
        {
            System.out.println(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$

            // A displayable frame cannot change its decoration, so it is hidden and disposed
            // before setUndecorated.
            setVisible(false);
            dispose();

            setUndecorated(true);

            device.setFullScreenWindow(this);

            // The display mode is fixed at 640x480 and 32 bits, with the refresh rate the launcher
            // supplies.
            device.setDisplayMode(new DisplayMode(640, 480, 32, game.getRefreshRate()));

            // The view moves down one pixel while the frame starts one pixel above the screen with
            // 481 rows, so the two offsets cancel.
            view.setLocation(0, 1);
            // Clears the toolbar's hover, press and armed flags so no leftover highlight shows
            // after the rebuild.
            toolbar.hovered = false;
            toolbar.pressed = false;
            toolbar.armed = false;
            toolbar.repaint();
            toolbar.inside = false;
            setSize(640, 480);
            setBounds(0, -1, 640, 481);
            validate();

            // When Launcher.cancelled is zero the full-screen switch ends here. Otherwise control
            // falls through into the windowed steps below.
            if (Launcher.cancelled == 0)
            {
                toolbar.setVisible(full);

                fullScreen = full;

                return;
            }
        }

        System.out.println(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$

        // Exclusive full screen is left before the frame is disposed and redecorated. pack then
        // sizes the frame from the 640x480 pane plus decorations and the menu bar.
        device.setFullScreenWindow(null);

        setVisible(false);
        dispose();

        setUndecorated(false);

        view.setLocation(0, 0);

        pack();

        setVisible(true);

        // Toolbar visibility and the stored flag follow the requested mode.
        toolbar.setVisible(full);

        fullScreen = full;
    }

    // static accessors used by the helper classes of this window
    static boolean accessFullScreen(GameWindow window)
    {
        return window.fullScreen;
    }

    static void accessApplyWindowMode(GameWindow window, boolean full)
    {
        window.applyWindowMode(full);
    }

    static Launcher accessGame(GameWindow window)
    {
        return window.game;
    }

    static ImageButton accessToolbar(GameWindow window)
    {
        return window.toolbar;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String string)
    {
        // Each character is XORed in place with one of five keys chosen by its index mod 5, so
        // index 7 uses the third key. A length-0 input returns at once. A length-1 input enters
        // the inner loop directly, then exits through the end check.
        char[] chars = string.toCharArray();
        int arrlen = chars.length;
        int i = 0;
        boolean nextrange = arrlen != 1;
        while (true)
        {
            if (nextrange)
            {
                if (i >= arrlen)
                	return new String(chars);
                nextrange = false;
                continue;
            }
            char[] charArray = chars;
            int offset = i;
            while (true) {
                char currChar = charArray[offset];
                int xorVal;
                switch (i % 5) {
                    case 0: xorVal = 107; break;
                    case 1: xorVal = 71; break;
                    case 2: xorVal = 72; break;
                    case 3: xorVal = 86; break;
                    default: xorVal = 15;
                }
                charArray[offset] = (char) (currChar ^ xorVal);
                i++;
                if (arrlen != 0) {
                    nextrange = true;
                    break;
                }
                charArray = chars;
                offset = arrlen;
            }
        }
    }
}
