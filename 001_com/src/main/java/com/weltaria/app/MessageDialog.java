/*
 * Shows a message in a fixed-size window, with an icon on the left, wrapped read-only text in the
 * middle and one button at the bottom. Pressing the button or closing the window ends the whole
 * program. The icon path and the button label are built from the launcher's file and product
 * names.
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MessageDialog extends JFrame implements ActionListener {
	
	public MessageDialog(Launcher launcher, String windowTitle, String msg) {
		super(windowTitle);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));
		game = launcher;
		// LoginWindow.loadIcon loads the icon from a path built around the launcher's file name.
		ImageIcon img = LoginWindow.loadIcon(decode("") + game.getFileName() + decode(""));
		panel.add(new JLabel(img), BorderLayout.WEST); 
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		exitButton = new JButton(decode("") + game.getProductName());
		buttonPanel.add(exitButton);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		exitButton.addActionListener(this);
		JTextArea textArea = new JTextArea(msg);
		// A fixed preferred size of 300 by 64 pixels bounds the text, so pack() will not grow it
		// and a long wrapped message can be clipped.
		textArea.setPreferredSize(new Dimension(300, 64));
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		// Non-opaque so the panel background shows through and the text reads like a label.
		textArea.setOpaque(false);
		panel.add(textArea, BorderLayout.CENTER);
		// Closing the window ends the JVM, just like the button.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setResizable(false);
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
		getContentPane().add(panel);
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window horizontally and places it a third of the way down, so a 400x200
		// window on a 1920x1080 screen lands at (760, 293).
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 3);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == exitButton) {
			System.exit(0);
		}
	}

	private Launcher game;
	private JButton exitButton;
    
	// Reverses the XOR masking applied to the string constants.
    private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		int i = 0;
		if (i < length) do {
			chars[i] = (char) (chars[i] ^ (
					((i % 5) == 0) ? ':' : 
					(((i % 5) == 1) ? '1' : 
					(((i % 5) == 2) ? '_' : 
					(((i % 5) == 3) ? 'n' : 
					'\033')))));
			i++;
		} while (i < length);
		return new String(chars);
	}
}
