/*
 * A packet with type code 3 and no body.
 */
package com.weltaria.ui.net;

import app.client.Packet;

public class CancelRequest extends Packet
{
    public CancelRequest()
    {
        super(3);
    }
}
