/*
 * Exercises the lobby screen and the screens it opens: the table list, its filter and sort, the
 * password check, entering and leaving a table, chat, settings and creating a game. Clients come
 * from login, which waits until the table list has rows. Helpers such as list, names, row, entry
 * and enter read private fields by reflection and click at fixed pixel positions. GameJobsTest and
 * ConnectJobsTest reuse enter to seat a client at a table. The @After method closes every client
 * before it stops the server.
 */
package com.weltaria.sketch.app;

import static com.weltaria.sketch.app.BehindGate.get;
import static com.weltaria.sketch.app.BehindGate.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.a.net.GameEntry;
import com.weltaria.a.ui.ListBox;
import com.weltaria.a.ui.ToggleButton;
import com.weltaria.sketch.game.GameScreen;
import com.weltaria.sketch.game.RecordsScreen;
import com.weltaria.sketch.game.SettingsDialog;
import com.weltaria.sketch.game.SketchGameScreen;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.MouseMessage;
import com.weltaria.ui.Widget;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import stubs.server.GameServer;

/** The lobby's jobs, each run behind the start-up gate against the stand-in server. */
public class LobbyJobsTest {

    private final GameServer server;
    private final List<BehindGate> apps = new ArrayList<BehindGate>();

    /**
     * JUnit creates one instance per test method, so starting the server here gives each test a
     * fresh server on a free port.
     */
    public LobbyJobsTest() throws IOException {
        server = new GameServer(0, 0);
    }

    @After
    public void stop() throws Exception {
        for (BehindGate app : apps) {
            app.close();
        }
        server.stop();
    }

    private BehindGate login(String user) throws Exception {
        BehindGate app = new BehindGate(server.getPort(), user, true);
        apps.add(app);
        RecordsScreen lobby = app.view(RecordsScreen.class);
        // Waiting for at least one row means the table list has arrived before any test reads it.
        waitFor(() -> list(lobby).getItemCount() > 0);
        return app;
    }

    static ListBox list(RecordsScreen lobby) {
        return (ListBox) get(lobby, "gameList");
    }

    /** The row of the named table, once it is listed. */
    static int row(RecordsScreen lobby, String name) throws Exception {
        waitFor(() -> names(lobby).contains(name));
        // names is read again after the wait, so the index comes from the list as it stands once
        // the name is present.
        return names(lobby).indexOf(name);
    }

    static List<String> names(RecordsScreen lobby) {
        List<String> names = new ArrayList<String>();
        // Each item is a String array whose first cell is the table name.
        for (Object row : (Vector<?>) get(list(lobby), "items")) {
            names.add(((String[]) row)[0]);
        }
        return names;
    }

    static void clickRow(BehindGate app, int row, int clicks) throws Exception {
        // Rows are 16 pixels high and start at y 190, so row 2 is clicked at (100, 222).
        app.click(100, 190 + 16 * row, clicks);
    }

    /** Selects the table; once its roster shows, enters it with the enter button. */
    static GameScreen enter(BehindGate app, String table) throws Exception {
        RecordsScreen lobby = app.view(RecordsScreen.class);
        clickRow(app, row(lobby, table), 1);
        // Enter at (514, 431) is clicked only once the waiting panel is active and the back button
        // is enabled, the state this helper treats as ready to enter.
        waitFor(() -> ((Widget) get(lobby, "waitPanel")).isActive() && (Boolean) get(get(lobby, "backButton"), "enabled"));
        app.click(514, 431);
        return app.view(GameScreen.class);
    }

    @Test
    public void tableListColumnsHiddenFilterAndRoster() throws Exception {
        // Bob is seated at "open" before alice logs in, so the roster checked at the end lists bob
        // first.
        enter(login("bob"), "open");
        BehindGate alice = login("alice");
        RecordsScreen lobby = alice.view(RecordsScreen.class);
        assertEquals(4, ((int[]) get(list(lobby), "columnWidths")).length);
        assertArrayEquals(new String[] {"open", "10", "18", ""}, (String[]) ((Vector<?>) get(list(lobby), "items")).get(row(lobby, "open")));
        // "hidden" stays out of the list until the toggle at (47, 436) is checked.
        assertFalse(names(lobby).contains("hidden"));

        alice.click(47, 436);
        waitFor(() -> ((ToggleButton) get(lobby, "toggleButton")).isChecked() && names(lobby).contains("hidden"));

        clickRow(alice, row(lobby, "open"), 1);
        ListBox roster = (ListBox) get(lobby, "recordList");
        waitFor(() -> roster.getItemCount() > 0 && "bob".equals(((String[]) ((Vector<?>) get(roster, "items")).get(0))[0]));
    }

