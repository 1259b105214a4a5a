/*
 * Runs the client side of a shared drawing table. It builds the chat, roster, seat, mute, ready
 * and timer widgets, then reacts to server packets and to user clicks. A self-rescheduling
 * NotifyMessage drives a tick of about 20 ms that advances the local stroke, sends batched strokes
 * as a PartsPacket every 26th tick and updates the 120-second turn timer. Packets arrive wrapped
 * in DataMessage events, are unwrapped in handleMessageEvent and dispatched by type in
 * handleNetworkMessage. The seat, up and down button arrays share the roster's entry index, so one
 * roster position selects the widgets of one player.
 */
package com.weltaria.sketch.game;

import app.client.ChannelHandle;
import app.client.Packet;
import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.DataMessage;
import com.weltaria.ui.EventData;
import com.weltaria.ui.Message;
import com.weltaria.ui.NotifyMessage;
import com.weltaria.ui.RateLimiter;
import com.weltaria.ui.ViewManager;
import com.weltaria.a.net.CredentialsPacket;
import com.weltaria.a.net.PlayerInfo;
import com.weltaria.a.net.PlayerRemoved;
import com.weltaria.screen.AssetScreen;
import com.weltaria.screen.GameListScreen;
import com.weltaria.a.ui.Button;
import com.weltaria.a.ui.HighlightLabel;
import com.weltaria.a.ui.Label;
import com.weltaria.a.ui.ScrollBar;
import com.weltaria.a.ui.TextField;
import com.weltaria.a.ui.ToggleButton;
import com.weltaria.sketch.net.packet.CountPacket;
import com.weltaria.sketch.net.packet.KeyPacket;
import com.weltaria.sketch.net.packet.MessagePacket;
import com.weltaria.sketch.net.packet.NamePacket;
import com.weltaria.sketch.net.packet.NamedFlagPacket;
import com.weltaria.sketch.net.packet.PartsPacket;
import com.weltaria.sketch.net.packet.RecordPacket;
import com.weltaria.sketch.net.packet.RegionPacket;
import com.weltaria.sketch.net.packet.StatePacket;
import com.weltaria.sketch.net.packet.StringIntArrayPacket;
import com.weltaria.sketch.net.packet.TitlePacket;
import com.weltaria.sketch.model.Shape;
import com.weltaria.sketch.model.Stroke;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * The game screen.
 */

public class GameScreen extends AssetScreen implements Shape
{
    /** The asset factory. */
    SketchAssets factory;

    /** The chat log. */
    private HighlightLabel chatLog;

    /** The chat text field. */
    private TextField inputField;

    /** The chat scroll bar. */
    private ScrollBar sidePanel;

    /** The leave button. */
    private Button leaveButton;

    /** The submit button. */
    private Button actionButton;

    /** The ready button. */
    private ToggleButton readyCheckbox;

    /** The draw panel. */
    private DrawingPanel playerPanel;

    /** The status label. */
    private Label statusLabel;

    /** The scores dialog. */
    private ScoreTable pendingDialog;

    /** The name label. */
    private Label nameLabel;

    /** The score label. */
    private Label scoreLabel;

    /** The last updated time. */
    private long lastTickTime;

    /** The update frequency. */
    private int tickLimit = 25;

    /** The update counter. */
    private int tickCount;

    /** The round value. */
    private int roundNumber = 0;

    /** The player name. */
    private String playerName;

    /** The roster panel. */
    private RosterPanel seatList;

    /** The current turn. */
    private int currentRound;

    /** The max turns. */
    private int maxRounds;

    /** The select seat buttons. */
    private Button[] slotButtons = new Button[9];

    /** The progress bar. */
    private ProgressBar timerBar;

    /** The turn start time. */
    private long turnStartTime;

    /** The start button. */
    private Button startButton;

    /** The ignore buttons. */
    private Button[] upButtons = new Button[9];

    /** The listen buttons. */
    private Button[] downButtons = new Button[9];

    /** The rate limiter. */
    private RateLimiter chatLimiter;

    /** The send button. */
    private Button sendButton;


    /**
        Constructs the game screen.
        @param _viewManager the view manager
        @param _factory the asset factory
        @param _parent the parent view
        @param _connection the channel handle
        @param _path the table's name
    */

