package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A new turn begins; the text is the name of the player who draws.
 */
public class MessagePacket extends Packet
{
    private String text;

    public MessagePacket()
    {
        super(30);
    }

    public String getText()
    {
        return text;
    }

    public void read(DataInputStream in) throws IOException
    {
        text = in.readUTF();
    }
}
