/*
 * Keeps a list of non-overlapping rectangles. Each added rectangle that touches a stored one is
 * unioned with it, and the union is added again, so a chain of overlaps collapses into one box.
 * Callers can then test a clip against the list or build a new list cut down to a clip.
 */
package com.lanvitec;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Coalesces overlapping rectangles into merged bounding boxes.
 */
public class DirtyRegions {

    private Vector regions = new Vector();

    public void addRegion(Rectangle r) {
        if (r == null) {
            return;
        }
        if (r.isEmpty()) {
            return;
        }

        // Example: holding (0,0,10,10) and adding (5,5,10,10) removes the stored box and adds the
        // union (0,0,15,15), which may in turn absorb further stored rectangles.
        for (int i = 0; i < regions.size(); i++) {
            Rectangle d = (Rectangle) regions.elementAt(i);
            if (d.intersects(r)) {
                Rectangle merged = d.union(r);
                regions.removeElementAt(i);
                addRegion(merged);
                return;
            }
        }

        regions.addElement(r);
    }

    public Vector getRegions() {
        return regions;
    }

    public boolean intersectsAny(Rectangle clip) {
        for (int i = 0; i < regions.size(); i++) {
            Rectangle l = (Rectangle) regions.elementAt(i);
            if (l.intersects(clip)) {
                return true;
            }
        }

        return false;
    }

    public DirtyRegions clipRegions(Rectangle clip) {
        DirtyRegions clipped = new DirtyRegions();

        for (int i = 0; i < regions.size(); i++) {
            Rectangle l = (Rectangle) regions.elementAt(i);
            if (l.intersects(clip)) {
                // Each clipped piece goes through addRegion, so pieces that still overlap after
                // clipping are merged again.
                clipped.addRegion(l.intersection(clip));
            }
        }

        return clipped;
    }
}