    @Test
    public void passwordTableWrongThenRight() throws Exception {
        BehindGate alice = login("alice");
        RecordsScreen lobby = alice.view(RecordsScreen.class);
        clickRow(alice, row(lobby, "closed"), 1);
        // In this test, rightPanel serves as the password panel and readyLabel as the label shown
        // for a wrong password.
        Widget passwordPanel = (Widget) get(lobby, "rightPanel");
        Widget wrongLabel = (Widget) get(lobby, "readyLabel");
        waitFor(() -> passwordPanel.isActive());
        assertFalse(wrongLabel.isActive());

        // Each attempt clicks the field at (500, 365), types, then clicks (514, 394). The wrong
        // password keeps the panel open and shows the label. The right one leads to the waiting
        // panel with a pendingRequest set.
        alice.click(500, 365);
        alice.type("wrong");
        alice.click(514, 394);
        waitFor(() -> passwordPanel.isActive() && wrongLabel.isActive());

        alice.click(500, 365);
        alice.type("secret");
        alice.click(514, 394);
        waitFor(() -> ((Widget) get(lobby, "waitPanel")).isActive() && get(lobby, "pendingRequest") != null);
    }

    @Test
    public void enterTableAndLeaveToLobby() throws Exception {
        BehindGate alice = login("alice");
        GameScreen table = enter(alice, "open");
        // The table screen keeps the lobby in parentScreen, and that lobby's games array is
        // expected to update while alice is at the table, so the player count of "open" can be
        // watched from there.
        RecordsScreen lobby = (RecordsScreen) get(table, "parentScreen");
        waitFor(() -> entry(lobby, "open").getPlayerCount() == 1);

        alice.click(36, 19);
        alice.view(RecordsScreen.class);
        waitFor(() -> entry(lobby, "open").getPlayerCount() == 0);
    }

