/*
 * Shows a modal error dialog with an icon, a word-wrapped message and a single OK button. Pressing
 * OK ends the whole JVM through System.exit(0). Closing the window instead only disposes the
 * dialog, because of DISPOSE_ON_CLOSE, so the program keeps running. Position is computed once
 * after pack, centred horizontally and a third of the way down the screen.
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

public class FatalErrorDialog  extends JDialog implements ActionListener {

	private MainController app;
	private JButton okButton;
	
	public FatalErrorDialog(MainController app, JFrame parent, String title, String msg) {
		super(parent, title, true);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));
		this.app = app;
		
		ImageIcon img = LoginFrame.loadIcon(decode("") + app.getAppKey() + decode(""));
		panel.add(new JLabel(img), BorderLayout.WEST);
		
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		okButton = new JButton(decode(""));
		btnPanel.add(okButton);
		panel.add(btnPanel, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		
		JTextArea ta = new JTextArea(msg);
		// The fixed 300x64 preferred size sets the wrap width; longer messages wrap by word and
		// anything beyond the height is clipped, since there is no scroll pane.
		ta.setPreferredSize(new Dimension(300, 64));
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setOpaque(false);
		panel.add(ta, BorderLayout.CENTER);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		// The outer FlowLayout gaps leave a 20-pixel margin around the whole panel.
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
		getContentPane().add(panel);
		pack();
		
		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
			(scrDim.width - getWidth()) / 2, 
			(scrDim.height - getHeight()) / 3
		);
	}

	public void actionPerformed(ActionEvent event) {
		if(event.getSource()  == okButton) {
			// Exits with status 0 even though this reports a fatal error.
			System.exit(0);
		}
		
	}
	

	/*
	 * Lightweight obfuscation; each character is XORed with a repeating five-value key
	 */
	private static String decode(String string) {
		// Each character is XORed with a key chosen by its index mod 5; index 0 uses 0x30, index 4
		// uses 0x3E, and index 5 starts the cycle again at 0x30.
		char[] data = string.toCharArray();
		int len = data.length;

		for(int i = 0, max = len; i < max; i++) {
			char key = 0;

			switch(i % 5) {
				case 0:
					key = 0x30;
					break;
				case 1:
					key = 0x1D;
					break;
				case 2:
					key = 0x14;
					break;
				case 3:
					key = 0x35;
					break;
				default:
					key = 0x3E;
					break;
			}

			data[i] = (char)(data[i] ^ key);
		}
		return new String(data);
	}


}
