/*
 * Canvas that forwards AWT mouse and key events into the scene as messages, and copies the frame's
 * memory image to the screen. Each listener method wraps the event in a MouseMessage or KeyMessage
 * addressed to the frame's input handler, then posts it to the frame's scene. Painting refreshes
 * the display, pushes either the whole pixel buffer or only the dirty rectangles to the image
 * source, and draws the buffer image. When the frame is dirty, the dirty rectangles are also
 * outlined in red.
 */
package com.weltaria.ui;

import com.lanvitec.DirtyRegions;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class GameCanvas
    extends Canvas
    implements MouseListener, MouseMotionListener, KeyListener
{
  private MainFrame frame;

  GameCanvas(MainFrame frame) {
    this.frame = frame;

  }

  public void mouseClicked(MouseEvent e) {
    // Every mouse callback below does the same thing, so the input handler decides what each event
    // type means.
    MainFrame.getScene(frame).postEvent(new MouseMessage(MainFrame.getInputHandler(frame), e));
  }
  public void mousePressed(MouseEvent e) {
    MainFrame.getScene(frame).postEvent(new MouseMessage(MainFrame.getInputHandler(frame), e));
  }
  public void mouseReleased(MouseEvent e) {
    MainFrame.getScene(frame).postEvent(new MouseMessage(MainFrame.getInputHandler(frame), e));
  }
  public void mouseEntered(MouseEvent e) {
    MainFrame.getScene(frame).postEvent(new MouseMessage(MainFrame.getInputHandler(frame), e));
  }
  public void mouseExited(MouseEvent e) {
    MainFrame.getScene(frame).postEvent(new MouseMessage(MainFrame.getInputHandler(frame), e));
  }
  public void mouseDragged(MouseEvent e) {
    MainFrame.getScene(frame).postEvent(new MouseMessage(MainFrame.getInputHandler(frame), e));
  }
  public void mouseMoved(MouseEvent e) {
    MainFrame.getScene(frame).postEvent(new MouseMessage(MainFrame.getInputHandler(frame), e));
  }
  public void keyTyped(KeyEvent e) {
    MainFrame.getScene(frame).postEvent(new KeyMessage(MainFrame.getInputHandler(frame), e));
  }
  public void keyPressed(KeyEvent e) {
    MainFrame.getScene(frame).postEvent(new KeyMessage(MainFrame.getInputHandler(frame), e));
  }
  public void keyReleased(KeyEvent e) {
    MainFrame.getScene(frame).postEvent(new KeyMessage(MainFrame.getInputHandler(frame), e));
  }

  /**
   * Sized to the display's screen bounds so the canvas matches the pixel buffer one to one.
   */
  public Dimension getPreferredSize() {
    Rectangle screenBounds = MainFrame.getDisplay(frame).getScreenBounds();
    return new Dimension(screenBounds.width, screenBounds.height);
  }

  public void paint(Graphics g) {
    renderFrame(g, true);
  }

  /**
   * AWT's default update clears the background before painting; overriding it skips the clear and
   * takes the cheaper partial path.
   */
  public void update(Graphics g) {
    renderFrame(g, false);
  }

  /**
   * updateImage is true for a full paint and false for a repaint-driven update.
   */
  public void renderFrame(Graphics g, boolean updateImage) {
    boolean breakLoops = Widget.breakLoops;
    MainFrame.getDisplay(frame).refresh();
    DirtyRegions clipRects = MainFrame.getDisplay(frame).getClipRegions();
    // A full update pushes every pixel with newPixels(); otherwise only each dirty rectangle is
    // pushed, so untouched areas keep their last pixels.
    boolean fullUpdate = updateImage || MainFrame.isDirty(frame);
    if (fullUpdate) {
      MainFrame.getImageSource(frame).newPixels();
    }
    if (!fullUpdate || breakLoops) {
      Vector rects = clipRects.getRegions();
      for (int i = 0; i < rects.size(); i ++) {
        Rectangle r = (Rectangle) rects.elementAt(i);
        MainFrame.getImageSource(frame).newPixels(r.x, r.y, r.width, r.height);
        if (breakLoops) {
          break;
        }
      }
    }
    g.drawImage(MainFrame.getBuffer(frame), 0, 0, this);
    // A red outline around each dirty rectangle, drawn on the screen only and not in the buffer.
    if (MainFrame.isDirty(frame)) {
      g.setColor(Color.red);
      Vector rects = clipRects.getRegions();
      for (int i = 0; i < rects.size(); i ++) {
        Rectangle r = (Rectangle) rects.elementAt(i);
        g.drawRect(r.x, r.y, r.width, r.height);
        if (breakLoops) {
          break;
        }
      }
    }
  }

  /**
   * Returns true for every notification and triggers no repaint itself.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    return true;
  }

}
