/*
 * Type -5 reply holding a success flag and a text message. Its meaning depends on when it arrives:
 * during Connection.run it decides the session login, while in readLoop a success opens a channel
 * under the packet's id.
 */
package app.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoginResultPacket
	extends Packet {
	private boolean success;
	private String message;

	public LoginResultPacket() {
		super(-5);
	}

	public boolean isSuccess() {
		return this.success;
	}

	public String getMessage() {
		return this.message;
	}

	public void write(
		DataOutputStream out) throws IOException {
		out.writeBoolean(success);
		out.writeUTF(message);
	}

	public void read(
		DataInputStream in) throws IOException {
		success = in.readBoolean();
		message = in.readUTF();
	}
}
