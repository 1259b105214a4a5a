package app.client;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Answer to a login; the header carries the session or new channel ID.
 */
public class LoginReply extends Packet {
    private boolean accepted;
    private String message;

    public LoginReply() {
        super(-5);
    }

    public boolean isAccepted() {
        return accepted;
    }

    public String getMessage() {
        return message;
    }

    public int getChannelId() {
        return getSessionId();
    }

    public void read(DataInputStream in) throws IOException {
        accepted = in.readBoolean();
        message = in.readUTF();
    }
}
