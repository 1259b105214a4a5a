/*
 * Plugs this game into PlatformBridge: it supplies a PacketFactory for messages, protocol version
 * 5, an Assets built from the given StreamLoader, a PlayfieldFactory as the connect screen and a
 * PlayerCountScreen as the sounds module. createConnectScreen passes the assets field, which stays
 * null until loadAssets has run.
 */
package com.weltaria.multris2.game;

import com.engine.resource.StreamLoader;
import com.weltaria.app.Launcher;
import com.weltaria.ui.screen.ScreenFactory;
import com.weltaria.ui.GameModule;
import com.weltaria.ui.PlatformBridge;
import com.weltaria.engine.AppContext;
import com.weltaria.multris2.board.Pieces;
import com.weltaria.multris2.messages.PacketFactory;
import app.client.MessageFactory;

public class MultrisView extends PlatformBridge implements Pieces {

	private Assets assets;

	public MultrisView(Launcher app) {
		super(app);
	}

	protected MessageFactory createMessageFactory() {
		return new PacketFactory();
	}

	public String getTitle() {
		return decodeText("");
	}

	protected int getProtocolVersion() {
		return 5;
	}

	protected void loadAssets(StreamLoader loader) {
		assets = new Assets(loader);
	}

	protected ScreenFactory createConnectScreen(AppContext context) {
		return new PlayfieldFactory(context, assets, true);
	}

	protected GameModule createSounds() {
		return new PlayerCountScreen(this);
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeText(String t) {
		char[] chars = t.toCharArray();
		int i = 0;
		// The if keeps an empty string out of the do-while; each character is XORed with a key
		// picked by its position mod 5, so the key sequence repeats every five characters.
		if (i < chars.length) do {
			int key;
			switch (i % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars);
	}
}
