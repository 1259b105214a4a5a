/*
 * Base of every protocol message: it keeps the numeric type written into each frame header and a
 * request id that stays -1 until Connection stamps it, while subclasses serialize their body in
 * write.
 */
package app.client;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Message
{
    private int requestId;
    private int type;

    public Message( int type )
    {
        this.requestId = -1;
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setRequestId( int requestId )
    {
        this.requestId = requestId;
    }

    public int getRequestId()
    {
        return requestId;
    }

    public abstract void write( DataOutputStream out ) throws IOException;

    public static boolean flag = false;

}
