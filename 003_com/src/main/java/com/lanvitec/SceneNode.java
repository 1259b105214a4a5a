/*
 * Base of the scene tree. Each node has bounds relative to its parent, a z-order, a parent group,
 * and flags for dirty and pending removal. The screen position is found by summing parent offsets
 * up to the first LayoutNode, and it is cached until markDirty. saveBounds records the screen
 * bounds so that getDrawBounds can return them.
 */
package com.lanvitec;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class SceneNode {

    private Rectangle bounds;
    private Rectangle savedBounds;
    private Rectangle screenBounds;
    protected int zOrder;
    private boolean hitTestable;
    private GroupNode parent;
    private boolean dirty;
    private boolean pendingRemoval;
    private Object userData;

    public SceneNode(Rectangle bounds, int zOrder) {
        this.bounds = bounds;
        this.zOrder = zOrder;
        // New nodes start dirty, so isDirty reports them before any call to markClean.
        this.dirty = true;
    }

    public void setUserData(Object data) {
        this.userData = data;
    }

    public Object getUserData() {
        return this.userData;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void markDirty() {
        dirty = true;
        // Clearing the cache makes the next getScreenBounds call recompute the position.
        screenBounds = null;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Walks the parent chain adding each ancestor's offset, stopping at the first LayoutNode.
     */
    public Point getScreenLocation() {
        // Example: a node at (5,5) inside a group at (10,0), which sits under a LayoutNode at
        // (100,100), lands at (15,5); the LayoutNode's own offset is not added.
        int ax = bounds.x;
        int ay = bounds.y;

        GroupNode p = parent;
        while (p != null && !(p instanceof LayoutNode)) {
            ax += p.getBounds().x;
            ay += p.getBounds().y;
            p = p.getParent();
        }

        return new Point(ax, ay);
    }

    public Rectangle getScreenBounds() {
        if (screenBounds == null) {
            Point p = getScreenLocation();
            // A copy of bounds with only x and y replaced, so the width and height stay the node's
            // own; callers receive the cached object itself.
            screenBounds = new Rectangle(bounds);
            screenBounds.x = p.x;
            screenBounds.y = p.y;
        }

        return screenBounds;
    }

    // Saved bounds if any, else the current screen bounds
    Rectangle getDrawBounds() {
        return savedBounds != null ? savedBounds : getScreenBounds();
    }

    void saveBounds() {
        savedBounds = new Rectangle(getScreenBounds());
    }

    void markClean() {
        dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    // Own flag only; group nodes extend isDirty() to their children
    boolean isDirtyNow() {
        return dirty;
    }

    public GroupNode getParent() {
        return parent;
    }

    void setParent(GroupNode parent) {
        this.parent = parent;
    }

    public void setPendingRemoval(boolean removed) {
        this.pendingRemoval = removed;
        // Both setting and clearing the flag mark the node dirty.
        dirty = true;
    }

    boolean isPendingRemoval() {
        return pendingRemoval;
    }

    public boolean isRemovedInAncestry() {
        if (pendingRemoval) {
            return true;
        }

        GroupNode p = parent;
        // As in getScreenLocation, the search stops at the first LayoutNode, so pending removals
        // above it are not seen.
        while (p != null && !(p instanceof LayoutNode)) {
            if (p.isPendingRemoval()) {
                return true;
            }
            p = p.getParent();
        }

        return false;
    }

    public boolean isHitTestable() {
        return hitTestable;
    }

    public void setHitTestable(boolean hitTestable) {
        this.hitTestable = hitTestable;
    }

    public abstract void draw(IndexedBitmap canvas);
}
