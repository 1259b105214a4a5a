/*
 * Opens a TCP session on a background thread, performs a version handshake and a login, then
 * carries many Channels over one socket. Every frame is an int size that counts its own 12-byte
 * header, then an int type, an int request id and a body built by the MessageFactory. Control
 * flows from connect to run to readLoop, which routes each frame by request id to the connection's
 * observers, to a Channel in the channels table, or to standard output. Because connect returns
 * before any network work, callers learn results only as Observable notifications carrying
 * StatusEvent, Channel or Message objects.
 */
package app.client;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Observable;

public class Connection extends Observable implements Runnable
{
    private String host;
    private int port;
    private MessageFactory factory;

    private Socket socket;
    private DataInputStream input;
    private DataOutputStream output;
    private BufferedOutputStream buffered;
    private Thread thread;

    private String userName;
    private String password;
    private int protocolVersion;
    private int sessionId;

    /**
     * Open channels keyed by Integer channel id; readLoop adds an entry when the server confirms a
     * channel and removes it when the server closes it.
     */
    private Hashtable channels;

    public Connection( String host, int port, MessageFactory factory )
    {
        this.host = host;
        this.port = port;
        this.factory = factory;
        this.channels = new Hashtable();
    }

    /**
     * Stores the credentials for run and starts the reader thread; the call returns at once, and
     * success or failure arrives later as a StatusEvent with id -1.
     */
    public void connect( String userName, String password, int protocolVersion )
    {
        boolean flagBefore = flag;
        this.userName = userName;
        this.password = password;
        this.protocolVersion = protocolVersion;
        // The password itself is never printed; only a fixed mask is logged beside host, port,
        // user and protocol version.
        System.out.println(new StringBuffer().append(decodeString("")) //$NON-NLS-1$
                .append(host).append(decodeString("")) //$NON-NLS-1$
                .append(port).append(decodeString("")) //$NON-NLS-1$
                .append(this.userName).append(decodeString("")) //$NON-NLS-1$
                .append("****").append(decodeString("")) //$NON-NLS-1$
                .append(this.protocolVersion).toString());
        this.thread = new Thread( this );
        thread.start();
        if (flagBefore) Message.flag = !Message.flag;
    }

    public void run()
    {
        try
        {
            socket = new Socket( host, port );
            // A read that waits longer than 30 seconds throws SocketTimeoutException, an
            // IOException, which ends the session through the catch below.
            socket.setSoTimeout( 30000 );
            this.input = new DataInputStream( socket.getInputStream() );
            this.buffered = new BufferedOutputStream( socket.getOutputStream() );
            this.output = new DataOutputStream( buffered );
            // The client speaks first with its protocol version, and the server must answer with a
            // HelloAck.
            output.writeInt( protocolVersion );
            output.flush();

            Message message1 = readMessage();
            if ( !( message1 instanceof HelloAck ) )
            {
                throw new IOException( decodeString("") ); //$NON-NLS-1$
            }

            // The server hands out the session id as the HelloAck's request id; send stamps it on
            // later session-level messages, so it must be stored before the login goes out.
            sessionId = message1.getRequestId();

            TableScreen login = new TableScreen( this.userName, this.password );
            login.setRequestId( sessionId );
            // The login goes out as a TableScreen carrying user name and password, and the reply
            // must be a SeatDialog whose success flag decides the outcome.
            send( login );

            Message message2 = readMessage();
            if ( !( message2 instanceof SeatDialog ) )
            {
                throw new IOException( decodeString("") ); //$NON-NLS-1$
            }

            SeatDialog reply = (SeatDialog) message2;
            if ( reply.isSuccess() )
            {
                setChanged();
                // Code 0 with id -1 reports a successful login for the connection as a whole.
                notifyObservers( new StatusEvent( 0, -1 ) );
                if (!flag) {
                    readLoop();
                    return;
                }
            }
            setChanged();
            // A rejected login is reported with code 1 and the server's text, and the thread then
            // ends without reading further.
            notifyObservers( new StatusEvent( 1, -1, reply.getMessage() ) );
            return;
        }
        catch ( IOException e1 )
        {
            // Any I/O failure, including the one that eventually ends readLoop, becomes a code 1
            // status with id -1.
            setChanged();
            notifyObservers( new StatusEvent( 1, -1, decodeString("") ) ); //$NON-NLS-1$
            return;
        }
    }

    /**
     * Runs until readMessage throws, which hands control back to the catch block in run. When
     * flagBefore is false each handled case continues straight to the next frame, so the checks
     * form a first-match chain: channel replies, channel closures, session messages, channel
     * messages, then a printed fallback.
     */
    private void readLoop() throws IOException
    {
        boolean flagBefore = flag;
        do
        {
            Message message = readMessage();
            if ( message instanceof SeatDialog )
            {
                SeatDialog reply = (SeatDialog) message;
                // A successful SeatDialog here confirms a new channel whose id is the reply's
                // request id; observers receive the Channel itself and can start observing it.
                if ( reply.isSuccess() )
                {
                    Channel channel = new Channel( this, reply.getRequestId() );
                    channels.put( new Integer( reply.getRequestId() ), channel );
                    setChanged();
                    notifyObservers( channel );
                    if (!flagBefore) continue;
                }
                setChanged();
                notifyObservers( new StatusEvent( 1, reply.getRequestId(), reply.getMessage() ) );
                if (!flagBefore) continue;
            }
            if ( message instanceof ChannelClosed )
            {
                ChannelClosed closeMessage = (ChannelClosed) message;
                Channel ch = (Channel) channels.remove( new Integer( closeMessage.getRequestId() ) );
                // A close for an unknown or already removed channel is ignored.
                if ( ch == null )
                {
                    continue;
                }
                ch.notifyClosed();
                if (!flagBefore) continue;
            }
            // Session-level frames are checked before the channel table, so a frame whose id
            // equals the session id never reaches a Channel.
            if ( message.getRequestId() == sessionId )
            {
                setChanged();
                notifyObservers( message );
                if (!flagBefore) continue;
            }
            Channel ch = (Channel) channels.get( new Integer( message.getRequestId() ) );
            if ( ch != null )
            {
                ch.dispatch( message );
                if (!flagBefore) continue;
            }
            // Frames that match neither the session nor an open channel are only logged.
            System.out.println(new StringBuffer().append(decodeString("")).append( message ).append(decodeString("")).append( message.getRequestId() ).toString()); //$NON-NLS-1$
        }
        while ( true );
    }

