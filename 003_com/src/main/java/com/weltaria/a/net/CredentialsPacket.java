package com.weltaria.a.net;

import app.client.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CredentialsPacket extends Packet
{
    private String username;
    private String password;
    private boolean rememberMe;

    public CredentialsPacket(String username, String password, boolean rememberMe)
    {
        super(13);
        this.username = username;
        this.password = password;
        this.rememberMe = rememberMe;
    }

    public CredentialsPacket()
    {
        super(13);
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeUTF(username);
        out.writeUTF(password);
        out.writeBoolean(rememberMe);
    }

    public void read(DataInputStream in) throws IOException
    {
        username = in.readUTF();
        password = in.readUTF();
        rememberMe = in.readBoolean();
    }
}
