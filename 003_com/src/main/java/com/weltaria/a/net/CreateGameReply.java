/*
 * Packet of type 12 answering a create-game request. The body is an accepted flag followed by the
 * int ID of the new game.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class CreateGameReply extends Packet
{
    private boolean accepted;
    private int gameId;

    public CreateGameReply()
    {
        super(12);
    }

    public boolean isAccepted()
    {
        return accepted;
    }

    public int getGameId()
    {
        return gameId;
    }

    public void read(DataInputStream in) throws IOException
    {
        // Order matters: the flag is read before the ID, matching the server's layout.
        accepted = in.readBoolean();
        gameId = in.readInt();
    }
}
