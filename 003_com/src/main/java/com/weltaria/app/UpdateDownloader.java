/*
 * Fetches a file from a URL on a background thread, writes it to a local file, runs a command, and
 * marks the file for deletion at JVM exit. start spawns the thread, and callers poll isFinished,
 * isFailed and getProgress, which read fields the worker updates. An IOException prints its trace
 * and sets failed.
 */
package com.weltaria.app;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads an updater from a URL and launches it as a separate process.
 */
public class UpdateDownloader implements Runnable {

	int revision;
	String url;
	int totalBytes;
	int bytesRead;
	volatile boolean failed;
	volatile boolean finished;
	/**
	 * Loop-exit flag, set once every byte has arrived.
	 */
	private boolean done;

	public UpdateDownloader(int revision, String url) {
		this.totalBytes = -1;
		this.failed = false;
		this.finished = false;
		this.done = false;
		this.revision = revision;
		this.url = url;
	}

	public void start() throws IOException {
		new Thread(this).start();
	}

	public void run() {
		try {
			URLConnection connection = new URL(this.url).openConnection();
			this.totalBytes = connection.getContentLength();
			// A missing content length (-1) counts as failure, because the whole body is held in
			// one array of that size.
			if (this.totalBytes < 0) {
				throw new IOException();
			}
			DataInputStream stream = new DataInputStream(connection.getInputStream());
			byte[] buffer = new byte[this.totalBytes];

			while (!this.done && !this.failed) {
				int available = this.totalBytes - this.bytesRead;
				if (available > 0) {
					// read may return fewer bytes than asked, so the offset advances by what
					// arrived. With 1000 total and 600 read, 400 are asked for on the next pass.
					available = stream.read(buffer, this.bytesRead, available);
					if (available < 0) {
						throw new EOFException();
					}
					this.bytesRead += available;
					if (this.bytesRead >= this.totalBytes) {
						this.done = true;
						if (MainController.cancelled != 0) {
							break;
						}
					}
				}
			}
			stream.close();

			File file = new File(decodeString(""));
			file.createNewFile();
			DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
			output.write(buffer);
			output.flush();
			output.close();
			Runtime.getRuntime().exec(decodeString(""));
			file.deleteOnExit();
			this.finished = true;
		} catch (IOException e) {
			e.printStackTrace();
			this.failed = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isFailed() {
		return failed;
	}

	public int getProgress() {
		// Integer percent: 450 of 1000 bytes gives 45. Before run reads the length, totalBytes is
		// -1 and bytesRead 0, so this returns 0.
		return 100 * this.bytesRead / this.totalBytes;
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = 0;

		if (index < length) do {
			int key;
			switch (index % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 2;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < length);

		return new String(chars);
	}

}
