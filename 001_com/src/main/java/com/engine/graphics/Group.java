package com.engine.graphics;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A Group is a Container for Nodes.  Group maintains an internal raster
 * onto which it renders its children.
 */
public class Group extends Container
{
    /**
     * The private raster used to back the Group.
     */
    private Raster raster;

    /**
     * The value the raster is filled with before refreshed regions are
     * redrawn.
     */
    private int layer;

    /**
     * A list of all of the regions that must be renderered in order to
     * refresh the Group.
     */
    private RegionList regions;

    /**
     * A vector of all hittable nodes (used for calls to {@link #childrenAt} to
     * prevent having to perform another scan of the tree).
     */
    private Vector visible;

    /**
     * When false, refreshed regions are not cleared before they are redrawn.
     */
    private boolean renderEnabled;

    /**
     * Set to true when the contents of the group have changed and the
     * group must be refreshed.
     */
    private boolean dirty;

    /**
     * Construct an empty Group with the specified bounds.
     * @param bounds the initial bounds of the Group.
     * @param transparent the transparent color to use.
     * @param layer the value used to clear refreshed regions.
     * @param raster the raster backing the Group.
     */
    Group(Rectangle bounds, int transparent, int layer, Raster raster)
    {
        super(bounds, transparent);

        this.raster = raster;

        this.layer = layer;

        renderEnabled = true;
    }

    /**
     * Construct an empty group with the specified <i>width</i> and
     * <i>height</i>.
     * @param width the width of the Group.
     * @param height the height of the Group.
     * @param layer the value used to clear refreshed regions.
     */
    public Group(int width, int height, Palette pal, int layer)
    {
        this(new Rectangle(0, 0, width, height), 0, pal, layer);
    }

    /**
     * Construct an empty Group with the specified <i>bounds</i>.
     * @param bounds the initial bounds of the Group.
     * @param transparent the transparent color to use.
     * @param layer the value used to clear refreshed regions.
     */
    public Group(Rectangle bounds, int transparent, Palette pal, int layer)
    {
        super(bounds, transparent);

        raster = new Raster(bounds.width, bounds.height, pal);

        this.layer = layer;

        renderEnabled = true;
    }

    public void setRenderEnabled(boolean flag)
    {
        this.renderEnabled = flag;
    }

    /**
     * Changes the size of the Group. This also changes the size of the
     * internal raster.
     * @param width the new width of the Group.
     * @param height the new height of the Group.
     */
    public void resize(int width, int height)
    {
        super.resize(width, height);

        this.raster = new Raster(width, height, raster.getPalette());
    }


    /**
     * Refreshes the Group graphics.
     */
    public void refresh()
    {
        render(raster);
    }


