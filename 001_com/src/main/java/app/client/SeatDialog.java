/*
 * Holds a success flag and a text. read fills them in the same order write sends them: a boolean,
 * then a modified-UTF string.
 */
package app.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The login reply.
public class SeatDialog extends Message
{
    private boolean success;
    private String message;

    public SeatDialog()
    {
        // -5 is the code that MessageFactory turns back into this class.
        super( -5 );
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getMessage()
    {
        return message;
    }

    public void write( DataOutputStream out ) throws IOException
    {
        out.writeBoolean( success );
        out.writeUTF( message );
    }

    public void read( DataInputStream in ) throws IOException
    {
        success = in.readBoolean();
        message = in.readUTF();
    }
}
