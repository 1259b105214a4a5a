package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A hint about the word, shown to every player.
 */
public class NamePacket extends Packet
{
    private String name;

    public NamePacket()
    {
        super(28);
    }

    public String getName()
    {
        return name;
    }

    public void read(DataInputStream in) throws IOException
    {
        name = in.readUTF();
    }
}