    public GameScreen(ViewManager _viewManager, SketchAssets _factory, GameListScreen _parent, ChannelHandle _connection, String _path)
    {
        // The superclass is constructed first; frontLayer, addHandler and getMessenger, used
        // below, come from it.
        super(_viewManager, _parent, _connection, _path);

        // flag stays false throughout, so every widget passed it starts inactive or disabled, or
        // uses the text style chosen by false.
        boolean flag = false;
        factory = _factory;
        int i;
        // The field registers this screen as its listener, so its events reach onEvent, which
        // calls sendChat.
        inputField = new TextField(167, 456, 460, factory.getTextStyle(flag), 0, 16777215, 0);
        addHandler(inputField);
        inputField.addListener(this);
        sidePanel = factory.createScrollBar();
        addHandler(sidePanel);
        // The chat log is given the scroll bar created just above, which ties the two together.
        chatLog = new HighlightLabel(new Rectangle(167, 352, 448, 100), factory.getTextStyle(flag), sidePanel, 13, 0, factory.getCornerImages());
        addHandler(chatLog);
        // Starts inactive; a MessagePacket activates it for the current turn, and clicking it
        // sends a KeyPacket.
        actionButton = factory.newButton(new Rectangle(525, 304, 103, 20), xorText(""));
        addHandler(actionButton);
        actionButton.addListener(this);
        actionButton.setActive(flag);
        leaveButton = factory.createLeaveButton();
        addHandler(leaveButton);
        leaveButton.addListener(this);
        // Shows the round counter, which StatePacket and MessagePacket handling rewrite.
        statusLabel = new Label(340, 302, 150, 1, "", factory.getGameFont(), 0, 16777215);
        addHandler(statusLabel);
        Label label = factory.createLabel();
        label.setText(xorText(""));
       // Starts checked; a NamedFlagPacket for this player later overwrites it, and clicking sends
       // its checked state to the server.
       readyCheckbox = factory.newToggleButton(165, 308, label);
        readyCheckbox.addListener(this);
       readyCheckbox.setChecked(true);
        addHandler(label);
        addHandler(readyCheckbox);
        // The timer bar is added to frontLayer rather than as a handler; its progress is
        // recomputed from turnStartTime on every tick.
        timerBar = new ProgressBar();
        frontLayer.addChild(timerBar);
        // The drawing panel receives this screen, which implements Shape, as its second argument.
        playerPanel = new DrawingPanel(factory, this);
        addHandler(playerPanel);
        // The name is read once; it is used to skip this player's own entries in roster packets
        // and to route this player's score to scoreLabel.
        playerName = ((SketchGame)_viewManager.getComponent()).getUserName();
        seatList = new RosterPanel(factory);
        addHandler(seatList);
        nameLabel = new Label(31, 12, 125, 1, playerName, factory.getTextStyle(true), 2, 0);
        addHandler(nameLabel);
        scoreLabel = new Label(31, 27, 125, 1, "", factory.getGameFont(), 2, 0);
        addHandler(scoreLabel);
        i = 0;
        // Nine seat buttons stacked 44 px apart from y=103, so index 2 sits at y=191; each stays
        // inactive until a player occupies the matching roster index.
        for(; i < slotButtons.length; i++)
        {
            slotButtons[i] = factory.createSeatButton(119, 103 + i * 44);
            slotButtons[i].setActive(flag);
            addHandler(slotButtons[i]);
            slotButtons[i].addListener(this);
            if (SketchAssets.debugFlag)
            {
                Packet.counter++;
                break;
            }
        }

        // Stays inactive until a StringIntArrayPacket arrives on a secure component; clicking it
        // opens the options page.
        startButton = factory.createSmallButton();
        addHandler(startButton);
        startButton.setActive(flag);
        startButton.addListener(this);
        i = 0;
        // The up and down buttons of one index share the position (24, 80 + i*44), for example
        // y=124 at index 1; outside the debug branch only one of a pair is made active, so the
        // pair acts as one mute toggle.
        for(; i < 9; i++)
            {
            upButtons[i] = factory.newRadioButton(24, 80 + i * 44, flag);
            downButtons[i] = factory.newCheckButton(24, 80 + i * 44, flag);
            addHandler(upButtons[i]);
            addHandler(downButtons[i]);
            upButtons[i].addListener(this);
            downButtons[i].addListener(this);
            upButtons[i].setActive(flag);
            downButtons[i].setActive(flag);
            if (SketchAssets.debugFlag)
            {
                break;
            }
        }

        chatLimiter = new RateLimiter();
        // Starts disabled and is enabled when the first chat packet arrives; clicking it opens a
        // report page.
        sendButton = factory.newIconBar(601, 356);
        sendButton.setEnabled(flag);
        sendButton.addListener(this);
        addHandler(sendButton);
        return;
    }


