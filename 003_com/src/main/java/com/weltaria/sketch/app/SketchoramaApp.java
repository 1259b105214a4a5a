/*
 * Entry point and configuration for the sketch game: main builds the controller and starts it, and
 * the overridden hooks give the framework its game screen, packet factory, revision, game id and
 * title. The constructor passes two decoded strings to MainController. main reads countLaunch
 * before start and increments Packet.launchCount afterwards only if that earlier value was true.
 */
package com.weltaria.sketch.app;

import app.client.ImageSettings;
import app.client.Packet;

import com.weltaria.app.MainController;
import com.weltaria.sketch.game.SketchGame;
import com.weltaria.sketch.net.packet.PacketFactory;
import com.weltaria.sketch.model.Shape;
import com.weltaria.ui.BaseScreen;

public class SketchoramaApp extends MainController implements Shape {
    public static boolean countLaunch;
    
    public static void main(String[] args) {
        // The flag is read before start runs, so a change made during start does not affect
        // whether this launch is counted.
        boolean countMe = countLaunch;
        new SketchoramaApp().start();
        if (countMe) Packet.launchCount++;
    }

    public SketchoramaApp() {
        super(decryptString(""), decryptString(""));
    }

    public BaseScreen createGame() {
        return new SketchGame(this);
	}

	public int getRevision() { return 1; }

	public int getGameId() { return 1; }

	/**
	 * The PacketFactory is returned under the ImageSettings type, so it must be assignable to it.
	 */
	public ImageSettings createPacketFactory() {
		return new PacketFactory();
	}
	
	public String getAppTitle() {
		return decryptString("");
	}

    // XOR-decodes a string constant with a five-value repeating key
    private static String decryptString(String s) {
      char[] a = s.toCharArray();
      int i = 0;
      // The if guard keeps the do-while body from indexing into an empty array.
      if (i < a.length) do {
        a[i] = (char)(a[i] ^ ((i % 5 == 0) ? 104 : ((i % 5 == 1) ? 10 : ((i % 5 == 2) ? 3 : ((i % 5 == 3) ? 115 : 33)))));
        i++;
      } while (i < a.length);
      return new String(a);
    }
}
