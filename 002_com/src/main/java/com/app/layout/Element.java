/*
 * Base node of a layout tree. It holds bounds relative to its parent, a z order for sorting among
 * siblings, and flags for dirty, removed and visible. Absolute positions are found by adding
 * offsets up the parent chain until it reaches a LayoutBlock or the root. The result is cached
 * until markDirty clears it. Subclasses supply paint.
 */
package com.app.layout;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class Element {
	private Rectangle bounds;
	/**
	 * Set by updateClip as a snapshot of the absolute bounds; while it is null, getClipBounds
	 * falls back to the live absolute bounds.
	 */
	private Rectangle clipBounds;
	/**
	 * Cached result of getAbsoluteBounds; null means it must be recomputed.
	 */
	private Rectangle cachedBounds;
	private Group parent;
	private boolean dirty;
	private boolean removed;
	protected int zOrder;
	private boolean visible;
	private Object userData;

	public Element(Rectangle bounds, int z) {
		this.bounds = bounds;
		this.zOrder = z;
		this.dirty = true;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return this.userData;
	}

	public int getZOrder() {
		return this.zOrder;
	}

	public void markDirty() {
		this.dirty = true;
		this.cachedBounds = null;
	}

	public Rectangle getBounds() {
		return this.bounds;
	}

	public Point getAbsolutePosition() {
		int x = this.bounds.x;
		int y = this.bounds.y;

		Group g = this.parent;
		// The LayoutBlock's own offset is not added, so the result is relative to that block; e.g.
		// a child at (5,5) inside a group at (10,20) yields (15,25).
		while ((g != null) && (!(g instanceof LayoutBlock))) {
			x += g.getBounds().x;
			y += g.getBounds().y;
			g = g.getParent();
			if (Canvas.loopGuard != 0)
				break;
		}
		return new Point(x, y);
	}

	public Rectangle getAbsoluteBounds() {
		// Only markDirty resets this cache, so moving an ancestor leaves the stale value in place
		// until this element is marked dirty.
		if (this.cachedBounds == null) {
			Point point = getAbsolutePosition();
			this.cachedBounds = new Rectangle(this.bounds);
			this.cachedBounds.x = point.x;
			this.cachedBounds.y = point.y;
		}
		return this.cachedBounds;
	}

	Rectangle getClipBounds() {
		if (this.clipBounds == null) {
			return getAbsoluteBounds();
		}
		return this.clipBounds;
	}

	void updateClip() {
		this.clipBounds = new Rectangle(getAbsoluteBounds());
	}

	void clearDirty() {
		this.dirty = false;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	/**
	 * Reads only this element's own flag; Group overrides isDirty to include its children and
	 * calls this to read its own flag.
	 */
	boolean isSelfDirty() {
		return this.dirty;
	}

	public Group getParent() {
		return this.parent;
	}

	void setParent(Group p) {
		this.parent = p;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
		// Both removing and restoring also set the dirty flag.
		this.dirty = true;
	}

	boolean isRemoved() {
		return this.removed;
	}

	public boolean hasRemovedAncestor() {
		if (this.removed) {
			return true;
		}
		Group g = this.parent;
		// Like getAbsolutePosition, the walk ends at the first LayoutBlock, so removal above that
		// block is not seen.
		while ((g != null) && (!(g instanceof LayoutBlock))) {
			if (g.isRemoved()) {
				return true;
			}
			g = g.getParent();
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		return false;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public abstract void paint(Canvas canvas);
}
