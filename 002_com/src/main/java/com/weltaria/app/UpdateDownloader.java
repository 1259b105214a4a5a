/*
 * Downloads a file on a thread of its own into memory, writes it to disk, runs a command and marks
 * the file for deletion at exit. Other threads poll isFinished, isFailed and getProgress while run
 * works, hence the volatile flags.
 */
package com.weltaria.app;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

// Downloads the updater and starts it.
public class UpdateDownloader implements Runnable {
	private String url;
	private int totalBytes = -1;
	private int bytesRead;
	private volatile boolean failed;
	private volatile boolean finished;

	public UpdateDownloader(String url) {
		this.url = url;
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		try {
			URLConnection connection = new URL(this.url).openConnection();
			this.totalBytes = connection.getContentLength();
			// Without a known content length the buffer cannot be sized, so the download fails.
			if (this.totalBytes < 0) {
				throw new IOException("");
			}
			DataInputStream in = new DataInputStream(connection.getInputStream());
			byte[] buffer = new byte[this.totalBytes];
			// read may return fewer bytes than asked, so the loop resumes at bytesRead; -1 before
			// the end means the stream was cut short.
			while (this.bytesRead < this.totalBytes) {
				int count = in.read(buffer, this.bytesRead, this.totalBytes - this.bytesRead);
				if (count < 0) {
					throw new IOException("");
				}
				this.bytesRead += count;
			}
			in.close();
			File file = new File("");
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			out.write(buffer);
			out.close();
			Runtime.getRuntime().exec("");
			file.deleteOnExit();
			this.finished = true;
		} catch (IOException e) {
			e.printStackTrace();
			this.failed = true;
		}
	}

	public boolean isFinished() {
		return this.finished;
	}

	public boolean isFailed() {
		return this.failed;
	}

	// Percent done.
	public int getProgress() {
		// Integer percent: 512 of 2048 bytes gives 25.
		return 100 * this.bytesRead / this.totalBytes;
	}
}
