/*
 * Collects a user name and password, asks the launcher to authenticate them, and on success saves
 * the returned token and checkbox choices to the preferences before launching the game. The frame
 * starts collapsed to 132 pixels high. setExpanded grows it to 318 and enables the inputs.
 * setButtonsVisible and setProgress reveal the buttons and progress bar in the status strip.
 * actionPerformed handles both buttons and sorts the authentication result into a retry, a fatal
 * error dialog, an error message or a launch. loadIcon is a static helper that other windows also
 * use to load images from a file path.
 */
package com.weltaria.app;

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

public class LoginWindow extends JFrame implements ActionListener
{
    Launcher game;
    JTextField nameField;
    JPasswordField passwordField;
    JCheckBox rememberBox;
    JCheckBox fullScreenBox;
    JButton loginButton;
    JButton registerButton;
    JLabel statusLabel;
    JLabel iconLabel;
    JProgressBar progressBar;
    /**
     * Current height state, so setExpanded can ignore repeated calls.
     */
    boolean expanded;
    GameMenuBar menuBar;

    public LoginWindow(Launcher parent)
    {
        // The title is a fixed prefix followed by the product name.
        super(new StringBuffer(decrypt("")).append(parent.getProductName()).toString()); //$NON-NLS-1$
        game = parent;

        // Null layout: every child is placed with setBounds in absolute pixels inside the 400x186
        // panel.
        JPanel formPanel = new JPanel(null);

        JLabel titleLabel = new JLabel(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
        formPanel.add(titleLabel);
        titleLabel.setBounds(20, 5, 360, 52);

        JLabel usernameLabel = new JLabel(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
        formPanel.add(usernameLabel);
        usernameLabel.setBounds(73, 77, 93, 16);

        JLabel passwordLabel = new JLabel(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
        formPanel.add(passwordLabel);
        passwordLabel.setBounds(73, 107, 93, 16);

        // Icon next to the password field, shown only after a login attempt meets the first result
        // case in actionPerformed.
        ImageIcon icon = LoginWindow.loadIcon(
        		new StringBuffer(decrypt("")) //$NON-NLS-1$
        		.append(game.getFileName()).append(decrypt("")).toString()); //$NON-NLS-1$
        iconLabel = new JLabel(icon);
        formPanel.add(iconLabel);
        iconLabel.setBounds(320, 74, 22, 22);
        iconLabel.setVisible(false);

        Divider topDivider = new Divider();
        formPanel.add(topDivider);
        topDivider.setBounds(20, 66, 360, 1);

        Divider bottomDivider = new Divider();
        formPanel.add(bottomDivider);

        bottomDivider.setBounds(20, 133, 360, 1);
        Divider bottomDivider1 = new Divider();

        formPanel.add(bottomDivider1);
        // This divider spans the full 400-pixel width at the panel's bottom row, unlike the two
        // 360-pixel ones above.
        bottomDivider1.setBounds(0, 185, 400, 1);

        nameField = new JTextField();
        formPanel.add(nameField);
        nameField.setBounds(177, 75, 130, nameField.getPreferredSize().height);

        passwordField = new JPasswordField();
        formPanel.add(passwordField);
        passwordField.setBounds(177, 105, 130, passwordField.getPreferredSize().height);

        rememberBox = new JCheckBox(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
        formPanel.add(rememberBox);
        rememberBox.setBounds(20, 138, 360, 20);

        fullScreenBox = new JCheckBox(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
        formPanel.add(fullScreenBox);
        fullScreenBox.setBounds(20, 160, 360, 20);
        System.out.println(new StringBuffer(decrypt("")).append(game.isFullScreen()).toString()); //$NON-NLS-1$
        // The full-screen option is selectable only while game.isFullScreen() is true;
        // setInputEnabled applies the same rule.
        fullScreenBox.setEnabled(game.isFullScreen());

        formPanel.setPreferredSize(new Dimension(400, 186));

        // Each image path is built from a fixed prefix, the launcher's file name and a suffix.
        ImageIcon backgroundIcon = loadIcon(new StringBuffer(decrypt("")).append(game.getFileName()).append(decrypt("")).toString()); //$NON-NLS-1$
        JLabel backgroundLabel = new JLabel(backgroundIcon);
        ImageIcon statusIcon = loadIcon(
        		new StringBuffer(decrypt("")) //$NON-NLS-1$
        		.append(game.getFileName())
        		.append(decrypt("")).toString());   //$NON-NLS-1$
        // A 30-pixel status strip with its own absolute layout. It holds the status text, both
        // buttons and the progress bar, and the buttons and bar start hidden.
        BackgroundPanel statusPanel = new BackgroundPanel(statusIcon);
        statusPanel.setPreferredSize(new Dimension(400, 30));
        statusPanel.setLayout(null);

        statusLabel = new JLabel(""); //$NON-NLS-1$
        statusPanel.add(statusLabel);
        statusLabel.setBounds(20, 0, 200, 30);

        loginButton = new JButton(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
        statusPanel.add(loginButton);
        loginButton.setBounds(310, -1, 70, loginButton.getPreferredSize().height);
        loginButton.setOpaque(false);
        loginButton.setVisible(false);
        loginButton.addActionListener(this);

        registerButton = new JButton(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
        statusPanel.add(registerButton);
        registerButton.setBounds(174, -1, 124, registerButton.getPreferredSize().height);
        registerButton.setOpaque(false);
        registerButton.setVisible(false);
        registerButton.addActionListener(this);

        // Range 0 to 1000, so setProgress values are measured against 1000.
        progressBar = new JProgressBar(0, 1000);
        statusPanel.add(progressBar);
        progressBar.setBounds(260, 6, 120, progressBar.getPreferredSize().height);
        progressBar.setVisible(false);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(backgroundLabel, BorderLayout.NORTH); //$NON-NLS-1$
        getContentPane().add(formPanel, BorderLayout.CENTER); //$NON-NLS-1$
        getContentPane().add(statusPanel, BorderLayout.SOUTH); //$NON-NLS-1$

        // Enter in the window presses the login button, which is handled in actionPerformed.
        getRootPane().setDefaultButton(loginButton);

        pack();
        setResizable(false);
        // The height is cut to 132 after pack, so the window opens collapsed. setExpanded resizes
        // between 132 and 318 from here.
        setSize(getWidth(), 132);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 3);

        menuBar = new GameMenuBar(game);
        menuBar.disableMenus();
        setJMenuBar(menuBar);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        if (Launcher.cancelled != 0)
            guard.state.GuardState.flag = !guard.state.GuardState.flag;
    }

    public void loadPreferences()
    {
        WeltariaPrefs prefs = game.getPrefs();

        // With no preferences, an error line is printed and both checkboxes keep their unselected
        // defaults.
        if (prefs == null)
        {
            System.err.println(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
            return;
        }

        rememberBox.setSelected(prefs.getRememberLogin());
        fullScreenBox.setSelected(prefs.getFullScreen());
    }

    public void setStatus(String text)
    {
        statusLabel.setText(text);
    }

    public void clearFields()
    {
        nameField.setText(""); //$NON-NLS-1$
        passwordField.setText(""); //$NON-NLS-1$
        nameField.requestFocus();
    }

    public void setExpanded(boolean expand)
    {
        // Returns early when the window is already in the requested state.
        if (expand == this.expanded)
       	return;
        
        if (expand)
        {
            // Expanding sets height 318 and enables input. If Launcher.cancelled is nonzero, it
            // collapses to 132 and disables input straight away, while the flag still records the
            // request.
            resizeHeight(132, 318);

            setInputEnabled(true);
            if (Launcher.cancelled != 0)
            {
                setInputEnabled(false);
                resizeHeight(318, 132);
            }
        } 
        else 
        {
            setInputEnabled(false);
            resizeHeight(318, 132);
        }
        
        this.expanded = expand;
    }

    private void resizeHeight(int oldHeight, int newHeight)
    {
        // Only newHeight is applied, and the packed width is kept.
        setSize(getWidth(), newHeight);
    }

    public void setInputEnabled(boolean enable)
    {
        nameField.setEnabled(enable);
        passwordField.setEnabled(enable);
        rememberBox.setEnabled(enable);
        // The full-screen box also needs game.isFullScreen() to be true, as in the constructor.
        fullScreenBox.setEnabled(enable && game.isFullScreen());
        loginButton.setEnabled(enable);
        registerButton.setEnabled(enable);
    }

    public void setButtonsVisible(boolean visible)
    {
        // Both buttons start hidden and are shown or hidden together.
        loginButton.setVisible(visible);
        registerButton.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == loginButton)
        {
            // An empty name or an empty password makes the click return silently, with no message.
            if (nameField.getText().equals("")) //$NON-NLS-1$
           	return;
            if (passwordField.getPassword().length == 0)
           	return;

            setInputEnabled(false);
            setStatus(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
            iconLabel.setVisible(false);

            // Inputs are disabled and the status set first. This handler runs on the event thread
            // and does not return until authenticate does, so update(getGraphics()) paints the
            // status at once instead of waiting for a queued repaint.
            update(getGraphics());

            String authToken = game.authenticate(nameField.getText(), new String(passwordField.getPassword()));

            // The status is cleared before the result is examined.
            setStatus(""); //$NON-NLS-1$

            // The result is checked in order. A match here re-enables input, shows the icon, and
            // clears only the password so the user can retry.
            if (authToken.equals(new StringBuffer(decrypt("")).toString())) //$NON-NLS-1$
            {
                setInputEnabled(true);
                iconLabel.setVisible(true);
                passwordField.setText(""); //$NON-NLS-1$
                nameField.requestFocus();
            }
            else if (authToken.equals(new StringBuffer(decrypt("")).toString())) //$NON-NLS-1$
            {
                // Second case: logs a line, re-enables input, clears the password and opens a
                // FatalErrorDialog owned by this window.
                System.err.println(new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$

                setInputEnabled(true);
                passwordField.setText(""); //$NON-NLS-1$

                new FatalErrorDialog(
                		game, 
                		this,
                        new StringBuffer(decrypt("")).toString(), //$NON-NLS-1$
                        new StringBuffer(decrypt("")).toString()) //$NON-NLS-1$
                        .setVisible(true);
            }
            else if (authToken.equals("") || authToken.equals(new StringBuffer(decrypt("")).toString())) //$NON-NLS-1$
            {
                // An empty result or the third fixed string shows an error through the launcher
                // and leaves input disabled.
                game.showError(new StringBuffer(decrypt("")).toString(), //$NON-NLS-1$
                        new StringBuffer(decrypt("")).toString()); //$NON-NLS-1$
            }
            else
            {
                // Any other result is taken as the token. It is saved together with both checkbox
                // states, and launchGame receives the full-screen value read back from prefs.
                WeltariaPrefs prefs = game.getPrefs();

                prefs.setAuthToken(authToken);
                prefs.setRememberLogin(rememberBox.isSelected());
                prefs.setFullScreen(fullScreenBox.isSelected());
                prefs.saveSettings();

                game.launchGame(prefs.getFullScreen());
            }
        }
        else if (e.getSource() == registerButton)
        {
            // Register opens a URL built from a fixed prefix and the launcher's app name.
            game.openUrl(
            		new StringBuffer(decrypt("")) //$NON-NLS-1$
            		.append(game.getAppName()).toString());
        }
    }

    public static ImageIcon loadIcon(String filePath)
    {
        // Turns the path into a file: URL for ImageIcon, and returns null if no URL can be formed.
        // Callers may then pass a null icon to JLabel, which shows no image.
        File file = new File(filePath);

        URL url;

        try
        {
            url = file.toURL();
        }
        catch (MalformedURLException mue)
        {
            return null;
        }

        if (url != null)
        {
            return new ImageIcon(url);
        }
        else
        {
            System.err.println(new StringBuffer(decrypt("")).append(url).toString()); //$NON-NLS-1$
            return null;
        }
    }

    public void setMenuEnabled(boolean enable)
    {
        menuBar.setEnabled(enable);
    }

    public void setProgress(double fraction)
    {
        int ival = (int) (fraction * 10);

        progressBar.setVisible(true);
        progressBar.setValue(ival);
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String string)
    {
        // Works on a copy of the input's characters. The loop ends only once the index passes the
        // end, after each character has been XORed once with the key for index mod 5.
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
                    case 0: xorVal = 126; break;
                    case 1: xorVal = 24; break;
                    case 2: xorVal = 22; break;
                    case 3: xorVal = 76; break;
                    default: xorVal = 77;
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
