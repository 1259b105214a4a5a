/*
 * Type -4 packet holding a user name and password, each written as a length-prefixed modified
 * UTF-8 string; Connection sends one on the session id during its handshake and one per channel
 * through sendLogin.
 */
package app.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoginPacket
	extends Packet {
	private String user;
	private String password;

	public LoginPacket() {
		super(-4);
	}

	public LoginPacket(
		String user,
		String password) {
		this();
		this.user = user;
		this.password = password;
	}

	public void write(
		DataOutputStream out) throws IOException {
		out.writeUTF(user);
		out.writeUTF(password);
	}

	/**
	 * Fields must be read in the order write emits them: user, then password.
	 */
	public void read(
		DataInputStream in) throws IOException {
		user = in.readUTF();
		password = in.readUTF();
	}
}
