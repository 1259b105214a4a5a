/*
 * Starts a client against a port where nothing listens and waits for the connect screen's retry
 * control to become enabled. It then starts a GameServer on that port and clicks retry, expecting
 * the lobby and a session id of at least 1000.
 */
package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertTrue;

import com.weltaria.engine.AppConfig;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LevelScreen;
import com.weltaria.ooze.screens.LobbyScreen;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import stubs.server.GameServer;

/** Job 1: the connect screen logs in; without a server it shows the error and its retry button works. */
public class ConnectTest {

	private Player player;
	private GameServer server;

	@After
	public void close() throws Exception {
		player.close();
		server.stop();
	}

	@Test
	public void retryAfterNoServerLogsIn() throws Exception {
		// Binding to port 0 takes a free port; closing it right away leaves that port with no
		// listener, so the first connect fails.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		player = Player.start(port, "alice", true);
		final LevelScreen connect = player.waitScene(LevelScreen.class);
		// The field named inputField is the retry control; it is polled until its enabled flag
		// turns true, which shows the failure has been handled.
		final Object retry = Player.get(connect, "inputField");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) Player.get(retry, "enabled");
			}
		});

		server = new GameServer(port, 0);
		// The server only exists from this point on, so reaching the lobby proves that the retry
		// made a new connection.
		player.click(300, 235);
		player.waitScene(LobbyScreen.class);
		assertTrue(player.scene() instanceof LobbyScreen);
		assertTrue(((AppConfig) player.view).getConnection().getSessionId() >= 1000);
	}
}
