package app.client;

/**
 * The server has closed the channel named in the header.
 */
public class ChannelClosed extends Packet {
    public ChannelClosed() {
        super(-3);
    }

    public int getChannelId() {
        return getSessionId();
    }
}
