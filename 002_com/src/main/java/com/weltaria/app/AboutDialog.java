/*
 * Shows an About window with an icon, a wrapped read-only message and one button. Both the button
 * and the window's close box end the whole JVM, not just this window. The constructor fills a
 * BorderLayout panel with the icon on the left, the message in the centre and the button at the
 * bottom, then packs the window and positions it on screen. The icon path and the button label
 * join values from the given LauncherBase with strings from decodeString.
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
	
	private LauncherBase game;
	private JButton exitButton;

	
	public AboutDialog(LauncherBase game, String title, String message) {
		super(title);
		
		JPanel outerPanel = new JPanel();
		outerPanel.setLayout(new BorderLayout(10, 10));
		
		this.game = game;
		ImageIcon icon = LoginFrame.loadIcon(decodeString("") + this.game.getFileName() + decodeString(""));
		JLabel appIcon = new JLabel(icon);
		outerPanel.add(appIcon, BorderLayout.WEST);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		exitButton = new JButton(decodeString("") + this.game.getProductName());
		buttonPanel.add(exitButton);
		outerPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		exitButton.addActionListener(this);
		
		JTextArea textArea = new JTextArea(message);
		textArea.setPreferredSize(new Dimension(300, 64));
		textArea.setEditable(false);
		textArea.setLineWrap(true); 
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);
		
		outerPanel.add(textArea, BorderLayout.CENTER);
		
		// Closing this window exits the application rather than only hiding it.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setResizable(false);
		
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
		getContentPane().add(outerPanel);
		
		// Packing must come before the position maths below, because getWidth and getHeight report
		// real sizes only once the layout has been computed.
		pack();
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred horizontally and placed one third of the way down. For example, a
		// 1920x1080 screen and a 400x200 window give x = 760 and y = 880 / 3 = 293.
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 3);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == exitButton){
			System.exit(0);
		}
	}

	/**
	 * Each character at index i is XORed with the key value at position i % 5, so running the
	 * result through again restores the input.
	 */
	private static String decodeString(String str) {
		char[] string = str.toCharArray();
		int i = 0;
		// XOR every character with a rolling five-value key
		if (i < string.length) do {
			switch (i % 5) {
			case 0: string[i] ^= 27; break;
			case 1: string[i] ^= 58; break;
			case 2: string[i] ^= 37; break;
			case 3: string[i] ^= 75; break;
			default: string[i] ^= 70; break;
			}
			i++;
		} while (i < string.length);
		return new String(string);
	}

}
