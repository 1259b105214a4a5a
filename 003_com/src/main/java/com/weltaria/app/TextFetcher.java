/*
 * Downloads the body of a URL as text and returns it split into lines, or null when the address is
 * malformed or reading fails.
 */
package com.weltaria.app;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class TextFetcher {
    /**
     * Reads with the platform default charset. An empty body gives a zero-length array, which
     * callers tell apart from null.
     */
    public static String[] fetchLines(final String address) {
        // When cancelled is nonzero on entry, reading stops after the first line, so at most one
        // line is returned.
        final boolean b = MainController.cancelled != 0;
        try {
            final URL url = new URL(address);
            final LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(url.openStream()));
            final Vector vec = new Vector();
            String line = lineNumberReader.readLine();
            while (line != null) {
                vec.addElement(line);
                line = lineNumberReader.readLine();
                if (b) {
                    break;
                }
            }
            lineNumberReader.close();
            final String[] array = new String[vec.size()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = (String) vec.elementAt(i);
                if (b) {
                    break;
                }
            }
            return array;
        } catch (MalformedURLException ex) {
            return null;
        } catch (IOException ex2) {
            return null;
        }
    }
}
