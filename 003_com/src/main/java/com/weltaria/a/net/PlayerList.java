/*
 * Packet of type 17 listing a game's players. The header ID doubles as the game ID. The body is an
 * int count followed by that many PlayerInfo bodies, each read by PlayerInfo itself.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class PlayerList extends Packet
{
    private PlayerInfo[] players;

    /**
     * Sets the array directly, without reading. Nothing is written from it, since the class
     * inherits the empty write.
     */
    public PlayerList(PlayerInfo[] players)
    {
        this();
        this.players = players;
    }

    public PlayerList()
    {
        super(17);
    }

    public int getGameId()
    {
        return getSessionId();
    }

    public PlayerInfo[] getPlayers()
    {
        return players;
    }

    public void read(DataInputStream in) throws IOException
    {
        players = new PlayerInfo[in.readInt()];
        for (int i = 0; i < players.length; i++)
        {
            players[i] = new PlayerInfo();
            players[i].read(in);
        }
    }
}
