/*
 * Keeps four settings (auto-login, full screen, user name, token) in fields that are loaded at
 * construction from the per-user Preferences node of this class's package. Setters change only the
 * fields until savePrefs writes all four back and flushes. The launch count and dismissed notice
 * bypass the fields and read or write the node directly. Every key comes from passing a literal
 * through decodeKey.
 */
package com.weltaria.app;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Java Preferences wrapper for client settings and launch tracking.
 */
public class WeltariaPrefs {

	private Preferences prefs;
	private boolean autoLogin;
	private String userName;
	private String token;
	private boolean fullScreen;

	public WeltariaPrefs() {
		this.prefs = Preferences.userNodeForPackage(this.getClass());
		this.loadPrefs();
	}

	private void loadPrefs() {
		String key = decodeKey("");
		// With nothing stored, as on first run, both booleans default to true and both strings to
		// empty.
		this.autoLogin = this.prefs.getBoolean(key, true);
		String nextKey = decodeKey("");
		this.fullScreen = this.prefs.getBoolean(nextKey, true);
		nextKey = decodeKey("");
		this.userName = this.prefs.get(nextKey, "");
		nextKey = decodeKey("");
		this.token = this.prefs.get(nextKey, "");
	}

	public void savePrefs() {
		String key = decodeKey("");
		this.prefs.putBoolean(key, this.autoLogin);
		key = decodeKey("");
		this.prefs.putBoolean(key, this.fullScreen);
		key = decodeKey("");
		this.prefs.put(key, this.userName);
		key = decodeKey("");
		this.prefs.put(key, this.token);

		try {
			// flush pushes the writes to the backing store. A BackingStoreException is caught and
			// ignored, so a failed save goes unreported.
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
		// Read then write: a stored 4 becomes 5, and an absent key becomes 1. No flush is called
		// here, so when it is written out is left to the Preferences node.
		this.prefs.putInt(key, this.getLaunchCount() + 1);
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isAutoLogin() {
		return this.autoLogin;
	}

	public void setUserName(String name) {
		this.userName = name;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public void setFullScreen(boolean enabled) {
		this.fullScreen = enabled;
	}

	public boolean isFullScreen() {
		return this.fullScreen;
	}

	public void setDismissedNotice(String value) {
		String key = decodeKey("");
		this.prefs.put(key, value);
	}

	public String getDismissedNotice() {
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
