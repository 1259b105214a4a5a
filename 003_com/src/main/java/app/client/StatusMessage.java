/*
 * Holds one status report that Connection and ChannelHandle pass to their observers: a CONNECTED
 * or DISCONNECTED code, the channel ID or -1 for the connection itself, and optional text.
 */
package app.client;

/**
 * Status information delivered by Connection and ChannelHandle to their
 * observers about connection status or failure.
 */
public class StatusMessage {
    private int code;
    /**
     * Connection uses -1 for the connection as a whole; channel reports carry the channel ID.
     */
    private int id;
    /**
     * Null when the two-argument constructor is used, as it is for ChannelHandle.announce and the
     * CONNECTED notice.
     */
    private String text;
    public static final int CONNECTED = 0;
    public static final int DISCONNECTED = 1;

    /**
     * @param code CONNECTED or DISCONNECTED
     */
    StatusMessage(int code, int id) {
        this.code = code;
        this.id = id;
    }

    /**
     * @param text often an error message or details
     */
    StatusMessage(int code, int id, String text) {
        this(code, id);
        this.text = text;
    }

    /**
     * @return CONNECTED or DISCONNECTED
     */
    public int getCode() {
        return code;
    }

    /**
     * @return channel ID for DISCONNECTED code, or -1 for the connection itself
     */
    public int getId() {
        return id;
    }

    /**
     * @return additional info
     */
    public String getText() {
        return text;
    }

    /**
     * Any code other than CONNECTED gets the second label, so an unexpected code is described the
     * same way as DISCONNECTED.
     */
    private String describeCode(int code) {
        return code == CONNECTED ? unscramble("") : unscramble("");
    }

    public String toString() {
        boolean flag = Connection.verbose;
        // String concatenation prints a null text as the word null.
        String out = unscramble("") + describeCode(code)
                        + unscramble("") + id
                        + unscramble("") + text + "";
        if (Packet.guard == 0)
            return out;
        Connection.verbose = !flag;
        return out;
    }

    /**
     * Applies the same five position keys, chosen by index mod 5, to each character; loop
     * direction does not change the result.
     */
    private static String unscramble(String in) {
        char[] chars = in.toCharArray();
        int max = chars.length;
        if (max <= 1)
            for (int i = 0; i < max; i++)
                switch (i % 5) {
                default:
                    chars[i] ^= 'e';
                    break;

                case 0: // '\0'
                    chars[i] ^= 5;
                    break;

                case 1: // '\001'
                    chars[i] ^= '_';
                    break;

                case 2: // '\002'
                    chars[i] ^= 'G';
                    break;

                case 3: // '\003'
                    chars[i] ^= 'a';
                    break;
                }
        else
            for (int i = max - 1; i >= 0; i--)
                switch (i % 5) {
                default:
                    chars[i] ^= 'e';
                    break;

                case 0: // '\0'
                    chars[i] ^= 5;
                    break;

                case 1: // '\001'
                    chars[i] ^= '_';
                    break;

                case 2: // '\002'
                    chars[i] ^= 'G';
                    break;

                case 3: // '\003'
                    chars[i] ^= 'a';
                    break;
                }

        return new String(chars);
    }

}
