/*
 * A Channel is one logical stream carried over a shared Connection and identified by its
 * channelId. Outgoing messages are stamped with that id through Connection.sendWithId. The
 * Connection's reader thread routes incoming ones here through dispatch and reports closure
 * through notifyClosed, and both forward to this object's observers.
 */
package app.client;

import java.util.Observable;

public class Channel extends Observable
{
    private Connection connection;
    private int channelId;

    Channel( Connection connection, int channelId )
    {
        this.connection = connection;
        this.channelId = channelId;
    }

    void notifyClosed()
    {
        // Observable ignores notifyObservers unless setChanged was called first, so every
        // notification in these classes needs this pair.
        setChanged();
        // Status code 1 with this channel's id tells observers the channel is gone.
        notifyObservers( new StatusEvent( 1, channelId ) );
    }

    void dispatch( Message message )
    {
        setChanged();
        notifyObservers( message );
    }

    public void send( Message message )
    {
        connection.sendWithId( message, channelId );
    }

    public void sendClose()
    {
        connection.sendWithId( new CloseMessage(), channelId );
    }

    public int getChannelId()
    {
        return channelId;
    }

    public String toString()
    {
        return new StringBuffer().append(decodeString("")) //$NON-NLS-1$
                .append(channelId)
                .append(decodeString("")) //$NON-NLS-1$
                .append(connection)
                .append(""
).toString();
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String base)
    {
        // Returns a copy of base with each character XORed by keyFor(position % 5), so the key
        // cycles every five characters; an empty input returns an empty string.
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
        // Selectors 0 to 3 pick their own key and every other value takes the default.
        switch (selector)
        {
            case 0:
                return 35;
            case 1:
                return 87;
            case 2:
                return 110;
            case 3:
                return 77;
            default:
                return 9;
        }
    }
}
