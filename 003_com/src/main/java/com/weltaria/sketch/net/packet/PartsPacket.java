/*
 * Carries a turn number and a batch of line segments in both directions under code 26. Each
 * segment goes on the wire as four shorts and a byte.
 */
package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Lines drawn since the last packet, with the turn they belong to.
 */
public class PartsPacket extends Packet
{
    private int round;
    private RegionPacket[] parts;

    public PartsPacket(int round, RegionPacket[] parts)
    {
        this();
        this.round = round;
        this.parts = parts;
    }

    public PartsPacket()
    {
        super(26);
    }

    public RegionPacket[] getParts()
    {
        return parts;
    }

    /**
     * Layout is the round, the segment count, then 9 bytes per segment. Three segments take 4 + 4
     * + 27 = 35 bytes.
     */
    public void write(DataOutputStream out) throws IOException
    {
        out.writeInt(round);
        out.writeInt(parts.length);
        for (int i = 0; i < parts.length; i++)
        {
            out.writeShort(parts[i].getX1());
            out.writeShort(parts[i].getY1());
            out.writeShort(parts[i].getX2());
            out.writeShort(parts[i].getY2());
            out.writeByte(parts[i].getDirection());
        }
    }

    public void read(DataInputStream in) throws IOException
    {
        round = in.readInt();
        // The array length comes from the stream. A count of zero gives an empty array, and a
        // negative count makes the allocation throw.
        parts = new RegionPacket[in.readInt()];
        for (int i = 0; i < parts.length; i++)
        {
            parts[i] = new RegionPacket(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readByte());
        }
    }
}
