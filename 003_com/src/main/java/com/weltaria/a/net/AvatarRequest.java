/*
 * Packet of type 22 asking the server for one picture by name. The body is only that name, written
 * as UTF.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataOutputStream;
import java.io.IOException;

public class AvatarRequest extends Packet
{
    private String name;

    public AvatarRequest(String name)
    {
        super(22);
        this.name = name;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeUTF(name);
    }
}
