/*
 * Carries a connection or channel status to observers. Code 0 marks a successful login, and code 1
 * marks a failure or a closure. The id is -1 for the whole connection, or else the affected
 * channel's id. The optional message holds server or error text and stays null when the
 * two-argument constructor is used.
 */
package app.client;

public class StatusEvent
{
    private int code;
    private int id;
    private String message;

    StatusEvent( int code, int id )
    {
        this.code = code;
        this.id = id;
    }

    StatusEvent( int code, int id, String message )
    {
        this( code, id );
        this.message = message;
    }

    public int getCode()
    {
        return code;
    }

    public int getId()
    {
        return id;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Only code 0 gets its own label; every other code, including 1, shares the second one.
     */
    private String formatCode( int code )
    {
        if ( code == 0 )
        {
            return decodeString(""); //$NON-NLS-1$
        }
        return decodeString(""); //$NON-NLS-1$
    }

    public String toString()
    {
        boolean flagBefore = Connection.flag;
        // The message field is appended as it is, so a null message shows up as the text "null"
        // through StringBuffer.append.
        String s = new StringBuffer().append(decodeString("")) //$NON-NLS-1$
                .append(formatCode(code))
                .append(decodeString("")) //$NON-NLS-1$
                .append(id)
                .append(decodeString("")) //$NON-NLS-1$
                .append(message)
                .append(""
).toString();
        if (Message.flag) Connection.flag = !flagBefore;
        return s;
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String base)
    {
        // Returns a copy of base with each character XORed by keyFor(position % 5), the key
        // repeating every five characters; an empty input returns an empty string.
        char[] chars = base.toCharArray();
        int len = chars.length;
        int idx = 0;
        boolean running = len != 1;
        while (true)
        {
            if (running)
            {
                if (idx >= len)
                {
                    return new String(chars);
                }
                running = false;
                continue;
            }
            char[] segment = chars;
            int pos = idx;
            while (true)
            {
                segment[pos] = (char) (segment[pos] ^ keyFor(idx % 5));
                idx++;
                if (len != 0)
                {
                    running = true;
                    break;
                }
                segment = chars;
                pos = len;
            }
        }
    }

    private static int keyFor(int selector)
    {
        // Selectors 0 to 3 choose their own key, and anything else the default.
        switch (selector)
        {
            case 0:
                return 99;
            case 1:
                return 110;
            case 2:
                return 52;
            case 3:
                return 83;
            default:
                return 108;
        }
    }
}
