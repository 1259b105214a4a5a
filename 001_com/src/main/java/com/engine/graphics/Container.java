package com.engine.graphics;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A Container is a Node that holds other Nodes, kept in the order of their z.
 */
public class Container extends Node
{
    protected Vector children = new Vector();

    public Container(Rectangle bounds, int z)
    {
        super(bounds, z);
    }

    public void add(Node node)
    {
        // adding a node that waits to be taken out keeps it
        if (node.hidden && node.parent == this)
        {
            node.hidden = false;
            node.invalidate();
            return;
        }

        node.parent = this;
        node.invalidate();

        int i = 0;
        while (i < children.size() && node.z >= ((Node)children.elementAt(i)).z)
            i++;
        children.insertElementAt(node, i);
    }

    /**
     * Marks the node for removal; it is taken out after the next render.
     */
    public void remove(Node node)
    {
        if (node.parent == this)
        {
            node.hidden = true;
            node.invalidate();
        }
    }

    public void resize(int width, int height)
    {
        area = new Rectangle(area.x, area.y, width, height);
        invalidate();
    }

    public boolean isModified()
    {
        if (super.isModified())
            return true;

        for (int i=0; i<children.size(); i++)
        {
            if (((Node)children.elementAt(i)).isModified())
                return true;
        }
        return false;
    }

    public void render(Raster target)
    {
    }

    /**
     * Takes out the nodes that were removed.
     */
    protected void finishRender()
    {
        for (int i=children.size()-1; i>=0; i--)
        {
            Node node = (Node)children.elementAt(i);

            if (node.hidden)
            {
                children.removeElementAt(i);
                node.hidden = false;
                node.parent = null;
            }

            if (node instanceof Container)
                ((Container)node).finishRender();
        }
    }

    protected void clearModified()
    {
        super.clearModified();

        for (int i=0; i<children.size(); i++)
            ((Node)children.elementAt(i)).clearModified();
    }

    protected void clearInvalidated()
    {
        super.clearInvalidated();

        for (int i=0; i<children.size(); i++)
            ((Node)children.elementAt(i)).clearInvalidated();
    }
}