    /**
     * Renders the children of the Group onto its internal raster.  The
     * <i>target</i> is not used.
     * @param target unused.
     */
    public void render(Raster target)
    {
        boolean delta = Raster.delta;

        Vector leaves = new Vector();

        collectLeaves(this.children, leaves, false);

        for (int i=0; i<leaves.size(); i++)
        {
            Node node = (Node)leaves.elementAt(i);

            if (node instanceof Group)
            {
                Group child = (Group)node;

                child.refresh();
                child.dirty       = true;
            }

            if (delta) break;
        }


        RegionList refreshed = new RegionList();

        for (int i=0; i<leaves.size(); i++)
        {
            Node node = (Node)leaves.elementAt(i);

            if (node.isModified() || node.isHidden() || (node instanceof Group && ((Group)node).dirty))
            {
                if ((node instanceof Group) && node.getBounds().equals(node.getPreviousBounds()) && !node.isHidden())
                {
                    Group c = (Group)node;
                    Rectangle r1 = node.getBounds();
                    Vector vec = c.getRegions().getRectangles();

                    for (int j=0; j<vec.size(); j++)
                    {
                        Rectangle r2 = (Rectangle)vec.elementAt(j);

                        r2 = new Rectangle(r2.x+r1.x, r2.y+r1.y, r2.width, r2.height);

                        refreshed.add(r2.intersection(r1));

                        if (delta) break;
                    }

                    if (!delta) continue;
                }

                // mark the node's old and new bounds
                // as refreshed

                refreshed.add(node.getPreviousBounds());
                refreshed.add(node.getBounds());
            }

            if (delta) break;
        }

        if (renderEnabled)
        {
            this.raster.setOrigin(new Point(0, 0));
            this.raster.setClip(new Rectangle(0, 0, raster.getWidth(), raster.getHeight()));
            Vector list = refreshed.getRectangles();

            for (int i=0; i<list.size(); i++)
            {
                Rectangle rect = (Rectangle)list.elementAt(i);

                // draw the base color over
                // the old drawing

                this.raster.setColor(layer);
                this.raster.fillRect(rect.x, rect.y, rect.width, rect.height);

                if (delta) break;
            }
        }


        // now plot all of the Nodes in the list
        // which must be modified
        for (int i=0; i<leaves.size(); i++)
        {
            Node node = (Node)leaves.elementAt(i);

            if (!node.isHidden())
            {
                if (node.isModified() || (node instanceof Group && ((Group)node).dirty))
                {
                    if (node instanceof Group)
                    {
                        // clip the RegionList to the group
                        Group c = (Group)node;

                        Rectangle rect = c.getBounds();

                        RegionList clipped = refreshed.clip(rect);

                        this.raster.setOrigin(new Point(rect.x, rect.y));

                        Vector vec = clipped.getRectangles();

                        // for everything in the list, perform
                        // a soft paint
                        for (int j=0; j<vec.size(); j++)
                        {
                            Rectangle r = (Rectangle)vec.elementAt(j);
                            this.raster.setClip(r);
                            this.raster.drawImage(c.getRaster(), 0, 0);
                            if (delta) break;
                        }

                        c.dirty = false;

                        if (!delta) continue;
                    }

                    // the node has been updated
                    // plot it onto the canvas

                    Rectangle rect = node.getBounds();

                    this.raster.setOrigin(new Point(rect.x, rect.y));
                    this.raster.setClip(rect);

                    node.render(this.raster);

                    if (!delta) continue;
                }

                // if the node has refreshed areas on
                // the Group plot
                if (refreshed.intersects(node.getBounds()))
                {
                    Vector rects = refreshed.clip(node.getBounds()).getRectangles();

                    Rectangle bounds = node.getBounds();

                    this.raster.setOrigin(new Point(bounds.x, bounds.y));

                    for (int j=0; j<rects.size(); j++)
                    {
                        Rectangle rect = (Rectangle)rects.elementAt(j);

                        this.raster.setClip(rect);
                        node.render(this.raster);

                        if (delta) break;
                    }
                }
            }
            if (delta) break;
        }

        finishRender();
        // build the hittable
        this.visible = new Vector();
        clearModified();
        clearInvalidated();

        for (int i=0; i<leaves.size(); i++)
        {
            Node node = (Node)leaves.elementAt(i);

            if (node.isHittable())
                this.visible.addElement(node);

            if (delta) break;
        }

        this.regions = refreshed;
    }


    /**
     * Returns the RegionList maintained by the Group that contains all
     *  refreshed regions of the Group.
     */
    public RegionList getRegions()
    {
        if (regions == null)
            return new RegionList();
        else
            return regions;
    }



    /**
     * Returns the hittable children whose bounds contain the <i>point</i>.
     */
    public Vector childrenAt(Point point)
    {
        Vector vec = new Vector();

        if (this.visible == null)
            return vec;

        for (int i=0; i<this.visible.size(); i++)
        {
            Node e = (Node)this.visible.elementAt(i);

            if (e == null)
                log(decode(""));

            if (e.getBounds().contains(point))
                vec.addElement(e);

            if (Raster.delta) break;
        }

        return vec;
    }




    /**
     * Collects the Groups and plain Nodes below the given <i>entries</i>,
     * descending into nested Containers.
     */
    private void collectLeaves(Vector entries, Vector leaves, boolean dirty)
    {
        boolean delta = Raster.delta;
        for (int i=0; i<entries.size(); i++)
        {
            Node t = (Node)entries.elementAt(i);

            if (dirty)
                t.invalidate();

            if (t instanceof Group)
            {
                leaves.addElement(t);

                if (!delta) continue;
            }

            if (t instanceof Container)
            {
                collectLeaves(((Container)t).children, leaves, t.isInvalidated());
                if (delta) leaves.addElement(t);
            }
            else
            {
                leaves.addElement(t);
            }

            if (delta) break;
        }
    }

    public Raster getRaster()
    {
        return raster;
    }

    private void log(String s)
    {
        System.out.println(decode("") + s);
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;
        if (i < chars.length) do
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars);
    }
}