    static GameEntry entry(RecordsScreen lobby, String name) {
        // Linear search by name that returns null when the name is absent. The waitFor in
        // createGameFromWordList relies on that null until the new table is listed.
        for (GameEntry e : (GameEntry[]) get(lobby, "games")) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void lobbyChatWithCountdownAndRateLimit() throws Exception {
        BehindGate alice = login("alice");
        BehindGate bob = login("bob");
        RecordsScreen lobby = alice.view(RecordsScreen.class);
        // Chat is typed only after the main panel is active and the countdown label holds digits
        // only.
        waitFor(() -> ((Widget) get(lobby, "mainPanel")).isActive()
                && ((com.weltaria.a.ui.Label) get(lobby, "countdownLabel")).getText().matches("\\d+"));

        // All three lines are typed in one burst, and every one of them must reach bob.
        alice.type("one\ntwo\nthree\n");
        // The chat box is read from bob's current view, which is his lobby.
        Vector<?> bobLines = (Vector<?>) get(get(bob.view(), "chatBox"), "lines");
        waitFor(() -> bobLines.contains("aliceone") && bobLines.contains("alicetwo") && bobLines.contains("alicethree"));
    }

    @Test
    public void settingsSoundFlagSentAndApplied() throws Exception {
        BehindGate alice = login("alice");
        // (425, 139) opens the settings dialog, (393, 235) checks the sound box and (321, 315)
        // returns to the lobby. After that the canvas's flags read 1 and its sound manager is
        // enabled.
        alice.click(425, 139);
        SettingsDialog settings = alice.view(SettingsDialog.class);
        alice.click(393, 235);
        waitFor(() -> ((ToggleButton) get(settings, "soundCheckBox")).isChecked());
        alice.click(321, 315);
        alice.view(RecordsScreen.class);
        BaseScreen game = (BaseScreen) alice.canvas();
        assertEquals(1, game.getFlags());
        assertEquals(true, get(game.getSoundManager(), "soundEnabled"));
    }

    @Test
    public void createGameFromWordList() throws Exception {
        BehindGate alice = login("alice");
        RecordsScreen lobby = alice.view(RecordsScreen.class);
        alice.click(547, 139);
        SketchGameScreen create = alice.view(SketchGameScreen.class);
        ListBox wordLists = (ListBox) get(create, "wordList");
        // The create screen's list holds two word lists, with "animals" selected.
        waitFor(() -> wordLists.getItemCount() == 2);
        assertEquals("animals", wordLists.getSelectedData());

        alice.click(338, 264);
        alice.click(300, 289);
        alice.type("pw");
        alice.click(321, 425);
        alice.view(GameScreen.class);
        // The new table's name joins the word list and the user, "animals" + "alice". Because the
        // password "pw" was typed, the table is expected to be listed as closed, with "20" as its
        // map name.
        waitFor(() -> entry(lobby, "animalsalice") != null && entry(lobby, "animalsalice").getPlayerCount() == 1);
        assertEquals("20", entry(lobby, "animalsalice").getMapName());
        assertTrue(entry(lobby, "animalsalice").isClosed());
    }

    /** The list's order: tables with a password after the open ones, each by priority, then name; in any order sent. */
    @Test
    public void tableListSort() throws Exception {
        BehindGate alice = login("alice");
        Vector<GameEntry> entries = new Vector<GameEntry>();
        entries.add(entry("b", 1, false));
        entries.add(entry("a", 1, false));
        entries.add(entry("c", 0, true));
        entries.add(entry("z", 0, false));
        // sortGames is private on GameListScreen, so it is reached by reflection and invoked on
        // alice's current view.
        Method sort = com.weltaria.screen.GameListScreen.class.getDeclaredMethod("sortGames", Vector.class);
        sort.setAccessible(true);
        // Two rounds run with different input orders. Each must give "z" (open, priority 0), then
        // "a" and "b" (open, priority 1, by name), then "c" (password).
        for (int round = 0; round < 2; round++) {
            List<String> sorted = new ArrayList<String>();
            for (Object e : (Vector<?>) sort.invoke(alice.view(), entries)) {
                sorted.add(((GameEntry) e).getName());
            }
            assertEquals(java.util.Arrays.asList("z", "a", "b", "c"), sorted);
            // remove(2) takes out "c", and inserting it at index 0 turns b, a, c, z into c, b, a,
            // z.
            entries.insertElementAt(entries.remove(2), 0);
        }
    }

    /** The hidden-tables switch of a lobby whose table list has not come yet. */
    @Test
    public void hiddenFilterBeforeTheListArrives() throws Exception {
        RecordsScreen lobby = login("alice").view(RecordsScreen.class);
        // A RecordsScreen built from the live lobby's view manager and assets has never received a
        // table list.
        RecordsScreen fresh = new RecordsScreen(lobby.getViewManager(), (com.weltaria.screen.WidgetFactory) get(lobby, "assets"));
        ToggleButton hidden = (ToggleButton) get(fresh, "toggleButton");
        // A press sent straight to the toggle must check it, and with no list yet the table list
        // stays empty.
        hidden.receive(new MouseMessage(null, new MouseEvent(new java.awt.Canvas(), MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false)));
        assertTrue(hidden.isChecked());
        assertEquals(0, list(fresh).getItemCount());
    }

    static GameEntry entry(String name, int priority, boolean closed) throws IOException {
        // Writes the fields in the order GameEntry.read consumes them: an int, the name, an empty
        // string, three ints, three booleans (the second being closed), the priority and a long.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeUTF(name);
        out.writeUTF("");
        out.writeInt(0);
        out.writeInt(8);
        out.writeInt(2);
        out.writeBoolean(false);
        out.writeBoolean(closed);
        out.writeBoolean(false);
        out.writeInt(priority);
        out.writeLong(0);
        GameEntry entry = new GameEntry();
        entry.read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        return entry;
    }
}
