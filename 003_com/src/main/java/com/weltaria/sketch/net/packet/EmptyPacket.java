package com.weltaria.sketch.net.packet;

import app.client.Packet;

/**
 * Asks for the word lists when the create-game screen opens.
 */
public class EmptyPacket extends Packet
{
    public EmptyPacket()
    {
        super(10);
    }
}
