/*
 * Modal yes/no dialog drawn over a background image. The constructor places a label and two
 * buttons at fixed pixel positions, and one shared listener hides the dialog when either button is
 * pressed. Because the dialog is modal, setVisible(true) blocks the caller until a button hides
 * it, so the caller should read isConfirmed only after that call returns.
 */
package com.weltaria.app;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A dialog asking the user a yes/no question.
 */
public class ChoiceDialog
  extends JDialog
  implements ActionListener
{
  private JButton yesButton;
  private JButton noButton;
  /**
   * Starts false and becomes true only when the yes button fires. Closing the window any other way
   * leaves it false, and nothing resets it, so a reused instance keeps an earlier yes.
   */
  private boolean confirmed;

  /**
   * Create a new ChoiceDialog
   *
   * @param application a reference to the application object
   */
  public ChoiceDialog(final Launcher application, final JFrame frame)
  {
    super(frame, decrypt(""), true);

    // The icon path is a prefix, then the launcher's file name, then a suffix.
    final ImageIcon backgroundImage = LoginWindow.loadIcon(decrypt("") + application.getFileName() + decrypt(""));

    final BackgroundPanel backgroundPanel = new BackgroundPanel(backgroundImage);
    // With a null layout every child needs explicit setBounds, and pack() sizes the dialog from
    // this 480x175 preferred size.
    backgroundPanel.setPreferredSize(new Dimension(480, 175));
    backgroundPanel.setLayout(null);

    final JLabel label = new JLabel(decrypt("")+application.getProductName()+decrypt(""));
    backgroundPanel.add(label);
    label.setBounds(20, 15, 440, 65);

    yesButton = new JButton(decrypt(""));
    backgroundPanel.add(yesButton);
    yesButton.setBounds(338, 132, 123, yesButton.getPreferredSize().height);
    yesButton.setOpaque(false);

    noButton = new JButton(decrypt(""));
    backgroundPanel.add(noButton);
    // Takes the yes button's preferred height so both buttons are the same height.
    noButton.setBounds(149, 132, 177, yesButton.getPreferredSize().height);
    noButton.setOpaque(false);

    noButton.addActionListener(this);
    yesButton.addActionListener(this);

    getContentPane().add(backgroundPanel, java.awt.BorderLayout.CENTER);
    // Pressing Enter triggers the no button, so the default answer is the negative one.
    getRootPane().setDefaultButton(noButton);
    setResizable(false);

    pack();
    final Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the dialog horizontally and puts it a third of the way down the screen. For example,
    // a 1920x1080 screen and a 486x200 dialog give (717, 293).
    setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 3);
  }

  public void actionPerformed(final ActionEvent ev)
  {
    // Yes sets the flag before hiding, so the result is already in place when the blocked caller
    // resumes.
    if (ev.getSource() == yesButton)
    {
      confirmed = true;
      setVisible(false);
    }

    if (ev.getSource() == noButton)
    {
      setVisible(false);
    }
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  /**
   * Returns a new string in which each char is XORed with one of five constants chosen by index
   * mod 5. For example, index 7 gives 7 % 5 = 2 and the constant 103. XOR undoes itself, so
   * applying this twice gives back the input.
   */
  private static String decrypt(final String s) {
    final char[] c = s.toCharArray();
    final int len = c.length;
    // single-character strings are decoded before the first end check
    boolean checkEnd = len != 1, nonEmpty = len != 0;

    // The checkEnd flag makes each pass alternate between a bounds check and a transform step, so
    // each index is transformed exactly once, and an empty array returns at the first check.
    for (int i = 0; ; ) {
      if (checkEnd) {
        if (i >= len) return new String(c);
        else checkEnd = false; continue;
      }
      switch (i % 5) {
     case 0: c[i] = (char) (c[i] ^ 20); break;
     case 1: c[i] = (char) (c[i] ^ 84); break;
     case 2: c[i] = (char) (c[i] ^ 103); break;
     case 3: c[i] = (char) (c[i] ^ 119); break;
       default: c[i] = (char) (c[i] ^ 65); break;
      }
    i++;
    if (nonEmpty) checkEnd = true;
    }
  }
}
