/*
 * Packet of type 24 with no body, only its header.
 */
package com.weltaria.a.net;

import app.client.Packet;

public class LeaveMessage extends Packet
{
    public LeaveMessage()
    {
        super(24);
    }
}
