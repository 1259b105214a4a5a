/*
 * Keeps the user's settings in the Java Preferences user node for this package. The four settings
 * are read once in the constructor and held in fields. Setters change only the fields until
 * saveSettings writes them back and flushes. The launch count and the stored value go straight to
 * the node on every call.
 */
package com.weltaria.app;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

// The stored settings: remember login, full screen, login, the notice page not to show again, launch count.
public class WeltariaPrefs {
	private Preferences prefs;
	private boolean soundEnabled;
	private boolean fullScreen;
	private String serverAddress;
	private String playerName;

	public WeltariaPrefs() {
		this.prefs = Preferences.userNodeForPackage(getClass());
		this.soundEnabled = this.prefs.getBoolean("", true);
		this.fullScreen = this.prefs.getBoolean("", true);
		this.serverAddress = this.prefs.get("", "");
		this.playerName = this.prefs.get("", "");
	}

	public void saveSettings() {
		this.prefs.putBoolean("", this.soundEnabled);
		this.prefs.putBoolean("", this.fullScreen);
		this.prefs.put("", this.serverAddress);
		this.prefs.put("", this.playerName);
		try {
			// A BackingStoreException is swallowed, so callers get no sign that the flush failed.
			this.prefs.flush();
		} catch (BackingStoreException e) {
		}
	}

	public int getLaunchCount() {
		return this.prefs.getInt("", 0);
	}

	public void incrementLaunchCount() {
		// The count is read, then written: 4 becomes 5. Nothing flushes here; the flush in
		// saveSettings also covers this value.
		this.prefs.putInt("", getLaunchCount() + 1);
	}

	// remember the login
	public boolean isSoundEnabled() {
		return this.soundEnabled;
	}

	public void setSoundEnabled(boolean enabled) {
		this.soundEnabled = enabled;
	}

	// full screen
	public boolean isFullScreen() {
		return this.fullScreen;
	}

	public void setFullScreen(boolean enabled) {
		this.fullScreen = enabled;
	}

	public String getServerAddress() {
		return this.serverAddress;
	}

	public void setServerAddress(String address) {
		this.serverAddress = address;
	}

	public String getPlayerName() {
		return this.playerName;
	}

	public void setPlayerName(String name) {
		this.playerName = name;
	}

	// the notice page not to show again
	public void addIgnoredUrl(String url) {
		this.prefs.put("", url);
	}

	public String getStoredValue() {
		return this.prefs.get("", "");
	}
}
