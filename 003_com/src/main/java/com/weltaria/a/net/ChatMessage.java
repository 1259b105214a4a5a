/*
 * Packet of type 6 whose body is a single int, kept as seconds. There is no write method, so it is
 * only received.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class ChatMessage extends Packet
{
    private int seconds;

    public ChatMessage()
    {
        super(6);
    }

    public int getSeconds()
    {
        return seconds;
    }

    public void read(DataInputStream in) throws IOException
    {
        seconds = in.readInt();
    }
}
