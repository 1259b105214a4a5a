/*
 * Container element that keeps its children in a Vector sorted by ascending z order. Removal
 * happens in two phases: markRemoved only flags a direct child, and pruneRemoved later detaches
 * flagged children across the whole subtree. Dirty checks, clip updates and dirty clearing all
 * recurse through the children. The group itself paints nothing.
 */
package com.app.layout;

import java.awt.Rectangle;
import java.util.Vector;

public class Group extends Element {
	protected Vector children = new Vector();

	public Group(Rectangle rect, int z) {
		super(rect, z);
	}

	@Override
	public void paint(Canvas g) {
	}

	public Vector getChildren() {
		return this.children;
	}

	public void addChild(Element e) {
		// Re-adding a child that is flagged but not yet pruned just clears the flag instead of
		// inserting it a second time.
		if ((e.isRemoved()) && (e.getParent() == this)) {
			e.setRemoved(false);
			e.markDirty();
			return;
		}
		// An element belongs to at most one group, so adding one that already has a parent throws.
		// This includes this same group when the child is not flagged.
		if (e.getParent() != null) {
			throw new IllegalArgumentException(xorText(""));
		}
		e.setParent(this);
		e.markDirty();
		insertSorted(e);
	}

	/**
	 * Inserts before the first child with a strictly greater z, so equal values keep their
	 * insertion order; e.g. for z values 1,3,3, a new 3 goes after both 3s.
	 */
	private void insertSorted(Element e) {
		for (int i = 0; i < this.children.size(); i++) {
			Element e2 = (Element) this.children.elementAt(i);
			if (e.getZOrder() < e2.getZOrder()) {
				this.children.insertElementAt(e, i);
				return;
			}
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		this.children.addElement(e);
	}

	public void markRemoved(Element e) {
		// Only direct children are flagged; the child stays in the list until pruneRemoved runs.
		if (e.getParent() == this) {
			e.setRemoved(true);
		}
	}

	void pruneRemoved() {
		// Walks backwards so that removing index i does not shift the lower indices still to be
		// visited.
		for (int i = this.children.size() - 1; i >= 0; i--) {
			Element e = (Element) this.children.elementAt(i);
			if (e.isRemoved()) {
				this.children.removeElementAt(i);
				e.setRemoved(false);
				e.setParent(null);
			}
			// Recurses into every child group, including one just detached, so flagged entries in
			// its subtree are pruned as well.
			if ((e instanceof Group)) {
				((Group) e).pruneRemoved();
			}
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
	}

	@Override
	public boolean isDirty() {
		// A group counts as dirty if it or any descendant is dirty, so one dirty leaf makes every
		// ancestor report dirty.
		if (isSelfDirty()) {
			return true;
		}
		for (int i = 0; i < this.children.size(); i++) {
			if (((Element) this.children.elementAt(i)).isDirty()) {
				return true;
			}
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		return false;
	}

	@Override
	void updateClip() {
		// Takes the parent's snapshot first, then each child's, so every node's clip matches its
		// current absolute bounds.
		super.updateClip();
		for (int i = 0; i < this.children.size(); i++) {
			((Element) this.children.elementAt(i)).updateClip();
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
	}

	@Override
	void clearDirty() {
		super.clearDirty();
		for (int i = 0; i < this.children.size(); i++) {
			((Element) this.children.elementAt(i)).clearDirty();
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
	}

	// Undoes the XOR masking of an encoded string literal.
	private static String xorText(String input) {
		char[] chars = input.toCharArray();
		int len = chars.length;
		boolean flag = len != 1;
		int i = 0;
		while (true) {
			if (flag) {
				if (i >= len) {
					return new String(chars);
				}
				flag = false;
				continue;
			}
			char[] cs = chars;
			int j = i;
			while (true) {
				char c = cs[j];
				int key;
				switch (i % 5) {
					case 0:
						key = 116;
						break;
					case 1:
						key = 8;
						break;
					case 2:
						key = 89;
						break;
					case 3:
						key = 109;
						break;
					default:
						key = 96;
						break;
				}
				cs[j] = (char) (c ^ key);
				i++;
				if (len != 0) {
					flag = true;
					break;
				}
				cs = chars;
				j = len;
			}
		}
	}

}
