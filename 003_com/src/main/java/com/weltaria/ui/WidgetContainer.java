/*
 * Widget whose scene node is a GroupNode holding its children's nodes, so the group draws them and
 * its own draw is empty. addChild records the child, attaches its node only if the child is
 * active, and passes on this container's parent view. setParent sets the parent view down the
 * whole subtree. Child nodes attached later by setActive also go into this group.
 */
package com.weltaria.ui;

import com.lanvitec.GroupNode;
import com.lanvitec.IndexedBitmap;
import com.lanvitec.SceneNode;

import java.awt.Rectangle;
import java.util.Vector;

public class WidgetContainer
    extends Widget
{
  private Vector children;
  private boolean open;
  private GroupNode group;

  public WidgetContainer(Rectangle rect, int depth) {
    super(rect, depth);
    children = new Vector();
  }

  /**
   * Called from Widget's constructor before this class's own initializers run; group has no
   * initializer, so the value set here survives.
   */
  protected SceneNode createRegion(Rectangle rect, int depth) {
    group = new GroupNode(rect, depth);
    return group;
  }

  public boolean isOpen() {
    return open;
  }

  public void addChild(Widget view) {
    children.addElement(view);
    // An inactive child is recorded but not attached; its setActive(true) attaches it later.
    if (view.isActive()) {
      group.addChild(view.getRegion());
    }
    // A child added before this container has a parent gets null here, and gets the real parent
    // later through setParent.
    view.setParent(parent);
    view.setContainer(this);
    if (parent != null) {
      parent.updateCurrentRoot();
    }
  }

  public void setParent(GameView parent) {
    this.parent = parent;
    for (int i = 0; i < children.size(); i ++) {
      Widget view = (Widget) children.elementAt(i);
      view.setParent(parent);
      if (breakLoops) {
        break;
      }
    }
  }

  /**
   * Returns the live Vector, so changes to it bypass addChild and the group.
   */
  public Vector getChildren() {
    return children;
  }

  public void draw(IndexedBitmap canvas) { }
}
