/*
 * Packet carrying two strings and a boolean. write emits text, sender and flag with writeUTF and
 * writeBoolean, and read consumes them in the same order. A received packet is therefore created
 * with the no-argument constructor and then filled by read.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CredentialsPacket extends Packet
{
    private String text;
    private String sender;
    private boolean flag;

    public CredentialsPacket(String text, String sender, boolean flag)
    {
        super(13);
        this.text = text;
        this.sender = sender;
        this.flag = flag;
    }

    public CredentialsPacket()
    {
        super(13);
    }

    public String getText()
    {
        return text;
    }

    public String getSender()
    {
        return sender;
    }

    /**
     * writeUTF throws NullPointerException on a null string, so text and sender must both be set
     * before writing.
     */
    public void write(DataOutputStream out) throws IOException
    {
        out.writeUTF(text);
        out.writeUTF(sender);
        out.writeBoolean(flag);
    }

    public void read(DataInputStream in) throws IOException
    {
        text = in.readUTF();
        sender = in.readUTF();
        flag = in.readBoolean();
    }
}
