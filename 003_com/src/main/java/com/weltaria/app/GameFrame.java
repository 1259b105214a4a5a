/*
 * Shows the game canvas in a fixed 640x480 frame and switches the frame between windowed and
 * full-screen display. The constructor stacks the canvas and an ImageButton overlay in a layered
 * pane; the canvas takes key events from the frame and mouse events from the pane. start applies
 * the initial mode, then initialises and starts the canvas. setFullScreen ignores requests for the
 * current mode and hands the switch to the Swing event thread when called from a thread with a
 * particular name. applyDisplayMode makes the actual change and stores the new mode in fullScreen.
 */
package com.weltaria.app;

import com.weltaria.ui.BaseScreen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class GameFrame extends JFrame {
   private MainController app;
   private BaseScreen canvas;
   private GraphicsDevice device;
   private boolean fullScreen;
   private ImageButton overlay;
   private TopEdgeHoverListener mouseHandler;
   
   public GameFrame(MainController app, GraphicsDevice device, MainMenuBar menuBar, boolean fullScreen) {
      super(decodeString("") + app.getBaseUrl());
      this.app = app;
      JLayeredPane pane = new JLayeredPane();
      pane.setPreferredSize(new Dimension(640, 480));
      this.canvas = app.createGame();
      this.addKeyListener(this.canvas);
      pane.addMouseListener(this.canvas);
      pane.addMouseMotionListener(this.canvas);
      // JLayeredPane has no layout manager, so both children need explicit bounds. Layer 0 keeps
      // the canvas under the overlay on layer 3.
      pane.add(this.canvas, new Integer(0));
      this.canvas.setBounds(0, 0, 640, 480);
      this.overlay = new ImageButton(this);
      pane.add(this.overlay, new Integer(3));
      // The overlay starts five pixels above the pane, so only its lower 28 pixels show.
      this.overlay.setBounds(0, -5, 130, 33);
      this.mouseHandler = new TopEdgeHoverListener(this);
      pane.addMouseMotionListener(this.mouseHandler);
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(pane, BorderLayout.CENTER);
      this.setResizable(false);
      this.device = device;
      this.fullScreen = fullScreen;
      this.setJMenuBar(menuBar);
      this.setDefaultCloseOperation(EXIT_ON_CLOSE);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the frame horizontally and places it a third of the way down. On a 1920x1080
      // screen that is x 640, y 200.
      this.setLocation((screenSize.width - 640) / 2, (screenSize.height - 480) / 3);
   }
   
   public void start() {
      // Calls applyDisplayMode directly because fullScreen already holds the wanted mode, and
      // setFullScreen would return without switching.
      this.applyDisplayMode(this.fullScreen);
      this.canvas.initScreen();
      this.canvas.startScreen();
   }
   
   public void stop() {
      this.canvas.stop();
      // Does nothing if the frame is already windowed.
      this.setFullScreen(false);
   }
   
   public void setFullScreen(boolean enable) {
      if(enable == this.fullScreen) {
         return;
      }
      
      // The field changes before the switch, so isFullScreen already reports the new mode while a
      // posted RefreshTask is pending.
      this.fullScreen = enable;
      if(Thread.currentThread().getName().equals(decodeString(""))) {
         try {
            SwingUtilities.invokeLater(new RefreshTask(this));
            return;
         } catch(Exception e) {
            // If posting throws, the switch is made here only when MainController.cancelled is
            // non-zero.
            if(MainController.cancelled == 0) {
               return;
            }
         }
      }
      
      this.applyDisplayMode(enable);
   }
   
   /**
    * Entering full screen rebuilds the frame undecorated as the device's full-screen window at
    * 640x480, 32 bits and the app's refresh rate. Leaving rebuilds it decorated and packed.
    */
   private void applyDisplayMode(boolean enable) {
      if(enable) {
         System.out.println(decodeString(""));
         // setUndecorated throws IllegalComponentStateException on a displayable frame, so the
         // frame is hidden and disposed first.
         this.setVisible(false);
         this.dispose();
         this.setUndecorated(true);
         this.device.setFullScreenWindow(this);
         this.device.setDisplayMode(new DisplayMode(640, 480, 32, this.app.getRefreshRate()));
         this.canvas.setLocation(0, 1);
         // Clears the overlay's hover and press state so it is not drawn stuck after the frame is
         // rebuilt.
         this.overlay.hovered = false;
         this.overlay.pressed = false;
         this.overlay.armed = false;
         this.overlay.repaint();
         this.overlay.inside = false;
         this.setSize(640, 480);
         this.setBounds(0, -1, 640, 481);
         this.validate();
         // With cancelled at 0 the full-screen path ends here. Otherwise it falls through into the
         // windowed steps below.
         if(MainController.cancelled == 0) {
            this.overlay.setVisible(enable);
            this.fullScreen = enable;
            return;
         }
      }
      
      System.out.println(decodeString(""));
      // Leaves full-screen mode before disposing, so the frame can be made decorated again.
      this.device.setFullScreenWindow(null);
      this.setVisible(false);
      this.dispose();
      this.setUndecorated(false);
      this.canvas.setLocation(0, 0);
      // pack sizes the frame to the pane's preferred 640x480 plus the menu bar and decorations.
      this.pack();
      this.setVisible(true);
      // The overlay is visible only in full screen.
      this.overlay.setVisible(enable);
      this.fullScreen = enable;
   }
   
   /**
    * These static accessors let other classes in the package read private state and call
    * applyDisplayMode. writeDisplayMode skips both the unchanged-mode check and the thread check.
    */
   static boolean isFullScreen(GameFrame frame) {
      return frame.fullScreen;
   }
   
   static void writeDisplayMode(GameFrame frame, boolean enable) {
      frame.applyDisplayMode(enable);
   }
   
   static MainController getApp(GameFrame frame) {
      return frame.app;
   }
   
   static ImageButton getOverlay(GameFrame frame) {
      return frame.overlay;
   }
   
   // Undoes the per-position XOR applied to string constants.
   private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean checkEnd;
      // One-character input goes straight to the XOR step. Otherwise the end check comes first, so
      // input with no characters returns at once.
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
               // The key depends on the character's position modulo 5, so the pattern repeats
               // every five characters.
               switch(index % 5) {
               case 0:
                  key = 97;
                  break;
               case 1:
                  key = 109;
                  break;
               case 2:
                  key = 71;
                  break;
               case 3:
                  key = 52;
                  break;
               default:
                  key = 40;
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
