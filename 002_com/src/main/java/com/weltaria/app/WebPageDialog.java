/*
 * Shows a modal dialog with the page at webUrl in a read-only JEditorPane inside a scroll pane,
 * plus an OK button and a check box. If reading the URL throws IOException, the pane shows a
 * fallback text instead and the dialog still opens. On OK, a ticked check box adds the URL to the
 * preferences' ignored list, and then the dialog is disposed. Closing from the title bar disposes
 * the dialog without reading the check box, so nothing is recorded.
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
import javax.swing.ScrollPaneConstants;

public class WebPageDialog extends JDialog implements ActionListener {
    private LauncherBase app;
    private String url;
    private JButton okButton;
    private JCheckBox dontAskCheckBox;

    public WebPageDialog(LauncherBase launcher, LoginFrame parent, String webUrl) {
        super(parent, decodeString(""), true);
        // The URL is kept for actionPerformed, which records it when the box is ticked.
        url = webUrl;

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(5, 5));

        app = launcher;

        // BorderLayout pushes the check box to the left edge and OK to the right edge of the
        // bottom row.
        JPanel buttonPanel = new JPanel(new BorderLayout());
        okButton = new JButton(decodeString(""));
        buttonPanel.add(okButton, BorderLayout.EAST);
        okButton.addActionListener(this);

        dontAskCheckBox = new JCheckBox(decodeString(""));
        buttonPanel.add(dontAskCheckBox, BorderLayout.WEST);

        panel.add(buttonPanel, BorderLayout.SOUTH);

        // Editor pane to show the web page
        // Loading the page may fail with an IOException
        JEditorPane editPane;
        try {
            // This JEditorPane constructor reads the page from the URL string and throws
            // IOException when it cannot.
            editPane = new JEditorPane(webUrl);
        } catch (IOException e) {
            // Show a message in the pane instead
            editPane = new JEditorPane();
            editPane.setText(decodeString(""));
        }

        // Both the loaded pane and the fallback pane reach these settings.
        editPane.setEditable(false);
        // The scroll pane takes its preferred size from this view, so pack makes the window about
        // 500x350 plus the scroll bar, margins and button row.
        editPane.setPreferredSize(new Dimension(500, 350));

        editPane.setMargin(new Insets(10, 10, 10, 10));

        // No horizontal scroll bar, vertical one always shown
        JScrollPane scrollPane = new JScrollPane(editPane);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Keeping the vertical bar always shown stops the viewport width from changing when the
        // content grows past the visible height.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        panel.add(scrollPane, BorderLayout.CENTER);

        // Title-bar close bypasses actionPerformed, so the check box is ignored on that path.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(panel);

        pack();

        //Center on the screen
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenDim.width - getWidth()) / 2, (screenDim.height - getHeight()) / 3);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            // The check box is read only at this moment; ticking it has no effect until OK is
            // pressed.
            if (dontAskCheckBox.isSelected()) {
                app.getPrefs().addIgnoredUrl(url);
            }
            // Just close the dialog
            this.dispose();
        }
    }
	
	
	/**
	 * This uses the same position-keyed XOR; here indexes 2 and 3 share one key.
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
						mask = 15;
						break;
					case 1:
						mask = 30;
						break;
					case 2:
						mask = 58;
						break;
					case 3:
						mask = 58;
						break;
					default:
						mask = 118;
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
					mask = 15;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 58;
					break;
				default:
					mask = 118;
					break;
			}
			ds[offset] = (char) (c ^ mask);
			string = new String(ds);
		}
		return string;
	}
}
