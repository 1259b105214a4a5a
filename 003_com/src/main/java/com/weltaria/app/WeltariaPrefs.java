package com.weltaria.app;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Java Preferences wrapper for client settings and launch tracking.
 */
public class WeltariaPrefs {

	private Preferences prefs;
	private boolean fullscreen;
	private String serverAddress;
	private String playerName;
	private boolean musicEnabled;

	public WeltariaPrefs() {
		this.prefs = Preferences.userNodeForPackage(this.getClass());
		this.loadPrefs();
	}

	private void loadPrefs() {
		String key = decodeKey("");
		this.fullscreen = this.prefs.getBoolean(key, true);
		String nextKey = decodeKey("");
		this.musicEnabled = this.prefs.getBoolean(nextKey, true);
		nextKey = decodeKey("");
		this.serverAddress = this.prefs.get(nextKey, "");
		nextKey = decodeKey("");
		this.playerName = this.prefs.get(nextKey, "");
	}

	public void savePrefs() {
		String key = decodeKey("");
		this.prefs.putBoolean(key, this.fullscreen);
		key = decodeKey("");
		this.prefs.putBoolean(key, this.musicEnabled);
		key = decodeKey("");
		this.prefs.put(key, this.serverAddress);
		key = decodeKey("");
		this.prefs.put(key, this.playerName);

		try {
			this.prefs.flush();
		} catch (BackingStoreException e) {
		}

	}

	public int getLaunchCount() {
		String key = decodeKey("");
		return this.prefs.getInt(key, 0);
	}

	public void incrementLaunchCount() {
		String key = decodeKey("");
		this.prefs.putInt(key, this.getLaunchCount() + 1);
	}

	public void setFullscreen(boolean fs) {
		this.fullscreen = fs;
	}

	public boolean isFullscreen() {
		return this.fullscreen;
	}

	public void setServerAddress(String addr) {
		this.serverAddress = addr;
	}

	public String getServerAddress() {
		return this.serverAddress;
	}

	public void setPlayerName(String name) {
		this.playerName = name;
	}

	public String getPlayerName() {
		return this.playerName;
	}

	public void setMusicEnabled(boolean enabled) {
		this.musicEnabled = enabled;
	}

	public boolean isMusicEnabled() {
		return this.musicEnabled;
	}

	public void setStoredValue(String value) {
		String key = decodeKey("");
		this.prefs.put(key, value);
	}

	public String getStoredValue() {
		String key = decodeKey("");
		return this.prefs.get(key, "");
	}

	// XOR-decodes an obfuscated preference key with a repeating five-value key.
	private static String decodeKey(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = 0;

		if (index < length) do {
			int key;
			switch (index % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 92;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < length);

		return new String(chars);
	}

}
