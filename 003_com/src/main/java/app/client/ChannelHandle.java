package app.client;

import java.util.Observable;

/**
 * This class represents a logical channel over the network.  In order to send
 * a packet over the network, call <code>send(pkt)</code>.  A client may
 * subscribe an Observer so as to receive notification of all packets sent
 * by the server to this client.<p>
 *
 */
public class ChannelHandle extends Observable {
    private Connection connection;
    private int id;

    /**
     * @param connection underlying connection through which packets are sent
     * and delivered
     * @param id channel ID
     */
    ChannelHandle(Connection connection, int id) {
        this.connection = connection;
        this.id = id;
    }

    /**
     * callback to notify listener when channel has terminated
     */
    void announce() {
        setChanged();
        notifyObservers(new StatusMessage(StatusMessage.DISCONNECTED, id));
    }

    /**
     * used internally to deliver a packet from the server to observers
     */
    void publish(Packet packet) {
        setChanged();
        notifyObservers(packet);
    }

    /**
     * send packet to the server on this channel
     */
    public void send(Packet packet) {
        connection.writePacket(packet, id);
    }

    /**
     * Ask the server to close this channel.
     */
    public void sendClose() {
        connection.writePacket(new CloseRequest(), id);
    }

    /**
     * @return the channel ID
     */
    public int getId() {
        return id;
    }

    public String toString() {
        return unscramble("") + id + unscramble("") + connection + "";
    }

    private static String unscramble(String in) {
        char[] chars = in.toCharArray();
        int max = chars.length;
        if (max <= 1)
            for (int i = 0; i < max; i++)
                switch (i % 5) {
                default:
                    chars[i] ^= 't';
                    break;

                case 0: // '\0'
                    chars[i] ^= 'V';
                    break;

                case 1: // '\001'
                    chars[i] ^= 'M';
                    break;

                case 2: // '\002'
                    chars[i] ^= '4';
                    break;

                case 3: // '\003'
                    chars[i] ^= '3';
                    break;
                }
        else
            for (int i = max - 1; i >= 0; i--)
                switch (i % 5) {
                default:
                    chars[i] ^= 't';
                    break;

                case 0: // '\0'
                    chars[i] ^= 'V';
                    break;

                case 1: // '\001'
                    chars[i] ^= 'M';
                    break;

                case 2: // '\002'
                    chars[i] ^= '4';
                    break;

                case 3: // '\003'
                    chars[i] ^= '3';
                    break;
                }

        return new String(chars);
    }
}
