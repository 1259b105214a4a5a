/*
 * Describes one player as a packet: name, title, level and five status booleans travel in a fixed
 * order that write and read both follow. Any added field must take the same position in both
 * methods. PlayerList2 writes and reads a run of these back to back with no length per entry, so
 * the field order is all that keeps entries aligned in a stream.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerInfo extends Packet
{
    private String name;
    private boolean online;
    private boolean admin;
    private String title;
    private int level;
    private boolean muted;
    private boolean banned;
    private boolean visible;
    // Non-zero stops list serialization after the first entry.
    public static int abortLoops;

    public PlayerInfo()
    {
        super(15);
    }

    /**
     * Returns the session id held by Packet; this class neither writes nor reads it, so it is not
     * part of the serialized entry.
     */
    public int getGameId()
    {
        return getSessionId();
    }

    public String getName()
    {
        return name;
    }

    public boolean isOnline()
    {
        return online;
    }

    public boolean isAdmin()
    {
        return admin;
    }

    public String getTitle()
    {
        return title;
    }

    public int getLevel()
    {
        return level;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeUTF(name);
        out.writeBoolean(online);
        out.writeBoolean(admin);
        out.writeUTF(title);
        out.writeInt(level);
        // muted and banned have no getters here; they are only carried through the stream.
        out.writeBoolean(muted);
        out.writeBoolean(banned);
        out.writeBoolean(visible);
    }

    public void read(DataInputStream in) throws IOException
    {
        name = in.readUTF();
        online = in.readBoolean();
        admin = in.readBoolean();
        title = in.readUTF();
        level = in.readInt();
        muted = in.readBoolean();
        banned = in.readBoolean();
        visible = in.readBoolean();
    }
}
