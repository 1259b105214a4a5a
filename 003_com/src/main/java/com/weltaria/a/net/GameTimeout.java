/*
 * Packet of type 4 whose body is one int ID. It is read only, since the class has no write method.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class GameTimeout extends Packet
{
    private int id;

    public GameTimeout()
    {
        super(4);
    }

    public int getId()
    {
        return id;
    }

    public void read(DataInputStream in) throws IOException
    {
        id = in.readInt();
    }
}
