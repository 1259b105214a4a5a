/*
 * Builds a lobby scene on GameLobby with three tabs, a checkbox that decides whether closed games
 * are listed, and a panel holding a player list, a countdown label and a start label. filterGames,
 * buildPanel and applySlots override GameLobby hooks. applySlots fills the list and sets a
 * deadline, which updateCountdown turns into text. onShow posts a TickEvent after 500 ms, and each
 * tick posts the next while isRunning is true, so the countdown refreshes about twice a second.
 * The new-table and options tabs replace the scene with subclass-created screens, passing this
 * screen as their parent.
 */
package com.weltaria.engine.screens;

import com.app.layout.Canvas;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.Event;
import com.weltaria.engine.WidgetPanel;
import com.weltaria.engine.TickEvent;
import com.weltaria.net.messages.Config;
import com.weltaria.net.messages.GameEntry;
import com.weltaria.net.messages.SlotList;
import com.weltaria.engine.widgets.CheckBox;
import com.weltaria.engine.widgets.Label;
import com.weltaria.engine.widgets.LabelButton;
import com.weltaria.engine.widgets.ListBox;
import com.weltaria.engine.widgets.Sprite;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Base lobby screen that lists games, with a filter toggle, a slot list and a start countdown.
 */
public abstract class ServerListScreen extends GameLobby {

    /**
     * Kept as the narrower MenuWidgetFactory type so paintBackground can call getBackSprite and
     * the tab handlers can pass it to the screens they create.
     */
    private MenuWidgetFactory factory;

    private LabelButton lobbyTab;
    private LabelButton newTableTab;
    private LabelButton optionsTab;

    private ListBox serverList;
    private Label countdownLabel;
    private Label startButton;

    /**
     * The wall-clock time in milliseconds when the countdown reaches zero. It stays 0 until
     * applySlots runs, which makes updateCountdown clear the label.
     */
    private long deadline = 0;

    private CheckBox filterToggle;

    public ServerListScreen(AppContext ct, MenuWidgetFactory wf, String title) {
        super(ct, wf);

        this.factory = wf;

        // Title and details/join buttons
        lobbyTab = wf.createTab(25, 127, 155, title + decodeString(""));
        // The lobby tab is shown selected and gets no listener, so clicking it triggers nothing in
        // this class.
        lobbyTab.setSelected(true);
        addWidget(lobbyTab);

        newTableTab = wf.createTab(477, 127, 140, decodeString(""));
        newTableTab.addListener(this);
        addWidget(newTableTab);

        optionsTab = wf.createTab(375, 127, 100, decodeString(""));
        optionsTab.addListener(this);
        addWidget(optionsTab);

        Label toggleLabel = wf.createLabel(59, 426, 150, false);
        toggleLabel.setText(decodeString(""));

        // The checkbox holds its description label, but both are added as separate widgets.
        filterToggle = wf.createCheckBox(39, 428, toggleLabel);
        filterToggle.addListener(this);

        addWidget(toggleLabel);
        addWidget(filterToggle);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Starts the tick chain that onEvent keeps going.
        getApplication().postDelayed(new TickEvent(this), 500L);
    }

    @Override
    protected Vector filterGames(GameEntry[] games) {
        boolean debug = WidgetFactory.debugFlag;
        Vector filtered = new Vector();

        // Open games are kept; closed games are kept only while filterToggle is selected. Input
        // order is preserved.
        int k = 0;
        while (k < games.length) {
            if (games[k].isClosed()) {
                if (filterToggle.isSelected()) {
                    filtered.addElement(games[k]);
                    if (debug) {
                        filtered.addElement(games[k]);
                    }
                }
            } else {
                filtered.addElement(games[k]);
            }
            k++;
            if (debug) {
                break;
            }
        }
        return filtered;
    }

    @Override
    protected String formatStatus(String st) {
        // Status text is passed through unchanged.
        return st;
    }

    @Override
    protected String getTitle() {
        return decodeString("");
    }

    @Override
    protected void buildPanel(WidgetPanel pn, WidgetFactory wf) {
        // The icon sprite area overlaps the list box rectangle below, starting two pixels further
        // left and two pixels wider.
        pn.addChild(new Sprite(new Rectangle(436, 217, 157, 158), wf.getIconSprite(), 0));

        Label headerLabel = wf.createLabel(429, 190, 171, false, 0);
        headerLabel.setText(decodeString(""));
        pn.addChild(headerLabel);

        // Creates a single column 157 pixels wide with no scroll bar.
        serverList = wf.createListBox(new Rectangle(438, 217, 155, 158), new int[] { 157 }, null);
        pn.addChild(serverList);

        countdownLabel = wf.createLabel(506, 400, 100, false, 0);
        pn.addChild(countdownLabel);

        // startButton is a two-line Label rather than a button; applySlots shows or hides it.
        startButton = wf.createLabel(429, 375, 171, 2, false, 0);
        startButton.setText(decodeString(""));
        pn.addChild(startButton);
    }

