/*
 * An immutable line segment with two endpoints and a direction byte. PartsPacket sends the
 * coordinates with writeShort, so each must fit in -32768 to 32767.
 */
package com.weltaria.sketch.net.packet;

/**
 * One line of a drawing, part of a PartsPacket; all -1 clears the drawing.
 */
public class RegionPacket
{
    private short x1;
    private short y1;
    private short x2;
    private short y2;
    private byte direction;

    /**
     * The constructor's argument order matches the order in which PartsPacket reads the fields.
     */
    public RegionPacket(short x1, short y1, short x2, short y2, byte direction)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.direction = direction;
    }

    public short getX1()
    {
        return x1;
    }

    public short getY1()
    {
        return y1;
    }

    public short getX2()
    {
        return x2;
    }

    public short getY2()
    {
        return y2;
    }

    public byte getDirection()
    {
        return direction;
    }
}
