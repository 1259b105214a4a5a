/*
 * Packet of type 19 whose body is a single UTF string, exposed as its text.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class ErrorMessage extends Packet
{
    private String text;

    public ErrorMessage()
    {
        super(19);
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
