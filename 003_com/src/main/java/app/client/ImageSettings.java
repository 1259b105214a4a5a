package app.client;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Creates packets from their type: the connection packets here, every other
 * type in the game's subclass.
 */
public abstract class ImageSettings {

    public Packet createPacket(int type, DataInputStream in) throws IOException {
        Packet packet;
        switch (type) {
        case -1:
            packet = new SessionAck();
            break;
        case -3:
            packet = new ChannelClosed();
            break;
        case -5:
            packet = new LoginReply();
            break;
        default:
            packet = createGamePacket(type);
        }
        packet.read(in);
        return packet;
    }

    /**
     * @throws IOException for an unknown type
     */
    protected abstract Packet createGamePacket(int type) throws IOException;
}
