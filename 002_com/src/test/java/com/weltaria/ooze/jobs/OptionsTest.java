/*
 * Opens the options screen from the lobby, flips its three check boxes and confirms. It captures
 * the MessagePacket the connection echoes and checks that the echo, the stored settings and the
 * sound manager agree. It then reopens the screen to see the boxes selected. A second pass turns
 * sound off and checks that even the last clip in the array is stopped.
 */
package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.engine.AppConfig;
import com.weltaria.engine.widgets.CheckBox;
import com.weltaria.net.messages.MessagePacket;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LobbyScreen;
import com.weltaria.ooze.screens.OptionsPanel;

import java.applet.AudioClip;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/** Job 7: the options screen sends its sound, fast and music flags, applies them, and shows them again. */
public class OptionsTest {

	private GameServer server;
	private Player alice;

	@After
	public void close() throws Exception {
		alice.close();
		server.stop();
	}

	@Test
	public void flagsSentAndApplied() throws Exception {
		server = new GameServer(0, 0);
		((BubbleGame) server.game(0)).waitingSeconds = 0;
		alice = Player.start(server.getPort(), "alice", true);
		LobbyScreen lobby = alice.lobby();
		final AppConfig view = (AppConfig) alice.view;
		// A one-element array lets the anonymous observer store the packet, since a captured local
		// cannot be reassigned.
		final MessagePacket[] echo = new MessagePacket[1];
		// The observer is notified with every object the connection publishes and keeps only the
		// most recent MessagePacket.
		view.getConnection().addObserver(new Observer() {
			public void update(Observable o, Object value) {
				if (value instanceof MessagePacket) {
					echo[0] = (MessagePacket) value;
				}
			}
		});

		alice.click(420, 135);
		alice.waitScene(OptionsPanel.class);
		// These three clicks toggle sound, fast and music in that order; the later click at this
		// same spot turns sound off again.
		alice.click(391, 233);
		alice.click(391, 262);
		alice.click(391, 291);
		// Confirming must return to the same lobby instance, not a new one.
		alice.click(320, 314);
		assertEquals(lobby, alice.waitScene(LobbyScreen.class));
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return echo[0] != null;
			}
		});
		// The flags and mode echoed by the server must match the values stored in the view, which
		// shows they were sent and then applied.
		assertEquals(3, echo[0].getFlags());
		assertEquals(1, echo[0].getMode());
		assertEquals(3, view.getFlags());
		assertEquals(1, view.getMode());
		assertTrue((Boolean) Player.get(view.getSounds(), "enabled"));

		alice.click(420, 135);
		OptionsPanel options = alice.waitScene(OptionsPanel.class);
		assertTrue(((CheckBox) Player.get(options, "soundCheck")).isSelected());
		assertTrue(((CheckBox) Player.get(options, "fastCheck")).isSelected());
		assertTrue(((CheckBox) Player.get(options, "musicCheck")).isSelected());

		// sound turned off stops every clip, the last one too
		final boolean[] stopped = new boolean[1];
		AudioClip[] clips = (AudioClip[]) Player.get(view.getSounds(), "clips");
		// Replacing the last array slot with a clip that records stop calls proves the loop that
		// stops clips reaches the end of the array.
		clips[clips.length - 1] = new AudioClip() {
			public void play() {
			}

			public void loop() {
			}

			public void stop() {
				stopped[0] = true;
			}
		};
		// Unchecking sound and confirming must both disable the sound manager and stop the clips.
		alice.click(391, 233);
		alice.click(320, 314);
		alice.waitScene(LobbyScreen.class);
		assertFalse((Boolean) Player.get(view.getSounds(), "enabled"));
		assertTrue(stopped[0]);
	}
}
