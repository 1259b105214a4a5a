package app.client;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Login on the session, or on a new channel (login "", channel password).
 */
public class LoginRequest extends Packet {
    private String login;
    private String password;

    public LoginRequest(String login, String password) {
        super(-4);
        this.login = login;
        this.password = password;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(login);
        out.writeUTF(password);
    }
}
