/*
 * Starts the app: main builds an OozeApp and calls launch(), and the base launcher then asks the
 * overrides for the game view, the packet factory, the build and platform numbers and an app id.
 * The constructor passes two decoded strings to the base class.
 */
package com.weltaria.ooze.app;

import app.protocol.PacketFactory;

import com.weltaria.app.LauncherBase;
import com.weltaria.engine.AppConfig;
import com.weltaria.ooze.screens.GameApp;
import com.weltaria.ooze.tag.TagFactory;

public class OozeApp extends LauncherBase {

	public static void main(String[] args) {
		new OozeApp().launch();
	}

	public OozeApp() {
		super(decode(""), decode(""));
	}

	@Override
	public AppConfig createGameView() {
		return new GameApp(this);
	}

	@Override
	public int getBuildNumber() {
		return 1;
	}

	@Override
	public int getPlatformCode() {
		return 0;
	}

	@Override
	public PacketFactory createPacketFactory() {
		return new TagFactory();
	}

	@Override
	public String getAppId() {
		return decode("");
	}

	// XOR-decodes an obfuscated string constant with a repeating five-char key.
	private static String decode(String s) {
		char[] c = s.toCharArray();
		char[] keys = {44, 112, 59, 29, 96};
		int i = 0;
		if (i < c.length) do {
			// Each char is XORed with keys[i % 5], so the key repeats every five chars, and
			// running decode on its own output gives back the input.
			c[i] = ((char)(c[i] ^ keys[(i % keys.length)]));
			i++;
		} while (i < c.length);
		return new String(c);
	}
}
