/*
 * Serializes a list of PlayerInfo entries as an int count followed by each entry's own fields, and
 * read rebuilds the array from that layout. The players array is assigned only by read, so write
 * relies on a list that was read first.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayerList2 extends Packet
{
    private PlayerInfo[] players;

    public PlayerList2()
    {
        super(14);
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeInt(players.length);
        for (int i = 0; i < players.length; i++)
        {
            players[i].write(out);
            if (PlayerInfo.abortLoops != 0)
            {
                break;
            }
        }
    }

    public void read(DataInputStream in) throws IOException
    {
        int count = in.readInt();
        // A negative count is rejected as malformed input before anything is allocated.
        if (count < 0)
        {
            throw new IOException("Invalid player count: " + count);
        }
        // Entries collect in a growing list so the final array holds exactly the entries read,
        // which can be fewer than count when the loop stops early.
        List<PlayerInfo> list = new ArrayList<PlayerInfo>();
        for (int i = 0; i < count; i++)
        {
            PlayerInfo info = new PlayerInfo();
            info.read(in);
            list.add(info);
            if (PlayerInfo.abortLoops != 0)
            {
                break;
            }
        }
        players = list.toArray(new PlayerInfo[list.size()]);
    }
}
