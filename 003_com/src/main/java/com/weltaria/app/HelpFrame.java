/*
 * Shows pages in a read-only, fixed-size HTML window that hides rather than disposes on close, so
 * the same instance can be reused. showPage loads a URL into the editor pane. When a link is
 * clicked, hyperlinkUpdate hands its URL to the controller's openUrl and the page is not followed
 * here.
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

public class HelpFrame extends JFrame implements HyperlinkListener {
   private MainController app;
   private JEditorPane editor;
   
   public HelpFrame(MainController app) {
      super(app.getBaseUrl() + decodeString(""));
      this.app = app;
      this.editor = new JEditorPane();
      // This sets the viewport size, not the frame size; pack later sizes the frame around it, the
      // always-shown vertical scroll bar and the menu bar.
      this.editor.setPreferredSize(new Dimension(500, 400));
      this.editor.setEditable(false);
      this.editor.addHyperlinkListener(this);
      this.editor.setMargin(new Insets(10, 10, 10, 10));
      JScrollPane scrollPane = new JScrollPane(this.editor);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      this.getContentPane().setLayout(new BorderLayout(0, 0));
      this.getContentPane().add(scrollPane, BorderLayout.CENTER);
      this.setDefaultCloseOperation(HIDE_ON_CLOSE);
      MainMenuBar menuBar = new MainMenuBar(this.app);
      menuBar.lockMenus();
      this.setJMenuBar(menuBar);
      this.pack();
      this.setResizable(false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The window is centred horizontally and placed a third of the way down. For example, a
      // 520x470 frame on a 1920x1080 screen lands at x = (1920-520)/2 = 700 and y = (1080-470)/3 =
      // 203.
      this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 3);
   }
   
   public void showPage(String url) {
      try {
         this.editor.setPage(url);
      } catch(IOException e) {
         // A failed load hides the window and reports nothing.
         this.setVisible(false);
      }
   }
   
   public void hyperlinkUpdate(HyperlinkEvent event) {
      // Only ACTIVATED (click) events are handled; hover events and links whose URL is null are
      // ignored.
      if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getURL() != null) {
         this.app.openUrl(event.getURL().toString());
      }
   }
   
   // Undoes the per-position XOR applied to string constants.
   private static String decodeString(String encoded) {
      // Each char is XORed with one of five keys picked by its index mod 5. For example, index 7
      // gives 7 % 5 = 2, which is key 68. XOR is its own inverse, so the same key table both makes
      // and reverses the encoding.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean checkEnd;
      // A one-char input starts in the XOR branch. Otherwise the end test runs first, and the loop
      // then alternates between testing for the end and decoding one char.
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
                  key = 18;
                  break;
               case 1:
                  key = 79;
                  break;
               case 2:
                  key = 68;
                  break;
               case 3:
                  key = 99;
                  break;
               default:
                  key = 114;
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
