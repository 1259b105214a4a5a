/*
 * Shows a sequence of per-user HTML pages in a scrolling window under a header image. The
 * constructor builds a base URL from the launcher's file name and the stored user name, then loads
 * it. Each loadNextPage call loads that base URL with a suffix and the current page index
 * appended. Activated links go to the launcher's openUrl, and closing only hides the window, so
 * the same page sequence continues on later calls.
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
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PageWindow extends JFrame implements HyperlinkListener
{
    private Launcher game;

    private JEditorPane editorPane;
    private String baseUrl;
    /**
     * Index of the next page that loadNextPage will request. It starts at 0 and only grows.
     */
    private int pageIndex;

    public PageWindow(Launcher parent)
    {
        super();
        game = parent;
        pageIndex = 0;


        ImageIcon icon = LoginWindow.loadIcon(
        		new StringBuffer(decrypt("")) //$NON-NLS-1$
        		.append(game.getFileName()).append(decrypt("")).toString()); //$NON-NLS-1$
        JLabel headerLabel = new JLabel(icon);

        // getPrefs() is dereferenced directly here, so it must return a preferences object before
        // this window is built.
        String uname = game.getPrefs().getUserName();
        String fname = game.getFileName();

        // The user name is embedded in the base URL, so each user gets their own page set.
        baseUrl = new StringBuffer(decrypt(""))  //$NON-NLS-1$
        	.append(fname).append(decrypt("")).append(uname).toString();  //$NON-NLS-1$

        System.out.println(new StringBuffer(decrypt("")).append(baseUrl).toString()); //$NON-NLS-1$

        try
        {
            // JEditorPane(String) loads the URL immediately. If that fails, a blank pane with
            // fallback text takes its place, so the window still opens.
            editorPane = new JEditorPane(baseUrl);
        }
        catch (IOException ioe)
        {
            // page could not be loaded
            editorPane = new JEditorPane();
            editorPane.setText(decrypt("")); //$NON-NLS-1$
        }

        // The editor is 610 wide with the horizontal bar disabled, so page content wraps to that
        // width.
        editorPane.setPreferredSize(new Dimension(610, 400));
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);

        JScrollPane scrollPane = new JScrollPane(editorPane);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(headerLabel, BorderLayout.NORTH); //$NON-NLS-1$
        getContentPane().add(scrollPane, BorderLayout.CENTER); //$NON-NLS-1$

        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        GameMenuBar menu = new GameMenuBar(game);
        // Unlike the login and help windows, this menu bar gets setRestartLabel and its menus are
        // not disabled.
        menu.setRestartLabel();
        setJMenuBar(menu);

        pack();
        setResizable(false);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 3);
    }

    public void loadNextPage()
    {
        try
        {
            // The index advances only after setPage succeeds. The first call loads index 0 and the
            // next loads 1. On failure the window hides and the same index is tried on the next
            // call.
            editorPane.setPage(new StringBuffer(baseUrl).append(decrypt("")).append(pageIndex).toString()); //$NON-NLS-1$
            pageIndex++;
        }
        catch (IOException ioe) {
            setVisible(false);
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only activated links with a non-null URL are opened, and the pane itself never navigates
        // away.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
            game.openUrl(e.getURL().toString());
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String string)
    {
        // Uses the same in-place XOR loop keyed by index mod 5, with this class's own key set, so
        // strings are decoded per class.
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
                    case 0: xorVal = 28; break;
                    case 1: xorVal = 72; break;
                    case 2: xorVal = 39; break;
                    case 3: xorVal = 123; break;
                    default: xorVal = 78;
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
