/*
 * Carries a boolean and a name in both directions under type code 32. PacketFactory builds the
 * no-argument form, and read then fills it.
 */
package com.weltaria.sketch.net.packet;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A player's ready flag.
 */
public class NamedFlagPacket extends Packet
{
    private boolean enabled;
    private String name;

    public NamedFlagPacket(boolean enabled, String name)
    {
        this();
        this.enabled = enabled;
        this.name = name;
    }

    public NamedFlagPacket()
    {
        super(32);
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Wire order is boolean then modified-UTF name; read mirrors it exactly.
     */
    public void write(DataOutputStream out) throws IOException
    {
        out.writeBoolean(enabled);
        out.writeUTF(name);
    }

    public void read(DataInputStream in) throws IOException
    {
        enabled = in.readBoolean();
        name = in.readUTF();
    }
}
