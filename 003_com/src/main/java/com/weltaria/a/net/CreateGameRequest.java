/*
 * Packet of type 11 asking the server for a new game. The body holds name, password, level and
 * mode.
 */
package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataOutputStream;
import java.io.IOException;

public class CreateGameRequest extends Packet
{
    private String name;
    private String password;
    private int level;
    private int mode;

    public CreateGameRequest(String name, String password, int level, int mode)
    {
        super(11);
        this.name = name;
        this.password = password;
        this.level = level;
        this.mode = mode;
    }

    public void write(DataOutputStream out) throws IOException
    {
        // The fields go out in this order: two UTF strings, then two ints. writeUTF throws
        // NullPointerException on a null name or password.
        out.writeUTF(name);
        out.writeUTF(password);
        out.writeInt(level);
        out.writeInt(mode);
    }
}
