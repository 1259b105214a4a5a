/*
 * Turns a packet-type code read from the server into an empty packet of that type, which the
 * caller then fills with its read. The codes cover lobby packets from com.weltaria.a.net and this
 * package's drawing-game packets.
 */
package com.weltaria.sketch.net.packet;

import app.client.ImageSettings;
import app.client.Packet;
import com.weltaria.a.net.AvatarData;
import com.weltaria.a.net.ChatMessage;
import com.weltaria.a.net.CreateGameReply;
import com.weltaria.a.net.CredentialsPacket;
import com.weltaria.a.net.ErrorMessage;
import com.weltaria.a.net.GameList;
import com.weltaria.a.net.GameTimeout;
import com.weltaria.a.net.JoinMessage;
import com.weltaria.a.net.JoinReply;
import com.weltaria.a.net.LeaveMessage;
import com.weltaria.a.net.LeaveTable;
import com.weltaria.a.net.PlayerInfo;
import com.weltaria.a.net.PlayerList;
import com.weltaria.a.net.PlayerRemoved;

import java.io.IOException;

/**
 * Creates the lobby and drawing-game packets the server sends.
 */
public class PacketFactory extends ImageSettings
{
    /**
     * Each code maps to a new instance on every call, so no packet object is shared between reads.
     */
    protected Packet createGamePacket(int type) throws IOException
    {
        switch (type)
        {
            case 1: return new GameList();
            case 2: return new JoinMessage();
            case 4: return new GameTimeout();
            case 5: return new LeaveTable();
            case 6: return new ChatMessage();
            case 8: return new StringArrayPacket();
            case 9: return new JoinReply();
            case 12: return new CreateGameReply();
            case 13: return new CredentialsPacket();
            case 15: return new PlayerInfo();
            case 16: return new PlayerRemoved();
            case 17: return new PlayerList();
            case 19: return new ErrorMessage();
            case 23: return new AvatarData();
            case 24: return new LeaveMessage();
            case 26: return new PartsPacket();
            case 27: return new StatePacket();
            case 28: return new NamePacket();
            case 29: return new RecordPacket();
            case 30: return new MessagePacket();
            case 31: return new CountPacket();
            case 32: return new NamedFlagPacket();
            case 33: return new StringIntArrayPacket();
            case 34: return new TitlePacket();
            case 35: return new KeyPacket();
        }
        // Codes with no case throw an IOException without a message, so an unexpected type stops
        // the read. Examples are 3 and 10, the type codes that CancelRequest and EmptyPacket pass
        // to their superclass constructor.
        throw new IOException();
    }
}
