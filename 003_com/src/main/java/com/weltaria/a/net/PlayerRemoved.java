/*
 * Packet of type 16 naming a player removed from a game. The game is identified by the header ID,
 * and the body is only the UTF name.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class PlayerRemoved extends Packet
{
    private String name;

    public PlayerRemoved()
    {
        super(16);
    }

    public int getGameId()
    {
        return getSessionId();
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
