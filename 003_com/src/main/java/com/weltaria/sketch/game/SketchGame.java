/*
 * Game entry screen that wires up the sketch game: it supplies the packet factory, game id 1, the
 * SketchAssets loaded from the archive, a root SketchScreenBase and a six-clip sound bank.
 * createRootView passes the assets field along, so it needs loadResources to have run first or the
 * root view would get null assets.
 */
package com.weltaria.sketch.game;

import com.engine.archive.ArchiveReader;
import com.weltaria.app.MainController;
import com.weltaria.sketch.net.packet.PacketFactory;
import com.weltaria.sketch.model.Shape;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.GameView;
import com.weltaria.ui.SoundBank;
import com.weltaria.ui.ViewManager;
import app.client.ImageSettings;

public class SketchGame extends BaseScreen implements Shape {
	private SketchAssets assets;

	public SketchGame(MainController controller) {
		super(controller);
	}

	protected ImageSettings createPacketFactory() {
		return new PacketFactory();
	}

	public String getTitle() {
		return decodeString2("");
	}

	protected int getGameId() {
		return 1;
	}

	protected void loadResources(ArchiveReader archiveReader) {
		assets = new SketchAssets(archiveReader);
	}

	protected GameView createRootView(ViewManager viewManager) {
		// true is passed here, while RecordsScreen.createPromptScreen passes false for the same
		// class.
		return new SketchScreenBase(viewManager, assets, true);
	}

	protected SoundBank createSoundManager() {
		return new SketchPanel(this);
	}

	/**
	 * XOR loop over each char with keys cycled by index modulo 5, like the copies in the other
	 * screens.
	 */
	private static String decodeString2(String encoded) {
		char[] chars = encoded.toCharArray();
		int len = chars.length;
		boolean once = len != 1;
		for (int i = 0;;) {
			if (once) {
				if (i >= len)
					return new String(chars);
				once = false;
				continue;
			}
			char[] src = chars;
			int srcIndex = i;
			char enc = src[srcIndex];
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 74;
				break;
			}
			src[srcIndex] = (char) (enc ^ key);
			i++;
			if (len != 0) {
				once = true;
				continue;
			}
			chars = src;
			i = len;
		}
	}
}
