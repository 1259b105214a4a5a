/*
 * Shows read-only HTML help pages from a URL in a fixed-size scrolling window, with the launcher's
 * menu bar present but disabled. showPage loads a page into the editor pane. Activated links are
 * passed to the launcher's openUrl instead of being followed inside the pane. Closing only hides
 * the frame, so it can be shown again with another page.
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
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpWindow extends JFrame implements HyperlinkListener
{
    private Launcher game;

    private JEditorPane editorPane;

    public HelpWindow(Launcher parent)
    {
        super(new StringBuffer().append(parent.getProductName()).append(decrypt("")).toString()); //$NON-NLS-1$
        game = parent;

        editorPane = new JEditorPane();
        editorPane.setPreferredSize(new Dimension(500, 400));
        // JEditorPane fires hyperlink events for HTML links only while it is not editable.
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);
        editorPane.setMargin(new Insets(10, 10, 10, 10));

        JScrollPane scrollPane = new JScrollPane(editorPane);
        // The vertical bar is always shown and the horizontal one never is, so text wraps to the
        // 500-pixel width.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(scrollPane, BorderLayout.CENTER); //$NON-NLS-1$

        // Closing hides the window instead of disposing it, so the same instance and its loaded
        // page stay available.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        GameMenuBar menu = new GameMenuBar(game);
        menu.disableMenus();
        setJMenuBar(menu);

        pack();
        setResizable(false);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Uses the packed size to centre the window horizontally and place it a third of the way
        // down.
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 3);
    }

    public void showPage(String url)
    {
        try
        {
            // If the page cannot be read, the window is hidden; no error is shown.
            editorPane.setPage(url);
        }
        catch (IOException ioe) {
            setVisible(false);
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only clicks (ACTIVATED) with a resolvable URL are handed on. ENTERED and EXITED events,
        // and links whose URL is null, are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
            game.openUrl(e.getURL().toString());
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String string)
    {
        // Uses the same per-index XOR loop as the other windows, with this class's own five keys,
        // and rebuilds the string from the changed array.
        char[] chars = string.toCharArray();
        int arrlen = chars.length;
        int c = 0;
        boolean nextrange = arrlen != 1;
        while (true) {
            if (nextrange)
            {
                if (c >= arrlen)
                	return new String(chars);
                nextrange = false;
                continue;
            }
            char[] charArray = chars;
            int offset = c;
            while (true) {
                char currChar = charArray[offset];
                int xorVal;
                switch (c % 5) {
                    case 0: xorVal = 32; break;
                    case 1: xorVal = 127; break;
                    case 2: xorVal = 21; break;
                    case 3: xorVal = 89; break;
                    default: xorVal = 16;
                }
                charArray[offset] = (char) (currChar ^ xorVal);
                c++;
                if (arrlen != 0) {
                    nextrange = true;
                    break;
                }
                charArray = chars;
                offset = arrlen;
            }
        }
    }
}
