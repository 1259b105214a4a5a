/*
 * Builds a modal yes/no dialog and reports which button closed it. The constructor lays a message
 * label and two buttons on a fixed 480x175 panel built from an icon, then sizes and places the
 * window. actionPerformed hides the dialog on either button and sets the result flag only for the
 * confirm button. Because the dialog is modal, setVisible(true) blocks the caller until a button
 * hides it; isConfirmed should be read after that returns. The flag is never cleared, so a reused
 * instance keeps an earlier true.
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

// A dialog for confirmation
public class ConfirmDialog extends JDialog implements ActionListener {
    private JButton confirmButton;
    private JButton cancelButton;

    // Whether the user pressed the confirm button
    private boolean confirmed;

    public ConfirmDialog(LauncherBase launcher, JFrame parent) {
        // The third argument true makes the dialog modal.
        super(parent, decodeString(""), true);

        ImageIcon icon = LoginFrame.loadIcon(decodeString("") + launcher.getFileName() + decodeString(""));

        BackgroundPanel backPanel = new BackgroundPanel(icon);
        backPanel.setPreferredSize(new Dimension(480, 175));
        // With a null layout each child is placed by its own setBounds call, and this preferred
        // size is what pack uses for the content.
        backPanel.setLayout(null);

        // Confirmation message
        JLabel question = new JLabel(decodeString("") + launcher.getProductName() + decodeString(""));
        backPanel.add(question);
        question.setBounds(20, 15, 440, 65);

        // Confirm button
        confirmButton = new JButton(decodeString(""));
        backPanel.add(confirmButton);
        // The right edge is 338 + 123 = 461, inside the 480-wide panel.
        confirmButton.setBounds(338, 132, 123, confirmButton.getPreferredSize().height);
        confirmButton.setOpaque(false);

        // Cancel button
        cancelButton = new JButton(decodeString(""));
        backPanel.add(cancelButton);
        // The right edge is 149 + 177 = 326, which leaves a 12-pixel gap before the confirm button
        // at 338.
        cancelButton.setBounds(149, 132, 177, confirmButton.getPreferredSize().height);
        cancelButton.setOpaque(false);

        // Both buttons share this dialog as listener, and actionPerformed tells them apart by
        // event source.
        cancelButton.addActionListener(this);
        confirmButton.addActionListener(this);

        getContentPane().add(backPanel, java.awt.BorderLayout.CENTER);

        // The Enter key presses the cancel button
        getRootPane().setDefaultButton(cancelButton);

        setResizable(false);
        // pack must run before the centering below so that getWidth and getHeight hold the final
        // size.
        pack();

        //Center on the screen
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // For a 1920-pixel-wide screen and a 500-pixel-wide window, x = (1920 - 500) / 2 = 710;
        // dividing the height by 3 puts the window in the upper part of the screen rather than its
        // middle.
        setLocation((screenDim.width - getWidth()) / 2, (screenDim.height - getHeight()) / 3);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == confirmButton) {
            confirmed = true;
            // The dialog is hidden, not disposed, so isConfirmed can still be read once the modal
            // call returns.
            setVisible(false);
        }

        if (event.getSource() == cancelButton) {
            setVisible(false);
        }
    }

    // After this dialog is closed, tells whether the user confirmed
    public boolean isConfirmed() {
        return confirmed;
    }
	
	
	/**
	 * Each character is XORed with one of five keys chosen by its index mod 5, so index 5 reuses
	 * the key of index 0. Applying the same XOR twice restores the input.
	 */
	private static String decodeString(String string) {
		char[] cs = string.toCharArray();
		// offset is 0 only for single-character input, which takes the else branch; any other
		// length goes through the loop.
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
						mask = 72;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 2;
						break;
					default:
						mask = 93;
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
			// i is still 0 here, so the case 0 key is always chosen, the same key the loop uses
			// for a first character.
			switch (i % 5) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 2;
					break;
				default:
					mask = 93;
					break;
			}
			ds[offset] = (char) (c ^ mask);
			string = new String(ds);
		}
		return string;
	}
}
