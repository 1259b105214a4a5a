/*
 * Packet of type 1 listing open games. The body is an int count followed by that many GameEntry
 * bodies, back to back.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class GameList extends Packet
{
    private GameEntry[] games;

    public GameList()
    {
        super(1);
    }

    public GameEntry[] getGames()
    {
        return games;
    }

    public void read(DataInputStream in) throws IOException
    {
        // A count of zero yields an empty array. A negative count fails the allocation with
        // NegativeArraySizeException.
        games = new GameEntry[in.readInt()];
        for (int i = 0; i < games.length; i++)
        {
            games[i] = new GameEntry();
            games[i].read(in);
        }
    }
}
