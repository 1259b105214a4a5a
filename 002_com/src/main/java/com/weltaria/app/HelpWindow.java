/*
 * Shows help pages in a fixed-size, read-only HTML pane with the launcher's menu bar. A clicked
 * link is sent to the launcher rather than followed inside the pane. showPage loads a page into
 * the pane, and the window hides itself when the load fails.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpWindow extends JFrame implements HyperlinkListener {
	private LauncherBase app;
	private JEditorPane editor;

	public HelpWindow(LauncherBase app) {
		super(app.getProductName() + decode(""));

		this.app = app;
		this.editor = new JEditorPane();
		this.editor.setPreferredSize(new Dimension(500, 400));
		// Being read-only is also what makes JEditorPane deliver hyperlink events to this
		// listener.
		this.editor.setEditable(false);
		this.editor.addHyperlinkListener(this);
		this.editor.setMargin(new Insets(10, 10, 10, 10));

		JScrollPane pane = new JScrollPane(this.editor);
		// Horizontal scrolling is switched off so page content wraps to the 500-pixel width.
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(pane, BorderLayout.CENTER);
		// Closing only hides the frame, so the same instance can be shown again with a new page.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		AppMenuBar menuBar = new AppMenuBar(this.app);
		menuBar.disableGameItems();
		setJMenuBar(menuBar);

		pack();
		setResizable(false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 3);
	}

	public void showPage(String url) {
		try {
			this.editor.setPage(url);
		} catch (IOException e) {
			// A page that cannot be loaded hides the window instead of leaving the previous
			// content on screen.
			setVisible(false);
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only activation (a click) is handled. Hover enter and exit events are ignored, as are
		// links whose URL could not be resolved.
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
			// The key is picked by position modulo five, and a second pass with the same keys
			// restores the input.
			switch(i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char)(c ^ key);
			i++;
		} while(i < length);
		return new String(chars);
	}
}
