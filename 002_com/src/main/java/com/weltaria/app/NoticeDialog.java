/*
 * Shows a modal notice whose text depends on showBuyLink and on LauncherBase.cancelled, over a
 * fixed 440x300 panel with absolute positioning. Cancel disposes the dialog. OK asks the app to
 * open an account page and leaves the dialog open, so OK can be pressed more than once. Enter
 * activates OK because it is the default button. Every label and the page argument pass through
 * decodeString.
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
import javax.swing.JTextArea;

public class NoticeDialog extends JDialog implements ActionListener {
    private LauncherBase app;
    private JButton okButton;
    private JButton cancelButton;

    public NoticeDialog(LauncherBase launcher, JFrame parent, boolean showBuyLink) {
        super(parent, decodeString(""), true);
        app = launcher;

        ImageIcon icon = LoginFrame.loadIcon(decodeString("") + app.getFileName() + decodeString(""));

        BackgroundPanel backPanel = new BackgroundPanel(icon);
        backPanel.setPreferredSize(new Dimension(440, 300));
        backPanel.setLayout(null);

        //OK button
        okButton = new JButton(decodeString(""));
        backPanel.add(okButton);
        // The right edge is 269 + 151 = 420, which leaves a 20-pixel margin in the 440-wide panel.
        okButton.setBounds(269, 260, 151, okButton.getPreferredSize().height);
        okButton.addActionListener(this);
        okButton.setOpaque(false);

        // Cancel button
        cancelButton = new JButton(decodeString(""));
        backPanel.add(cancelButton);
        // The right edge is 177 + 80 = 257, a 12-pixel gap before OK; the height is taken from OK
        // so both buttons match.
        cancelButton.setBounds(177, 260, 80, okButton.getPreferredSize().height);
        cancelButton.addActionListener(this);
        cancelButton.setOpaque(false);

        JTextArea noticeArea = new JTextArea();
        // One of three texts is chosen: false gives the else text, and true gives the first text
        // unless LauncherBase.cancelled replaces it with the second.
        if (showBuyLink) {
            noticeArea.setText(decodeString(""));

            // This second setText overwrites the text set just above.
            if (LauncherBase.cancelled)
                noticeArea.setText(decodeString(""));
        } else
            noticeArea.setText(decodeString(""));

        backPanel.add(noticeArea);
        // The text area spans x 30 to 410 and y 65 to 265 of the panel.
        noticeArea.setBounds(30, 65, 380, 200);
        noticeArea.setWrapStyleWord(true);
        noticeArea.setLineWrap(true);
        noticeArea.setOpaque(false);
        noticeArea.setEditable(false);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(backPanel);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Enter triggers OK, not Cancel.
        getRootPane().setDefaultButton(okButton);

        pack();

        //Center on the screen
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenDim.width - getWidth()) / 2, (screenDim.height - getHeight()) / 3);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == cancelButton) {
            this.dispose();
        } else if (event.getSource() == okButton) {
            // The dialog is not disposed here, so it stays visible after the page request.
            app.openAccountPage(decodeString(""));
        }
    }
	
	
	/**
	 * This uses the same position-keyed XOR, with this class's own five keys.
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
						mask = 73;
						break;
					case 1:
						mask = 79;
						break;
					case 2:
						mask = 116;
						break;
					case 3:
						mask = 17;
						break;
					default:
						mask = 27;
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
					mask = 73;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 17;
					break;
				default:
					mask = 27;
					break;
			}
			ds[offset] = (char) (c ^ mask);
			string = new String(ds);
		}
		return string;
	}
}
