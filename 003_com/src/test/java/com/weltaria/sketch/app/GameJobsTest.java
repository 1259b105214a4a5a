/*
 * Checks a two-player round at a table by logging clients into a GameServer, clicking and typing
 * through BehindGate, and reading private fields of GameScreen by reflection. The static helpers
 * pull out the drawing panel, the chat lines, the roster entries and the stroke colours of a table
 * screen, and their results are polled inside waitFor conditions. Every client made by login is
 * kept in apps, so the @After method can close them all before it stops the server.
 */
package com.weltaria.sketch.app;

import static com.weltaria.sketch.app.BehindGate.get;
import static com.weltaria.sketch.app.BehindGate.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.a.ui.ToggleButton;
import com.weltaria.app.InfoDialog;
import com.weltaria.sketch.game.GameScreen;
import com.weltaria.sketch.game.RecordsScreen;
import com.weltaria.sketch.model.Stroke;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import stubs.server.GameServer;

/** The game table's jobs with the stand-in running the drawing game's round. */
public class GameJobsTest {

    private GameServer server;
    private final List<BehindGate> apps = new ArrayList<BehindGate>();

    @After
    public void stop() throws Exception {
        for (BehindGate app : apps) {
            app.close();
        }
        server.stop();
    }

    /**
     * The client is added to apps before the wait for the lobby, so it is still closed if that
     * wait fails.
     */
    private BehindGate login(String user, boolean verified) throws Exception {
        BehindGate app = new BehindGate(server.getPort(), user, verified);
        apps.add(app);
        app.view(RecordsScreen.class);
        return app;
    }

    static Object panel(GameScreen table) {
        return get(table, "playerPanel");
    }

    static Vector<?> chat(GameScreen table) {
        return (Vector<?>) get(get(table, "chatLog"), "lines");
    }

    /** The roster entry of the named player. */
    static Object seat(GameScreen table, String name) {
        // Scans the seat list's entries array and skips null slots. It returns null when no entry
        // has that name, and callers' waitFor conditions treat that as not yet seated.
        for (Object e : (Object[]) get(get(table, "seatList"), "entries")) {
            if (e != null && name.equals(get(e, "name"))) {
                return e;
            }
        }
        return null;
    }

    static Set<Integer> colours(GameScreen table) {
        // A set is used, so many strokes in one colour count once and only the distinct colours on
        // the panel are compared.
        Set<Integer> colours = new HashSet<Integer>();
        for (Object s : (Vector<?>) get(panel(table), "strokes")) {
            colours.add(((Stroke) s).color);
        }
        return colours;
    }

    @Test
    public void twoPlayersDrawGuessScoreAndMute() throws Exception {
        // Port 0 lets the server pick a free port, which login reads back through getPort.
        server = new GameServer(0, 0);
        BehindGate alice = login("alice", true);
        BehindGate bob = login("bob", true);
        GameScreen a = LobbyJobsTest.enter(alice, "open");
        ToggleButton ready = (ToggleButton) get(a, "readyCheckbox");
        // The ready box starts checked on entering. Alice's first click on that spot is awaited
        // until the box is unchecked, and before bob joins her panel does not allow drawing.
        assertTrue(ready.isChecked());
        alice.click(173, 316);
        waitFor(() -> !ready.isChecked());
        GameScreen b = LobbyJobsTest.enter(bob, "open");
        waitFor(() -> seat(b, "alice") != null && get(seat(b, "alice"), "icon") != null);
        assertEquals(false, get(seat(b, "alice"), "done"));
        assertEquals(false, get(panel(a), "drawingEnabled"));

        alice.click(173, 316);
        // The round is taken as started when alice's panel allows drawing and bob's panel shows
        // the rawText "c*3", while alice's displayText is the word itself.
        waitFor(() -> (Boolean) get(panel(a), "drawingEnabled") && "c*3".equals(get(panel(b), "rawText")));
        assertEquals("cat", get(panel(a), "displayText"));
        assertEquals(false, get(panel(b), "drawingEnabled"));
        int progress = (Integer) get(get(a, "timerBar"), "progress");
        assertTrue(progress >= 0 && progress <= 100);

        // Seven clicks run down the column at x 604, 24 pixels apart, and each is followed by its
        // own drag. For example, colour 3 clicks (604, 104) and drags from (280, 100) to (330,
        // 150).
        for (int colour = 0; colour < 7; colour++) {
            alice.click(604, 32 + 24 * colour);
            alice.drag(250 + 10 * colour, 100, 300 + 10 * colour, 150);
        }
        alice.click(189, 178);
        alice.drag(260, 200, 280, 210);
        alice.click(192, 82);
        alice.drag(300, 200, 350, 210);
        // Set equality means bob's panel must hold exactly the colours -1 to 6 and no other.
        waitFor(() -> colours(b).equals(new HashSet<Integer>(java.util.Arrays.asList(-1, 0, 1, 2, 3, 4, 5, 6))));
        // A double click at (189, 178) must leave bob with a single stroke whose colour is -1, so
        // the earlier strokes are gone on his side.
        alice.click(189, 178, 2);
        waitFor(() -> ((Vector<?>) get(panel(b), "strokes")).size() == 1 && colours(b).contains(-1));

        bob.type("cat\n");
        // Chat lines are compared as whole strings, with the name and the text joined and no
        // separator between them, as "aliceok" shows below.
        waitFor(() -> chat(a).contains("bob") && chat(b).contains("bob") && chat(a).contains("bob10") && chat(b).contains("alice5"));
        assertEquals("5", ((com.weltaria.a.ui.Label) get(a, "scoreLabel")).getText());
        assertEquals(10, get(seat(a, "bob"), "level"));

        waitFor(() -> (Boolean) get(panel(b), "drawingEnabled") && "h*5".equals(get(panel(a), "rawText")));
        bob.click(576, 314);
        waitFor(() -> get(a, "pendingDialog") != null && get(b, "pendingDialog") != null && !ready.isChecked());
        // The pending dialog's scores array lists bob's 10 before alice's 5.
        assertArrayEquals(new int[] {10, 5}, (int[]) get(get(a, "pendingDialog"), "scores"));

        // The click at (32, 88) mutes bob for alice. Bob types before alice, so by the time
        // "aliceok" arrives, "bobhi" would already be there if it had been let through. The second
        // click lifts the mute again.
        alice.click(32, 88);
        bob.type("hi\n");
        alice.type("ok\n");
        waitFor(() -> chat(a).contains("aliceok"));
        assertFalse(chat(a).contains("bobhi"));
        alice.click(32, 88);
        bob.type("again\n");
        waitFor(() -> chat(a).contains("bobagain"));
    }

    @Test
    public void trialOverAtTheTableShowsLicenceAfterLeaving() throws Exception {
        // This server is built with 3 as its second argument and the login is unverified. Leaving
        // the table at (36, 19) must then close the game window and show the InfoDialog.
        server = new GameServer(0, 3);
        BehindGate alice = login("alice", false);
        GameScreen table = LobbyJobsTest.enter(alice, "open");
        waitFor(() -> (Boolean) get(table, "loaded"));
        // No InfoDialog may be open while alice is still seated, only after she leaves.
        assertNull(BehindGate.shown(InfoDialog.class));

        alice.click(36, 19);
        waitFor(() -> BehindGate.shown(InfoDialog.class) != null && alice.window() == null);
        BehindGate.press(InfoDialog.class, "closeButton");
    }
}
