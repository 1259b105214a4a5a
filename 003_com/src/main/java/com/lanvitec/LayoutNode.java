package com.lanvitec;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class LayoutNode extends GroupNode {

    private IndexedBitmap canvas;
    private int fillColor;
    private DirtyRegions clipRegions;
    private Vector hitNodes; // cache of nodes for hit testing
    private boolean repaintEnabled, marked;

    LayoutNode(Rectangle bounds, int layer, int fillColor,
            IndexedBitmap canvas) {
        super(bounds, layer);
        this.canvas = canvas;
        this.fillColor = fillColor;
        repaintEnabled = true;
    }

    /**
     * Constructs a layout node at the origin whose canvas is an indexed
     * bitmap using the given palette.
     */
    public LayoutNode(int width, int height, ColorPalette pal, int fillColor) {
        this(new Rectangle(0, 0, width, height), 0, pal, fillColor);
    }

    /**
     * Constructs a layout node whose canvas is an indexed bitmap using the
     * given palette.
     */
    public LayoutNode(Rectangle bounds, int layer, ColorPalette pal,
            int fillColor) {
        super(bounds, layer);
        canvas = new IndexedBitmap(bounds.width, bounds.height, pal);

        this.fillColor = fillColor;
        repaintEnabled = true;
    }

    public void setRepaintEnabled(boolean enabled) {
        repaintEnabled = enabled;
    }

    /**
     * Redraws the child nodes into this node's canvas.
     */
    public void refresh() {
        draw(canvas);
    }

    public void draw(IndexedBitmap b) {
        // Only the regions that changed since the last pass are repainted.
        // The nodes are always drawn into this node's own canvas.

        Vector allKids = new Vector(); // to hold all children (including inner)
        collectNodes(children, allKids, false);

        // Refresh any LayoutNodes in the hierarchy
        {
            for (int i = 0; i < allKids.size(); i++) {
                SceneNode kid = (SceneNode) allKids.elementAt(i);
                if ((kid instanceof LayoutNode)) {
                    LayoutNode lnKid = (LayoutNode) kid;
                    lnKid.refresh();
                    lnKid.marked = true;
                }

                if (IndexedBitmap.guard != 0) {
                    break;
                }
            }
        }

        DirtyRegions dirtyRegions = new DirtyRegions();

        for (int i = 0; i < allKids.size(); i++) {
            SceneNode kid = (SceneNode) allKids.elementAt(i);

            if (kid.isDirty() || kid.isRemovedInAncestry()
                    || (kid instanceof LayoutNode && ((LayoutNode) kid).marked)) {
                // (1) collect all dirty regions in canvas coordinates
                if ((kid instanceof LayoutNode)
                        && (kid.getScreenBounds().equals(kid.getDrawBounds())
                        && !kid.isRemovedInAncestry())) {
                    // a layout node with unchanged bounds contributes only
                    // its own dirty regions, clipped to its bounds
                    LayoutNode subLayout = (LayoutNode) kid;
                    Rectangle ldBound = kid.getScreenBounds();

                    Vector regions = subLayout.getClipRegions().getRegions();
                    for (int j = 0; j < regions.size(); j++) {
                        Rectangle region = (Rectangle) regions.elementAt(j);
                        region = new Rectangle(region.x + ldBound.x,
                                region.y + ldBound.y, region.width,
                                region.height).intersection(ldBound);
                        dirtyRegions.addRegion(region);
                        if (IndexedBitmap.guard != 0) {
                            break;
                        }
                    }
                } else {
                    // collect both the old draw bounds and the new screen
                    // bounds
                    dirtyRegions.addRegion(kid.getDrawBounds());

                    dirtyRegions.addRegion(kid.getScreenBounds());
                }
            }

            if (IndexedBitmap.guard != 0) {
                break;
            }
        }

        // (2) if layout repaint fill is enabled, repaint all dirty regions
        if (repaintEnabled) {
            canvas.setTranslation(new Point(0, 0));
            canvas.setClip(new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight()));
            Vector rects = dirtyRegions.getRegions();
            for (int i = 0; i < rects.size(); i++) {
                Rectangle r = (Rectangle) (rects.elementAt(i));
                canvas.setColor(fillColor);
                canvas.fillRect(r.x, r.y, r.width, r.height);

                if (IndexedBitmap.guard != 0) {
                    break;
                }
            }
        }

        for (int i = 0; i < allKids.size(); i++) {
            SceneNode kid = (SceneNode) allKids.elementAt(i);

            if (!kid.isRemovedInAncestry()) {
                if (kid.isDirty()
                        || kid instanceof LayoutNode
                        && ((LayoutNode) kid).marked) {

                    if ((kid instanceof LayoutNode)) {
                        LayoutNode lNode = (LayoutNode) kid;

                        // offset and blit the layout node's canvas through
                        // the dirty regions within its bounds
                        Rectangle screenBounds = lNode.getScreenBounds();
                        DirtyRegions regions = dirtyRegions
                                .clipRegions(screenBounds);

                        canvas.setTranslation(new Point(screenBounds.x,
                                screenBounds.y));
                        Vector rects = regions.getRegions();
                        for (int j = 0; j < rects.size(); j++) {
                            Rectangle r = (Rectangle) rects.elementAt(j);
                            canvas.setClip(r);
                            canvas.blit(lNode.getCanvas(), 0, 0);

                            if (IndexedBitmap.guard != 0) {
                                break;
                            }
                        }

                        lNode.marked = false; // processed marked state
                    } else {
                        Rectangle screenBounds = kid.getScreenBounds();
                        canvas.setTranslation(new Point(screenBounds.x,
                                screenBounds.y));
                        canvas.setClip(screenBounds);
                        kid.draw(canvas);
                    }
                } else if (dirtyRegions.intersectsAny(kid.getScreenBounds())) {
                    // (3) draw other nodes that intersect the dirty regions

                    // (a) intersect dirty regions with kid's screen bounds
                    DirtyRegions regions = dirtyRegions.clipRegions(kid
                            .getScreenBounds());

                    // (b) draw each dirty region by invoking the kid's draw
                    // method
                    Vector rects = regions.getRegions();

                    Rectangle r = kid.getScreenBounds();

                    canvas.setTranslation(new Point(r.x, r.y));
                    for (int j = 0; j < rects.size(); j++) {
                        r = (Rectangle) rects.elementAt(j);

                        canvas.setClip(r);
                        kid.draw(canvas);

                        if (IndexedBitmap.guard != 0) {
                            break;
                        }
                    }
                }
            }

            if (IndexedBitmap.guard != 0) {
                break;
            }
        }

        purgeRemoved();
        // hits come from the nodes still attached after purging
        allKids = new Vector();
        collectNodes(children, allKids, false);

        // cache visible nodes for hit testing
        hitNodes = new Vector();

        saveBounds();
        markClean();

        for (int i = 0; i < allKids.size(); i++) {
            SceneNode kid = (SceneNode) allKids.elementAt(i);
            if (kid.isHitTestable()) {
                hitNodes.addElement(kid);
            }

            if (IndexedBitmap.guard != 0) {
                break;
            }
        }

        // keep this pass's dirty regions for a parent layout node
        clipRegions = dirtyRegions;
    }

    public DirtyRegions getClipRegions() {
        if (clipRegions == null) {
            return new DirtyRegions(); // return an empty DirtyRegion set
        }

        return clipRegions;
    }

    public Vector hitTest(Point p) {
        Vector v = new Vector();
        if (hitNodes == null) {
            return v; // returns an empty vector
        }

        for (int i = 0; i < hitNodes.size(); i++) {
            SceneNode kid = (SceneNode) hitNodes.elementAt(i);

            if (kid == null) {
                log(xorString(""));
            }

            if (kid.getScreenBounds().contains(p)) {
                // the callers coordinate system is canvas (layout node)
                // coordinates
                v.addElement(kid);
            }
            if (IndexedBitmap.guard != 0) {
                break;
            }
        }

        return v;
    }

    /**
     * Collects the nodes of the tree; group nodes are replaced by their
     * children, layout nodes are collected as a whole.
     *
     * @param from The list of Nodes to collect from (inclusive).
     * @param into The vector to collect the Nodes into.
     * @param markDirty whether the collected nodes are marked dirty.
     */
    private void collectNodes(Vector from, Vector into, boolean markDirty) {
        for (int i = 0; i < from.size(); i++) {
            SceneNode kid = (SceneNode) from.elementAt(i);
            if (markDirty) {
                kid.markDirty(); // propagate dirty state
            }

            if (kid instanceof LayoutNode) {
                // layout nodes are handled like a plain node for the purpose
                // of rendering. The only difference being that we paint the
                // contents of their canvas

                into.addElement(kid);

            } else if (kid instanceof GroupNode) {
                collectNodes(((GroupNode) kid).children, into, kid.isDirtyNow());
                if (IndexedBitmap.guard != 0) {
                    into.addElement(kid);
                }

            } else {
                into.addElement(kid);
            }

            if (IndexedBitmap.guard != 0) {
                break;
            }
        }
    }

    public IndexedBitmap getCanvas() {
        return canvas;
    }

    private void log(String msg) {
        System.out.println(xorString("") + msg);
    }

    private static String xorString(String input) {
        char[] value = input.toCharArray();
        final int len = value.length;

        for (int i = 0; i < len; i++) {
            if ((i >= len)) {
                break;
            }

            {
                switch (i % 5) {
                    case 0:
                        value[i] = (char) (value[i] ^ 55);
                        break;
                    case 1:
                        value[i] = (char) (value[i] ^ 98);
                        break;
                    case 2:
                        value[i] = (char) (value[i] ^ 22);
                        break;
                    case 3:
                        value[i] = (char) (value[i] ^ 7);
                        break;
                    default:
                        value[i] = (char) (value[i] ^ 26);
                        break;
                }
            }
        }

        return new String(value);
    }
}
