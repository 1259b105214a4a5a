/*
 * Packet of type 5 with no body. AssetScreen sends it and treats its echo as leaving.
 */
package com.weltaria.a.net;

import app.client.Packet;

public class LeaveTable extends Packet
{
    public LeaveTable()
    {
        super(5);
    }
}
