package com.engine.graphics;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A RegionList is a list of rectangles; overlapping rectangles are merged
 * into their bounding box as they are added.
 */
public class RegionList
{
    private Vector rectangles = new Vector();

    public void add(Rectangle r)
    {
        if (r == null || r.isEmpty())
            return;

        for (int i=0; i<rectangles.size(); i++)
        {
            Rectangle d = (Rectangle)rectangles.elementAt(i);
            if (d.intersects(r))
            {
                rectangles.removeElementAt(i);
                add(d.union(r));
                return;
            }
        }

        rectangles.addElement(r);
    }

    public Vector getRectangles()
    {
        return rectangles;
    }

    /**
     * Returns true if any rectangle of the list intersects <i>r</i>.
     */
    public boolean intersects(Rectangle r)
    {
        for (int i=0; i<rectangles.size(); i++)
        {
            if (((Rectangle)rectangles.elementAt(i)).intersects(r))
                return true;
        }
        return false;
    }

    /**
     * Returns the parts of the list that lie inside <i>r</i>.
     */
    public RegionList clip(Rectangle r)
    {
        RegionList list = new RegionList();

        for (int i=0; i<rectangles.size(); i++)
        {
            Rectangle d = (Rectangle)rectangles.elementAt(i);
            if (d.intersects(r))
                list.add(d.intersection(r));
        }
        return list;
    }
}
