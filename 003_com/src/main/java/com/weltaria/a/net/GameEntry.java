/*
 * One row of the game list, with packet type 0. GameList reads it in place, without a header of
 * its own. It holds the game's ID, names, player counts, three flags, a priority and an elapsed
 * time in milliseconds.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class GameEntry extends Packet
{
    private int id;
    private String name;
    private String mapName;
    private int playerCount;
    private int maxPlayers;
    private int minPlayers;
    private boolean restricted;
    private boolean closed;
    private boolean hidden;
    private int priority;
    private long elapsedMillis;

    public GameEntry()
    {
        super(0);
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getMapName()
    {
        return mapName;
    }

    public int getPlayerCount()
    {
        return playerCount;
    }

    public int getMaxPlayers()
    {
        return maxPlayers;
    }

    public boolean isRestricted()
    {
        return restricted;
    }

    public boolean isClosed()
    {
        return closed;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public int getPriority()
    {
        return priority;
    }

    public long getElapsedMillis()
    {
        return elapsedMillis;
    }

    /**
     * The field order must match the server exactly. It is an int, two UTF strings, three ints,
     * three booleans, an int and a long. Every field is read, including minPlayers, which has no
     * getter. A mismatch shifts every later field.
     */
    public void read(DataInputStream in) throws IOException
    {
        id = in.readInt();
        name = in.readUTF();
        mapName = in.readUTF();
        playerCount = in.readInt();
        maxPlayers = in.readInt();
        minPlayers = in.readInt();
        restricted = in.readBoolean();
        closed = in.readBoolean();
        hidden = in.readBoolean();
        priority = in.readInt();
        elapsedMillis = in.readLong();
    }
}
