/*
 * An empty message of type -1; MessageFactory builds it without reading.
 */
package app.client;

import java.io.DataOutputStream;
import java.io.IOException;

public class HelloAck extends Message
{
    public HelloAck()
    {
        super( -1 );
    }

    public void write( DataOutputStream out ) throws IOException
    {
    }
}
