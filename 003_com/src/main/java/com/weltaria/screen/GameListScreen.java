/*
 * Runs a game lobby: it renders the game list pushed by the server, moves the user through
 * selecting and joining a game, and shows the waiting players, a chat overlay and a countdown.
 * Server traffic arrives as DataMessage through receive and is routed by type in handleData and
 * dispatchPayload. Selecting a game leads to a details panel, a password panel or joinGame.
 * joinGame registers this view as listener for the game id and sends a request. The ChannelHandle
 * that comes back is kept as pendingRequest, and an accepted JoinReply builds the session screen.
 * While the view is current, a SignalMessage re-posted every 750 ms keeps the countdown label
 * updated.
 */
package com.weltaria.screen;

import com.weltaria.ui.net.CancelRequest;
import com.weltaria.a.net.ChatMessage;
import com.weltaria.a.net.CredentialsPacket;
import com.weltaria.a.net.ErrorMessage;
import com.weltaria.a.net.GameEntry;
import com.weltaria.a.net.GameList;
import com.weltaria.a.net.GameTimeout;
import com.weltaria.a.net.JoinMessage;
import com.weltaria.a.net.JoinReply;
import com.weltaria.a.net.LeaveMessage;
import com.weltaria.a.net.PlayerInfo;
import com.weltaria.a.net.PlayerList;
import com.weltaria.a.net.PlayerRemoved;
import com.weltaria.a.ui.Button;
import com.weltaria.a.ui.HighlightLabel;
import com.weltaria.a.ui.Label;
import com.weltaria.a.ui.ListBox;
import com.weltaria.a.ui.Picture;
import com.weltaria.a.ui.ScrollBar;
import com.weltaria.a.ui.TextField;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.DataMessage;
import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.GameView;
import com.weltaria.ui.Message;
import com.weltaria.ui.RateLimiter;
import com.weltaria.ui.SignalMessage;
import com.weltaria.ui.ViewManager;
import com.weltaria.ui.WidgetContainer;
import app.client.ChannelHandle;
import app.client.Packet;
import app.client.StatusMessage;
import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class GameListScreen extends GameView implements EventHandler
{
    private Button backButton;
    private Button connectButton;
    private Button quitButton;
    private Button refreshButton;
    private Button sendButton;
    /**
     * Channel to the currently selected game. It is stored only when its id matches selectedGame,
     * and clearPending closes it and sets it to null before each new join.
     */
    private ChannelHandle pendingRequest;
    /**
     * Set by selectGame. The player-list, player and channel handlers read its id directly, so
     * they assume a game has already been selected.
     */
    private GameEntry selectedGame;
    /**
     * The last list received from the server, starting empty, which refreshGames renders again.
     */
    private GameEntry[] games = new GameEntry[0];
    private HighlightLabel chatBox;
    private BaseScreen game;
    private Label titleLabel;
    private Label statusLabel;
    private Label readyLabel;
    private Label countdownLabel;
    private ListBox gameList;
    private PlayerList playerList;
    private ScrollBar listFrame;
    private ScrollBar chatItems;
    private TextField chatField;
    private TextField passwordField;
    private WidgetFactory uiFactory;
    private WidgetContainer mainPanel;
    private WidgetContainer waitPanel;
    private WidgetContainer rightPanel;
    private WidgetContainer detailPanel;
    private RateLimiter throttle = new RateLimiter();
    /**
     * Set by enterTable after a CancelRequest is sent and cleared by onJoinReply; while it is
     * true, onEvent ignores every widget event.
     */
    private boolean busy;
    /**
     * Taken from game.isRemote(); when true, restricted games skip the details panel and follow
     * the normal join path.
     */
    private boolean isAdmin;
    /**
     * Set when a LeaveMessage arrives while an AssetScreen is showing; the next onActivate then
     * ends the session.
     */
    private boolean leaveOnResume = false;
    /**
     * Absolute deadline in milliseconds; values in the past, including the 0 written by
     * updateGameList, make updateCountdown clear the label.
     */
    private long countdownEnd;


    public GameListScreen(ViewManager viewManager, WidgetFactory uiFactory)
    {
        super(viewManager);
        this.game = (BaseScreen)viewManager.getComponent();
        this.isAdmin = (game.isRemote());
        this.uiFactory = uiFactory;
        statusLabel = uiFactory.newTextBox(424, 164, 181, true, 0);
        addHandler(statusLabel);
        listFrame = uiFactory.newScrollBar(385, 181, 241);
        addHandler(listFrame);
        // The default returns an empty array, and subclasses override it; clearCanvas reads the
        // same widths to place the column headings, so headings and list columns stay aligned.
        int[] widths = columnWidths();
        gameList = uiFactory.newListBox(new Rectangle(31, 182, 354, 239), widths, listFrame);
        gameList.setSelectable(true);
        gameList.addListener(this);
        addHandler(gameList);
        // Disabled until applySetup or addPlayer finds a free slot in the selected game.
        backButton = uiFactory.newHoverButton(new Rectangle(454, 421, 121, 20), unscramble(""));
        backButton.setEnabled(false);
        backButton.addListener(this);
        addHandler(backButton);
        // Waiting panel, filled in by the subclass through layoutPanels and shown by applySetup
        // once the player list for the selected game arrives.
        waitPanel = new WidgetContainer(new Rectangle(0, 0, 640, 480), 0);
        waitPanel.setActive(false);
        layoutPanels(waitPanel, uiFactory);
        addHandler(waitPanel);
        // Password panel with a red readyLabel, a password field and a connect button;
        // showPasswordPanel opens it for closed games and after a wrong password.
        rightPanel = new WidgetContainer(new Rectangle(0, 0, 640, 480), 0);
        rightPanel.setActive(false);
        Label infoLabel = uiFactory.newTextBox(429, 190, 171, 3, false, 0);
        infoLabel.setText(unscramble(""));
        rightPanel.addChild(infoLabel);
        rightPanel.addChild(new Picture(461, 251, uiFactory.getPressedFrame(), 0));
        readyLabel = uiFactory.newTextBox(456, 323, 117, true, 0xff0000);
        readyLabel.setAlign(2);
        readyLabel.setText(unscramble(""));
        rightPanel.addChild(readyLabel);
        Label hintLabel = uiFactory.newTextBox(456, 341, 117, true, 0);
        hintLabel.setAlign(2);
        hintLabel.setText(unscramble(""));
        rightPanel.addChild(hintLabel);
        rightPanel.addChild(new Picture(454, 357, uiFactory.createPanel(117), 0));
        passwordField = uiFactory.newTextField(456, 359, 117);
        rightPanel.addChild(passwordField);
        connectButton = uiFactory.newButton(new Rectangle(464, 385, 101, 19), unscramble(""));
        rightPanel.addChild(connectButton);
        connectButton.addListener(this);
        addHandler(rightPanel);
        if (!game.isLocal())
        {
            quitButton = uiFactory.newExitButton();
            quitButton.addListener(this);
            addHandler(quitButton);
        }

        if (((BaseScreen)viewManager.getComponent()).isSecure())
        {
            refreshButton = uiFactory.newOptionsButton();
            refreshButton.addListener(this);
            addHandler(refreshButton);
        }

        // Details panel, shown instead of a join when a restricted game is selected and isAdmin is
        // false.
        detailPanel = new WidgetContainer(new Rectangle(0, 0, 640, 480), 0);
        detailPanel.setActive(false);
        Label detailLabel = uiFactory.newTextBox(429, 190, 171, 10, false, 0);
        detailLabel.setText(unscramble(""));
        detailPanel.addChild(detailLabel);
        detailPanel.addChild(new Picture(455, 327, uiFactory.getHoverFrame(), 0));
        addHandler(detailPanel);
        // Chat and countdown overlay covering the same 598x299 area that clearCanvas fills.
        // startCountdown activates it, and a non-empty game list deactivates it.
        mainPanel = new WidgetContainer(new Rectangle(21, 151, 598, 299), 100);
        mainPanel.setActive(false);
        titleLabel = new Label(132,
            10,
            455,
            1,
            unscramble(""),
            uiFactory.getTextStyle(true),
            0,
            0);
        mainPanel.addChild(titleLabel);
        countdownLabel = new Label(16, 10, 106, 1, "", uiFactory.getTextStyle(true), 0, 0);
        mainPanel.addChild(countdownLabel);
        chatField = new TextField(18,
            268,
            564,
            this.uiFactory.getTextStyle(false),
            0,
            0xffffff,
            0);
        mainPanel.addChild(chatField);
        chatField.addListener(this);
        chatItems = this.uiFactory.newScrollPanel(572, 62, 199);
        mainPanel.addChild(chatItems);
        chatBox = new HighlightLabel(new Rectangle(12, 59, 560, 205),
            this.uiFactory.getTextStyle(false),
            chatItems,
            16,
            0,
            this.uiFactory.getCornerImages());
        mainPanel.addChild(chatBox);
        // Solid 0x9999ff backing bitmap the size of the overlay, so the overlay hides the list
        // drawn beneath it.
        IndexedBitmap background = new IndexedBitmap(598, 299, this.uiFactory.getPalette());
        background.setColor(0x9999ff);
        background.fillRect(0, 0, background.getWidth(), background.getHeight());
        mainPanel.addChild(new Picture(0, 0, background, -50));
        IndexedBitmap textBitmap = new IndexedBitmap(582, 256, this.uiFactory.getPalette());
        this.uiFactory.drawPanel(textBitmap, new Rectangle(0, 0, 582, 256));
        textBitmap.setColor(0);
        this.uiFactory.getTextStyle(true).drawString(textBitmap, unscramble(""), 8, 2);
        mainPanel.addChild(new Picture(8, 36, textBitmap, -40));
        mainPanel.addChild(new Picture(14, 266, this.uiFactory.createCanvas(), -30));
        // Stays disabled until the first chat packet arrives; pressing it opens the report page
        // for the current user and title.
        sendButton = this.uiFactory.newIconBar(560, 62);
        sendButton.addListener(this);
        sendButton.setEnabled(false);
        mainPanel.addChild(sendButton);
        addHandler(mainPanel);
    }


    /**
     * Null or empty input is ignored. When the rate limiter refuses a token, the connection is
     * flushed first, but the line is still sent. The field is cleared only after sending.
     */
    private void sendChat()
    {
        String chatLine = chatField.getText();
        if ((chatLine == null) || (chatLine.equals("")))
            return;
        if (!this.throttle.tryAcquire()) {
            ((BaseScreen)getComponent()).getConnection().flush();
        }
        game.getConnection().sendPacket(new CredentialsPacket(chatLine, "", false));
        chatField.setText("");
    }


    /**
     * Sources are tested in turn. The send button and chat field branches do not return, but since
     * an event has one source, only one branch acts. For the game list, a true payload goes to
     * enterTable, the same as the back button, and otherwise the selected row's entry is passed to
     * selectGame.
     */
    public void onEvent(EventData event)
    {
        if (busy)
        {
            return;
        }
        if (event.getSource() == sendButton) {
            game.openReportPage(((BaseScreen)getComponent()).getUserName(), -1, getComponent().getTitle(), "");
        }
        if (event.getSource() == chatField)
        {
            sendChat();
        }

        if (!game.isLocal())
        {
            if (event.getSource() == quitButton)
            {
                game.showHelp();

                return;
            }
        }

        if (event.getSource() == refreshButton)
        {
            game.openOptionsPage();

            return;
        }

        if (event.getSource() == gameList)
        {
            boolean selectionChanged = (Boolean)event.getPayload();
            if (selectionChanged) {
                enterTable();
                return;
            }

            GameEntry entry = (GameEntry)gameList.getSelectedData();
            selectGame(entry);
        }
        else if (event.getSource() == backButton)
        {
            enterTable();
        }
        else if (event.getSource() == connectButton)
        {
            // Hides every side panel before sending a new join with the typed password for the
            // already selected game.
            resetPanels();
            joinGame(selectedGame, passwordField.getText());
        }
    }


    /**
     * A deferred LeaveMessage is acted on here, once the session screen has handed control back.
     * Each activation also starts the 750 ms countdown tick again.
     */
    public void onActivate()
    {
        super.onActivate();

        if (leaveOnResume)
        {
            endSession();
        }
        getComponent().postEventDelayed(new SignalMessage(this), 750L);
    }


    private void endSession() {
        ((BaseScreen)getComponent()).finish();
        getComponent().stop();
    }


    /**
     * The tick is re-posted only while this view is current, so it stops when another view takes
     * over and onActivate restarts it. A SignalMessage still falls through to super.receive, while
     * a DataMessage does not.
     */
    public void receive(Message msg)
    {
        if (msg instanceof SignalMessage)
        {
            updateCountdown();
            if (isCurrent())
            {
                getComponent().postEventDelayed(new SignalMessage(this), 750L);
            }
        }

        if (msg instanceof DataMessage)
        {
            handleData((DataMessage)msg);

            return;
        }

        super.receive(msg);
    }


    private void updateCountdown() {
        // Integer seconds left. For example, 125,400 ms remaining gives 125, which is shown as 2
        // minutes (125/60) and 5 seconds (125%60); the minutes part appears only at 60 seconds or
        // more.
        long duration = (countdownEnd - System.currentTimeMillis()) / 1000L;
        if (duration > 0L)
        {
            String timeText = "";
            if (duration / 60L > 0L)
            {
                timeText = timeText + duration / 60L + unscramble("");
            }
            timeText = timeText + duration % 60L + unscramble("");
            countdownLabel.setText(unscramble("") + timeText);
        }
        else {
            countdownLabel.setText("");
        }
    }

    private void handleData(DataMessage msg)
    {
        Object data = msg.getData();
        if ((data instanceof StatusMessage))
        {
            StatusMessage status = (StatusMessage)data;
            // Only a DISCONNECTED status with id -1 counts as the whole connection dropping; any
            // other status goes to onJoinRefused, which acts only on per-game DISCONNECTED codes.
            if ((status.getId() == -1) && (status.getCode() == StatusMessage.DISCONNECTED))
            {
                onConnectionLost(status); return;
            }

            onJoinRefused(status);

            return;
        }

        if ((data instanceof Packet))
        {
            dispatchPayload((Packet)data);

            return;
        }

        if ((data instanceof ChannelHandle))
        {
            onChannelOpened((ChannelHandle)data);
        }
    }

    /**
     * Drops this view and every registered listener, then hands control to the subclass's prompt
     * screen.
     */
    private void onConnectionLost(StatusMessage status)
    {
        logMessage(unscramble("") + status);
        getViewManager().removeView(this);
        game.clearListeners();
        getViewManager().setCurrentView(createPromptScreen());
    }

    protected abstract PromptScreen createPromptScreen();

    private void onJoinRefused(StatusMessage status) {
        if (status.getCode() != StatusMessage.DISCONNECTED)
        {
            return;
        }

        logMessage(unscramble("") + status.getText());
        String text = status.getText();
        if (text == null) {
            return;
        }
        // The status text is compared with two fixed texts: the first reopens the password panel
        // for that game, and the second removes the game from the list.
        if (text.equals(unscramble("")))
        {
            onWrongPassword(status.getId());

            return;
        }
        if (text.equals(unscramble("")))
        {
            removeGame(status.getId());
        }
    }


    private void onWrongPassword(int gameId)
    {
        logMessage(unscramble(""));
        // Reacts only when the status refers to the game still selected; otherwise it only logs.
        if (selectedGame == null) return;
        if (gameId != selectedGame.getId()) return;
        showPasswordPanel(true);
    }


    private void removeGame(int gameId)
    {
        // Clears the panels and the selection first, then removes only the first row whose id
        // matches.
        resetPanels();
        gameList.setSelectedIndex(-1);
        for (int i = 0; i < gameList.getItemCount(); i++)
        {
            GameEntry item = (GameEntry)gameList.getDataAt(i);
            if (item.getId() == gameId)
            {
                gameList.removeItem(i);

                break;
            }
        }
    }

    private void dispatchPayload(Packet packet)
    {
        if ((packet instanceof CredentialsPacket))
        {
            CredentialsPacket chatPacket = (CredentialsPacket)packet;
            // The send button is enabled only once chat has actually been received.
            sendButton.setEnabled(true);
            chatBox.appendChat(chatPacket.getSender(), chatPacket.getText());
        }

        if ((packet instanceof ChatMessage))
        {
            startCountdown(((ChatMessage)packet).getSeconds());

            return;
        }

        if ((packet instanceof GameTimeout))
        {
            onGameSelected((GameTimeout)packet);

            return;
        }

        if ((packet instanceof GameList))
        {
            updateGameList(((GameList)packet).getGames());

            return;
        }

        if ((packet instanceof ErrorMessage))
        {
            formatName(((ErrorMessage)packet).getText());

            return;
        }

        if ((packet instanceof PlayerList))
        {
            onPlayerList((PlayerList)packet);

            return;
        }

        if ((packet instanceof PlayerInfo))
        {
            addPlayer((PlayerInfo)packet);

            return;
        }

        if ((packet instanceof PlayerRemoved))
        {
            removePlayer((PlayerRemoved)packet);

            return;
        }

        if ((packet instanceof JoinReply))
        {
            onJoinReply((JoinReply)packet);

            return;
        }

        if ((packet instanceof JoinMessage))
        {
            applySettings((JoinMessage)packet);

            return;
        }

        // Ignored when the component reports ready. During a session screen, the end is deferred
        // through leaveOnResume and markLoaded; otherwise the session ends at once.
        if ((packet instanceof LeaveMessage))
        {
            BaseScreen comp = (BaseScreen)getComponent();
            if (comp.isReady()) {
                return;
            }
            if ((getViewManager().getCurrentView() instanceof AssetScreen))
            {
                leaveOnResume = true;
                ((AssetScreen)getViewManager().getCurrentView()).markLoaded();
            }
            else
            {
                endSession();
            }
        }
    }

    protected void startCountdown(int seconds)
    {
        // The static verbose flag is set even when seconds is negative. For example, 90 sets a
        // deadline 90,000 ms ahead, which then shows as 1 minute 30 seconds.
        BaseScreen.verbose = true;
        if (seconds < 0) return;
        countdownEnd = (System.currentTimeMillis() + seconds * 1000);
        mainPanel.setActive(true);
        chatField.requestFocus();
    }


    /**
     * Server-driven selection by game id; if no row matches, nothing happens.
     */
    private void onGameSelected(GameTimeout timeout)
    {
        for (int i = 0; i < gameList.getItemCount(); i++)
        {
            GameEntry item = (GameEntry)gameList.getDataAt(i);
            if (timeout.getId() == item.getId())
            {
                selectGame(item);

                return;
            }
        }
    }


    private void applySettings(JoinMessage msg) {
        game.applyFlags(msg.getPayload(), msg.getId());
    }


    private void onChannelOpened(ChannelHandle handle) {
        // A handle for a game other than the current selection, for example one requested before
        // the user picked another game, is closed and its listener removed.
        if (handle.getId() != selectedGame.getId())
        {
            handle.sendClose();
            game.removeListener(this, handle.getId());

            return;
        }

        pendingRequest = handle;
    }


    protected void refreshGames()
    {
        updateGameList(games);
    }

    private void updateGameList(GameEntry[] list) {
        // Only a non-empty list hides the chat overlay and resets the countdown; an empty list
        // leaves them as they are.
        if (list.length != 0)
        {
            mainPanel.setActive(false);
            countdownEnd = 0L;
        }

        games = list;
        GameEntry selectedEntry = (GameEntry)gameList.getSelectedData();

        Vector entries = buildGameList(list);
        entries = sortGames(entries);

        // The scroll position is saved before clear() and restored afterwards, so a refresh does
        // not jump the list back to the top.
        int scrollValue = listFrame.getValue();
        gameList.clear();
        for (int i = 0; i < entries.size(); i++)
        {
            GameEntry entry = (GameEntry)entries.elementAt(i);
            String status = unscramble("");
            if (entry.isRestricted()) {
                status = unscramble("");
            }
            if (entry.isClosed()) {
                status = unscramble("");
            }
            String[] items = new String[4];
            items[0] = entry.getName();
            items[1] = formatName(entry.getMapName());
            // Player count followed by the game's maximum.
            items[2] = ("" + entry.getPlayerCount() + "" + entry.getMaxPlayers());
            items[3] = status;
            gameList.addItem(items, entry);
        }
        listFrame.setValue(scrollValue);

        // The previous selection is found again by id in the rebuilt list; if that game has gone,
        // resetPanels hides the side panels for it.
        if (selectedEntry == null)
        {
            return;
        }

        for (int i = 0; i < gameList.getItemCount(); i++)
        {
            GameEntry entry = (GameEntry)gameList.getDataAt(i);
            if (selectedEntry.getId() == entry.getId())
            {
                gameList.setSelectedIndex(i);

                return;
            }
        }

        resetPanels();
    }

    // Insertion sort: closed games after open ones, then by ascending priority and name.
    protected Vector sortGames(Vector entries) {
        Vector result = new Vector();
        for (int i = 0; i < entries.size(); i++)
        {
            GameEntry current = (GameEntry)entries.elementAt(i);
            int insertPos = 0;
            for (int j = 0; j < result.size(); j++)
            {
                GameEntry compare = (GameEntry)result.elementAt(j);
                boolean closedFilter = (current.isClosed()) && (!compare.isClosed());
                boolean orderFilter = (current.isClosed() == compare.isClosed()) && ((current.getPriority() > compare.getPriority()) || ((current.getPriority() == compare.getPriority()) && (current.getName().toLowerCase().compareTo(compare.getName().toLowerCase()) >= 0)));

                if ((closedFilter) || (orderFilter))
                {
                    insertPos++;
                }
                else
                {
                    break;
                }

            }

            result.insertElementAt(current, insertPos);
        }

        return result;
    }


    private void onPlayerList(PlayerList list) {
        // Lists for other games are only logged. A matching list is shown through applySetup and
        // kept as the base for later player additions and removals.
        if (list.getGameId() != selectedGame.getId())
        {
            logMessage(unscramble("") + list.getGameId() + unscramble("") + selectedGame.getId());

            return;
        }

        applySetup(list);
        playerList = list;
    }

    private void addPlayer(PlayerInfo info) {
        if (info.getGameId() != selectedGame.getId()) {
            return;
        }
        // Entries flagged visible are skipped and never added.
        if (info.isVisible()) {
            return;
        }
        PlayerInfo[] oldPlayers = playerList.getPlayers();
        // Copies the players into an array one longer and appends the newcomer. The back button
        // stays enabled only while the count is below the maximum, so 3 of 4 becoming 4 of 4
        // disables it.
        PlayerInfo[] players = new PlayerInfo[oldPlayers.length + 1];
        int i;
        for (i = 0; i < oldPlayers.length; i++) {
            players[i] = oldPlayers[i];
        }
        players[i] = info;
        playerList = new PlayerList(players);
        applyState(playerList, selectedGame);
        backButton.setEnabled(players.length < this.selectedGame.getMaxPlayers());
    }

    private void removePlayer(PlayerRemoved msg) {
        if (msg.getGameId() != selectedGame.getId()) {
            return;
        }
        if (playerList.getPlayers().length < 1) {
            return;
        }
        PlayerInfo[] oldPlayers = playerList.getPlayers();
        // Copies every player whose name differs into an array one shorter. If no name matches,
        // the copy fills that array and the method returns with the list unchanged. Example:
        // removing b from [a,b,c] gives [a,c].
        PlayerInfo[] players = new PlayerInfo[oldPlayers.length - 1];
        int index = 0;
        for (int i = 0; i < oldPlayers.length; i++)
        {
            if (!oldPlayers[i].getName().equals(msg.getName()))
            {
                if (index >= players.length) {
                    return;
                }
                players[index] = oldPlayers[i];
                index++;
            }
        }

        playerList = new PlayerList(players);
        applyState(playerList, selectedGame);
        backButton.setEnabled(players.length < selectedGame.getMaxPlayers());
    }


    private void onJoinReply(JoinReply reply) {
        // Any reply releases the input lock set by enterTable. An accepted reply builds the
        // session screen from the pending channel and the selected game's map name, and registers
        // it under the reply's session id before switching to it.
        busy = false;
        if (reply.isAccepted())
        {
            AssetScreen nextScreen = createSession(getViewManager(),
                uiFactory,
                this,
                pendingRequest,
                selectedGame.getMapName());

            game.addListener(nextScreen, reply.getSessionId());
            getViewManager().setCurrentView(nextScreen);

            return;
        }

        logMessage(unscramble(""));
    }


    private void enterTable()
    {
        // Acts only while the waiting panel and back button are active; it sends a CancelRequest
        // over the pending channel and then blocks input until a JoinReply arrives.
        if ((!waitPanel.isActive()) || (!backButton.isActive())) {
            return;
        }
        pendingRequest.send(new CancelRequest());
        busy = true;
    }


    private void selectGame(GameEntry entry)
    {
        resetPanels();
        selectedGame = entry;
        statusLabel.setText(getTitle() + entry.getName());
        // Restricted games for non-admins show details only, closed games ask for a password
        // first, and all others are joined at once with an empty password.
        if ((entry.isRestricted()) && (!isAdmin))
        {
            showDetails();
        } else {
            if (entry.isClosed())
            {
                showPasswordPanel(false);
            }
            else
            {
                joinGame(entry, "");
            }
        }
    }


    private void joinGame(GameEntry entry, String password) {
        // Any previous channel is closed first, so at most one join is pending. Registering for
        // the entry id lets the channel and status messages for that game reach receive.
        clearPending();
        game.addListener(this, entry.getId());
        game.getConnection().request(entry.getId(), "", password);
    }


    private void clearPending() {
        if (pendingRequest != null)
        {
            pendingRequest.sendClose();
            game.removeListener(this, pendingRequest.getId());
            pendingRequest = null;
        }
    }


    protected void clearCanvas(IndexedBitmap backdrop)
    {
        backdrop.setColor(0);
        backdrop.fillRect(20, 150, 600, 301);
        backdrop.setColor(0x9999ff);
        backdrop.fillRect(21, 151, 598, 299);
        // On top of the same framed fill as the dialog, draws sunken panels for the list and the
        // side area, then the column headings at y=164. The headings start at x=36 and advance by
        // each column width, so columnWidths needs at least as many entries as columnTitles.
        uiFactory.drawPanel(backdrop, new Rectangle(30, 162, 356, 260));
        uiFactory.drawPanel(backdrop, new Rectangle(419, 162, 191, 260));
        backdrop.setColor(0);
        BitmapFont font = uiFactory.getTextStyle(true);
        String[] columnLabels = columnTitles();
        int posX = 36;
        for (int i = 0; i < columnLabels.length; i++)
        {
            font.drawString(backdrop, columnLabels[i], posX, 164);
            posX += columnWidths()[i];
        }
    }


    private void resetPanels() {
        waitPanel.setActive(false);
        detailPanel.setActive(false);
        rightPanel.setActive(false);
        backButton.setEnabled(false);
        statusLabel.setText("");
    }


    private void showDetails() {
        detailPanel.setActive(true);
    }


    private void showPasswordPanel(boolean wrongPassword) {
        // The red warning label is visible only when reopening after a wrong password; the field
        // is cleared each time.
        readyLabel.setActive(wrongPassword);
        passwordField.setText("");
        rightPanel.setActive(true);
    }


    private void applySetup(PlayerList list)
    {
        applyState(list, selectedGame);
        waitPanel.setActive(true);
        // The back button is enabled only when the game still has a free slot.
        if (list.getPlayers().length < selectedGame.getMaxPlayers())
        {
            backButton.setEnabled(true);
        }
    }

    protected int[] columnWidths() {
        return new int[0];
    }

    protected String[] columnTitles()
    {
        return new String[] { unscramble(""), unscramble(""), unscramble(""), unscramble("") };
    }

    protected abstract Vector buildGameList(GameEntry[] entries);

    protected abstract String formatName(String name);

    protected abstract String getTitle();

    protected abstract void layoutPanels(WidgetContainer panel, WidgetFactory factory);

    protected abstract void applyState(PlayerList players, GameEntry entry);

    protected abstract AssetScreen createSession(ViewManager viewManager, WidgetFactory factory, GameListScreen dialog, ChannelHandle handle, String name);

    private void logMessage(String message)
    {
        // Writes to standard output with a fixed prefix.
        System.out.println(unscramble("") + message);
    }

    // Decodes a scrambled literal with a repeating five-value XOR key.
    private static String unscramble(String seed)
    {
        // Each character, including in empty or single-character input, is XORed with the key
        // value chosen by its index modulo 5. The done flag only alternates between the
        // end-of-string check and one character step.
        char[] chars = seed.toCharArray();
        int length = chars.length;
        int pos = 0;
        boolean done = (length != 1);

        while (true) {
            if (done)
            {
                if (pos >= length)
                {
                    return new String(chars);
                }
                done = false;
                continue;
            }

            int base;
            switch (pos % 5)
            {
                case 0:
                    base = 72;

                    break;
                case 1:
                    base = 70;

                    break;
                case 2:
                    base = 2;

                    break;
                case 3:
                    base = 50;

                    break;
                default:
                    base = 53;
            }

            chars[pos] = ((char)(chars[pos] ^ base));
            pos++;
            done = true;
        }
    }
}
