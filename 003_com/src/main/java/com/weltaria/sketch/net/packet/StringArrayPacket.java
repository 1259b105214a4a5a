/*
 * Reads one length-prefixed list of strings under code 8. It has no write.
 */
package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Names of the word lists, the answer to EmptyPacket.
 */
public class StringArrayPacket extends Packet
{
    private String[] names;

    public StringArrayPacket()
    {
        super(8);
    }

    public String[] getNames()
    {
        return names;
    }

    public void read(DataInputStream in) throws IOException
    {
        // Uses the shared helper, so the format is an int count followed by that many modified-UTF
        // strings.
        names = StringIntArrayPacket.readStrings(in);
    }
}
