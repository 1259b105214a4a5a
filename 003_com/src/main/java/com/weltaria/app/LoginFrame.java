/*
 * Builds the login window: a banner, a form laid out with absolute bounds, and a footer holding
 * the status text, the buttons and a progress bar. The window opens collapsed to 132 pixels high,
 * and setExpanded grows it to 318 to reveal the form. A click on the login button sends the
 * credentials to the controller's authenticate and branches on the returned string. A recognised
 * failure re-enables the form or shows a dialog; any other result is saved as the token in the
 * preferences before the main window opens. loadIcon is public and static, so NewsFrame reuses it
 * to load images from the file system.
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

import app.client.Packet;

public class LoginFrame extends JFrame implements ActionListener {
   MainController app;
   JTextField usernameField;
   JPasswordField passwordField;
   JCheckBox rememberBox;
   JCheckBox optionBox;
   JButton loginButton;
   JButton helpButton;
   JLabel statusLabel;
   JLabel warningLabel;
   JProgressBar progressBar;
   boolean expanded;
   MainMenuBar menuBar;
   
   public LoginFrame(MainController app) {
      super(decodeString("") + app.getBaseUrl());
      int cancelled = MainController.cancelled;
      this.app = app;
      // A null layout means every child below needs explicit setBounds; without them the children
      // have zero size and are not drawn.
      JPanel formPanel = new JPanel(null);
      JLabel headerLabel = new JLabel(decodeString(""));
      formPanel.add(headerLabel);
      headerLabel.setBounds(20, 5, 360, 52);
      JLabel usernameLabel = new JLabel(decodeString(""));
      formPanel.add(usernameLabel);
      usernameLabel.setBounds(73, 77, 93, 16);
      JLabel passwordLabel = new JLabel(decodeString(""));
      formPanel.add(passwordLabel);
      passwordLabel.setBounds(73, 107, 93, 16);
      ImageIcon warningIcon = loadIcon(decodeString("") + this.app.getAppKey() + decodeString(""));
      this.warningLabel = new JLabel(warningIcon);
      formPanel.add(this.warningLabel);
      this.warningLabel.setBounds(320, 74, 22, 22);
      // The warning icon stays hidden until authenticate reports the first failure result in
      // actionPerformed.
      this.warningLabel.setVisible(false);
      GrayPanel topSeparator = new GrayPanel();
      formPanel.add(topSeparator);
      topSeparator.setBounds(20, 66, 360, 1);
      GrayPanel middleSeparator = new GrayPanel();
      formPanel.add(middleSeparator);
      middleSeparator.setBounds(20, 133, 360, 1);
      GrayPanel bottomSeparator = new GrayPanel();
      formPanel.add(bottomSeparator);
      bottomSeparator.setBounds(0, 185, 400, 1);
      this.usernameField = new JTextField();
      formPanel.add(this.usernameField);
      this.usernameField.setBounds(177, 75, 130, this.usernameField.getPreferredSize().height);
      this.passwordField = new JPasswordField();
      formPanel.add(this.passwordField);
      this.passwordField.setBounds(177, 105, 130, this.passwordField.getPreferredSize().height);
      this.rememberBox = new JCheckBox(decodeString(""));
      formPanel.add(this.rememberBox);
      this.rememberBox.setBounds(20, 138, 360, 20);
      this.optionBox = new JCheckBox(decodeString(""));
      formPanel.add(this.optionBox);
      this.optionBox.setBounds(20, 160, 360, 20);
      System.out.println(decodeString("") + this.app.isFullScreenCapable());
      // The second check box can only be turned on where the controller reports full-screen
      // support; setFormEnabled repeats this test so that re-enabling the form does not bypass it.
      this.optionBox.setEnabled(this.app.isFullScreenCapable());
      formPanel.setPreferredSize(new Dimension(400, 186));
      ImageIcon bannerIcon = loadIcon(decodeString("") + this.app.getAppKey() + decodeString(""));
      JLabel bannerLabel = new JLabel(bannerIcon);
      ImageIcon footerIcon = loadIcon(decodeString("") + this.app.getAppKey() + decodeString(""));
      ImagePanel footerPanel = new ImagePanel(footerIcon);
      footerPanel.setPreferredSize(new Dimension(400, 30));
      footerPanel.setLayout(null);
      this.statusLabel = new JLabel("");
      footerPanel.add(this.statusLabel);
      this.statusLabel.setBounds(20, 0, 200, 30);
      this.loginButton = new JButton(decodeString(""));
      footerPanel.add(this.loginButton);
      this.loginButton.setBounds(310, -1, 70, this.loginButton.getPreferredSize().height);
      this.loginButton.setOpaque(false);
      // Both buttons start hidden and appear only through setButtonsVisible.
      this.loginButton.setVisible(false);
      this.loginButton.addActionListener(this);
      this.helpButton = new JButton(decodeString(""));
      footerPanel.add(this.helpButton);
      this.helpButton.setBounds(174, -1, 124, this.helpButton.getPreferredSize().height);
      this.helpButton.setOpaque(false);
      this.helpButton.setVisible(false);
      this.helpButton.addActionListener(this);
      // The bar runs from 0 to 1000 so that setProgress can show tenths of a percent.
      this.progressBar = new JProgressBar(0, 1000);
      footerPanel.add(this.progressBar);
      this.progressBar.setBounds(260, 6, 120, this.progressBar.getPreferredSize().height);
      this.progressBar.setVisible(false);
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(bannerLabel, BorderLayout.NORTH);
      this.getContentPane().add(formPanel, BorderLayout.CENTER);
      this.getContentPane().add(footerPanel, BorderLayout.SOUTH);
      // As the default button, the login button is triggered by Enter from any field in the
      // window.
      this.getRootPane().setDefaultButton(this.loginButton);
      this.pack();
      this.setResizable(false);
      // pack computes the full height first, then the frame is cut down to 132 pixels, which hides
      // the form until setExpanded(true) is called.
      this.setSize(this.getWidth(), 132);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 3);
      this.menuBar = new MainMenuBar(this.app);
      this.menuBar.lockMenus();
      this.setJMenuBar(this.menuBar);
      // Unlike the help and news frames, closing this window exits the application.
      this.setDefaultCloseOperation(EXIT_ON_CLOSE);
      if(cancelled != 0) {
         int count = Packet.counter;
         ++count;
         Packet.counter = count;
      }
   }
   
   public void loadPrefs() {
      WeltariaPrefs prefs = this.app.getPrefs();
      // With no preferences, the check boxes keep their current state and only an error line is
      // printed.
      if(prefs == null) {
         System.err.println(decodeString(""));
      } else {
         this.rememberBox.setSelected(prefs.isAutoLogin());
         this.optionBox.setSelected(prefs.isFullScreen());
      }
   }
   
   public void setStatus(String text) {
      this.statusLabel.setText(text);
   }
   
   public void clearFields() {
      this.usernameField.setText("");
      this.passwordField.setText("");
      this.usernameField.requestFocus();
   }
   
   public void setExpanded(boolean expand) {
      // Repeated calls with the current state do nothing, which avoids resizing twice.
      if(expand == this.expanded) {
         return;
      }
      
      if(expand) {
         this.resizeHeight(132, 318);
         this.setFormEnabled(true);
         // When MainController.cancelled is non-zero, the form is disabled and shrunk back to 132
         // pixels right after growing, yet expanded is still set to true.
         if(MainController.cancelled != 0) {
            this.setFormEnabled(false);
            this.resizeHeight(318, 132);
         }
      } else {
         this.setFormEnabled(false);
         this.resizeHeight(318, 132);
      }
      
      this.expanded = expand;
   }
   
   private void resizeHeight(int fromHeight, int toHeight) {
      // fromHeight is not used; only the target height is applied, and the width stays as pack set
      // it.
      this.setSize(this.getWidth(), toHeight);
   }
   
   public void setFormEnabled(boolean enabled) {
      this.usernameField.setEnabled(enabled);
      this.passwordField.setEnabled(enabled);
      this.rememberBox.setEnabled(enabled);
      this.optionBox.setEnabled(enabled && this.app.isFullScreenCapable());
      this.loginButton.setEnabled(enabled);
      this.helpButton.setEnabled(enabled);
   }
   
   public void setButtonsVisible(boolean visible) {
      this.loginButton.setVisible(visible);
      this.helpButton.setVisible(visible);
   }
   
   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.loginButton) {
         // An empty username or an empty password makes the click do nothing, with no message.
         if(this.usernameField.getText().equals("")) {
            return;
         }
         
         if(this.passwordField.getPassword().length == 0) {
            return;
         }
         
         this.setFormEnabled(false);
         this.setStatus(decodeString(""));
         this.warningLabel.setVisible(false);
         // authenticate runs on the event thread and blocks it, so this forces the disabled form
         // and the status text to paint before the call starts.
         this.update(this.getGraphics());
         String result = this.app.authenticate(this.usernameField.getText(), new String(this.passwordField.getPassword()));
         this.setStatus("");
         // This first known result means the login was rejected: the warning icon is shown, the
         // password is cleared, and the form is usable again.
         if(result.equals(decodeString(""))) {
            this.setFormEnabled(true);
            this.warningLabel.setVisible(true);
            this.passwordField.setText("");
            this.usernameField.requestFocus();
            return;
         }
         
         if(result.equals(decodeString(""))) {
            System.err.println(decodeString(""));
            this.setFormEnabled(true);
            this.passwordField.setText("");
            (new FatalErrorDialog(this.app, this, decodeString(""), 
            		decodeString(""))).setVisible(true);
            return;
         }
         
         // For an empty or third known result, an error dialog is shown and the form stays
         // disabled.
         if(result.equals("") || result.equals(decodeString(""))) {
            this.app.showErrorDialog(decodeString(""), decodeString(""));
            return;
         }
         
         // Any other result is kept as the session token, together with both check box choices;
         // the preferences are saved before the main window opens in the chosen mode.
         WeltariaPrefs prefs = this.app.getPrefs();
         prefs.setToken(result);
         prefs.setAutoLogin(this.rememberBox.isSelected());
         prefs.setFullScreen(this.optionBox.isSelected());
         prefs.savePrefs();
         this.app.showMainWindow(prefs.isFullScreen());
         return;
      }
      
      if(event.getSource() == this.helpButton) {
         // The help link is a fixed prefix followed by the controller's app title.
         this.app.openUrl(decodeString("") + this.app.getAppTitle());
         return;
      }
   }
   
   public static ImageIcon loadIcon(String path) {
      File file = new File(path);
      URL url;
      try {
         // File.toURL turns the path into a file: URL; a malformed URL makes the method return
         // null instead of an icon.
         url = file.toURL();
      } catch(MalformedURLException e) {
         return null;
      }
      
      if(url != null) {
         return new ImageIcon(url);
      } else {
         System.err.println(decodeString("") + url);
         return null;
      }
   }
   
   public void setMenuEnabled(boolean enabled) {
      this.menuBar.setEnabled(enabled);
   }
   
   public void setProgress(double percent) {
      // The percent is scaled to the 0–1000 range and truncated. For example, 42.57 becomes 425,
      // which shows as 42.5%.
      int value = (int)(percent * 10.0D);
      // The bar stays hidden until the first progress update.
      this.progressBar.setVisible(true);
      this.progressBar.setValue(value);
   }
   
   // Undoes the per-position XOR applied to string constants.
   private static String decodeString(String encoded) {
      // Each char is XORed with one of five keys picked by its index mod 5. For example, index 3
      // gives key 3, and index 5 wraps back to key 22. Running the same XOR again restores the
      // original char.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean checkEnd;
      // A single-char input goes straight to the XOR step. Otherwise the loop first checks whether
      // index has reached the length, and then alternates between that check and decoding one
      // char.
      if(length == 1) {
         checkEnd = false;
      } else {
         checkEnd = true;
      }

      while(true) {
         if(checkEnd) {
            if(length <= index) {
               return new String(chars);
            }

            checkEnd = false;
         } else {
            char[] target = chars;
            int pos = index;

            while(true) {
               char current = target[pos];
               int key;
               switch(index % 5) {
               case 0:
                  key = 22;
                  break;
               case 1:
                  key = 38;
                  break;
               case 2:
                  key = 104;
                  break;
               case 3:
                  key = 3;
                  break;
               default:
                  key = 101;
               }

               target[pos] = (char)(current ^ key);
               ++index;
               if(length != 0) {
                  checkEnd = true;
                  break;
               }

               target = chars;
               pos = length;
            }
         }
      }
   }
}
