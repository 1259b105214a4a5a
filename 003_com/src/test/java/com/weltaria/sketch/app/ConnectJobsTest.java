/*
 * Drives a client through BehindGate against a GameServer to check connection failures. With
 * nothing listening, the connect screen's reconnect button becomes enabled, and a client whose
 * server stops while it sits at a table returns to that same state. Each test assigns both fields,
 * and the @After method closes the client before stopping the server.
 */
package com.weltaria.sketch.app;

import static com.weltaria.sketch.app.BehindGate.get;
import static com.weltaria.sketch.app.BehindGate.waitFor;

import com.weltaria.sketch.game.RecordsScreen;
import com.weltaria.sketch.game.SketchScreenBase;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

import stubs.server.GameServer;

/** The connect screen: connecting, the error with its reconnect button, and a lost connection. */
public class ConnectJobsTest {

    private GameServer server;
    private BehindGate alice;

    @After
    public void stop() throws Exception {
        alice.close();
        server.stop();
    }

    /**
     * Reads the private reconnectButton field and its enabled flag by reflection through
     * BehindGate.get, and polls with waitFor until the flag is true.
     */
    static void waitForReconnectButton(SketchScreenBase prompt) throws Exception {
        waitFor(() -> (Boolean) get(get(prompt, "reconnectButton"), "enabled"));
    }

    @Test
    public void noServerShowsErrorThenReconnectLogsIn() throws Exception {
        // Binding port 0 on loopback lets the system pick a free port, and closing the socket
        // again leaves a port that nothing is expected to listen on, so the first connect fails.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        alice = new BehindGate(port, "alice", true);
        waitForReconnectButton(alice.view(SketchScreenBase.class));

        // The server starts on that same port only after the error is shown, so the click that
        // follows can reconnect and reach the lobby.
        server = new GameServer(port, 0);
        alice.click(320, 237);
        alice.view(RecordsScreen.class);
    }

    @Test
    public void lostConnectionAtTheTableBringsBackReconnect() throws Exception {
        server = new GameServer(0, 0);
        alice = new BehindGate(server.getPort(), "alice", true);
        LobbyJobsTest.enter(alice, "open");
        server.stop();
        waitForReconnectButton(alice.view(SketchScreenBase.class));
    }
}
