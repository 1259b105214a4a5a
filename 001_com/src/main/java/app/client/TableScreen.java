package app.client;

import java.io.DataOutputStream;
import java.io.IOException;

// The login message: the session login, and the login to each table channel.
public class TableScreen extends Message
{
    private String user;
    private String password;

    public TableScreen( String user, String password )
    {
        super( -4 );
        this.user = user;
        this.password = password;
    }

    public void write( DataOutputStream out ) throws IOException
    {
        out.writeUTF( user );
        out.writeUTF( password );
    }
}
