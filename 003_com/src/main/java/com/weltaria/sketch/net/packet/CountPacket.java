package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Tells the player who draws the turn number and the word to draw.
 */
public class CountPacket extends Packet
{
    private int count;
    private String label;

    public CountPacket()
    {
        super(31);
    }

    public int getCount()
    {
        return count;
    }

    public String getLabel()
    {
        return label;
    }

    public void read(DataInputStream in) throws IOException
    {
        count = in.readInt();
        label = in.readUTF();
    }
}
