/*
 * Lobby screen that lists tables as rows, lets the player pick one, and moves into a game session.
 * Replies arrive as PayloadEvents: handleEvent(InputEvent) passes them to handleReply, which
 * routes them to the disconnect, result, message and channel handlers. Those handlers share
 * selectedSeat, tableChannel and tableState. Picking a row can open a lock panel or a password
 * panel, or join directly. A joined table's state fills the bet panel, and a sit request leads to
 * a StartGame reply that opens the session. A Tick scheduled every 750 ms while the screen is
 * active updates the countdown shown in the chat panel.
 */
package com.weltaria.client.lobby;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.weltaria.engine.AppContext;
import com.weltaria.client.Guard;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.WidgetPanel;
import com.weltaria.ui.PlatformBridge;
import com.weltaria.engine.PayloadEvent;
import com.weltaria.client.Screen;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;
import com.weltaria.client.Tick;
import com.weltaria.engine.messages.ChatMessage;
import com.weltaria.client.message.Countdown;
import com.weltaria.client.message.GameOver;
import com.weltaria.client.message.JoinRejected;
import com.weltaria.client.message.LeaveRequest;
import com.weltaria.client.message.PlayerEntry;
import com.weltaria.client.message.PlayerLeft;
import com.weltaria.client.message.Seat;
import com.weltaria.client.message.SeatEvent;
import com.weltaria.client.message.SitAction;
import com.weltaria.client.message.StartGame;
import com.weltaria.client.message.TableState;
import com.weltaria.ui.text.ColoredRichTextLine;
import com.weltaria.ui.text.ControlFlags;
import com.weltaria.client.ui.Label;
import com.weltaria.client.ui.Picture;
import com.weltaria.ui.text.TableList;
import com.weltaria.ui.text.TextFontMetrics;
import com.weltaria.ui.text.TextInputField;
import app.client.Message;
import app.client.Channel;
import app.client.StatusEvent;
import com.weltaria.common.messages.TableListMessage;
import com.weltaria.ui.lobby.TableSession;
import com.weltaria.ui.screen.ScreenFactory;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class TableScreen extends Screen implements SelectionListener
{
    
    /**
     * Called from this class's constructor, so it runs before any field initializers of the
     * subclass. Implementations must not rely on subclass fields being set yet.
     */
    protected abstract void buildPanels(WidgetPanel panel, WidgetFactory widgets);
    
    /**
     * The result goes to sortSeats and each element is cast to Seat, so the Vector must hold only
     * Seat objects.
     */
    protected abstract Vector buildSeatRows(Seat seat[]);
    
    /**
     * Builds every widget once. The bet, seat, action and chat panels start hidden, and the stand
     * and spectate buttons are created under the same conditions as in SeatSelectScreen. seated is
     * read from the app only here, so later changes are not seen by selectSeat.
     */
    public TableScreen(AppContext context, WidgetFactory widgetfactory)
    {
        super(context);
        pendingLeave = false;
        cooldown = new Guard();
        widgets = widgetfactory;
        game = context.getApp();
        seated = game.isSeated();
        statusLabel = widgetfactory.createLabel(424, 164, 181, true, 0);
        add(statusLabel);
        seatScroll = widgetfactory.createScrollBar(385, 181, 241);
        add(seatScroll);
        // Column widths come from getSeatWidths, which paint also uses to place the column titles.
        // Overriding it moves both together.
        seatList = widgetfactory.createTable(new Rectangle(31, 182, 354, 239), getSeatWidths(), seatScroll);
        seatList.setSelectable(true);
        seatList.addSelectionListener(this);
        add(seatList);
        // The join button stays disabled until applyState, addPlayer or removePlayer finds fewer
        // players than the selected seat's capacity.
        joinButton = widgetfactory.createButton(new Rectangle(454, 421, 121, 20), unscramble(""));
        joinButton.setEnabled(false);
        joinButton.addSelectionListener(this);
        add(joinButton);
        betPanel = new WidgetPanel(new Rectangle(0, 0, 640, 480), 0);
        betPanel.setVisible(false);
        buildPanels(betPanel, widgetfactory);
        add(betPanel);
        seatPanel = new WidgetPanel(new Rectangle(0, 0, 640, 480), 0);
        seatPanel.setVisible(false);
        Label passwordTitle = widgetfactory.createLabel(429, 190, 171, 3, false, 0);
        passwordTitle.setText(unscramble(""));
        seatPanel.add(passwordTitle);
        Picture keyPicture = new Picture(461, 251, widgetfactory.getKeyImage(), 0);
        seatPanel.add(keyPicture);
        amountLabel = widgetfactory.createLabel(456, 323, 117, true, 0xff0000);
        amountLabel.setAlignment(2);
        amountLabel.setText(unscramble(""));
        seatPanel.add(amountLabel);
        Label passwordLabel = widgetfactory.createLabel(456, 341, 117, true, 0);
        passwordLabel.setAlignment(2);
        passwordLabel.setText(unscramble(""));
        seatPanel.add(passwordLabel);
        Picture dividerPicture = new Picture(454, 357, widgetfactory.createDivider(117), 0);
        seatPanel.add(dividerPicture);
        passwordField = widgetfactory.createTextField(456, 359, 117);
        seatPanel.add(passwordField);
        passwordButton = widgetfactory.createTextButton(new Rectangle(464, 385, 101, 19), unscramble(""));
        seatPanel.add(passwordButton);
        passwordButton.addSelectionListener(this);
        add(seatPanel);
        if(!game.isRestricted())
        {
            standButton = widgetfactory.createStandButton();
            standButton.addSelectionListener(this);
            add(standButton);
        }
        if(context.getApp().canSpectate())
        {
            spectateButton = widgetfactory.createSpectateButton();
            spectateButton.addSelectionListener(this);
            add(spectateButton);
        }
        actionPanel = new WidgetPanel(new Rectangle(0, 0, 640, 480), 0);
        actionPanel.setVisible(false);
        Label lockLabel = widgetfactory.createLabel(429, 190, 171, 10, false, 0);
        lockLabel.setText(unscramble(""));
        actionPanel.add(lockLabel);
        Picture lockPicture = new Picture(455, 327, widgetfactory.getLockImage(), 0);
        actionPanel.add(lockPicture);
        add(actionPanel);
        // The chat panel stays hidden until startCountdown receives a non-negative count. A
        // non-empty seat list in updateSeats hides it again.
        chatPanel = new WidgetPanel(new Rectangle(21, 151, 598, 299), 100);
        chatPanel.setVisible(false);
        chatTitle = new Label(132, 10, 455, 1, unscramble(""), widgets.getLabelFont(true), 0, 0);
        chatPanel.add(chatTitle);
        countdownLabel = new Label(16, 10, 106, 1, "", widgets.getLabelFont(true), 0, 0);
        chatPanel.add(countdownLabel);
        chatInput = new TextInputField(18, 268, 564, widgets.getLabelFont(false), 0, 0xffffff, 0);
        chatPanel.add(chatInput);
        chatInput.addSelectionListener(this);
        chatScroll = widgets.createScrollBar(572, 62, 199);
        chatPanel.add(chatScroll);
        chatList = new ColoredRichTextLine(new Rectangle(12, 59, 560, 205), widgets.getLabelFont(false), chatScroll, 16, 0, widgets.getSmileys());
        chatPanel.add(chatList);
        // Background raster the size of the chat panel, filled with the same light blue paint uses
        // for the screen box.
        Raster raster = new Raster(598, 299, widgets.getGraphicsContext());
        raster.setColor(0x9999ff);
        raster.fillRect(0, 0, raster.getWidth(), raster.getHeight());
        Picture chatBackground = new Picture(0, 0, raster, -50);
        chatPanel.add(chatBackground);
        Raster titleRaster = new Raster(582, 256, widgets.getGraphicsContext());
        widgets.drawFrame(titleRaster, new Rectangle(0, 0, 582, 256));
        titleRaster.setColor(0);
        widgets.getLabelFont(true).drawString(titleRaster, unscramble(""), 8, 2);
        Picture chatFrame = new Picture(8, 36, titleRaster, -40);
        chatPanel.add(chatFrame);
        Picture chatBar = new Picture(14, 266, widgets.getChatBarImage(), -30);
        chatPanel.add(chatBar);
        sendButton = widgets.createIconButton(560, 62);
        sendButton.addSelectionListener(this);
        sendButton.setEnabled(false);
        chatPanel.add(sendButton);
        add(chatPanel);
    }
	/**
	 * Absolute deadline in milliseconds. Zero, or any time already past, makes updateCountdown
	 * clear the label.
	 */
	private long countdownEnd;
    private PlatformBridge game;
    private boolean seated;
    private WidgetFactory widgets;
    private ControlFlags joinButton;
    /**
     * Null until the first selectSeat. handleChannel, handleState, addPlayer and removePlayer read
     * its id without a null check, so they rely on a seat having been selected.
     */
    private Seat selectedSeat;
    /**
     * Set when GameOver arrives while a TableSession is on screen. The next onEnter then leaves
     * the table.
     */
    private boolean pendingLeave;
    /**
     * Channel for the currently selected seat only. cancelPending closes it, unsubscribes and sets
     * it to null before a different seat is joined.
     */
    private Channel tableChannel;
    private Label statusLabel;
    private ControlFlags passwordButton;
    private ControlFlags standButton;
    private ControlFlags spectateButton;
    private Label amountLabel;
    private WidgetPanel seatPanel;
    private WidgetPanel actionPanel;
    private WidgetPanel betPanel;
    private WidgetPanel chatPanel;
    private TextFontMetrics seatScroll;
    private TableList seatList;
    /**
     * Last state accepted for the selected seat. addPlayer and removePlayer replace it with a new
     * TableState holding the changed player array.
     */
    private TableState tableState;
    /**
     * Set by sendSitRequest and cleared by handleStartGame. While it is true, onButton ignores
     * every widget.
     */
    private boolean busy;
    private TextInputField passwordField;
    /**
     * Last array passed to updateSeats, kept so refreshSeats can rebuild the rows.
     */
    private Seat seats[] = new Seat[0];
    private Label chatTitle;
    private ControlFlags sendButton;
    private Label countdownLabel;
    private TextInputField chatInput;
    private ColoredRichTextLine chatList;
    private TextFontMetrics chatScroll;
    private Guard cooldown;

    /**
     * Null or empty input sends nothing. When cooldown.allow() refuses, warnFlood is called, but
     * the line is still sent, and the input is cleared afterwards.
     */
    private void sendChatMessage()
    {
        String s = chatInput.getText();
        if(s != null && !s.equals(""))
        {
            if(!cooldown.allow())
                getContext().connection().warnFlood();
            game.connection().send(new ChatMessage(s, "", false));
            chatInput.setText("");
        }
    }

    /**
     * Checks the event source in a fixed order. The send-button and chat-input branches do not
     * return, so their events continue through the remaining comparisons. On the seat list, a true
     * value means a double click and triggers a sit request. Any other click selects the row. The
     * password button hides the panels and joins the selected seat with the typed text.
     */
    public void onButton(SelectEvent selectevent)
    {
        if(busy)
            return;
        if(selectevent.getSource() == sendButton)
            game.report(getContext().getPlayerName(), -1, getContext().getTitle(), "");
        if(selectevent.getSource() == chatInput)
            sendChatMessage();
        if(!game.isRestricted() && selectevent.getSource() == standButton)
        {
            game.stand();
            return;
        }
        if(selectevent.getSource() == spectateButton)
        {
            game.spectate();
            return;
        }
        if(selectevent.getSource() == seatList)
        {
            // Seat list events must carry a Boolean value, otherwise this cast throws.
            boolean doubleClick = ((Boolean)selectevent.getValue()).booleanValue();
            if(doubleClick)
            {
                sendSitRequest();
                return;
            }
            Seat seat = (Seat)seatList.getSelected();
            selectSeat(seat);
            return;
        }
        if(selectevent.getSource() == joinButton)
        {
            sendSitRequest();
            return;
        }
        if(selectevent.getSource() == passwordButton)
        {
            hidePanels();
            joinSeat(selectedSeat, passwordField.getText());
        }
    }

    /**
     * Runs every time the screen is shown, including on return from a session. Each call starts
     * one more Tick chain.
     */
    public void onEnter()
    {
        super.onEnter();
        if(pendingLeave)
            exitTable();
        // The Tick reschedules itself in handleEvent only while isActive() is true, so the chain
        // stops once the screen is left.
        getContext().schedule(new Tick(this), 750L);
    }

    private void exitTable()
    {
        getContext().leaveTable();
        getContext().stopView();
    }

    /**
     * A Tick does not return early, so it also reaches super.handleEvent. A PayloadEvent is
     * consumed here and never reaches the superclass.
     */
    public void handleEvent(InputEvent inputevent)
    {
        if(inputevent instanceof Tick)
        {
            updateCountdown();
            if(isActive())
                getContext().schedule(new Tick(this), 750L);
        }
        if(inputevent instanceof PayloadEvent)
        {
            handleReply((PayloadEvent)inputevent);
            return;
        }
        super.handleEvent(inputevent);
    }

    /**
     * Integer division truncates. With 125,400 ms left, seconds is 125: the minutes part is 125/60
     * = 2 and the seconds part is 125%60 = 5. With 999 ms left, seconds is 0 and the label is
     * cleared. The minutes part is added only when at least 60 seconds remain.
     */
    private void updateCountdown()
    {
        long seconds = (countdownEnd - System.currentTimeMillis()) / 1000L;
        if(seconds <= 0L)
        {
            countdownLabel.setText("");
            return;
        }
        String s = "";
        if(seconds / 60L > 0L)
            s = s + seconds / 60L + unscramble("");
        s = s + seconds % 60L + unscramble("");
        countdownLabel.setText(unscramble("") + s);
    }

    /**
     * A StatusEvent with id -1 and code 1 counts as a disconnect, and any other StatusEvent goes
     * to handleResult. Messages and channels have their own handlers. Payloads of any other type
     * are dropped.
     */
    private void handleReply(PayloadEvent reply)
    {
        Object obj = reply.getPayload();
        if(obj instanceof StatusEvent)
        {
            StatusEvent status = (StatusEvent)obj;
            if(status.getId() == -1 && status.getCode() == 1)
                handleDisconnect(status);
            else
                handleResult(status);
            return;
        }
        if(obj instanceof Message)
        {
            handleEvent((Message)obj);
            return;
        }
        if(obj instanceof Channel)
        {
            handleChannel((Channel)obj);
        }
    }

    /**
     * Removes this screen from the app and resets the bridge's table data. It then shows a fresh
     * board from the subclass's createBoard.
     */
    private void handleDisconnect(StatusEvent status)
    {
        logMessage(unscramble("") + status);
        getApp().removeScreen(this);
        game.resetTable();
        getApp().showScreen(createBoard());
    }

    protected abstract ScreenFactory createBoard();

    /**
     * Only code 1 is acted on. The message is logged first, even when it is null, and is then
     * compared with two fixed strings. The first opens the password prompt for the status id, and
     * the second removes the row with that id.
     */
    private void handleResult(StatusEvent status)
    {
        if(status.getCode() == 1)
        {
            logMessage(unscramble("") + status.getMessage());
            if(status.getMessage() == null)
                return;
            if(status.getMessage().equals(unscramble("")))
            {
                askPassword(status.getId());
                return;
            }
            if(status.getMessage().equals(unscramble("")))
                removeSeat(status.getId());
        }
    }

    /**
     * Ignored unless the id matches the selected seat. Passing true shows the red amountLabel
     * above the password field.
     */
    private void askPassword(int tableId)
    {
        logMessage(unscramble(""));
        if(selectedSeat == null)
            return;
        if(tableId != selectedSeat.getId())
        {
            return;
        } else
        {
            showPasswordPanel(true);
            return;
        }
    }

    /**
     * Clears the list selection, then removes only the first row whose seat id matches and stops.
     */
    private void removeSeat(int i1)
    {
        hidePanels();
        seatList.select(-1);
        for(int j1 = 0; j1 < seatList.getRowCount(); j1++)
        {
            Seat seat = (Seat)seatList.getRow(j1);
            if(seat.getId() == i1)
            {
                seatList.removeRow(j1);
                return;
            }
        }

    }

    /**
     * On GameOver, nothing happens during shutdown. If a session is on screen, pendingLeave is set
     * and the session is finished, so the leave happens in onEnter when this screen returns.
     * Otherwise the table is left at once.
     */
    private void handleEvent(Message notice)
    {
        if(notice instanceof TableListMessage)
        {
            updateSeats(((TableListMessage)notice).getSeats());
            return;
        }
        if(notice instanceof ChatMessage)
        {
            ChatMessage chatline = (ChatMessage)notice;
            // The send button stays disabled until the first chat line arrives.
            sendButton.setEnabled(true);
            chatList.addLine(chatline.getSender(), chatline.getText());
        }
        if(notice instanceof Countdown)
        {
            startCountdown(((Countdown)notice).getSeconds());
            return;
        }
        if(notice instanceof SeatEvent)
        {
            SeatEvent seatevent = (SeatEvent)notice;
            selectSeatById(seatevent);
            return;
        }
        if(notice instanceof JoinRejected)
        {
            askPassword(((JoinRejected)notice).getTableId());
            return;
        }
        if(notice instanceof TableState)
        {
            handleState((TableState)notice);
            return;
        }
        if(notice instanceof PlayerEntry)
        {
            addPlayer((PlayerEntry)notice);
            return;
        }
        if(notice instanceof PlayerLeft)
        {
            removePlayer((PlayerLeft)notice);
            return;
        }
        if(notice instanceof StartGame)
        {
            handleStartGame((StartGame)notice);
            return;
        }
        if(notice instanceof SitAction)
        {
            handleSitAction((SitAction)notice);
            return;
        }
        if(notice instanceof GameOver)
        {
            if(getContext().isShuttingDown())
                return;
            if(getApp().currentScreen() instanceof TableSession)
            {
                pendingLeave = true;
                ((TableSession)getApp().currentScreen()).finish();
                return;
            }
            exitTable();
        }
    }

    /**
     * The static timerStarted flag is set even for a negative count. A negative count leaves the
     * deadline and the chat panel unchanged. For example, seconds = 90 sets the deadline 90,000 ms
     * ahead, and the first Tick shows a minutes part of 1 and a seconds part of 30.
     */
    protected void startCountdown(int seconds)
    {
        PlatformBridge.timerStarted = true;
        if(seconds >= 0)
        {
            countdownEnd = System.currentTimeMillis() + (long)(seconds * 1000);
            chatPanel.setVisible(true);
            chatInput.requestFocus();
        }
    }

    /**
     * Uses the first row whose id equals the event's table id. Selecting it runs the full
     * selectSeat path, which may join that seat. An unknown id does nothing.
     */
    private void selectSeatById(SeatEvent seat)
    {
        for(int i1 = 0; i1 < seatList.getRowCount(); i1++)
        {
            Seat seat1 = (Seat)seatList.getRow(i1);
            if(seat.getTableId() == seat1.getId())
            {
                selectSeat(seat1);
                return;
            }
        }

    }

    /**
     * Arguments are passed bet first, then seat, the same order SeatSelectScreen uses for its
     * local apply.
     */
    private void handleSitAction(SitAction action)
    {
        this.game.applySitAction(action.getBet(), action.getSeat());
    }

    /**
     * A channel for any id other than the selected seat is closed and unsubscribed immediately.
     * The matching one replaces tableChannel without closing the previous value.
     */
    private void handleChannel(Channel channel)
    {
        if(channel.getChannelId() != selectedSeat.getId())
        {
            channel.sendClose();
            game.unsubscribe(this, channel.getChannelId());
        } else
        {
            tableChannel = channel;
        }
    }

    /**
     * Rebuilds the rows from the stored array. A non-empty array also hides the chat panel and
     * resets the countdown, as a new list would.
     */
    protected void refreshSeats()
    {
        updateSeats(seats);
    }

    /**
     * A non-empty list hides the chat panel and zeroes the countdown, while an empty one leaves
     * both alone. The previous selection and scroll position are saved before the list is cleared
     * and restored afterwards by matching seat id. If the selected seat no longer appears, the
     * panels are hidden.
     */
    private void updateSeats(Seat newSeats[])
    {
        if(newSeats.length != 0)
        {
            chatPanel.setVisible(false);
            countdownEnd = 0L;
        }
        seats = newSeats;
        Seat seat = (Seat)seatList.getSelected();
        Vector vector = sortSeats(buildSeatRows(newSeats));
        int j1 = seatScroll.getPosition();
        seatList.clear();
        for(int k1 = 0; k1 < vector.size(); k1++)
        {
            Seat seat1 = (Seat)vector.elementAt(k1);
            String s = unscramble("");
            // The private check comes after the members-only check, so a seat that is both gets
            // the private text.
            if(seat1.isMembersOnly())
                s = unscramble("");
            if(seat1.isPrivate())
                s = unscramble("");
            String as[] = new String[4];
            as[0] = seat1.getName();
            as[1] = localize(seat1.getSettings());
            as[2] = "" + seat1.getPlayerCount() + "" + seat1.getCapacity();
            as[3] = s;
            seatList.addRow(as, seat1);
        }

        // Restoring the scroll position after clear and refill keeps the list from jumping back to
        // the top.
        seatScroll.setPosition(j1);
        if(seat == null)
            return;
        for(int l1 = 0; l1 < seatList.getRowCount(); l1++)
        {
            Seat seat2 = (Seat)seatList.getRow(l1);
            if(seat.getId() == seat2.getId())
            {
                seatList.select(l1);
                return;
            }
        }

        hidePanels();
    }

    protected abstract String localize(String s);

    // Insertion sort by sort order, then by name ignoring case; a private seat is never placed before a public one.
    protected Vector sortSeats(Vector vector)
    {
        Vector vector1 = new Vector();
        for(int i1 = 0; i1 < vector.size(); i1++)
        {
            Seat seat = (Seat)vector.elementAt(i1);
            int k1 = 0;
            while(k1 < vector1.size())
            {
                Seat seat1 = (Seat)vector1.elementAt(k1);
                // Each seat goes before the first already-sorted seat it should precede. Seats
                // with equal keys keep their input order. Example with input public "b" (order 1),
                // private "a" (order 0), public "A" (order 1): "b" gives [b]. Private "a" cannot
                // precede public "b", so it gives [b, a]. "A" has the same order as "b" and a
                // lower lowercase name, so it gives [A, b, a].
                if((!seat.isPrivate() || seat1.isPrivate()) && (seat.isPrivate() != seat1.isPrivate() || seat.getSortOrder() < seat1.getSortOrder() || seat.getSortOrder() == seat1.getSortOrder() && seat.getName().toLowerCase().compareTo(seat1.getName().toLowerCase()) < 0))
                    break;
                k1++;
            }
            vector1.insertElementAt(seat, k1);
        }
        return vector1;
    }

    /**
     * A state whose request id does not match the selected seat is only logged. A matching state
     * is shown through applyState and then kept as tableState.
     */
    private void handleState(TableState state)
    {
        if(state.getRequestId() != selectedSeat.getId())
        {
            logMessage(unscramble("") + state.getRequestId() + unscramble("") + selectedSeat.getId());
        } else
        {
            applyState(state);
            tableState = state;
        }
    }

    /**
     * Hidden entries and entries for other seats are ignored. The players are copied into an array
     * one longer with the new entry last, and the result is rebound. With capacity 4, a third
     * player keeps join enabled, while a fourth gives 4 < 4, which is false, so join is disabled.
     */
    private void addPlayer(PlayerEntry playerentry)
    {
        if(playerentry.getRequestId() != selectedSeat.getId() || playerentry.isHidden())
            return;
        PlayerEntry players[] = tableState.getPlayers();
        PlayerEntry newPlayers[] = new PlayerEntry[players.length + 1];
        int i1 = 0;
        while(i1 < players.length)
        {
            newPlayers[i1] = players[i1];
            i1++;
        }
        newPlayers[i1] = playerentry;
        tableState = new TableState(newPlayers);
        bindState(tableState, selectedSeat);
        joinButton.setEnabled(newPlayers.length < selectedSeat.getCapacity());
    }

    /**
     * Copies every player whose name differs from the leaving one into an array one shorter. If no
     * name matches, the copy runs out of room and the method returns, leaving the state unchanged.
     * For example, with players [A, B] and C leaving, A fills the single slot, and B hits the
     * limit and returns.
     */
    private void removePlayer(PlayerLeft playerleft)
    {
        if(playerleft.getRequestId() != selectedSeat.getId() || tableState.getPlayers().length < 1)
            return;
        PlayerEntry players[] = tableState.getPlayers();
        PlayerEntry newPlayers[] = new PlayerEntry[players.length - 1];
        int i1 = 0;
        int j1 = 0;
        while(j1 < players.length)
        {
            if(!players[j1].getName().equals(playerleft.getPlayerName()))
            {
                if(i1 >= newPlayers.length)
                    return;
                newPlayers[i1] = players[j1];
                i1++;
            }
            j1++;
        }
        tableState = new TableState(newPlayers);
        bindState(tableState, selectedSeat);
        joinButton.setEnabled(newPlayers.length < selectedSeat.getCapacity());
    }

    /**
     * busy is cleared whether or not the start was accepted, which unblocks input. An accepted
     * start builds a session over tableChannel with the selected seat's settings, subscribes it to
     * the reply's request id and shows it.
     */
    private void handleStartGame(StartGame startgame)
    {
        busy = false;
        if(startgame.isAccepted())
        {
            TableSession gamescreen = createSession(getApp(), widgets, this, tableChannel, selectedSeat.getSettings());
            game.subscribe(gamescreen, startgame.getRequestId());
            getApp().showScreen(gamescreen);
            return;
        }
        logMessage(unscramble(""));
    }

    /**
     * Acts only after applyState has shown the bet panel and the join button is enabled, meaning
     * the table has room. Setting busy blocks all buttons until StartGame arrives.
     */
    private void sendSitRequest()
    {
        if(betPanel.isVisible() && joinButton.isEnabled())
        {
            tableChannel.send(new LeaveRequest());
            busy = true;
        }
    }

    /**
     * Hides the panels first, which clears the status label, then sets the label to the title plus
     * the seat name. A members-only seat shows the lock panel when the player was not seated at
     * construction, and nothing is joined. A private seat asks for a password with the red label
     * hidden. Any other seat is joined with an empty password.
     */
    private void selectSeat(Seat seat)
    {
        hidePanels();
        selectedSeat = seat;
        statusLabel.setText(getTitle() + seat.getName());
        if(seat.isMembersOnly() && !seated)
        {
            showLockPanel();
            return;
        }
        if(seat.isPrivate())
            showPasswordPanel(false);
        else
            joinSeat(seat, "");
    }

    /**
     * The old channel is closed before subscribing, so replies for the previous seat stop reaching
     * this screen. The password is sent with the login for the seat id.
     */
    private void joinSeat(Seat seat, String s)
    {
        cancelPending();
        game.subscribe(this, seat.getId());
        game.connection().sendLogin(seat.getId(), "", s);
    }

    /**
     * Setting the field to null makes later calls do nothing until handleChannel stores a new
     * channel.
     */
    private void cancelPending()
    {
        if(tableChannel != null)
        {
            tableChannel.sendClose();
            game.unsubscribe(this, tableChannel.getChannelId());
            tableChannel = null;
        }
    }

    protected abstract String getTitle();

    /**
     * Draws the same bordered box as SeatSelectScreen, plus frames around the seat list and the
     * side area. Each column title starts at 36 plus the widths of the columns before it. With the
     * default widths, titles start at x = 36, 125, 214 and 302.
     */
    protected void paint(Raster raster)
    {
        raster.setColor(0);
        raster.fillRect(20, 150, 600, 301);
        raster.setColor(0x9999ff);
        raster.fillRect(21, 151, 598, 299);
        widgets.drawFrame(raster, new Rectangle(30, 162, 356, 260));
        widgets.drawFrame(raster, new Rectangle(419, 162, 191, 260));
        raster.setColor(0);
        Bitmap font = widgets.getLabelFont(true);
        String as[] = getColumnTitles();
        int i1 = 0;
        for(int j1 = 0; j1 < as.length; j1++)
        {
            font.drawString(raster, as[j1], 36 + i1, 164);
            i1 += getSeatWidths()[j1];
        }

    }

    /**
     * The widths add up to 354, the width of the seat list rectangle given in the constructor.
     */
    protected int[] getSeatWidths()
    {
        return new int[] {89, 89, 88, 88};
    }

    protected String[] getColumnTitles()
    {
        String as[] = new String[4];
        as[0] = unscramble("");
        as[1] = unscramble("");
        as[2] = unscramble("");
        as[3] = unscramble("");
        return as;
    }

    /**
     * Also disables join and clears the status text. Each call to showLockPanel, showPasswordPanel
     * or applyState must follow this to re-show its own panel.
     */
    private void hidePanels()
    {
        betPanel.setVisible(false);
        actionPanel.setVisible(false);
        seatPanel.setVisible(false);
        joinButton.setEnabled(false);
        statusLabel.setText("");
    }

    private void showLockPanel()
    {
        actionPanel.setVisible(true);
    }

    /**
     * The field is emptied every time, so a failed password is never left in it.
     */
    private void showPasswordPanel(boolean wrongPassword)
    {
        amountLabel.setVisible(wrongPassword);
        passwordField.setText("");
        seatPanel.setVisible(true);
    }

    /**
     * Join is enabled only while players are fewer than capacity. Otherwise its current enabled
     * state is left unchanged.
     */
    private void applyState(TableState state)
    {
        bindState(state, selectedSeat);
        betPanel.setVisible(true);
        if(state.getPlayers().length < selectedSeat.getCapacity())
            joinButton.setEnabled(true);
    }

    protected abstract void bindState(TableState state, Seat seat);

    public abstract TableSession createSession(AppContext context, WidgetFactory widgetfactory, TableScreen lobby, Channel channel, String settings);

    /**
     * Prints to standard output with a fixed prefix. The screen keeps no log of its own.
     */
    private void logMessage(String s)
    {
        System.out.println(unscramble("") + s);
    }

    // Decodes a string obfuscated with a repeating five-value XOR key.
    private static String unscramble(String s)
    {
        char ac[] = s.toCharArray();
        int i1 = 0;
        if(i1 < ac.length) do
        {
            int key;
            // The key repeats every five characters, so position 7 uses the same key as position
            // 2. Because XOR undoes itself, applying this method twice returns the input.
            switch(i1 % 5)
            {
            case 0:
                key = 44;
                break;
            case 1:
                key = 68;
                break;
            case 2:
                key = 30;
                break;
            case 3:
                key = 71;
                break;
            default:
                key = 106;
                break;
            }
            ac[i1] = (char)(ac[i1] ^ key);
            i1++;
        } while(i1 < ac.length);
        return new String(ac);
    }
}
