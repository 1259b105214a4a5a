/*
 * Top-level window that owns the render state: the display layout, the memory image source and its
 * buffer image, a dirty flag, the canvas, the scene and the input handler. The static accessors
 * give GameCanvas, in the same package, read access to these private fields. repaintCanvas asks
 * AWT to repaint, which ends in the canvas's partial update path. Closing the window only hides
 * it.
 */
package com.weltaria.ui;

import com.lanvitec.LayoutNode;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.MemoryImageSource;

public class MainFrame
    extends Frame implements WindowListener
{
  private ViewManager inputHandler;

    private LayoutNode display;
  private MemoryImageSource imageSource;

  private Image buffer;
  private boolean dirty;

  private GameCanvas canvas;

  private GameComponent scene;

  void repaintCanvas() {
    canvas.repaint();
  }

  public void windowOpened(WindowEvent e) { }
  public void windowClosing(WindowEvent e) {
    // The window is hidden but not disposed, so it can be shown again.
    setVisible(false);
  }
  public void windowClosed(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowActivated(WindowEvent e) { }
  public void windowDeactivated(WindowEvent e) { }

  static ViewManager getInputHandler(MainFrame
      mainFrame) {
    return mainFrame.inputHandler;
  }


  static GameComponent getScene(MainFrame
      mainFrame) {
    return mainFrame.scene;
  }


  static LayoutNode getDisplay(MainFrame
      mainFrame) {
    return mainFrame.display;
  }


  static boolean isDirty(MainFrame
      mainFrame) {
    return mainFrame.dirty;
  }


  static MemoryImageSource getImageSource(MainFrame
      mainFrame) {
    return mainFrame.imageSource;
  }


  static Image getBuffer(MainFrame
      mainFrame) {
    return mainFrame.buffer;
  }
}
