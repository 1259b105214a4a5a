package com.weltaria.app;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the installer of the required revision and starts it.
 */
public class UpdateDownloader implements Runnable
{
    private String url;
    private int totalBytes = -1;
    private int bytesRead;
    private boolean failed;
    private boolean finished;

    public UpdateDownloader(String url)
    {
        this.url = url;
    }

    public void start() throws IOException
    {
        new Thread(this).start();
    }

    public void run()
    {
        try
        {
            URLConnection connection = new URL(url).openConnection();
            totalBytes = connection.getContentLength();
            DataInputStream in = new DataInputStream(connection.getInputStream());
            byte[] buffer = new byte[totalBytes];
            while (bytesRead < totalBytes)
                bytesRead += in.read(buffer, bytesRead, totalBytes - bytesRead);

            File file = new File("");
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            out.write(buffer);
            out.close();
            Runtime.getRuntime().exec("");
            file.deleteOnExit();
            finished = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            failed = true;
        }
    }

    public boolean isFinished()
    {
        return finished;
    }

    public boolean isFailed()
    {
        return failed;
    }

    // In percent.
    public int getProgress()
    {
        return 100 * bytesRead / totalBytes;
    }
}
