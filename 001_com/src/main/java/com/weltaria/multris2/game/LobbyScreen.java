/*
 * Adds to TableScreen a row of tabs, a private-table filter and a side panel with the chosen
 * table's players, two parts of its name and a countdown. bindState fills that panel from a
 * TableState and a Seat and sets a deadline, which a self-rescheduling DelayedAction redraws every
 * 500 ms while the screen is active. onButton sends the create and options tabs to new screens
 * shown through AppContext, and the filter checkbox to refreshSeats; other selections go on to
 * TableScreen.
 */
package com.weltaria.multris2.game;

import com.engine.graphics.Raster;
import com.weltaria.engine.AppContext;
import com.weltaria.ui.DelayedAction;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.WidgetPanel;
import com.weltaria.ui.screen.ScreenFactory;
import com.weltaria.client.lobby.WidgetFactory;
import com.weltaria.client.lobby.TableScreen;
import com.weltaria.ui.lobby.TableSession;
import com.weltaria.client.message.PlayerEntry;
import com.weltaria.client.message.Seat;
import com.weltaria.client.message.TableState;
import com.weltaria.client.ui.Picture;
import com.weltaria.ui.text.SelectableItem;
import com.weltaria.ui.text.TableList;
import com.weltaria.ui.text.TextButton;
import com.weltaria.client.ui.Label;
import app.client.Channel;

import java.awt.Rectangle;
import java.util.Vector;

public class LobbyScreen extends TableScreen {

    private Assets resources;
    private TableList scoreList;
    private Label scoreLabel;
    private Label levelLabel;
    private Label actionButton;
    private Label timerLabel;
    private long deadline = 0L;
    private TextButton lobbyTab;
    private TextButton createTab;
    private TextButton optionsTab;
    private SelectableItem filterCheckBox;

    public LobbyScreen(AppContext app, Assets resources) {
        super(app, resources);
        app.registerScreen(this);
        this.resources = resources;
        (lobbyTab = resources.createButton(25, 127, 125, decodeString(""))).setSelected(true);
        // The lobby tab starts selected and has no listener; the other three widgets list this
        // screen as their listener and are exactly the sources onButton tests.
        add(lobbyTab);
        (createTab = resources.createButton(477, 127, 140, decodeString(""))).addSelectionListener(this);
        add(createTab);
        (optionsTab = resources.createButton(375, 127, 100, decodeString(""))).addSelectionListener(this);
        add(optionsTab);
        final Label filterLabel = resources.createLabel(59, 426, 150, false);
        filterLabel.setText(decodeString(""));
        (filterCheckBox = resources.createCheckBox(39, 428, filterLabel)).addSelectionListener(this);
        add(filterLabel);
        add(filterCheckBox);
    }

    public void onEnter() {
        super.onEnter();
        // Starts the timer tick: handleEvent reschedules each DelayedAction for another 500 ms
        // while isActive() holds, so the countdown label refreshes about twice a second.
        getContext().schedule(new DelayedAction(this), 500L);
    }

    protected void buildPanels(final WidgetPanel panel, final WidgetFactory lobbyResources) {
        // The frame covers x 436 to 593, and the score list below spans 438 to 593, so the list
        // lies inside the frame's area.
        panel.add(new Picture(new Rectangle(436 , 217,157,79), lobbyResources.getListBackground() ,0));
        final Label headerLabel = lobbyResources.createLabel(429, 190, 171, false, 0);
        headerLabel.setText(decodeString(""));
        panel.add(headerLabel);
        final int[] columnWidths = {157};
        panel.add(scoreList = lobbyResources.createTable(new Rectangle(438 , 217,155,79),columnWidths,null));
        panel.add(new Picture(427 , 311, lobbyResources.getInfoBackground(), 0));
        // The three info labels stack 15 pixels apart, at y 316, 331 and 346, over the info
        // background placed at 427,311.
        scoreLabel = lobbyResources.createLabel(506, 316, 100, false, 0);
        panel.add(scoreLabel);
        levelLabel = lobbyResources.createLabel(506, 331, 100, false, 0);
        panel.add(levelLabel);
        timerLabel = lobbyResources.createLabel(506, 346, 100, false, 0);
        panel.add(timerLabel);
        (actionButton = lobbyResources.createLabel(429, 374, 171, 2, false, 0)).setText(decodeString(""));
        panel.add(actionButton);
    }

    protected void bindState(final TableState status, final Seat table) {
        final boolean debugMode = Assets.debugMode;
        final PlayerEntry[] players = status.getPlayers();
        // Rows are keyed by player name; a score above zero is appended to the name, while a score
        // of zero or less shows the name alone.
        scoreList.clear();
        int i = 0;
        while (i < players.length) {
            final String[] cells = {players[i].getName()};
            if (players[i].getScore() > 0) {
                cells[0] = cells[0] + (decodeString("")+ players[i].getScore()+ "");
            }
            scoreList.addRow(cells, players[i].getName());
            ++i;
            if (debugMode) {
                break;
            }
        }
        // Pads the list with blank rows that have no key, up to five rows, so three players give
        // two blank rows and six players give none.
        while (i < 5) {
            scoreList.addRow(new String[]{""}, null);
            ++i;
            if (debugMode) {
                break;
            }
        }
        scoreLabel.setText(decodeString("")+ this.leftPart(table.getName()));
        levelLabel.setText(decodeString("")+ this.rightPart(table.getName()));
        // getTimeLeft is taken as milliseconds from now, since updateTimer compares deadline with
        // System.currentTimeMillis.
        deadline = System.currentTimeMillis() + table.getTimeLeft();
        this.updateTimer();
        // Enabled once the player count reaches the table's minimum: 2 players with a minimum of 2
        // enable it, 1 player does not.
        actionButton.setEnabled(status.getPlayers().length >= table.getMinPlayers());
    }

