/*
 * Carries a byte and a string in both directions under type code 35. The no-argument form is what
 * PacketFactory builds before read fills it.
 */
package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * From the client: the action button. From the server: a player guessed the word.
 */
public class KeyPacket extends Packet
{
    private byte key;
    private String keyName;

    public KeyPacket(byte key, String keyName)
    {
        this();
        this.key = key;
        this.keyName = keyName;
    }

    public KeyPacket()
    {
        super(35);
    }

    public String getKeyName()
    {
        return keyName;
    }

    /**
     * Writes the byte, then a modified-UTF string; read must take them in this same order.
     */
    public void write(DataOutputStream out) throws IOException
    {
        out.writeByte(key);
        out.writeUTF(keyName);
    }

    public void read(DataInputStream in) throws IOException
    {
        key = in.readByte();
        keyName = in.readUTF();
    }
}
