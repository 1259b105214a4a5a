/*
 * A message of type -2 with no payload; write emits nothing further.
 */
package app.client;

import java.io.DataOutputStream;
import java.io.IOException;

public class CloseMessage extends Message
{
    public CloseMessage()
    {
        super( -2 );
    }

    public void write( DataOutputStream out ) throws IOException
    {
    }
}
