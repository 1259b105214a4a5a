/*
 * Reads a snapshot of a table under code 27: six parallel per-player arrays, then a title, two
 * ints and a long timestamp. Each array carries its own length prefix.
 */
package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The table as a player finds it on entering: players, scores, turn and time.
 */
public class StatePacket extends Packet
{
    /**
     * The per-player arrays are indexed alike, but read never checks that their lengths agree.
     */
    private String[] names;
    private int[] counts;
    private boolean[] masks;
    private boolean[] locks;
    private String[] labels;
    private boolean[] flags;
    private String title;
    private int size;
    private int level;
    private long timestamp;

    public StatePacket()
    {
        super(27);
    }

    public String[] getNames()
    {
        return names;
    }

    public int[] getCounts()
    {
        return counts;
    }

    public boolean[] getMasks()
    {
        return masks;
    }

    public boolean[] getLocks()
    {
        return locks;
    }

    public String[] getLabels()
    {
        return labels;
    }

    public boolean[] getFlags()
    {
        return flags;
    }

    public String getTitle()
    {
        return title;
    }

    public int getSize()
    {
        return size;
    }

    public int getLevel()
    {
        return level;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Order on the wire: names, counts, two boolean lists, labels, flags, title, size, level and
     * timestamp. Any change here must match the sender byte for byte.
     */
    public void read(DataInputStream in) throws IOException
    {
        names = StringIntArrayPacket.readStrings(in);
        counts = StringIntArrayPacket.readInts(in);
        masks = readBooleans(in);
        locks = readBooleans(in);
        labels = StringIntArrayPacket.readStrings(in);
        flags = readBooleans(in);
        title = in.readUTF();
        size = in.readInt();
        level = in.readInt();
        timestamp = in.readLong();
    }

    /**
     * Reads an int count, then that many single-byte booleans. A count of 2 followed by 1 and 0
     * gives {true, false}.
     */
    private static boolean[] readBooleans(DataInputStream in) throws IOException
    {
        boolean[] booleans = new boolean[in.readInt()];
        for (int i = 0; i < booleans.length; i++)
        {
            booleans[i] = in.readBoolean();
        }
        return booleans;
    }
}
