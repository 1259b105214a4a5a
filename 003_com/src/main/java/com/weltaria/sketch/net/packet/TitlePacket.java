package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The pattern of the word for the players who guess.
 */
public class TitlePacket extends Packet
{
    private String title;

    public TitlePacket()
    {
        super(34);
    }

    public String getTitle()
    {
        return title;
    }

    public void read(DataInputStream in) throws IOException
    {
        title = in.readUTF();
    }
}
