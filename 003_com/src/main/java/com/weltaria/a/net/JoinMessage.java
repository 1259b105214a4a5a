/*
 * Packet of type 2 carrying an ID and a payload, both ints. It can be built to send or be read
 * from the stream.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JoinMessage extends Packet
{
    private int id;
    private int payload;

    public JoinMessage(int id, int payload)
    {
        this();
        this.id = id;
        this.payload = payload;
    }

    public JoinMessage()
    {
        super(2);
    }

    public int getId()
    {
        return id;
    }

    public int getPayload()
    {
        return payload;
    }

    /**
     * write and read use the same order, ID then payload. A packet written and read back therefore
     * keeps both values.
     */
    public void write(DataOutputStream out) throws IOException
    {
        out.writeInt(id);
        out.writeInt(payload);
    }

    public void read(DataInputStream in) throws IOException
    {
        id = in.readInt();
        payload = in.readInt();
    }
}
