/*
 * Modal dialog that loads a URL into a read-only editor pane and lets the user dismiss it,
 * optionally marking that URL as hidden in the launcher's preferences. The constructor builds the
 * layout and tries the load once; if the page can't be read, a fallback text is shown instead.
 * Only the OK button is handled: it records the checkbox choice and then disposes the dialog.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Shows the contents of a web document.
 */
public class DocumentViewerDialog
  extends JDialog
  implements ActionListener
{
  private Launcher application;

  /**
   * Kept so the OK handler can pass this same URL to hideDocument.
   */
  private String url;

  private JButton okButton;
  private JCheckBox dontShowAgainBox;

  /**
   * Create a new DocumentViewerDialog
   */
  public DocumentViewerDialog(final Launcher application, final LoginWindow loginWindow, final String url)
  {
    // The dialog is owned by the login window and is modal to it.
    super(loginWindow, decrypt(""), true);

    this.url = url;

    final JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout(5, 5));

    this.application = application;

    // build button panel
    final JPanel buttonPanel = new JPanel(new BorderLayout());

    okButton = new JButton(decrypt(""));
    buttonPanel.add(okButton, BorderLayout.EAST);
    okButton.addActionListener(this);

    dontShowAgainBox = new JCheckBox(decrypt(""));
    buttonPanel.add(dontShowAgainBox, BorderLayout.WEST);

    // add button panel
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);

    JEditorPane textPane;

    // JEditorPane(String) fetches the page inside its constructor and throws IOException when the
    // page can't be read; in that case a plain pane holding a fallback message takes its place.
    try
    {
      // try to load the URL
      textPane = new JEditorPane(url);
    }
    catch (final IOException ioe)
    {
      // on error, show a message instead
      textPane = new JEditorPane(); 
      textPane.setText(decrypt(""));
    }

    textPane.setEditable(false);
    // The vertical bar is always shown and the horizontal bar never is, so pack() sizes the dialog
    // around this 500x350 pane plus the vertical bar.
    textPane.setPreferredSize(new Dimension(500, 350));
    textPane.setMargin(new Insets(10, 10, 10, 10));

    final JScrollPane scrollPane = new JScrollPane(textPane);

    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    contentPanel.add(scrollPane, BorderLayout.CENTER);

    // Closing from the window frame disposes the dialog without checking the box, so only OK can
    // record the hide choice.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(false);

    getContentPane().setLayout(new BorderLayout(0, 0));
    getContentPane().add(contentPanel);

    pack();
    final Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 3);
  }

  public void actionPerformed(final ActionEvent ev)
  {
    if (ev.getSource() == okButton)
    {
      // The preference is written only when OK is pressed with the box ticked.
      if (dontShowAgainBox.isSelected())
      {
        application.getPrefs().hideDocument(url);
      }

      dispose();
    }
  }

  /**
   * Each char is XORed with one of five constants chosen by index mod 5. For example, index 3 uses
   * 81 and index 8 (8 % 5 = 3) uses 81 again.
   */
  private static String decrypt(final String s) {
    final char[] c = s.toCharArray();
    final int len = c.length;
    // single-character strings are decoded before the first end check
    boolean checkEnd = len != 1, nonEmpty = len != 0;

    // The flag alternates a bounds check with a transform, so every index is visited once before
    // the result is returned.
    for (int i = 0; ; ) {
      if (checkEnd) {
        if (i >= len) return new String(c);
        else checkEnd = false; continue;
      }
      switch (i % 5) {
     case 0: c[i] = (char) (c[i] ^ 94); break;
     case 1: c[i] = (char) (c[i] ^ 23); break;
     case 2: c[i] = (char) (c[i] ^ 82); break;
     case 3: c[i] = (char) (c[i] ^ 81); break;
       default: c[i] = (char) (c[i] ^ 68); break;
      }
    i++;
    if (nonEmpty) checkEnd = true;
    }
  }
}
