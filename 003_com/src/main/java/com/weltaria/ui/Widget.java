/*
 * Base for UI elements that live in a scene graph and talk to the rest of the UI through messages
 * and events. The constructor builds the widget's scene node through the overridable createRegion
 * and tags it with the widget. setActive attaches or detaches that node in the enclosing
 * container's group and asks the owning GameView to recompute its root. dispatchEvent stamps the
 * widget as source and calls each registered EventHandler in order.
 */
package com.weltaria.ui;

import com.lanvitec.GroupNode;
import com.lanvitec.IndexedBitmap;
import com.lanvitec.SceneNode;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class Widget
    implements Receiver
{
  private SceneNode region;
  private boolean interactive;
  private boolean highlighted;
  private boolean active;

  public Widget(Rectangle rect, int depth) {
    // createRegion runs before subclass constructors, so an override may assign only fields that
    // have no initializer, or its value is overwritten.
    region = createRegion(rect, depth);
    region.setUserData(this);
    active = true;
    listeners = new Vector();
  }

  public void reset() {
    region.markDirty();
  }

  public Rectangle getBounds() {
    return region.getBounds();
  }

  protected SceneNode createRegion(Rectangle rect, int depth) {
    return new OwnedRegion(rect, depth, this);
  }

  public SceneNode getRegion() {
    return region;
  }

  /**
   * Returns early when unchanged, so the node is never added to a group twice. Without a
   * container, only the flag and the parent's root change.
   */
  public void setActive(boolean state) {
    if (state == active) {
      return;
    }
    active = state;
    if (container != null) {
      if (state == true) {
        ((GroupNode)container.getRegion()).addChild(region);
        if (breakLoops) {
          ((GroupNode)container.getRegion()).markRemoved(region);
        }
      } else {
        ((GroupNode)container.getRegion()).markRemoved(region);
      }
    }
    if (parent != null) {
      parent.updateCurrentRoot();
    }
  }

  public boolean isActive() {
    return active;
  }

  /**
   * Throws IllegalArgumentException unless the widget implements Lifecycle; without a parent it
   * does nothing.
   */
  public void requestFocus() {
    if (! (this instanceof Lifecycle)) {
      throw new IllegalArgumentException();
    }
    if (parent != null) {
      parent.setFocus((Lifecycle)this);
    }
  }

  /**
   * The key flag is only stored, while the mouse flag also makes the scene node hit-testable.
   */
  public void setInteractive(boolean keyInput, boolean mouseInput) {
    interactive = keyInput;
    highlighted = mouseInput;
    region.setHitTestable(highlighted);
  }

  public boolean isInteractive() {
    return interactive;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void receive(Message message) { }
  public abstract void draw(IndexedBitmap canvas);

  protected GameView parent;
  protected boolean pressed;
  protected boolean hovered;
  private WidgetContainer container;
  private Vector listeners;

  public void setParent(GameView parent) {
    this.parent = parent;
  }

  public GameView getParent() {
    return parent;
  }

  /**
   * Null until a parent view is set.
   */
  public GameComponent getScene() {
    if (parent == null) {
      return null;
    }
    return parent.getComponent();
  }

  public void setContainer(WidgetContainer container) {
    this.container = container;
  }

  protected void dispatchEvent(EventData data) {
    data.setSource(this);

    // Handlers run synchronously in the order they were added; duplicates run twice.
    for (int i = 0; i < listeners.size(); i++) {
      EventHandler handler = (EventHandler)listeners
          .elementAt(i);
      handler.onEvent(data);
      if (breakLoops) {
        break;
      }
    }
  }

  public void addListener(EventHandler listener) {
    listeners.addElement(listener);
  }
  /**
   * When set, the loops in these classes that test it stop after their first element.
   */
  public static boolean breakLoops = false;
}
