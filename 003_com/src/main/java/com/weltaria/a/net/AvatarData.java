/*
 * Packet of type 23 carrying a named picture from the server. The body is a UTF name, an int byte
 * count and exactly that many raw bytes.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class AvatarData extends Packet
{
    private String name;
    private byte[] data;

    public AvatarData()
    {
        super(23);
    }

    public String getName()
    {
        return name;
    }

    public byte[] getData()
    {
        return data;
    }

    public void read(DataInputStream in) throws IOException
    {
        name = in.readUTF();
        // readFully blocks until all bytes arrive. A stream that ends early throws EOFException,
        // and a negative count fails the array allocation.
        data = new byte[in.readInt()];
        in.readFully(data);
    }
}
