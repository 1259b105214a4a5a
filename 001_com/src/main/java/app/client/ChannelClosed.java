/*
 * An empty message of type -3; write adds no payload bytes after it.
 */
package app.client;

import java.io.DataOutputStream;
import java.io.IOException;

public class ChannelClosed extends Message
{
    public ChannelClosed()
    {
        super( -3 );
    }

    public void write( DataOutputStream out ) throws IOException
    {
    }
}
