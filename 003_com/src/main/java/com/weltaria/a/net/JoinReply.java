/*
 * Packet of type 9 answering a join. Its body is a single boolean, the accepted flag.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class JoinReply extends Packet
{
    private boolean accepted;

    public JoinReply()
    {
        super(9);
    }

    public boolean isAccepted()
    {
        return accepted;
    }

    public void read(DataInputStream in) throws IOException
    {
        accepted = in.readBoolean();
    }
}
