/*
 * Modal error dialog with an icon, a wrapped read-only message and a single button that ends the
 * whole process. The caller supplies the title and message, and the icon path is built around the
 * launcher's file name. The button calls System.exit(0), so control never returns to the caller;
 * closing the window only disposes the dialog.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A dialog showing a fatal error message dialog.
 */
public class FatalErrorDialog
  extends JDialog
  implements ActionListener
{
  private Launcher application;

  private JButton exitButton;

  /**
   * Create a new FatalErrorDialog
   *
   * @param application a reference to the application
   * @param frame the parent frame
   * @param title dialog title
   * @param message the message to display
   */
  public FatalErrorDialog(final Launcher application, final JFrame frame, final String title, final String message)
  {
    super(frame, title, true);

    this.application = application;

    final JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout(10, 10));

    // The icon path is a prefix, then the launcher's file name, then a suffix.
    final ImageIcon iconImage = LoginWindow.loadIcon(decrypt("") + this.application.getFileName() + decrypt(""));

    // add error icon
    contentPanel.add(new JLabel(iconImage), BorderLayout.WEST);

    final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

    exitButton = new JButton(decrypt(""));

    buttonPanel.add(exitButton);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    exitButton.addActionListener(this);

    final JTextArea textArea = new JTextArea(message);

    // Word wrapping keeps lines within 300 pixels, but there is no scroll pane, so text past 64
    // pixels of height can't be reached.
    textArea.setPreferredSize(new Dimension(300, 64));
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    // Non-opaque so the panel background shows through and the area reads like a label.
    textArea.setOpaque(false);

    contentPanel.add(textArea, BorderLayout.CENTER);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(false);

    // The FlowLayout gaps put a 20-pixel margin around the content panel.
    getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
    getContentPane().add(contentPanel); 

    pack();
    final Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 3);
  }

  public void actionPerformed(final ActionEvent ev)
  {
    if (ev.getSource() == exitButton)
    {
      // The process ends with status 0 even though an error is being reported.
      System.exit(0);
    }
  }

  /**
   * Each char is XORed with one of five constants chosen by index mod 5. Index 4, and any index
   * where i % 5 == 4, falls to the default constant 86.
   */
  private static String decrypt(final String s) {
    final char[] c = s.toCharArray();
    final int len = c.length;
    // single-character strings are decoded before the first end check
    boolean checkEnd = len != 1, nonEmpty = len != 0;

    // Alternating the bounds check with the transform means each index is changed exactly once
    // before return.
    for (int i = 0; ; ) {
      if (checkEnd) {
        if (i >= len) return new String(c);
        else checkEnd = false; continue;
      }
      switch (i % 5) {
     case 0: c[i] = (char) (c[i] ^ 81); break;
     case 1: c[i] = (char) (c[i] ^ 4); break;
     case 2: c[i] = (char) (c[i] ^ 1); break;
     case 3: c[i] = (char) (c[i] ^ 100); break;
       default: c[i] = (char) (c[i] ^ 86); break;
      }
    i++;
    if (nonEmpty) checkEnd = true;
    }
  }
}
