/*
 * Reads a flag, a list of names, a list of points and a word, under code 29. It has no write, so
 * it only arrives from the server.
 */
package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * End of a turn: the points each player got and the word.
 */
public class RecordPacket extends Packet
{
    private boolean enabled;
    private String[] tags;
    private int[] values;
    private String label;

    public RecordPacket()
    {
        super(29);
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public String[] getTags()
    {
        return tags;
    }

    public int[] getValues()
    {
        return values;
    }

    public String getLabel()
    {
        return label;
    }

    public void read(DataInputStream in) throws IOException
    {
        enabled = in.readBoolean();
        // Names and points are two separately length-prefixed lists, and nothing here checks that
        // their lengths match.
        tags = StringIntArrayPacket.readStrings(in);
        values = StringIntArrayPacket.readInts(in);
        label = in.readUTF();
    }
}