    /**
        Runs on activate.
    */

    public void onActivate()
    {
        // Starts the tick loop: the first NotifyMessage comes 20 ms later, and receive posts each
        // following one.
        getComponent().postEventDelayed(new NotifyMessage(this), 20L);
        // Backdating by 20 ms makes the first measured interval about 20 ms, so the first computed
        // delay is close to 20 ms.
        lastTickTime = System.currentTimeMillis() - 20L;
        inputField.requestFocus();
    }


    /**
        Runs on deactivate.
    */

    public void onDeactivate()
    {
        super.onDeactivate();
        // Effect sounds are stopped so none keep playing after the screen leaves.
        getComponent().getSoundManager().stopEffects();
    }


    /**
        Runs on receive.
        @param _event the event
    */

    public void receive(Message _event)
    {
        if (_event instanceof NotifyMessage)
        {
            // The stroke in progress is advanced on every tick, whatever the send counter says.
            playerPanel.continueStroke();
            tickCount++;
            // tickCount is incremented before it is compared with 25, so the batch goes out on the
            // 26th tick and the counter restarts at 0.
            if (tickCount > tickLimit)
            {
                Vector vector = playerPanel.getCommittedStrokes();
                if (vector.size() > 0)
                {
                    // Each committed stroke becomes one RegionPacket; coordinates are narrowed to
                    // short and the colour to byte, so values outside those ranges wrap.
                    RegionPacket aregionpacket[] = new RegionPacket[vector.size()];
                    for(int i = 0; i < vector.size(); i++)
                    {
                        Stroke stroke = (Stroke)vector.elementAt(i);
                        aregionpacket[i] = new RegionPacket((short)stroke.originX, (short)stroke.originY, (short)stroke.endX, (short)stroke.endY, (byte)stroke.color);
                        if (SketchAssets.debugFlag)
                        {
                            break;
                        }
                    }

                    // The batch is stamped with roundNumber from the last CountPacket; the
                    // committed strokes are cleared only after sending, so each stroke is sent
                    // once.
                    getMessenger().send(new PartsPacket(roundNumber, aregionpacket));
                    playerPanel.clearCommittedStrokes();
                }
                tickCount = 0;
            }
            // Progress is the percentage of a 120000 ms turn that has elapsed: 30000 ms since
            // turnStartTime gives 25.
            timerBar.setProgress((int)(100L * (System.currentTimeMillis() - turnStartTime) / 120000));
            // When this screen is not current, no new NotifyMessage is posted, so the loop stops
            // until onActivate starts it again.
            if (!isCurrent())
            {
                super.receive(_event);
                return;
            }
            long now = System.currentTimeMillis();
            long elapsed = now - lastTickTime;
            lastTickTime = now;
            // The delay equals 40 minus the elapsed time, which makes up for late or early ticks:
            // 25 ms elapsed gives 15 ms, 15 ms gives 25 ms, so the average stays near 20.
            getComponent().postEventDelayed(new NotifyMessage(this), 20L - (elapsed - 20L));
            if (!SketchAssets.debugFlag)
            {
              super.receive(_event);
                return;
            }
        }
        // Network packets reach this screen wrapped in DataMessage events.
        if (_event instanceof DataMessage)
        {
            handleMessageEvent((DataMessage)_event);
        }
        super.receive(_event);
    }


    /**
        Runs on message.
        @param _event the event
    */

    private void handleMessageEvent(DataMessage _event)
    {
        // Only Packet payloads are handled; other data is ignored here but still passes to
        // super.receive in receive.
        Object obj = _event.getData();
        if (obj instanceof Packet)
        {
            handleNetworkMessage((Packet)obj);
            return;
        }
    }


    /**
        Sends text.
    */

