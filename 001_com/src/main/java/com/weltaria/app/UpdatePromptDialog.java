/*
 * Modal prompt offering an update. The constructor picks one of three message texts from the
 * forceUpdate flag and Launcher.cancelled. The accept button passes a string to the launcher's
 * openDownload but does not close the dialog itself, while cancel or closing the window disposes
 * it.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class UpdatePromptDialog
  extends JDialog
  implements ActionListener
{
  private Launcher application;
  private JButton acceptButton;
  private JButton cancelButton;

  public UpdatePromptDialog(final Launcher application, final JFrame frame, final boolean forceUpdate)
  {
    super(frame, decrypt(""), true);
    this.application = application;

    final ImageIcon backgroundImage = LoginWindow.loadIcon(decrypt("") + this.application.getFileName() + decrypt(""));

    final JPanel backgroundPanel = new BackgroundPanel(backgroundImage);
    backgroundPanel.setPreferredSize(new Dimension(440, 300));
    backgroundPanel.setLayout(null);
    // The buttons sit at fixed positions on the null-layout panel, along the same row at y 260.
    this.acceptButton = new JButton(decrypt(""));
    backgroundPanel.add(this.acceptButton);
    this.acceptButton.setBounds(269, 260, 151, this.acceptButton.getPreferredSize().height);
    this.acceptButton.addActionListener(this);
    this.acceptButton.setOpaque(false);

    this.cancelButton = new JButton(decrypt(""));
    backgroundPanel.add(this.cancelButton);
    // Takes the accept button's preferred height so both buttons are the same height.
    this.cancelButton.setBounds(177, 260, 80, this.acceptButton.getPreferredSize().height);
    this.cancelButton.addActionListener(this);
    this.cancelButton.setOpaque(false);

    final JTextArea text = new JTextArea();

    if (forceUpdate)
    {
      text.setText(decrypt(""));

      // In the forced case, a non-zero Launcher.cancelled replaces the text that was just set.
      if (Launcher.cancelled != 0) text.setText(decrypt(""));
    }
    else
    {
      text.setText(decrypt(""));
    }

    backgroundPanel.add(text);
    // The text area covers most of the 440x300 panel, from y 65 to 265, so it overlaps the button
    // row at y 260.
    text.setBounds(30, 65, 380, 200);
    text.setWrapStyleWord(true);
    text.setLineWrap(true);
    text.setOpaque(false);
    text.setEditable(false);

    getContentPane().setLayout(new BorderLayout(0, 0));
    getContentPane().add(backgroundPanel);
    setResizable(false);
    // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window acts like cancel.
    setDefaultCloseOperation(2);
    // Enter triggers accept, unlike ChoiceDialog, whose default is the negative choice.
    getRootPane().setDefaultButton(this.acceptButton);

    pack();
    final Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 3);
  }

  public void actionPerformed(final ActionEvent ev)
  {
    // Only cancel disposes the dialog here; accept leaves it open after calling openDownload.
    if (ev.getSource() == this.cancelButton)
    {
      dispose();
    }
    else if (ev.getSource() == this.acceptButton)
    {
      this.application.openDownload(decrypt(""));
    }
  }

  /**
   * Each char is XORed with one of five constants chosen by index mod 5. For example, index 6 (6 %
   * 5 = 1) uses 99.
   */
  private static String decrypt(final String s) {
    final char[] c = s.toCharArray();
    final int len = c.length;
    // single-character strings are decoded before the first end check
    boolean checkEnd = len != 1, nonEmpty = len != 0;

    // Alternating the end check with the transform visits each index once.
    for (int i = 0; ; ) {
      if (checkEnd) {
        if (i >= len) return new String(c);
        else checkEnd = false; continue;
      }
      switch (i % 5) {
     case 0: c[i] = (char) (c[i] ^ 103); break;
     case 1: c[i] = (char) (c[i] ^ 99); break;
     case 2: c[i] = (char) (c[i] ^ 32); break;
     case 3: c[i] = (char) (c[i] ^ 24); break;
       default: c[i] = (char) (c[i] ^ 121); break;
      }
    i++;
    if (nonEmpty) checkEnd = true;
    }
  }
}
