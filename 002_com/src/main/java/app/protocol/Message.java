/*
 * Status notice that Connection and Channel hand to their observers: a code, a channel id and
 * optional text. Code 0 is sent only after a successful session login; code 1 marks a failed
 * login, a lost connection or a closed channel. Channel -1 means the whole connection.
 */
package app.protocol;

public class Message {

	private int code;
	private int channel;
	private String text;

	/**
	 * text stays null with this constructor, as for the login-success and channel-closed notices.
	 */
	Message(
		int code,
		int channel) {
		this.code = code;
		this.channel = channel;
	}

	Message(
		int code,
		int channel,
		String text) {
		this(code, channel);
		this.text = text;
	}

	public int getCode() {
		return this.code;
	}

	public int getChannel() {
		return this.channel;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Only code 0 gets its own label; every other code shares the second.
	 */
	private String codeName(int code) {
		if (code == 0) {
			return (unscramble(""));
		}
		return (unscramble(""));
	}

	public String toString() {
		return unscramble("") + codeName(code) + unscramble("") + channel + unscramble("") + text
			+ "";
	}


	// XOR each character with a repeating five-character key
	private static String unscramble(String str) {
        char key_array[] = {
        	'N', 'k', '*', '{', 'P'};

        char[] chars = str.toCharArray();

        int key_length = key_array.length;
        for (int i = 0, l = chars.length; i < l; i++) { chars[i] ^= key_array[i%key_length]; }

        return new String(chars);
	}

}
