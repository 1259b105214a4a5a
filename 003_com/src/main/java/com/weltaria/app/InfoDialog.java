/*
 * Shows a modal dialog on an image background with a block of text and two buttons. The
 * constructor picks one of three texts: one for the normal case, and two for the nag-screen case
 * depending on MainController.cancelled. The action button asks the controller to open a page and
 * leaves the dialog open. The close button disposes it.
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

public class InfoDialog extends JDialog implements ActionListener {

	private MainController app;
	private JButton actionButton;
	private JButton closeButton;
	
	
	public InfoDialog(MainController app, JFrame parent, boolean nagScreen) {
		super(parent, decode(""), true);
		
		this.app = app;
		
		ImageIcon img = LoginFrame.loadIcon(decode("") + app.getAppKey() + decode(""));
		JPanel mainPanel = new ImagePanel(img);
		mainPanel.setPreferredSize(new Dimension(440, 300));
		mainPanel.setLayout(null);
		
		actionButton =  new JButton(decode(""));
		mainPanel.add(actionButton);
		// Both buttons share the action button's preferred height and sit on the same row at y
		// 260, the close button to the left.
		actionButton.setBounds(269, 260, 151, actionButton.getPreferredSize().height);
		actionButton.addActionListener(this);
		actionButton.setOpaque(false);

		closeButton =  new JButton(decode(""));
		mainPanel.add(closeButton);
		closeButton.setBounds(177, 260, 80, actionButton.getPreferredSize().height);
		closeButton.addActionListener(this);
		closeButton.setOpaque(false);
		
		JTextArea ta = new JTextArea();
		if(nagScreen) {
			// In nag mode a nonzero MainController.cancelled replaces this text with the one set
			// just below; the static field is read once, when the dialog is built.
			ta.setText(decode(""));

			if (MainController.cancelled != 0)
				ta.setText(decode(""));
		}
		else {
			ta.setText(decode(""));
		}
		mainPanel.add(ta);
		// The text area is placed by absolute bounds because mainPanel has a null layout; line
		// wrapping happens inside its 380-pixel width.
		ta.setBounds(30, 65, 380, 200);
		ta.setWrapStyleWord(true);
		ta.setLineWrap(true);
		ta.setOpaque(false); 
		ta.setEditable(false);
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(mainPanel);
		
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Enter triggers the action button, not close.
		getRootPane().setDefaultButton(actionButton);
		pack();
		
		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
			(scrDim.width - getWidth()) / 2, 
			(scrDim.height - getHeight()) / 3
		);
	}
	
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == closeButton) {
			dispose();
		}
		else if(event.getSource() == actionButton) {
			// The dialog is not disposed here, so it stays open after the page request until the
			// close button or window close.
			app.openPage(decode(""));
		}
	}
	

	/*
	 * Lightweight obfuscation; each character is XORed with a repeating five-value key
	 */
	private static String decode(String string) {
		// The key byte depends only on the index mod 5, so the result has the same length as the
		// input.
		char[] data = string.toCharArray();
		int len = data.length;

		for(int i = 0, max = len; i < max; i++) {
			char key = 0;

			switch(i % 5) {
				case 0: 
					key = 0x53;
					break;
				case 1:
					key = 0x79;
					break;
				case 2:
					key = 0x2f;
					break;
				case 3:
					key = 0x06;
					break;
				default:
					key = 0x40;
					break;
			}

			data[i] = (char)(data[i] ^ key);
		}
		return new String(data);
	}


}
