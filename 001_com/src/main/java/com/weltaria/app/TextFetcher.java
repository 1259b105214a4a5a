package com.weltaria.app;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Vector;

/**
 * Fetches the lines of a text page from the web service.
 */
public class TextFetcher
{
    /**
     * Returns the lines, or null if the page could not be read.
     */
    public static String[] fetchLines(String url)
    {
        try
        {
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(new URL(url).openStream()));
            Vector lines = new Vector();
            for (String line = reader.readLine(); line != null; line = reader.readLine())
                lines.addElement(line);
            reader.close();
            String[] array = new String[lines.size()];
            lines.copyInto(array);
            return array;
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
