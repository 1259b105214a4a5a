/*
 * A scene node that holds its child nodes in a list kept sorted by ascending z-order. Removal
 * happens in two phases: markRemoved only flags a child, and purgeRemoved later takes flagged
 * children out of the tree, recursing into nested groups. Until the purge, addChild can undo a
 * pending removal. Dirty checks, bound saving and cleaning all spread from the group down through
 * its children.
 */
package com.lanvitec;

import java.awt.Rectangle;
import java.util.Vector;

public class GroupNode extends SceneNode {

    protected Vector children = new Vector();

    public GroupNode(Rectangle bounds, int zOrder) {
        super(bounds, zOrder);
    }

    public void draw(IndexedBitmap canvas) {
    }

    public Vector getChildren() {
        return children;
    }

    public void addChild(SceneNode child) {
        // Re-adding a node that was just marked for removal rescues it
        if (child.isPendingRemoval() && child.getParent() == this) {
            child.setPendingRemoval(false);
            child.markDirty();
            return;
        }

        // A node that already has a parent is rejected, and that includes this same group unless
        // the node was pending removal.
        if (child.getParent() != null) {
            throw new IllegalArgumentException(decodeString(""));
        }

        child.setParent(this);
        child.markDirty();
        insertSorted(child);
    }

    /**
     * Inserts before the first child with a strictly higher z-order, so equal z-orders keep
     * insertion order: adding z 5 to [1,5,9] gives [1,5,new 5,9].
     */
    private void insertSorted(SceneNode child) {
        for (int i = 0; i < children.size(); i++) {
            SceneNode d = (SceneNode) children.elementAt(i);
            if (child.getZOrder() < d.getZOrder()) {
                children.insertElementAt(child, i);
                return;
            }
        }

        children.addElement(child);
    }

    // Only flags the child; purgeRemoved() detaches it later
    public void markRemoved(SceneNode child) {
        if (child.getParent() == this) {
            child.setPendingRemoval(true);
        }
    }

    void purgeRemoved() {
        // Walks backwards so that removing index i does not shift the children still to be
        // visited. A purged child loses its parent, so it can be added to a group again.
        for (int i = children.size() - 1; i >= 0; i--) {
            SceneNode l = (SceneNode) children.elementAt(i);

            if (l.isPendingRemoval()) {
                children.removeElementAt(i);
                l.setPendingRemoval(false);
                l.setParent(null);
            }

            if (l instanceof GroupNode) {
                ((GroupNode) l).purgeRemoved();
            }
        }
    }

    /**
     * True if this group or any descendant is dirty; each child's isDirty recurses into nested
     * groups.
     */
    public boolean isDirty() {
        if (isDirtyNow()) {
            return true;
        }

        for (int i = 0; i < children.size(); i++) {
            SceneNode l = (SceneNode) children.elementAt(i);
            if (l.isDirty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Saves this node's screen bounds and then each child's, so a single call on a root covers the
     * whole subtree.
     */
    void saveBounds() {
        super.saveBounds();

        for (int i = 0; i < children.size(); i++) {
            SceneNode l = (SceneNode) children.elementAt(i);
            l.saveBounds();
        }
    }

    void markClean() {
        super.markClean();

        for (int i = 0; i < children.size(); i++) {
            SceneNode l = (SceneNode) children.elementAt(i);
            l.markClean();
        }
    }

    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        int pos = 0;
        int checkEnd = len == 1 ? 0 : 1;

        while (true) {
            if (checkEnd != 0) {
                if (pos >= len) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] r = chars;
            int k = pos;
            while (true) {
                char v = r[k];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 92;
                        break;
                    default:
                        key = 52;
                        break;
                }
                r[k] = (char) (v ^ key);
                pos++;
                if (len != 0) {
                    checkEnd = 1;
                    break;
                }
                r = chars;
                k = len;
            }
        }
    }
}
