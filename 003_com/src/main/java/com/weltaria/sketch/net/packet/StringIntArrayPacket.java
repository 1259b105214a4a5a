/*
 * Reads two length-prefixed lists, names then ints, under code 33. It also hosts the list readers
 * used by RecordPacket, StatePacket and StringArrayPacket.
 */
package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Final scores: player names and their totals.
 */
public class StringIntArrayPacket extends Packet
{
    private String[] names;
    private int[] values;

    public StringIntArrayPacket()
    {
        super(33);
    }

    public String[] getNames()
    {
        return names;
    }

    public int[] getValues()
    {
        return values;
    }

    public void read(DataInputStream in) throws IOException
    {
        names = readStrings(in);
        values = readInts(in);
    }

    /**
     * Reads an int count, then that many modified-UTF strings; a count of 2 followed by "a" and
     * "b" gives {"a", "b"}. A count of zero gives an empty array, and a negative count throws on
     * allocation.
     */
    static String[] readStrings(DataInputStream in) throws IOException
    {
        String[] strings = new String[in.readInt()];
        for (int i = 0; i < strings.length; i++)
        {
            strings[i] = in.readUTF();
        }
        return strings;
    }

    /**
     * Same layout as readStrings, but with each entry a 4-byte int.
     */
    static int[] readInts(DataInputStream in) throws IOException
    {
        int[] ints = new int[in.readInt()];
        for (int i = 0; i < ints.length; i++)
        {
            ints[i] = in.readInt();
        }
        return ints;
    }
}