    @Override
    protected void applySlots(SlotList sl, GameEntry ge) {
        boolean debug = WidgetFactory.debugFlag;
        Config[] slots = sl.getPlayers();

        serverList.clear();

        int i = 0;
        while (i < slots.length) {
            // Each row has one column: the player name, plus a suffix and the image index when
            // that index is above 0. The row value is always the plain name.
            String[] cols = new String[1];
            cols[0] = slots[i].getName();
            if (slots[i].getImageIndex() > 0) {
                cols[0] = cols[0] + decodeString("") + slots[i].getImageIndex() + "";
            }

            serverList.addRow(cols, slots[i].getName());

            i++;
            if (debug) {
                break;
            }
        }

        // Pad the list with empty rows up to ten
        while (i < 10) {
            // Padding rows carry a null value, unlike player rows. With 3 players, 7 empty rows
            // are added; with 12, none are added because i already exceeds 10.
            String[] cols = new String[1];
            cols[0] = "";
            serverList.addRow(cols, null);

            i++;
            if (debug) {
                break;
            }
        }

        // The deadline is now plus the entry's remaining time. For example, 90000 ms puts it 90 s
        // ahead, which updateCountdown shows as 1 minute and 30 seconds.
        deadline = System.currentTimeMillis() + ge.getMillisToStart();
        updateCountdown();
        // The start label is visible only once the player count reaches the game's maximum, for
        // example 4 of 4.
        startButton.setVisible(sl.getPlayers().length >= ge.getMaxPlayers());
    }

    private void updateCountdown() {
        // Integer division truncates, so 1.9 s remaining shows as 1, and anything under one second
        // gives 0 or less and clears the label.
        long ss = (deadline - System.currentTimeMillis())/1000;

        if (ss > 0) {
            String time = "";
            // The minutes part is written only from 60 s upward. For example, 125 s gives 2
            // minutes followed by 5 seconds.
            if (ss/60 > 0) {
                time += ss/60 + decodeString("");
            }
            time += ss % 60 + decodeString("");

            countdownLabel.setText(decodeString("") + time);
            // Returning keeps the countdown text; falling through clears it.
            if (!WidgetFactory.debugFlag) return;
        }

        countdownLabel.setText("");
    }

    @Override
    public void onEvent(Event ev) {
        // Only ticks reschedule. When the scene is not running the chain ends, and the next onShow
        // starts a new one.
        if (ev instanceof TickEvent) {
            updateCountdown();

            if (isRunning()) {
                getApplication().postDelayed(new TickEvent(this), 500L);
            }
        }

        // Every event, ticks included, still reaches GameLobby.
        super.onEvent(ev);
    }

    @Override
    protected void paintBackground(Canvas cv) {
        // The back sprite is drawn at the origin first so that GameLobby's background painting
        // lands on top of it.
        cv.drawImage(factory.getBackSprite(), 0, 0);
        super.paintBackground(cv);
    }

    @Override
    public void onAction(WidgetAction ev) {
        boolean debug = WidgetFactory.debugFlag;

        // Each source handled here returns early; any other source is passed to GameLobby.
        if (ev.getSource() == newTableTab) {
            openNewTableScreen();
            if (!debug) return;
        }

        if (ev.getSource() == optionsTab) {
            openOptionsScreen();
            if (!debug) return;
        }

        if (ev.getSource() == filterToggle) {
            // A reload is needed after toggling because filterGames reads the checkbox state only
            // when it runs.
            reloadGames();
            if (!debug) return;
        }

        super.onAction(ev);
    }

    public void openOptionsScreen() {
        // A fresh screen is built on each click, with this screen passed as its parent so it can
        // return here.
        getContext().setScene(createOptionsScreen(getContext(), factory, this));
    }

    public void openNewTableScreen() {
        getContext().setScene(createNewTableScreen(getContext(), factory, this));
    }

    /**
     * Creates the options screen.
     */
    protected abstract JoinConfirmScreen createOptionsScreen(AppContext ac, MenuWidgetFactory wf, ServerListScreen parent);

    /**
     * Creates the new table screen.
     */
    protected abstract MenuScreen createNewTableScreen(AppContext ac, MenuWidgetFactory wf, ServerListScreen parent);

    // XOR with a repeating five-value key
    private static String decodeString(String encoded) {
        char[] c = encoded.toCharArray();
        int length = c.length;
        int i = 0;
        // Uses the same XOR scheme as the other copies but with its own five keys, so identical
        // input decodes differently here.
        boolean checkEnd = length != 1;

        while (true) {
            if (checkEnd) {
                if (i >= length) {
                    return new String(c);
                }
                checkEnd = false;
                continue;
            }

            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 119;
                    break;
            }
            c[i] = (char) (c[i] ^ key);

            i++;

            if (length != 0) checkEnd = true;
        }
    }


}
