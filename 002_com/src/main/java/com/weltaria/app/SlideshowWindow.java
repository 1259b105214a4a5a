/*
 * Shows a sequence of HTML pages for the current player in a read-only pane under an image banner,
 * and opens clicked links through the launcher. The constructor builds a base URL from the
 * launcher's file name and the stored player name, then loads it as the first page. Each nextPage
 * call loads the base URL with a suffix and a counter appended. A failed load hides the window.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class SlideshowWindow extends JFrame implements HyperlinkListener {
	private LauncherBase app;
	private JEditorPane editor;
	private String baseUrl;
	private int pageIndex;

	public SlideshowWindow(LauncherBase app) {
		this.app = app;
		this.pageIndex = 0;

		ImageIcon icon = LoginFrame.loadIcon(decode("") + this.app.getFileName() + decode(""));
		JLabel label = new JLabel(icon);
		// The launcher's preferences must exist at this point, because the player name is read
		// from them here.
		String name = this.app.getPrefs().getPlayerName();
		String fileName = this.app.getFileName();

		this.baseUrl = decode("") + fileName + decode("") + name;
		System.out.println(decode("") + this.baseUrl);
		try {
			// The JEditorPane(String) constructor fetches the page immediately. If it throws
			// IOException, a fallback pane with fixed text is used so the window still opens.
			this.editor = new JEditorPane(this.baseUrl);
		} catch (IOException e) {
			this.editor = new JEditorPane();
			this.editor.setText(decode(""));
		}
		this.editor.setPreferredSize(new Dimension(610, 400));
		this.editor.setEditable(false);
		this.editor.addHyperlinkListener(this);

		JScrollPane pane = new JScrollPane(this.editor);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(pane, BorderLayout.CENTER);
		// Hiding on close keeps the instance, and with it the page counter, for later nextPage
		// calls.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		AppMenuBar bar = new AppMenuBar(this.app);
		bar.updateResetText();
		setJMenuBar(bar);
		pack();
		setResizable(false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 3);
	}

	public void nextPage() {
		try {
			// The counter advances only after a successful load. The first call requests index 0
			// and the next requests index 1; a failed load leaves the index unchanged and hides
			// the window.
			this.editor.setPage(this.baseUrl + decode("") + this.pageIndex);
			this.pageIndex++;
		} catch (IOException e) {
			setVisible(false);
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks on links with a resolvable URL are passed to the launcher; hover events are
		// ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
			this.app.openUrl(e.getURL().toString());
		}
	}

	// XOR-decodes a string with a five-value rolling key.
	private static String decode(String input) {
		char[] chars = input.toCharArray();

		int length = chars.length;

		int i = 0;
		if (i < length) do {
			char c = chars[i];
			int key = 0;
			// The key is selected by position modulo five, and because XOR undoes itself, encoding
			// and decoding are the same operation.
			switch(i % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 122;
					break;
			}
			chars[i] = (char)(c ^ key);
			i++;
		} while(i < length);
		return new String(chars);
	}
}
