/*
 * Shows a modal dialog that loads and displays the page at a given URL in a scrolling, read-only
 * editor pane. If loading throws IOException, a plain pane with fallback text is shown instead.
 * The OK button closes the dialog and, when the checkbox is ticked, records that URL as dismissed
 * in the controller's preferences. Closing the window records nothing, whatever the checkbox
 * state.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NoticeDialog extends JDialog implements ActionListener {
	
	private MainController app;
	/**
	 * Kept so that OK can store exactly the URL that was shown.
	 */
	private String url;
	private JButton okButton;
	private JCheckBox neverShowAgain;
	
	public NoticeDialog(MainController app, LoginFrame parent, String url) {
		super(parent, decode(""), true);
		
		this.url = url;
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(5, 5));
		this.app = app;
		
		JPanel btnPanel = new JPanel(new BorderLayout());
		okButton = new JButton(decode(""));
		btnPanel.add(okButton, BorderLayout.EAST);
		okButton.addActionListener(this);
		
		neverShowAgain = new JCheckBox(decode(""));
		btnPanel.add(neverShowAgain, BorderLayout.WEST);
		
		panel.add(btnPanel, BorderLayout.SOUTH);
		
		JEditorPane ep;
		try {
			// This constructor fetches the URL synchronously while the dialog is being built, so a
			// slow server delays the dialog's creation.
			ep = new JEditorPane(url);
		} catch (IOException e) {
			ep = new JEditorPane();
			ep.setText(decode(""));
		}
		
		ep.setEditable(false);
		ep.setPreferredSize(new Dimension(500, 350));
		ep.setMargin(new Insets(10, 10, 10, 10));
		
		JScrollPane sp = new JScrollPane(ep);
		// With horizontal scrolling off, content has to wrap to the 500-pixel width; the vertical
		// bar is always shown.
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panel.add(sp, BorderLayout.CENTER);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(panel);
		pack();
		
		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
			(scrDim.width - getWidth()) / 2, 
			(scrDim.height - getHeight()) / 3
		);
	}
	
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == okButton) {
			if(neverShowAgain.isSelected()) {
				// The checkbox takes effect only here, on OK; window close disposes without
				// reaching this line.
				app.getPrefs().setDismissedNotice(url);
			}
			dispose();
		}
	}
	
	/*
	 * Lightweight obfuscation; each character is XORed with a repeating five-value key
	 */
	private static String decode(String string) {
		// The key for each character cycles through five values by index mod 5, so the output
		// length equals the input length.
		char[] data = string.toCharArray();
		int len = data.length;

		for(int i = 0, max = len; i < max; i++) {
			char key = 0;

			switch(i % 5) {
				case 0:
					key = 0x1A;
					break;
				case 1:
					key = 0x6D;
					break;
				case 2:
					key = 0x47;
					break;
				case 3:
					key = 0x33;
					break;
				default:
					key = 0x41;
					break;
			}

			data[i] = (char)(data[i] ^ key);
		}
		return new String(data);
	}


}
