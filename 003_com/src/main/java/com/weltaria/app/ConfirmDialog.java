/*
 * Builds and runs a modal yes/no dialog over an image background that shows a message built around
 * the controller's base URL. The constructor lays out the label and both buttons at fixed pixel
 * positions, and actionPerformed hides the dialog on either button. Because the dialog is modal, a
 * caller's setVisible(true) blocks until a button hides it; the caller then reads isConfirmed. The
 * confirmed flag starts false and only the OK button sets it, so closing the window counts as a
 * refusal.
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

public class ConfirmDialog extends JDialog implements ActionListener {

	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Set to true only by the OK button and never reset, so reusing one instance keeps an earlier
	 * confirmation.
	 */
	private boolean confirmed;
	
	
	public ConfirmDialog(MainController app, JFrame parent) {
		super(parent, decode(""), true);
		
		ImageIcon img = LoginFrame.loadIcon(
			decode("")
			+ app.getAppKey() + decode(""));
		ImagePanel panel = new ImagePanel(img);
		panel.setPreferredSize(new Dimension(480, 175));
		panel.setLayout(null);
		
		JLabel msg = new JLabel(decode("")+app.getBaseUrl()+decode(""));
		panel.add(msg);
		msg.setBounds(20, 15, 440, 65);
		
		okButton = new JButton(decode(""));
		panel.add(okButton);
		// Buttons take their height from the OK button's preferred height, so both stay the same
		// height despite different widths.
		okButton.setBounds(338, 132, 123, okButton.getPreferredSize().height);
		okButton.setOpaque(false);
		
		cancelButton = new JButton(decode(""));
		panel.add(cancelButton);
		cancelButton.setBounds(149, 132, 177, okButton.getPreferredSize().height);
		cancelButton.setOpaque(false);
		
		// adding action listeners
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		
		// adding panel to frame and configure dialog
		getContentPane().add(panel, java.awt.BorderLayout.CENTER);
		// Enter triggers Cancel rather than OK, so an accidental key press does not confirm.
		getRootPane().setDefaultButton(cancelButton);
		setResizable(false);
		pack();


		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres horizontally and sits a third of the way down; e.g. a 480x175 dialog on a
		// 1920x1080 screen lands at (720, 301).
		setLocation(
			(scrDim.width - getWidth()) / 2, 
			(scrDim.height - getHeight()) / 3
		);
	}
	
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == okButton) {
			confirmed = true;
			// Hiding instead of disposing returns control to the blocked caller while the instance
			// stays readable for isConfirmed.
			setVisible(false);
		}
		
		if(event.getSource() == cancelButton) {
			setVisible(false);
		}
	}
	

	public boolean isConfirmed() {
		return confirmed;
	}
	
	/*
	 * Lightweight obfuscation; each character is XORed with a repeating five-value key
	 */
	private static String decode(String string) {	
		// XOR is its own inverse, so the same routine both encodes and decodes; the key byte is
		// picked by index mod 5, e.g. index 7 gives 7 % 5 = 2 and key 0x0B.
		char[] data = string.toCharArray();
		int len = data.length;

		for(int i = 0, max = len; i < max; i++) {
			char key = 0;

			switch(i % 5) {
				case 0:
					key = 0x14;
					break;
				case 1:
					key = 0x75;
					break;
				case 2:
					key = 0x0B;
					break;
				case 3:
					key = 0x5F;
					break;
				default:
					key = 0x7D;
					break;
			}

			data[i] = (char)(data[i] ^ key);
		}
		return new String(data);
	}

}
