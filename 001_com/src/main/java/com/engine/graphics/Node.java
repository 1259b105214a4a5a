package com.engine.graphics;

import java.awt.Rectangle;

/**
 * A Node is an element of the scene that a Group renders.
 */
public abstract class Node
{
    /**
     * The bounds of the node, relative to its parent.
     */
    Rectangle area;

    /**
     * The bounds the node had when it was last rendered.
     */
    private Rectangle previous;

    /**
     * Nodes with a lower z are rendered first.
     */
    int z;

    Container parent;

    private boolean invalidated = true;

    /**
     * Set while the node waits to be taken out of its parent.
     */
    boolean hidden;

    /**
     * Set if the node can be found by {@link Group#childrenAt}.
     */
    private boolean visible;

    public Node(Rectangle area, int z)
    {
        this.area = area;
        this.z = z;
    }

    /**
     * Returns the bounds of the node relative to its parent.
     */
    public Rectangle getArea()
    {
        return area;
    }

    /**
     * Returns the bounds of the node in the raster of the Group that renders
     * it.
     */
    public Rectangle getBounds()
    {
        Rectangle r = new Rectangle(area);
        for (Container p = parent; p != null && !(p instanceof Group); p = p.parent)
        {
            r.x += p.area.x;
            r.y += p.area.y;
        }
        return r;
    }

    public Rectangle getPreviousBounds()
    {
        return previous != null ? previous : getBounds();
    }

    public void invalidate()
    {
        invalidated = true;
    }

    public boolean isInvalidated()
    {
        return invalidated;
    }

    /**
     * Returns true if the node must be rendered again.
     */
    public boolean isModified()
    {
        return invalidated;
    }

    /**
     * Returns true if the node or a parent below its Group has been removed.
     */
    public boolean isHidden()
    {
        for (Node n = this; n != null && !(n instanceof Group && n != this); n = n.parent)
        {
            if (n.hidden)
                return true;
        }
        return false;
    }

    /**
     * Sets whether the node can be hit by the mouse.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isHittable()
    {
        return visible;
    }

    void clearModified()
    {
        previous = getBounds();
    }

    void clearInvalidated()
    {
        invalidated = false;
    }

    /**
     * Draws the node; the <i>target</i>'s origin is the node's position.
     */
    public abstract void render(Raster target);
}
