package app.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A packet sent over the connection: its type, the session or channel ID of
 * its header, and a body that subclasses write and read (empty here).
 */
public abstract class Packet {
    private int type;
    private int sessionId = -1;

    public Packet(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * @return session ID, or channel ID for channel traffic
     */
    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void write(DataOutputStream out) throws IOException {
    }

    public void read(DataInputStream in) throws IOException {
    }

    public static int counter;
    public static int guard;
    public static int launchCount;
    public static int checkFlag;
}
