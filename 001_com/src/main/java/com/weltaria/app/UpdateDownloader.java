/*
 * start() runs the download on a new thread, and other threads poll isFinished, isFailed and
 * getProgress meanwhile. The worker reads the whole response into one buffer sized by the reported
 * content length, writes it to a file, calls Runtime.exec and marks the file for deletion at JVM
 * exit.
 */
package com.weltaria.app;

import java.io.DataInputStream;
import java.io.EOFException;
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
    /**
     * Stays -1 until the connection reports a length.
     */
    private int totalBytes = -1;
    private int bytesRead;
    /**
     * Both flags are volatile so that polling threads see the worker's final outcome.
     */
    private volatile boolean failed;
    private volatile boolean finished;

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
            // URLConnection gives -1 when no length is sent; a known size is needed to allocate
            // the buffer, so an unknown size is treated as a failure.
            if (totalBytes < 0)
                throw new IOException();
            DataInputStream in = new DataInputStream(connection.getInputStream());
            byte[] buffer = new byte[totalBytes];
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full; a -1 before that means the stream ended early.
            while (bytesRead < totalBytes)
            {
                int count = in.read(buffer, bytesRead, totalBytes - bytesRead);
                if (count < 0)
                    throw new EOFException();
                bytesRead += count;
            }
            in.close();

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
            // Set only on I/O failure, while finished stays false, so pollers can tell the two
            // outcomes apart.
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
        // Integer percent; for example, 150 of 600 bytes gives 100*150/600 = 25.
        return 100 * bytesRead / totalBytes;
    }
}