    private void updateTimer() {
        // Whole seconds left, rounded toward zero: 125,400 ms gives 125 s, shown as a 2-minute
        // part and 5 seconds; with under a second left this gives 0 and the label is cleared.
        final long seconds = (this.deadline - System.currentTimeMillis()) / 1000L;
        if (seconds > 0L) {
            String s = "";
            // The minutes part is added only from 60 seconds up, so 45 seconds left shows the
            // seconds part alone.
            if (seconds / 60L > 0L) {
                s = s + (seconds / 60L)+ decodeString("");
            }
            final String text = s + (seconds % 60L)+ decodeString("");
            timerLabel.setText(decodeString("")+ text);
            if (!Assets.debugMode) {
                return;
            }
        }
        timerLabel.setText("");
    }

    public void handleEvent(final InputEvent message) {
        if (message instanceof DelayedAction) {
            this.updateTimer();
            // Once the screen is no longer active the tick is not rescheduled; onEnter starts it
            // again.
            if (isActive()) {
                getContext().schedule(new DelayedAction(this), 500L);
            }
        }
        super.handleEvent(message);
    }

    private String leftPart(final String name) {
        final String localized = localize(name);
        // Returns the text before the first space, trimmed, so "Fast 3" gives "Fast"; a name with
        // no space makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
        return localized.substring(0, localized.indexOf(' ')).trim();
    }

    private String rightPart(final String name) {
        final String localized = localize(name);
        // Returns the text from the first space on, trimmed, so "Fast 3" gives "3"; like leftPart,
        // it needs a space in the name.
        return localized.substring(localized.indexOf(' ')).trim();
    }

    protected void paint(final Raster canvas) {
        canvas.drawImage(resources.getBackground(), 0, 0);
        canvas.drawImage(resources.getPanel(), 0, 0);
        super.paint(canvas);
    }

    protected Vector buildSeatRows(final Seat[] tables) {
        final boolean debugMode = Assets.debugMode;
        final Vector vector = new Vector();
        int i = 0;
        while (i < tables.length) {
            // Public tables are always listed, private ones only while the filter checkbox is
            // checked; toggling the checkbox makes onButton call refreshSeats.
            if (tables[i].isPrivate()) {
                if (filterCheckBox.isChecked()) {
                    vector.addElement(tables[i]);
                    if (debugMode) {
                        vector.addElement(tables[i]);
                    }
                }
            }
            else {
                vector.addElement(tables[i]);
            }
            ++i;
            if (debugMode) {
                break;
            }
        }
        return vector;
    }

    protected String localize(final String s) {
        // Returns the name unchanged, so leftPart and rightPart split the table name as received.
        return s;
    }

    protected String getTitle() {
        return decodeString("");
    }

    public TableSession createSession(final AppContext app, final WidgetFactory lobbyResources, final TableScreen lobby, final Channel connection, final String s) {
        // The cast requires lobbyResources to be an Assets; any other WidgetFactory throws
        // ClassCastException.
        return new GameScreen(app, (Assets)lobbyResources, lobby, connection, s);
    }

    public void onButton(final SelectEvent selectEvent) {
        final boolean debugMode = Assets.debugMode;
        // Each handled source returns before super.onButton, so TableScreen handles the selections
        // from the remaining widgets.
        if (selectEvent.getSource() == createTab) {
            openCreateTable();
            if (!debugMode) {
                return;
            }
        }
        if (selectEvent.getSource() == optionsTab) {
            this.openOptions();
            if (!debugMode) {
                return;
            }
        }
        if (selectEvent.getSource() == filterCheckBox) {
            this.refreshSeats();
            if (!debugMode) {
                return;
            }
        }
        super.onButton(selectEvent);
    }

    public void openOptions() {
        // The new screen gets this lobby as its third argument; showScreen hides this screen,
        // clears the focus and calls onEnter on the new screen.
        final OptionsScreen screen = new OptionsScreen(getApp(), resources, this);
        getApp().showScreen(screen);
    }

    public void openCreateTable() {
        final SettingsScene scene = new SettingsScene(getApp(), resources, this);
        getApp().showScreen(scene);
    }

    protected ScreenFactory createBoard() {
        return new PlayfieldFactory(getApp(), this.resources, false);
    }

    // Reverses the per-character XOR with a five-value key applied to obfuscated string literals.
    private static String decodeString(final String s) {
        final char[] chars = s.toCharArray();
        final int length = chars.length;
        int pos = 0;
        int checkEnd;
        // While checkEnd is set, the outer loop tests for the end before XORing; a one-character
        // string starts with it clear and is XORed at once, and an empty string returns as it is.
        if (length == 1) {
            checkEnd = 0;
        }
        else {
            checkEnd = 1;
        }
        while (true) {
            if (checkEnd != 0) {
                if (pos >= length) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] target = chars;
            int at = pos;
            while (true) {
                final char c = target[at];
                int key;
                switch (pos % 5) {
                    case 0: {
                        key = 125;
                        break;
                    }
                    case 1: {
                        key = 2;
                        break;
                    }
                    case 2: {
                        key = 86;
                        break;
                    }
                    case 3: {
                        key = 77;
                        break;
                    }
                    default: {
                        key = 126;
                        break;
                    }
                }
                target[at] = (char)(c ^ key);
                ++pos;
                if (length != 0) {
                    checkEnd = 1;
                    break;
                }
                target = chars;
                at = length;
            }
        }
    }
}
