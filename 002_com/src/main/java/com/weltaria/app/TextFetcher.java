package com.weltaria.app;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Vector;

// Reads a text page from the web service line by line.
public class TextFetcher {
	// Returns the lines, or null when the address is bad or the page cannot be read.
	public static String[] fetchLines(String address) {
		try {
			LineNumberReader reader = new LineNumberReader(new InputStreamReader(new URL(address).openStream()));
			Vector lines = new Vector();
			String line = reader.readLine();
			while (line != null) {
				lines.addElement(line);
				line = reader.readLine();
			}
			reader.close();
			String[] result = new String[lines.size()];
			lines.copyInto(result);
			return result;
		} catch (IOException e) {
			return null;
		}
	}
}
