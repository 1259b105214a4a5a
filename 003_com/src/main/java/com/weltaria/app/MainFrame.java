/*
 * Builds the main application window: an image panel with a centred label along its bottom and a
 * menu bar locked before it is attached. Closing the window only hides it, so the frame and its
 * controller reference survive and it can be shown again.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MainFrame extends JFrame  {
	
	private MainController app;

	public MainFrame(MainController app) {
		this.app = app;
		
		ImageIcon img = LoginFrame.loadIcon(decode("") + app.getAppKey() + decode(""));
		JPanel mainPanel = new ImagePanel(img);
		// With a null layout the preferred size alone fixes the packed content size at 300x225.
		mainPanel.setPreferredSize(new Dimension(300, 225));
		mainPanel.setLayout(null);
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		// Hiding rather than exiting means closing the window does not end the program on its own.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setResizable(false);
		
		JLabel msg = new JLabel(
			decode("")+app.getBaseUrl()+decode("")
			+decode("")+decode(""),SwingConstants.CENTER
		);
		mainPanel.add(msg);
		// The label starts at y 137 with height 88, ending exactly at the panel's 225-pixel bottom
		// edge.
		msg.setBounds(0, 137, 300, 88);
		
		MainMenuBar menuBar = new MainMenuBar(app);
		// lockMenus is called before the bar is attached, so the frame never shows the menus
		// before that call.
		menuBar.lockMenus();
		setJMenuBar(menuBar);
		
		pack();
		
		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
			(scrDim.width - getWidth()) / 2, 
			(scrDim.height - getHeight()) / 3
		);
	}
	
	/*
	 * Lightweight obfuscation; each character is XORed with a repeating five-value key
	 */
	private static String decode(String string) {
		// Applies a repeating five-key XOR by index mod 5; index 9 gives 9 % 5 = 4 and key 0x61.
		char[] data = string.toCharArray();
		int len = data.length;

		for(int i = 0, max = len; i < max; i++) {
			char key = 0;

			switch(i % 5) {
				case 0:
					key = 0x55;
					break;
				case 1:
					key = 0x47;
					break;
				case 2:
					key = 0x75;
					break;
				case 3:
					key = 0x32;
					break;
				default:
					key = 0x61;
					break;
			}

			data[i] = (char)(data[i] ^ key);
		}
		return new String(data);
	}


}
