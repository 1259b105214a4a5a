/*
 * Turns a received type code and its stream into a Message. The codes -1, -3 and -5 map to
 * HelloAck, ChannelClosed and SeatDialog, and subclasses decode every other code.
 */
package app.client;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class MessageFactory
{
    // Reads the transport messages itself and leaves every other type to readPacket.
    public Message createMessage( int type, DataInputStream in ) throws IOException
    {
        if ( type == -1 )
        {
            return new HelloAck();
        }
        if ( type == -3 )
        {
            return new ChannelClosed();
        }
        if ( type == -5 )
        {
            SeatDialog message = new SeatDialog();
            // SeatDialog is the only one of these three that has a body, so it is the only one
            // that reads from the stream.
            message.read( in );
            return message;
        }
        return readPacket( type, in );
    }

    /**
     * Never called for -1, -3 or -5.
     */
    public abstract Message readPacket( int type, DataInputStream in ) throws IOException;
}
