/*
 * Opens a one-shot socket to the launcher's host and port, sends the required version as a single
 * int, then reads one framed reply. It reports true only if the launcher's message factory decodes
 * that reply as a HelloAck, and any I/O failure counts as unreachable.
 */
package com.weltaria.app;

import app.client.HelloAck;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Checks at start that the game server can be reached: it connects, sends
 * the version and waits for the session ack.
 */
public class ServerConnection
{
    private Launcher app;

    public ServerConnection(Launcher app)
    {
        this.app = app;
    }

    public boolean connect()
    {
        try
        {
            Socket socket = new Socket(app.getHost(), app.getPort());
            // Reads block for at most 30 seconds, and a timeout surfaces as an IOException, so it
            // yields false.
            socket.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(app.getRequiredVersion());
            out.flush();

            // The size counts the whole frame, including the three 4-byte header ints, so the body
            // is size - 12 bytes; for example, a size of 20 leaves an 8-byte body.
            int size = in.readInt();
            int type = in.readInt();
            // The third header int is read only to advance the stream, and its value is not used.
            in.readInt();
            byte[] body = new byte[size - 12];
            in.readFully(body);
            boolean ok = app.createMessageFactory().createMessage(type, new DataInputStream(new ByteArrayInputStream(body))) instanceof HelloAck;
            socket.close();
            return ok;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
