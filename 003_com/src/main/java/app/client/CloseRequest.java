package app.client;

/**
 * Asks the server to close the channel named in the header.
 */
public class CloseRequest extends Packet {
    public CloseRequest() {
        super(-2);
    }
}
