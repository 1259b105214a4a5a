/*
 * Shows a modal warning with an icon on the left, the caller's wrapped read-only text in the
 * middle and one right-aligned button below. Pressing that button ends the whole JVM with
 * System.exit(0). Closing the window from its title bar only disposes the dialog, so the code that
 * showed it continues once setVisible returns. The title and warning text come from the caller,
 * and the other labels pass through decodeString.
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

public class ExitDialog extends JDialog implements ActionListener {
	private LauncherBase app;
	private JButton okButton;
	
	public ExitDialog(LauncherBase launcher, JFrame parent, String title, String warningText) {
	    super(parent, title, true);

		JPanel panel = new JPanel();
		// These are 10-pixel gaps between the icon, text and button regions.
		panel.setLayout(new BorderLayout(10, 10));
		app = launcher;

		//Use icon
		ImageIcon icon = LoginFrame.loadIcon(decodeString("") + app.getFileName() + decodeString(""));

		panel.add(new JLabel(icon), BorderLayout.WEST);

		// With zero gaps, the button sits flush against the right edge of the south region.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		okButton = new JButton(decodeString(""));
		buttonPanel.add(okButton);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		okButton.addActionListener(this);

		// Longer text
		JTextArea warningArea = new JTextArea(warningText);
		// The fixed preferred size makes the text wrap at 300 pixels instead of growing the window
		// to fit one long line; the area is not in a scroll pane, so pack gives it no more than 64
		// pixels of height.
		warningArea.setPreferredSize(new Dimension(300, 64));
		warningArea.setEditable(false);
		warningArea.setLineWrap(true);
		warningArea.setWrapStyleWord(true);
		// When it is not opaque, the panel background shows through and the text area looks like a
		// label.
		warningArea.setOpaque(false);
		panel.add(warningArea, BorderLayout.CENTER);

		// Dispose on close and not resizable
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		// The content pane's FlowLayout with 20-pixel gaps leaves a margin around the whole panel.
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
		getContentPane().add(panel);
		pack();

		//Center on the screen
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation( (screenDim.width - getWidth() ) / 2, (screenDim.height - getHeight()) / 3 );
	}
	
	public void actionPerformed(ActionEvent event) {
		// This ends the process with status 0 and does not return.
		if (event.getSource() == okButton) System.exit(0);
	}
	
	
	/**
	 * This is the same position-keyed XOR as in the other dialogs, but with different keys, so a
	 * string made for one class does not come out the same in another.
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
						mask = 11;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 109;
						break;
					default:
						mask = 92;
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
					mask = 11;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 109;
					break;
				default:
					mask = 92;
					break;
			}
			ds[offset] = (char) (c ^ mask);
			string = new String(ds);
		}
		return string;
	}
}
