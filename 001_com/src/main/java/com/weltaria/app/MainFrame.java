/*
 * Builds the launcher's main window: a fixed-size background panel with one centred label near its
 * bottom, and a menu bar whose menus are disabled at once. The constructor does all the work and
 * leaves the frame hidden, so the caller decides when to show it.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** The application's main frame */
public class MainFrame
  extends JFrame
{
  /**
   * Read only inside the constructor, for the file and product names.
   */
  private Launcher application;

  /**
   * Create a new MainFrame
   *
   * @param application a reference to the application object
   */
  public MainFrame(final Launcher application)
  {
    this.application = application;

    final ImageIcon backgroundImage = LoginWindow.loadIcon(decrypt("") + this.application.getFileName() + decrypt(""));
    final JPanel panel = new BackgroundPanel(backgroundImage);

    panel.setPreferredSize(new Dimension(300, 225));
    // With a null layout, the label below needs explicit bounds to appear.
    panel.setLayout(null);

    getContentPane().setLayout(new BorderLayout(0, 0));
    getContentPane().add(panel, BorderLayout.CENTER);
    // Closing hides the frame instead of exiting, so closing it does not end the process by
    // itself.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setResizable(false);
    
    // The label text joins four decrypt results around the product name, and SwingConstants.CENTER
    // centres it horizontally within its bounds.
    final JLabel updateLabel = new JLabel(decrypt("") + this.application.getProductName() + decrypt("") + decrypt("") + decrypt(""), SwingConstants.CENTER);

    panel.add(updateLabel);
    // These bounds (x 0 to 300, y 137 to 225) fill the bottom strip of the 300x225 panel.
    updateLabel.setBounds(0, 137, 300, 88);

    final GameMenuBar gameMenuBar = new GameMenuBar(application);

    // The menus are disabled before the bar is attached, so none are usable while this frame is
    // shown.
    gameMenuBar.disableMenus();
    setJMenuBar(gameMenuBar);

    pack(); 
    final Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 3);
  }

  /**
   * Each char is XORed with a constant chosen by index mod 5. For example, index 5 wraps back to
   * the 40 used at index 0.
   */
  private static String decrypt(final String s) {
    final char[] c = s.toCharArray();
    final int len = c.length;
    // single-character strings are decoded before the first end check
    boolean checkEnd = len != 1, nonEmpty = len != 0;

    for (int i = 0; ; ) {
      if (checkEnd) {
        if (i >= len) return new String(c);
        else checkEnd = false; continue;
      }
      switch (i % 5) {
     case 0: c[i] = (char) (c[i] ^ 40); break;
     case 1: c[i] = (char) (c[i] ^ 51); break;
     case 2: c[i] = (char) (c[i] ^ 106); break;
     case 3: c[i] = (char) (c[i] ^ 81); break;
       default: c[i] = (char) (c[i] ^ 64); break;
      }
    i++;
    if (nonEmpty) checkEnd = true;
    }
  }
}
