package app.client;

/**
 * First packet from the server; its header carries the new session ID.
 */
public class SessionAck extends Packet {
    public SessionAck() {
        super(-1);
    }
}