    private void sendChat()
    {
        String s = inputField.getText();
        // Null or empty text sends nothing and leaves the field as it is.
        if (s == null || s.equals(""))
        {
            return;
        }
        else
        {
            // Chat goes out as a CredentialsPacket with an empty second field and false; the field
            // is cleared only after the send.
            getMessenger().send(new CredentialsPacket(s, "", false));
            inputField.setText("");
            return;
        }
    }


    /**
        Runs on server message.
        @param _event the event
    */

    private void handleNetworkMessage(Packet _event)
    {
        if (_event instanceof CredentialsPacket)
        {
            // Any incoming chat enables the send button, and the sender and text go to the log;
            // the return skips every later type check.
            sendButton.setEnabled(true);
            CredentialsPacket chatPacket = (CredentialsPacket)_event;
            chatLog.appendChat(chatPacket.getSender(), chatPacket.getText());
            return;
        }
        RegionPacket regionpacket;
        // Each received part is drawn on the panel with false as the last argument; there is no
        // return, so the later checks still run.
        if (_event instanceof PartsPacket)
        {
            PartsPacket partsPacket = (PartsPacket)_event;
            for(int i = 0; i < partsPacket.getParts().length; i++)
            {
                regionpacket = partsPacket.getParts()[i];
                playerPanel.addStroke(regionpacket.getX1(), regionpacket.getY1(), regionpacket.getX2(), regionpacket.getY2(), regionpacket.getDirection(), false);
                if (SketchAssets.debugFlag)
                {
                    break;
                }
            }

        }
        if (_event instanceof PlayerInfo)
        {
            PlayerInfo userpacket = (PlayerInfo)_event;
            // This player's own join is skipped; any other player is added to the roster with a
            // count of 0.
            if (getPlayerName().equals(userpacket.getName()))
            {
                return;
            }
            seatList.addEntry(userpacket.getName(), 0, userpacket.isOnline(), true, false, userpacket.getTitle());
            // The roster index is used directly as the index into the nine-element seat, up and
            // down arrays.
            int seatIndex1 = seatList.indexOfEntry(userpacket.getName());
           slotButtons[seatIndex1].setActive(true);
           // The seat button is enabled only while the player is online.
           slotButtons[seatIndex1].setEnabled(userpacket.isOnline());
            // A muted player gets the down (unmute) button and any other player gets the up (mute)
            // button, following the chat log's mute state.
            if (chatLog.isMuted(userpacket.getName()))
            {
                downButtons[seatIndex1].setActive(true);
                if (SketchAssets.debugFlag)
                {
                   upButtons[seatIndex1].setActive(true);
                }
            }
            else
            {
                 upButtons[seatIndex1].setActive(true);
            }
            // Only players flagged by isAdmin get an icon, through findImage and onImageLoaded.
            if (userpacket.isAdmin())
            {
                onImageLoaded(userpacket.getName(), findImage(userpacket.getName()));
            }
        }
        PlayerRemoved removepacket;
        int j;
        if (_event instanceof PlayerRemoved)
        {
            removepacket = (PlayerRemoved)_event;
            if (getPlayerName().equals(removepacket.getName()))
            {
                return;
            }
            // The index is looked up and the three widgets are deactivated before the entry is
            // removed, because the lookup needs the entry to still exist.
            j = seatList.indexOfEntry(removepacket.getName());
           slotButtons[j].setActive(false);
             upButtons[j].setActive(false);
             downButtons[j].setActive(false);
            seatList.removeEntry(removepacket.getName());
        }
        StatePacket statepacket;
        if (_event instanceof StatePacket)
        {
            // A full snapshot: names, counts, masks, locks, labels and flags are parallel arrays
            // read at the same index k, and the entry whose name equals getTitle is marked.
            statepacket = (StatePacket)_event;
            int k = 0;
            do
            {
                if (k >= statepacket.getNames().length)
                {
                    break;
                }
                if (!getPlayerName().equals(statepacket.getNames()[k]))
                {
                    seatList.addEntry(statepacket.getNames()[k], statepacket.getCounts()[k], statepacket.getMasks()[k], statepacket.getLocks()[k], statepacket.getNames()[k].equals(statepacket.getTitle()), statepacket.getLabels()[k]);
                    int seatIndex2 = seatList.indexOfEntry(statepacket.getNames()[k]);
                    slotButtons[seatIndex2].setActive(true);
                    slotButtons[seatIndex2].setEnabled(statepacket.getMasks()[k]);
                    if (chatLog.isMuted(statepacket.getNames()[k]))
                    {
                        downButtons[seatIndex2].setActive(true);
                        if (SketchAssets.debugFlag)
                        {
                            upButtons[seatIndex2].setActive(true);
                        }
                    }
                    else
                    {
                        upButtons[seatIndex2].setActive(true);
                    }
                    if (statepacket.getFlags()[k])
                    {
                        onImageLoaded(statepacket.getNames()[k], findImage(statepacket.getNames()[k]));
                    }
                }
                k++;
                // With debugFlag false, continue jumps to a while condition that is true, so the
                // loop ends only through the break once k reaches the number of names.
                if (!SketchAssets.debugFlag)
                {
                    continue;
                }
            }
            while (!SketchAssets.debugFlag);
            // The current round comes from getSize and the round limit from getLevel.
            currentRound = statepacket.getSize();
            maxRounds = statepacket.getLevel();
            // A round past the limit wraps: 7 with a limit of 5 gives 2, while 10 gives 0, which
            // leaves the status label unchanged. The limit must be nonzero here.
            if (currentRound > maxRounds)
            {
                currentRound = currentRound % maxRounds;
            }
            if (currentRound > 0)
            {
                statusLabel.setText((new StringBuffer()).append(xorText("")).append(currentRound).append("").append(maxRounds).toString());
            }
            // The timestamp is treated as milliseconds remaining: 90000 places the turn start
            // 30000 ms in the past and sets progress to 25, the same value the tick formula then
            // computes.
            turnStartTime = System.currentTimeMillis() - (120000L - statepacket.getTimestamp());
            timerBar.setProgress((int)(((120000L - statepacket.getTimestamp()) * 100L) / 120000L));
        }
        NamePacket namePacket;
        if (_event instanceof NamePacket)
        {
            namePacket = (NamePacket)_event;
            // The name is logged, and it becomes the panel's pattern only when local drawing is
            // disabled; the return skips later checks.
            chatLog.appendLine((new StringBuffer()).append(xorText("")).append(namePacket.getName()).toString(), 0xff0000);
            if (!playerPanel.drawingEnabled)
            {
                playerPanel.setPattern(namePacket.getName());
            }
            getComponent().playSound(4);
            return;
        }
        RecordPacket scorepacket;
        if (_event instanceof RecordPacket)
        {
            scorepacket = (RecordPacket)_event;
            // End of turn: drawing is switched off and the panel's message and contents are
            // cleared before the results are logged.
            playerPanel.setDrawingEnabled(false);
            playerPanel.setMessage("");
            playerPanel.clear();
            getComponent().playSound(1);

            chatLog.appendLine(xorText(""), 255);
            if (scorepacket.getEnabled())
            {
                chatLog.appendLine(xorText(""), 0xff0000);
            }

            // Per-tag scores are logged and added only when getEnabled is false; tags and values
            // are parallel arrays.
            if (!scorepacket.getEnabled() || SketchAssets.debugFlag)
            {
                for(int l = 0; l < scorepacket.getTags().length; l++)
                {
                    chatLog.appendLine((new StringBuffer()).append("").append(scorepacket.getTags()[l]).append(xorText("")).append(scorepacket.getValues()[l]).append(xorText("")).toString(), 65280);
                    addScore(scorepacket.getTags()[l], scorepacket.getValues()[l]);
                    if (SketchAssets.debugFlag)
                    {
                        break;
                    }
                }
            }

            chatLog.appendLine((new StringBuffer()).append(xorText("")).append(scorepacket.getLabel()).toString(), 255);
            actionButton.setLabel(xorText(""));
            actionButton.setActive(false);
            // Zeroing turnStartTime and setting progress to 101 ends the timer for this turn.
            turnStartTime = 0L;
            timerBar.setProgress(101);
        }
        StringIntArrayPacket listpacket;
        if (_event instanceof StringIntArrayPacket)
        {
            listpacket = (StringIntArrayPacket)_event;

            // The final table is kept in pendingDialog so that the next MessagePacket can remove
            // it; the round counter and all scores are reset.
            pendingDialog = new ScoreTable(listpacket.getNames(), listpacket.getValues(), factory.getGameFont());
            frontLayer.addChild(pendingDialog);
            currentRound = 0;
            clearSeats();
            turnStartTime = 0L;
            timerBar.setProgress(101);
            // The start button appears only when the component reports isSecure.
            if (((BaseScreen)getComponent()).isSecure())
            {
               startButton.setActive(true);
            }

            return;
        }
        MessagePacket turnpacket;
        String s1;
        if (_event instanceof MessagePacket)
        {

            turnpacket = (MessagePacket)_event;
            // With a table still showing, a loaded screen calls requestLoad and ignores this turn;
            // otherwise the table is removed and the turn goes on.
            if (pendingDialog != null)
            {
                if (isLoaded())
                {
                    requestLoad();
                    return;
                }
               frontLayer.markRemoved(pendingDialog);
                pendingDialog = null;
            }
           startButton.setActive(false);
            s1 = turnpacket.getText();

            // The packet text names the player whose turn begins, and that roster entry is
            // highlighted.
            seatList.highlightEntry(s1);
            // On this player's own turn the action button is active; for anyone else's turn it is
            // active only when the component is not secure.
            if (s1.equals(playerName))
            {
                 actionButton.setLabel(xorText(""));
                 actionButton.setActive(true);
                if (SketchAssets.debugFlag)
                {
                   actionButton.setActive(!((SketchGame)getComponent()).isSecure());
                }
            }

            else
            {
               actionButton.setActive(!((SketchGame)getComponent()).isSecure());
            }
            // Each turn advances the round, with the same wrap rule and nonzero-limit need as the
            // StatePacket case.
            currentRound++;

            if (currentRound > maxRounds)
            {
                currentRound = currentRound % maxRounds;
            }
            if (currentRound > 0)
            {
                statusLabel.setText((new StringBuffer()).append(xorText("")).append(currentRound).append("").append(maxRounds).toString());

            }

            // The turn timer restarts from now at 0 percent.
            turnStartTime = System.currentTimeMillis();
            timerBar.setProgress(0);
        }
        CountPacket countpacket;
        if (_event instanceof CountPacket)
        {
            countpacket = (CountPacket)_event;

            // The count is kept in roundNumber and stamped on every PartsPacket sent later;
            // drawing is enabled with the packet's label as the panel message.
            roundNumber = countpacket.getCount();
           playerPanel.setDrawingEnabled(true);
           playerPanel.setMessage(countpacket.getLabel());
            getComponent().playSound(2);
        }
        NamedFlagPacket entrypacket;
        if (_event instanceof NamedFlagPacket)
        {
            entrypacket = (NamedFlagPacket)_event;
            // Another player's flag updates that roster entry; this player's own flag, echoed by
            // the server, sets the ready toggle.
            if (!entrypacket.getName().equals(getPlayerName()))
            {
                seatList.setEntryEnabled(entrypacket.getName(), entrypacket.getEnabled());
                if (SketchAssets.debugFlag)
                {
                   readyCheckbox.setChecked(entrypacket.getEnabled());
                }
            }
            else
            {
               readyCheckbox.setChecked(entrypacket.getEnabled());
            }
        }
        if (_event instanceof TitlePacket)
        {
            TitlePacket titlepacket = (TitlePacket)_event;
           // The title text is laid out on the drawing panel, then sound 5 is played.
           playerPanel.layoutText(titlepacket.getTitle());
            getComponent().playSound(5);
        }

        if (_event instanceof KeyPacket)
        {
            // The key name is logged; the extra line and sound 3 follow only while local drawing
            // is enabled.
            chatLog.appendLine((new StringBuffer()).append(((KeyPacket)_event).getKeyName()).append(xorText("")).toString(), 0xff0000);
            if (playerPanel.drawingEnabled)
            {
                chatLog.appendLine(xorText(""), 0xff0000);
                getComponent().playSound(3);
            }
        }
    }


