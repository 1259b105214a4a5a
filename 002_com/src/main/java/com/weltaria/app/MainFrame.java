/*
 * Builds the launcher's main window: a fixed 300x225 panel built from an icon, a centered text
 * label across its lower part, and a menu bar whose game items are disabled. Closing the window
 * hides it instead of disposing it or exiting, so the same frame can be shown again. All the work
 * happens in the constructor, and the label text is assembled from decodeString pieces around the
 * product name.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MainFrame extends JFrame {
    private LauncherBase app;

    public MainFrame(LauncherBase launcher) {
        app = launcher;

        ImageIcon icon = LoginFrame.loadIcon(decodeString("") + app.getFileName() + decodeString(""));

        BackgroundPanel backPanel = new BackgroundPanel(icon);
        backPanel.setPreferredSize(new Dimension(300, 225));
        // With a null layout the label is placed only by its setBounds call below.
        backPanel.setLayout(null);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(backPanel, BorderLayout.CENTER);
        // A hidden frame keeps its components and can be shown again with setVisible(true).
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setResizable(false);

        JLabel text = new JLabel(decodeString("") + app.getProductName() + decodeString("") +
          decodeString("") +
          decodeString(""), SwingConstants.CENTER);
        backPanel.add(text);
        // y 137 plus height 88 reaches 225, so the label fills the panel's full width down to its
        // bottom edge.
        text.setBounds(0, 137, 300, 88);

        //Menu bar
        AppMenuBar menu = new AppMenuBar(launcher);
        // The game items are disabled before the menu is attached.
        menu.disableGameItems();
        setJMenuBar(menu);

        // pack runs after the menu bar is set, so the height used for centering includes the bar.
        pack();

        //Center in the screen
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // For a 1080-pixel-high screen and a 270-pixel-high window, y = (1080 - 270) / 3 = 270.
        setLocation((screenDim.width - getWidth()) / 2, (screenDim.height - getHeight()) / 3);
    }
	
	
	/**
	 * This uses the same position-keyed XOR, with this class's own five keys.
	 */
	private static String decodeString(String string) {
		char[] cs = string.toCharArray();
		int offset = cs.length != 1 ? 1 : 0;
		int k = cs.length;
		char[] ds = cs;
		int i = 0;
		if (offset != 0) {
			while (i < k) {
				char c = ds[i];
				int mask;
				switch (i % 5) {
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 53;
						break;
					default:
						mask = 32;
						break;
				}
				ds[i] = (char) (c ^ mask);
				i++;
			}
			string = new String(ds);
		} else {
			// A single character; an empty string has none and throws here
			char c = ds[offset];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 53;
					break;
				default:
					mask = 32;
					break;
			}
			ds[offset] = (char) (c ^ mask);
			string = new String(ds);
		}
		return string;
	}
}
