/*
 * Shows a paged news view for the logged-in user. The constructor builds a base URL from decoded
 * fragments, the controller's app key and the user name stored in the preferences, and then loads
 * it into a read-only HTML pane. Each nextPage call loads the base URL with a separator and the
 * running page number appended, and advances that number only after a successful load. Clicked
 * links are handed to the controller's openUrl. Closing the window hides it, so its page counter
 * survives while the frame is reused.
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

public class NewsFrame extends JFrame implements HyperlinkListener {
   private MainController app;
   private JEditorPane editor;
   private String baseUrl;
   private int pageIndex;
   
   public NewsFrame(MainController app) {
      super();
      this.app = app;
      this.pageIndex = 0;
      ImageIcon icon = LoginFrame.loadIcon(decodeString("") + this.app.getAppKey()
    		  			+ decodeString(""));
      JLabel iconLabel = new JLabel(icon);
      // The user name comes from the saved preferences, so it is fixed for the life of this frame
      // even if the preferences change later.
      String userName = this.app.getPrefs().getUserName();
      String appKey = this.app.getAppKey();
      this.baseUrl = decodeString("") + appKey 
    		  + decodeString("") + userName;
      System.out.println(decodeString("") + this.baseUrl);
      
      try {
         // The string constructor fetches the base URL right away; if loading fails, an empty pane
         // showing a fixed message replaces it so the frame can still be built.
         this.editor = new JEditorPane(this.baseUrl);
      } catch(IOException e) {
         this.editor = new JEditorPane();
         this.editor.setText(decodeString(""));
      }
      
      this.editor.setPreferredSize(new Dimension(610, 400));
      this.editor.setEditable(false);
      this.editor.addHyperlinkListener(this);
      JScrollPane scrollPane = new JScrollPane(this.editor);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      this.getContentPane().setLayout(new BorderLayout(0, 0));
      this.getContentPane().add(iconLabel, BorderLayout.NORTH);
      this.getContentPane().add(scrollPane, BorderLayout.CENTER);
      this.setDefaultCloseOperation(HIDE_ON_CLOSE);
      MainMenuBar menuBar = new MainMenuBar(this.app);
      // Unlike the login and help frames, this menu bar gets setRefreshLabel instead of lockMenus.
      menuBar.setRefreshLabel();
      this.setJMenuBar(menuBar);
      this.pack();
      this.setResizable(false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 3);
   }
   
   public void nextPage() {
      try {
         // The first call asks for page 0 even though the constructor already showed the bare base
         // URL; each later call asks for the next number.
         this.editor.setPage(this.baseUrl + decodeString("") + this.pageIndex);
         // pageIndex is incremented only after setPage returns without an exception, so a failed
         // page is requested again on the next call.
         ++this.pageIndex;
      } catch(IOException e) {
         // On failure, the frame is hidden and the counter keeps its value.
         this.setVisible(false);
         return;
      }
   }
   
   public void hyperlinkUpdate(HyperlinkEvent event) {
      // Only click events with a non-null URL are forwarded; hover events are ignored.
      if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getURL() != null) {
         this.app.openUrl(event.getURL().toString());
      }
   }
   
   // Undoes the per-position XOR applied to string constants.
   private static String decodeString(String encoded) {
      // Each char is XORed with a key chosen by its index mod 5. For example, index 4 falls to the
      // default branch and uses key 126. Because XOR undoes itself, the same key table serves both
      // encoding and decoding.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean checkEnd;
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
                  key = 53;
                  break;
               case 1:
                  key = 99;
                  break;
               case 2:
                  key = 11;
                  break;
               case 3:
                  key = 76;
                  break;
               default:
                  key = 126;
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
