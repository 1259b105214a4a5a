/*
 * Set of regions kept as non-overlapping rectangles. A new rectangle that overlaps an existing one
 * is merged with it into their bounding union and added again, which can set off further merges.
 * Null or empty input is ignored.
 */
package com.app.layout;

import java.awt.Rectangle;
import java.util.Vector;

public class RectangleList {
	private Vector rects = new Vector();

	public void addRegion(Rectangle newRectangle) {
		if (newRectangle == null) {
			return;
		}
		if (newRectangle.isEmpty()) {
			return;
		}
		for (int i = 0; i < this.rects.size(); i++) {
			Rectangle r = (Rectangle) this.rects.elementAt(i);
			// Example: adding (0,0,10,10) and then (5,5,10,10) leaves one (0,0,15,15), which also
			// covers area neither input covered.
			if (r.intersects(newRectangle)) {
				Rectangle newRgn = r.union(newRectangle);
				this.rects.removeElementAt(i);
				addRegion(newRgn);
				return;
			}

			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		this.rects.addElement(newRectangle);
	}

	public Vector getRects() {
		return this.rects;
	}

	public boolean intersectsAny(Rectangle r) {
		for (int i = 0; i < this.rects.size(); i++) {
			if (((Rectangle) this.rects.elementAt(i)).intersects(r)) {
				return true;
			}

			if (Canvas.loopGuard != 0) {
				return false;
			}
		}
		return false;
	}

	public RectangleList clipTo(Rectangle newClip) {
		RectangleList newList = new RectangleList();
		for (int i = 0; i < this.rects.size(); i++) {
			Rectangle rect = (Rectangle) this.rects.elementAt(i);
			// Each overlapping part is cut to newClip and added through addRegion, so the parts
			// merge again; this list is left unchanged.
			if (rect.intersects(newClip)) {
				newList.addRegion(rect.intersection(newClip));
			}

			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		return newList;
	}
}
