/*
 * Builds a fixed-size window with an icon, a wrapped read-only description and a single button
 * whose label includes the controller's base URL. Pressing that button, or closing the window,
 * ends the whole process. The constructor does all the work: it assembles the panels, packs the
 * window, then centers it horizontally and places it a third of the way down the screen.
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

public class AboutDialog extends JFrame implements ActionListener {
	private JButton	closeButton;

	private MainController	app;
	
	public AboutDialog(MainController app, String winTitle, String appDesc) {
		super(winTitle);

		final JPanel		contentPanel = new JPanel();
		
		contentPanel.setLayout(new BorderLayout(10, 10));
		
		this.app = app;
		
		// The icon path is built from decoded pieces placed around the controller's app key and
		// loaded through LoginFrame.loadIcon.
		ImageIcon	appIconImg = LoginFrame.loadIcon(decode("") + this.app.getAppKey() + decode(""));
		
		contentPanel.add(new JLabel(appIconImg), BorderLayout.WEST);
		
		final JPanel		buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		
		closeButton = new JButton(decode("") + this.app.getBaseUrl());
		
		buttonBar.add(closeButton);
		
		contentPanel.add(buttonBar, BorderLayout.SOUTH);
		
		closeButton.addActionListener(this);
		
		final JTextArea			textArea = new JTextArea(appDesc);

		// A fixed preferred size gives the wrapping text area a set width to wrap words against
		// when pack() runs.
		textArea.setPreferredSize(new Dimension(300, 64));
		
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);
		
		contentPanel.add(textArea, BorderLayout.CENTER);
		
		// Set up layouts, content, etc.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setResizable(false);
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
		getContentPane().add(contentPanel);
		pack();

		final Dimension		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// The window is centered horizontally and sits one third down the screen; a 1920x1080
		// screen and a 400x200 window give x = 760 and y = (1080 - 200) / 3 = 293.
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 3);
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Events from any other source are ignored.
		if (evt.getSource() == closeButton)
			System.exit(0);
	}

	// Restores an encoded string by XOR-ing each char with a repeating five-value key.
	private static String decode(String s) {
		final char[]	chars = s.toCharArray();
		int				i = 0;
		
		if (i < chars.length) do {
			int		key;
			
			// The key cycles with i % 5, so index 7 uses the key for position 2, which is 9.
			switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 66;
					break;
			}
			
			// XOR with the same key is its own inverse, and the work is done on a char array copy,
			// so the argument string is not altered.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		
		return new String(chars);
	}

}