    /**
        Resets the scores.
    */

    private void clearSeats()
    {
        // Emptying the label lets addScore start again from 0; the roster counts are reset too.
        scoreLabel.setText("");
        seatList.resetCounts();
    }


    /**
        Adds to a player's score.
        @param _name the name
        @param _count the count
    */

    private void addScore(String _name, int _count)
    {
        // This player's score lives in the label text. Prefixing "0" lets an empty label parse as
        // 0; for example "12" becomes "012", which parses to 12, plus 5 gives 17. Other players'
        // scores go to their roster entries.
        if (_name.equals(playerName))
        {
            scoreLabel.setText((new StringBuffer()).append("").append(Integer.parseInt("0" + scoreLabel.getText()) + _count).toString());
            if (!SketchAssets.debugFlag)
            {
                return;
            }
        }
        seatList.addToEntryCount(_name, _count);
    }


    /**
        Runs on image loaded.
        @param _name the name
        @param _bitmap the image
    */

    protected void onImageLoaded(String _name, IndexedBitmap _bitmap)
    {
        // The loaded bitmap becomes the icon of the roster entry with that name.
        seatList.setEntryIcon(_bitmap, _name);
    }


    /**
        Runs on click event.
        @param _event the event
    */

    public void onEvent(EventData _event)
    {
        // There is no return here, so the later source checks still run, but none of them matches
        // the send button.
        if (_event.getSource() == sendButton)
        {
            ((BaseScreen)getComponent()).openReportPage(((BaseScreen)getComponent()).getUserName(), getMessenger().getId(), getComponent().getTitle(),"");
        }
        if (_event.getSource() == inputField)
        {
            // An event from the input field sends its text as chat.
            sendChat();
            return;
        }
        if (_event.getSource() ==  readyCheckbox)
        {
            // The toggle's new checked state is sent; the local display is set again when the
            // server replies with a NamedFlagPacket.
            getMessenger().send(new NamedFlagPacket(readyCheckbox.isChecked(), ""));
            return;
        }
        if (_event.getSource() == leaveButton)
        {
            // Leaving uses requestLoad, the same call MessagePacket handling makes when a table is
            // still showing.
            requestLoad();
            return;
        }
        if (_event.getSource() == actionButton)
        {
            // The action button sends a KeyPacket with 0 and an empty string.
            getMessenger().send(new KeyPacket((byte) 0, ""));
            return;
        }
        if (_event.getSource() == startButton)
        {
            ((BaseScreen)getComponent()).openOptionsPage();
        }
        // A seat button at index i opens the player page for the roster entry at the same index.
        int i = 0;
        do
        {
            if (i >= slotButtons.length)
            {
                break;
            }
            if (_event.getSource() ==  slotButtons[i])
            {
                ((SketchGame)getComponent()).openPlayerPage(seatList.getEntryName(i));
               return;
            }
            i++;
            if (!SketchAssets.debugFlag)
            {
                continue;
            }
        } while (!SketchAssets.debugFlag);
        // Clicking up mutes that player in the chat log and swaps the pair so that the down button
        // shows.
        for(int j = 0; j < upButtons.length; j++)
        {
            if (_event.getSource() == upButtons[j])
            {
                chatLog.setMuted(seatList.getEntryName(j), true);
                 upButtons[j].setActive(false);
                 downButtons[j].setActive(true);
            }
            if (SketchAssets.debugFlag)
            {
                break;
            }
        }

        // Clicking down unmutes that player and swaps back to the up button.
        for(int k = 0; k < downButtons.length; k++)
        {
            if (_event.getSource() ==  downButtons[k])
            {
                chatLog.setMuted(seatList.getEntryName(k), false);
                 downButtons[k].setActive(false);
                 upButtons[k].setActive(true);
            }
            if (SketchAssets.debugFlag)
            {
                break;
            }
        }

    }


    /**
       Clears the screen.
       @param _bitmap the bitmap
    */

    public void clearCanvas(IndexedBitmap _bitmap)
    {
        // Clears by blitting the ghost sprite at the origin over the given bitmap.
        _bitmap.blit(factory.getGhostSprite(), 0, 0);
    }


    /**
        Gets the player name.
        @return the player name
    */

    public String getPlayerName()
    {
        return playerName;
    }


    /**
        Runs on load complete.
    */

    protected void markLoaded()
    {
        super.markLoaded();
        // After the superclass finishes loading, one line is appended to the chat log.
        chatLog.appendLine(xorText(""));
    }


    /**
        Decodes an encoded string.
        @param _text the encoded text
        @return the decoded text
    */

    private static String xorText(String _text)
    {
        // Each character is XORed with a key chosen by its index modulo 5, cycling 70, 99, 110,
        // 106, 127; index 7 gives 7 % 5 = 2 and key 110. Applying the XOR twice restores the text.
        char[] chars = _text.toCharArray();
        int i = 0;
        // The guard lets the do-while run only when there is at least one character.
        if (i < chars.length) do
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars);
    }
}
