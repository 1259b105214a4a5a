/*
 * Login dialog that collects a username, a password and two option boxes. It starts collapsed to a
 * short strip and grows when setBusy(true) enables its fields. When the login button is pressed,
 * it calls the launcher's login on the event thread and sorts the returned string into one of four
 * outcomes: a retry, an exit dialog, an error, or a server address that is saved with the option
 * boxes into the preferences before the game is entered. The launcher drives the rest from outside
 * through setStatus, setProgress, setButtonsVisible, setMenuEnabled and clearFields. loadIcon is a
 * shared static helper that other windows also use to read image files.
 */
package com.weltaria.app;

import app.protocol.Packet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class LoginFrame extends JFrame implements ActionListener {
	LauncherBase app;
	JTextField usernameField;
	JPasswordField passwordField;
	JCheckBox rememberBox;
	JCheckBox fullScreenBox;
	JButton loginButton;
	JButton helpButton;
	JLabel statusLabel;
	JLabel iconLabel;
	JProgressBar progressBar;
	boolean busy;
	AppMenuBar menuBar;

	public LoginFrame(LauncherBase app) {
		super(decode("") + app.getProductName());
		this.app = app;
		// With a null layout, every child below is placed by absolute setBounds coordinates inside
		// a 400x186 area.
		JPanel panel = new JPanel(null);
		JLabel headerLabel = new JLabel(decode(""));
		panel.add(headerLabel);
		headerLabel.setBounds(20, 5, 360, 52);
		JLabel usernameLabel = new JLabel(decode(""));
		panel.add(usernameLabel);
		usernameLabel.setBounds(73, 77, 93, 16);
		JLabel passwordLabel = new JLabel(decode(""));
		panel.add(passwordLabel);
		passwordLabel.setBounds(73, 107, 93, 16);
		// This icon stays hidden until a login attempt returns the retry result.
		ImageIcon icon = loadIcon(decode("") + this.app.getFileName() + decode(""));
		this.iconLabel = new JLabel(icon);
		panel.add(this.iconLabel);
		this.iconLabel.setBounds(320, 74, 22, 22);
		this.iconLabel.setVisible(false);
		SeparatorLine topLine = new SeparatorLine();
		panel.add(topLine);
		topLine.setBounds(20, 66, 360, 1);
		SeparatorLine middleLine = new SeparatorLine();
		panel.add(middleLine);
		middleLine.setBounds(20, 133, 360, 1);
		SeparatorLine bottomLine = new SeparatorLine();
		panel.add(bottomLine);
		bottomLine.setBounds(0, 185, 400, 1);
		this.usernameField = new JTextField();
		panel.add(this.usernameField);
		// The text fields keep the look-and-feel's preferred height; only their width is fixed
		// here.
		this.usernameField.setBounds(177, 75, 130,
				this.usernameField.getPreferredSize().height);
		this.passwordField = new JPasswordField();
		panel.add(this.passwordField);
		this.passwordField.setBounds(177, 105, 130,
				this.passwordField.getPreferredSize().height);
		this.rememberBox = new JCheckBox(decode(""));
		panel.add(this.rememberBox);
		this.rememberBox.setBounds(20, 138, 360, 20);
		this.fullScreenBox = new JCheckBox(decode(""));
		panel.add(this.fullScreenBox);
		this.fullScreenBox.setBounds(20, 160, 360, 20);
		System.out.println(decode("") + this.app.isFullScreenCapable());
		// The full-screen box can be used only when the launcher reports full-screen support, and
		// setFieldsEnabled keeps the same rule.
		this.fullScreenBox.setEnabled(this.app.isFullScreenCapable());
		panel.setPreferredSize(new Dimension(400, 186));
		ImageIcon logo = loadIcon(decode("") + this.app.getFileName() + decode(""));
		JLabel logoLabel = new JLabel(logo);
		ImageIcon buttonImage = loadIcon(decode("") + this.app.getFileName() + decode(""));
		BackgroundPanel buttonPanel = new BackgroundPanel(buttonImage);
		buttonPanel.setPreferredSize(new Dimension(400, 30));
		buttonPanel.setLayout(null);
		this.statusLabel = new JLabel("");
		buttonPanel.add(this.statusLabel);
		this.statusLabel.setBounds(20, 0, 200, 30);
		this.loginButton = new JButton(decode(""));
		buttonPanel.add(this.loginButton);
		this.loginButton.setBounds(310, -1, 70, this.loginButton.getPreferredSize().height);
		this.loginButton.setOpaque(false);
		// Both buttons start hidden and appear only after setButtonsVisible(true).
		this.loginButton.setVisible(false);
		this.loginButton.addActionListener(this);
		this.helpButton = new JButton(decode(""));
		buttonPanel.add(this.helpButton);
		this.helpButton.setBounds(174, -1, 124, this.helpButton.getPreferredSize().height);
		this.helpButton.setOpaque(false);
		this.helpButton.setVisible(false);
		this.helpButton.addActionListener(this);
		// The bar runs from 0 to 1000, which gives setProgress a resolution of one tenth of a
		// unit.
		this.progressBar = new JProgressBar(0, 1000);
		buttonPanel.add(this.progressBar);
		this.progressBar.setBounds(260, 6, 120, this.progressBar.getPreferredSize().height);
		this.progressBar.setVisible(false);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(logoLabel, BorderLayout.NORTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter anywhere in the frame triggers the login button.
		getRootPane().setDefaultButton(this.loginButton);
		pack();
		setResizable(false);
		// After pack, the height is forced to 132 pixels so only the top of the content shows.
		// setBusy(true) later grows it to 318.
		setSize(getWidth(), 132);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 3);
		this.menuBar = new AppMenuBar(this.app);
		this.menuBar.disableGameItems();
		setJMenuBar(this.menuBar);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		if (LauncherBase.cancelled) {
			int i = Packet.packetCount;
			Packet.packetCount = i + 1;
		}
	}

	public void loadPrefs() {
		WeltariaPrefs prefs = this.app.getPrefs();
		if (prefs == null) {
			System.err.println(decode(""));
			return;
		}
		// The first box mirrors the stored sound setting and the second mirrors the full-screen
		// setting. When there are no preferences, both boxes keep their current state.
		this.rememberBox.setSelected(prefs.isSoundEnabled());
		this.fullScreenBox.setSelected(prefs.isFullScreen());
	}

	public void setStatus(String message) {
		this.statusLabel.setText(message);
	}

	public void clearFields() {
		this.usernameField.setText("");
		this.passwordField.setText("");
		this.usernameField.requestFocus();
	}

	public void setBusy(boolean busy) {
		// A call with the current state returns early, so repeated calls do not resize the frame
		// again.
		if (busy == this.busy) {
			return;
		}
		if (busy) {
			// Going busy grows the frame from 132 to 318 pixels and enables the fields. Leaving
			// busy disables them and shrinks the frame back.
			resizeHeight(132, 318);
			setFieldsEnabled(true);
			if (LauncherBase.cancelled) {
				setFieldsEnabled(false);
				resizeHeight(318, 132);
			}
		} else {
			setFieldsEnabled(false);
			resizeHeight(318, 132);
		}
		this.busy = busy;
	}

	private void resizeHeight(int from, int to) {
		// The height is set to the target and the current width is kept.
		setSize(getWidth(), to);
	}

	public void setFieldsEnabled(boolean enabled) {
		this.usernameField.setEnabled(enabled);
		this.passwordField.setEnabled(enabled);
		this.rememberBox.setEnabled(enabled);
		this.fullScreenBox.setEnabled(enabled && this.app.isFullScreenCapable());
		this.loginButton.setEnabled(enabled);
		this.helpButton.setEnabled(enabled);
	}

	public void setButtonsVisible(boolean visible) {
		this.loginButton.setVisible(visible);
		this.helpButton.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.loginButton) {
			// Nothing happens while either field is empty.
			if (this.usernameField.getText().equals("")) {
				return;
			}
			if (this.passwordField.getPassword().length == 0) {
				return;
			}
			setFieldsEnabled(false);
			setStatus(decode(""));
			this.iconLabel.setVisible(false);
			// Paints the frame immediately, because the login call below blocks the event thread.
			// A normal repaint would not show the disabled fields and the status text until that
			// call returns.
			update(getGraphics());
			String result = this.app.login(this.usernameField.getText(),
					new String(this.passwordField.getPassword()));
			setStatus("");
			// This result re-enables the form for another try, shows the icon beside the fields
			// and clears only the password.
			if (result.equals(decode(""))) {
				setFieldsEnabled(true);
				this.iconLabel.setVisible(true);
				this.passwordField.setText("");
				this.usernameField.requestFocus();
				return;
			}
			// This result re-enables the form, clears the password and then shows a modal
			// ExitDialog.
			if (result.equals(decode(""))) {
				System.err.println(decode(""));
				setFieldsEnabled(true);
				this.passwordField.setText("");
				new ExitDialog(this.app, this, decode(""),
						decode("")).setVisible(
						true);
				return;
			}
			// An empty result, or this value, is reported through the launcher's error dialog and
			// leaves the fields disabled.
			if (result.equals("") || result.equals(decode(""))) {
				this.app.showError(decode(""),
						decode(""));
				return;
			}
			// Any other result is treated as the server address. The preferences are saved before
			// enterFullScreen is called, and it receives the box state that was just stored.
			WeltariaPrefs prefs = this.app.getPrefs();
			prefs.setServerAddress(result);
			prefs.setSoundEnabled(this.rememberBox.isSelected());
			prefs.setFullScreen(this.fullScreenBox.isSelected());
			prefs.saveSettings();
			this.app.enterFullScreen(prefs.isFullScreen());
			return;
		}
		if (e.getSource() == this.helpButton) {
			// The help button opens a URL made of a fixed prefix followed by the launcher's app
			// id.
			this.app.openUrl(decode("") + this.app.getAppId());
			return;
		}
	}

	public static ImageIcon loadIcon(String path) {
		URL url;

		File file = new File(path);
		try {
			// The path is resolved through File, so a relative path is taken from the working
			// directory. A malformed URL makes this method return null.
			url = file.toURL();
		} catch (MalformedURLException e) {
			return null;
		}
		if (url != null) {
			return new ImageIcon(url);
		} else {
			System.err.println(decode("") + url);
			return null;
		}
	}

	public void setMenuEnabled(boolean enabled) {
		this.menuBar.setEnabled(enabled);
	}

	public void setProgress(double progress) {
		// The value is scaled by ten to fit the 0..1000 range, so 42.5 becomes 425 and the bar is
		// 42.5% full. The bar is made visible on every call.
		int percent = (int) (progress * 10.0D);
		this.progressBar.setVisible(true);
		this.progressBar.setValue(percent);
	}

	// XOR-decodes a string with a five-value rolling key.
	private static String decode(String input) {
		char[] chars = input.toCharArray();

		int length = chars.length;

		int i = 0;
		if (i < length) do {
			char c = chars[i];
			int key = 0;
			// The key is chosen by position modulo five, and a second pass with the same keys
			// restores the input.
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 82;
					break;
			}
			chars[i] = (char) (c ^ key);
			i++;
		} while (i < length);
		return new String(chars);
	}
}