    public int getSessionId()
    {
        return sessionId;
    }

    /**
     * Unlike send, this stamps the login with a caller-chosen request id; readLoop treats any
     * successful SeatDialog reply as a new channel keyed by the reply's request id.
     */
    public void sendLogin( int requestId, String user, String password )
    {
        sendWithId( new TableScreen( user, password ), requestId );
    }

    /**
     * Uses the session id from the handshake; until run stores it the field still holds 0.
     */
    public void send( Message message )
    {
        sendWithId( message, sessionId );
    }

    // Called when chat lines come too fast: pushes out what is buffered.
    public void warnFlood()
    {
        // Errors are swallowed, so the caller gets no sign that the flush failed.
        try
        {
            output.flush();
        }
        catch ( IOException e )
        { }
    }

    void sendWithId( Message message, int id )
    {
        // The message object itself is restamped, so a message sent more than once keeps only the
        // last id.
        message.setRequestId( id );
        try
        {
            // serialize the message body
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // The body is serialized first so its length is known before the header is written.
            message.write( new DataOutputStream( bo ) );
            byte[] data = bo.toByteArray();

            // The size counts the three header ints, so a 20-byte body is announced as 32.
            output.writeInt( 12 + data.length );
            output.writeInt( message.getType() );
            output.writeInt( message.getRequestId() );
            int i = 0;
            do
            {
                if ( i >= data.length )
                {
                    break;
                }
                output.writeByte( data[i] );
                i++;
                if (flag) break;
            } while ( true );
            // Bytes sit in the BufferedOutputStream until this flush or until the buffer fills, so
            // nothing of the frame stays waiting after the call.
            output.flush();
        }
        catch ( IOException e )
        {
            // On a write failure the streams and socket are closed; closing the socket also makes
            // the reader thread's blocked read throw, so run reports a code 1 status.
            try
            {
                output.close();
                input.close();
                socket.close();
            }
            catch ( IOException e1 )
            { }
        }
    }

    private Message readMessage() throws IOException
    {
        int size = input.readInt();
        int type = input.readInt();
        int requestId = input.readInt();

        // A size below 12 cannot even cover the header just read, so it is rejected and readLoop
        // ends.
        if ( size < 12 )
        {
            throw new IOException( "Invalid message size: " + size );
        }

        // read in body; the buffer grows only as data actually arrives
        int remaining = size - 12;
        ByteArrayOutputStream body = new ByteArrayOutputStream( Math.min( remaining, 8192 ) );
        // At most 8192 bytes are read per step: a declared size of 20012 leaves 20000 body bytes,
        // read as 8192, 8192 and 3616. readFully throws EOFException if the stream ends early.
        byte[] chunk = new byte[Math.min( remaining, 8192 )];
        do
        {
            if ( remaining <= 0 )
            {
                break;
            }
            int n = Math.min( remaining, chunk.length );
            input.readFully( chunk, 0, n );
            body.write( chunk, 0, n );
            remaining -= n;
            if (flag) break;
        } while ( true );
        byte[] data = body.toByteArray();

        ByteArrayInputStream byteStream = new ByteArrayInputStream( data );
        DataInputStream dataStream = new DataInputStream( byteStream );

        // deserialize data
        Message message = factory.createMessage( type, dataStream );
        // The factory builds the message from type and body alone, so the request id from the
        // header is applied afterward.
        message.setRequestId( requestId );
        return message;
    }

    /**
     * Each resource is closed in its own try with a null check, so close works before run has
     * opened anything and one failure does not skip the rest.
     */
    public void close()
    {
        try
        {
            if ( input != null )
            {
                input.close();
            }
        }
        catch ( IOException e )
        { }

        try
        {
            if ( output != null )
            {
                output.close();
            }
        }
        catch ( IOException e )
        { }

        try
        {
            if ( socket != null )
            {
                socket.close();
            }
        }
        catch ( IOException e )
        { }
    }

    public String toString()
    {
        return new StringBuffer().append(decodeString("")) //$NON-NLS-1$
                .append(host).append(decodeString("")) //$NON-NLS-1$
                .append(port).append(decodeString("")) //$NON-NLS-1$
                .append(userName).append(""
).toString();
    }

    public static boolean flag = false;

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String base)
    {
        // Returns a copy of base with each character XORed by keyFor(position % 5), repeating the
        // five keys along the string; empty input yields an empty string.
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
        // Selectors 0 to 3 have their own key; every other value takes the default.
        switch (selector)
        {
            case 0:
                return 110;
            case 1:
                return 80;
            case 2:
                return 49;
            case 3:
                return 94;
            default:
                return 123;
        }
    }

}
