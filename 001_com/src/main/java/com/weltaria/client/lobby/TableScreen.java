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
import com.weltaria.common.messages.TypeOneMessage;
import com.weltaria.ui.lobby.TableSession;
import com.weltaria.ui.screen.ScreenFactory;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class TableScreen extends Screen implements SelectionListener
{
    
    protected abstract void buildPanels(WidgetPanel var_Panel, WidgetFactory var_WidgetFactory);
    
    protected abstract Vector buildSeatRows(Seat seat[]);
    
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
        listPanel = widgetfactory.createScrollBar(385, 181, 241);
        add(listPanel);
        int ai[] = getSeatWidths();
        seatList = widgetfactory.createTable(new Rectangle(31, 182, 354, 239), ai, listPanel);
        seatList.setSelectable(true);
        seatList.addSelectionListener(this);
        add(seatList);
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
        Label label = widgetfactory.createLabel(429, 190, 171, 3, false, 0);
        label.setText(unscramble(""));
        seatPanel.add(label);
        Picture formpicture = new Picture(461, 251, widgetfactory.getKeyImage(), 0);
        seatPanel.add(formpicture);
        amountLabel = widgetfactory.createLabel(456, 323, 117, true, 0xff0000);
        amountLabel.setAlignment(2);
        amountLabel.setText(unscramble(""));
        seatPanel.add(amountLabel);
        Label label2 = widgetfactory.createLabel(456, 341, 117, true, 0);
        label2.setAlignment(2);
        label2.setText(unscramble(""));
        seatPanel.add(label2);
        Picture formpicture2 = new Picture(454, 357, widgetfactory.createDivider(117), 0);
        seatPanel.add(formpicture2);
        statusBar = widgetfactory.createTextField(456, 359, 117);
        seatPanel.add(statusBar);
        leaveButton = widgetfactory.createTextButton(new Rectangle(464, 385, 101, 19), unscramble(""));
        seatPanel.add(leaveButton);
        leaveButton.addSelectionListener(this);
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
        Label label3 = widgetfactory.createLabel(429, 190, 171, 10, false, 0);
        label3.setText(unscramble(""));
        actionPanel.add(label3);
        Picture formpicture3 = new Picture(455, 327, widgetfactory.getLockImage(), 0);
        actionPanel.add(formpicture3);
        add(actionPanel);
        chatPanel = new WidgetPanel(new Rectangle(21, 151, 598, 299), 100);
        chatPanel.setVisible(false);
        chatLog = new Label(132, 10, 455, 1, unscramble(""), widgets.getLabelFont(true), 0, 0);
        chatPanel.add(chatLog);
        countdownLabel = new Label(16, 10, 106, 1, "", widgets.getLabelFont(true), 0, 0);
        chatPanel.add(countdownLabel);
        chatInput = new TextInputField(18, 268, 564, widgets.getLabelFont(false), 0, 0xffffff, 0);
        chatPanel.add(chatInput);
        chatInput.addSelectionListener(this);
        chatModel = widgets.createScrollBar(572, 62, 199);
        chatPanel.add(chatModel);
        chatList = new ColoredRichTextLine(new Rectangle(12, 59, 560, 205), widgets.getLabelFont(false), chatModel, 16, 0, widgets.getOwner());
        chatPanel.add(chatList);
        Raster raster = new Raster(598, 299, widgets.getGraphicsContext());
        raster.setColor(0x9999ff);
        raster.fillRect(0, 0, raster.getWidth(), raster.getHeight());
        Picture formpicture4 = new Picture(0, 0, raster, -50);
        chatPanel.add(formpicture4);
        Raster raster2 = new Raster(582, 256, widgets.getGraphicsContext());
        widgets.drawFrame(raster2, new Rectangle(0, 0, 582, 256));
        raster2.setColor(0);
        widgets.getLabelFont(true).drawString(raster2, unscramble(""), 8, 2);
        Picture formpicture5 = new Picture(8, 36, raster2, -40);
        chatPanel.add(formpicture5);
        Picture formpicture6 = new Picture(14, 266, widgets.getChatBarImage(), -30);
        chatPanel.add(formpicture6);
        sendButton = widgets.createIconButton(560, 62);
        sendButton.addSelectionListener(this);
        sendButton.setEnabled(false);
        chatPanel.add(sendButton);
        add(chatPanel);
    }
	private long countdownEnd;
    private PlatformBridge game;
    private boolean seated;
    private WidgetFactory widgets;
    private ControlFlags joinButton;
    private Seat selectedSeat;
    private boolean pendingLeave;
    private Channel pendingRequest;
    private Label statusLabel;
    private ControlFlags leaveButton;
    private ControlFlags standButton;
    private ControlFlags spectateButton;
    private Label amountLabel;
    private WidgetPanel seatPanel;
    private WidgetPanel actionPanel;
    private WidgetPanel betPanel;
    private WidgetPanel chatPanel;
    private TextFontMetrics listPanel;
    private TableList seatList;
    private TableState betHistory;
    private boolean busy;
    private TextInputField statusBar;
    private Seat seats[] = new Seat[0];
    private Label chatLog;
    private ControlFlags sendButton;
    private Label countdownLabel;
    private TextInputField chatInput;
    private ColoredRichTextLine chatList;
    private TextFontMetrics chatModel;
    private Guard cooldown;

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
            boolean flag = ((Boolean)selectevent.getValue()).booleanValue();
            if(flag)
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
        if(selectevent.getSource() == leaveButton)
        {
            resetButtons();
            joinSeat(selectedSeat, statusBar.getText());
        }
    }

    public void onEnter()
    {
        super.onEnter();
        if(pendingLeave)
            exitTable();
        getContext().schedule(new Tick(this), 750L);
    }

    private void exitTable()
    {
        getContext().leaveTable();
        getContext().stopView();
    }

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

    private void updateCountdown()
    {
        long l2 = (countdownEnd - System.currentTimeMillis()) / 1000L;
        if(l2 <= 0L)
        {
            countdownLabel.setText("");
            return;
        }
        String s = "";
        if(l2 / 60L > 0L)
            s = s + l2 / 60L + unscramble("");
        s = s + l2 % 60L + unscramble("");
        countdownLabel.setText(unscramble("") + s);
    }

    private void handleReply(PayloadEvent reply)
    {
        Object obj = reply.getPayload();
        if(obj instanceof StatusEvent)
        {
            StatusEvent form = (StatusEvent)obj;
            if(form.getId() == -1 && form.getCode() == 1)
                handleInfo(form);
            else
                handleResult(form);
            return;
        }
        if(obj instanceof Message)
        {
            handleEvent((Message)obj);
            return;
        }
        if(obj instanceof Channel)
        {
            handleRequest((Channel)obj);
        }
    }

    private void handleInfo(StatusEvent form)
    {
        logMessage(unscramble("") + form);
        getApp().removeScreen(this);
        game.resetTable();
        getApp().showScreen(createBoard());
    }

    protected abstract ScreenFactory createBoard();

    private void handleResult(StatusEvent form)
    {
        if(form.getCode() == 1)
        {
            logMessage(unscramble("") + form.getMessage());
            if(form.getMessage() == null)
                return;
            if(form.getMessage().equals(unscramble("")))
            {
                onSeatChanged(form.getId());
                return;
            }
            if(form.getMessage().equals(unscramble("")))
                removeSeat(form.getId());
        }
    }

    private void onSeatChanged(int i1)
    {
        logMessage(unscramble(""));
        if(selectedSeat == null)
            return;
        if(i1 != selectedSeat.getId())
        {
            return;
        } else
        {
            setBettingEnabled(true);
            return;
        }
    }

    private void removeSeat(int i1)
    {
        resetButtons();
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

    private void handleEvent(Message notice)
    {
        if(notice instanceof TypeOneMessage)
        {
            updateSeats(((TypeOneMessage)notice).getSeats());
            return;
        }
        if(notice instanceof ChatMessage)
        {
            ChatMessage chatline = (ChatMessage)notice;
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
            onSeatChanged(((JoinRejected)notice).getTableId());
            return;
        }
        if(notice instanceof TableState)
        {
            handleState((TableState)notice);
            return;
        }
        if(notice instanceof PlayerEntry)
        {
            addBet((PlayerEntry)notice);
            return;
        }
        if(notice instanceof PlayerLeft)
        {
            removeBet((PlayerLeft)notice);
            return;
        }
        if(notice instanceof StartGame)
        {
            handleBetResult((StartGame)notice);
            return;
        }
        if(notice instanceof SitAction)
        {
            handleDeal((SitAction)notice);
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

    private void handleDeal(SitAction game)
    {
        this.game.applySitAction(game.getBet(), game.getSeat());
    }

    private void handleRequest(Channel request)
    {
        if(request.getChannelId() != selectedSeat.getId())
        {
            request.sendClose();
            game.unsubscribe(this, request.getChannelId());
        } else
        {
            pendingRequest = request;
        }
    }

    protected void refreshSeats()
    {
        updateSeats(seats);
    }

    private void updateSeats(Seat aseat[])
    {
        if(aseat.length != 0)
        {
            chatPanel.setVisible(false);
            countdownEnd = 0L;
        }
        seats = aseat;
        Seat seat = (Seat)seatList.getSelected();
        Vector vector = sortSeats(buildSeatRows(aseat));
        int j1 = listPanel.getPosition();
        seatList.clear();
        for(int k1 = 0; k1 < vector.size(); k1++)
        {
            Seat seat1 = (Seat)vector.elementAt(k1);
            String s = unscramble("");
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

        listPanel.setPosition(j1);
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

        resetButtons();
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
                if((!seat.isPrivate() || seat1.isPrivate()) && (seat.isPrivate() != seat1.isPrivate() || seat.getSortOrder() < seat1.getSortOrder() || seat.getSortOrder() == seat1.getSortOrder() && seat.getName().toLowerCase().compareTo(seat1.getName().toLowerCase()) < 0))
                    break;
                k1++;
            }
            vector1.insertElementAt(seat, k1);
        }
        return vector1;
    }

    private void handleState(TableState game)
    {
        if(game.getRequestId() != selectedSeat.getId())
        {
            logMessage(unscramble("") + game.getRequestId() + unscramble("") + selectedSeat.getId());
        } else
        {
            applyState(game);
            betHistory = game;
        }
    }

    private void addBet(PlayerEntry playerentry)
    {
        if(playerentry.getRequestId() != selectedSeat.getId() || playerentry.isHidden())
            return;
        PlayerEntry aplayerinfo[] = betHistory.getPlayers();
        PlayerEntry aplayerinfo1[] = new PlayerEntry[aplayerinfo.length + 1];
        int i1 = 0;
        while(i1 < aplayerinfo.length)
        {
            aplayerinfo1[i1] = aplayerinfo[i1];
            i1++;
        }
        aplayerinfo1[i1] = playerentry;
        betHistory = new TableState(aplayerinfo1);
        bindState(betHistory, selectedSeat);
        joinButton.setEnabled(aplayerinfo1.length < selectedSeat.getCapacity());
    }

    private void removeBet(PlayerLeft playerleft)
    {
        if(playerleft.getRequestId() != selectedSeat.getId() || betHistory.getPlayers().length < 1)
            return;
        PlayerEntry aplayerinfo[] = betHistory.getPlayers();
        PlayerEntry aplayerinfo1[] = new PlayerEntry[aplayerinfo.length - 1];
        int i1 = 0;
        int j1 = 0;
        while(j1 < aplayerinfo.length)
        {
            if(!aplayerinfo[j1].getName().equals(playerleft.getPlayerName()))
            {
                if(i1 >= aplayerinfo1.length)
                    return;
                aplayerinfo1[i1] = aplayerinfo[j1];
                i1++;
            }
            j1++;
        }
        betHistory = new TableState(aplayerinfo1);
        bindState(betHistory, selectedSeat);
        joinButton.setEnabled(aplayerinfo1.length < selectedSeat.getCapacity());
    }

    private void handleBetResult(StartGame startgame)
    {
        busy = false;
        if(startgame.isAccepted())
        {
            TableSession gamescreen = createSession(getApp(), widgets, this, pendingRequest, selectedSeat.getSettings());
            game.subscribe(gamescreen, startgame.getRequestId());
            getApp().showScreen(gamescreen);
            return;
        }
        logMessage(unscramble(""));
    }

    private void sendSitRequest()
    {
        if(betPanel.isVisible() && joinButton.isEnabled())
        {
            pendingRequest.send(new LeaveRequest());
            busy = true;
        }
    }

    private void selectSeat(Seat seat)
    {
        resetButtons();
        selectedSeat = seat;
        statusLabel.setText(getTitle() + seat.getName());
        if(seat.isMembersOnly() && !seated)
        {
            showActionPanel();
            return;
        }
        if(seat.isPrivate())
            setBettingEnabled(false);
        else
            joinSeat(seat, "");
    }

    private void joinSeat(Seat seat, String s)
    {
        cancelPending();
        game.subscribe(this, seat.getId());
        game.connection().sendLogin(seat.getId(), "", s);
    }

    private void cancelPending()
    {
        if(pendingRequest != null)
        {
            pendingRequest.sendClose();
            game.unsubscribe(this, pendingRequest.getChannelId());
            pendingRequest = null;
        }
    }

    protected abstract String getTitle();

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

    private void resetButtons()
    {
        betPanel.setVisible(false);
        actionPanel.setVisible(false);
        seatPanel.setVisible(false);
        joinButton.setEnabled(false);
        statusLabel.setText("");
    }

    private void showActionPanel()
    {
        actionPanel.setVisible(true);
    }

    private void setBettingEnabled(boolean flag)
    {
        amountLabel.setVisible(flag);
        statusBar.setText("");
        seatPanel.setVisible(true);
    }

    private void applyState(TableState game)
    {
        bindState(game, selectedSeat);
        betPanel.setVisible(true);
        if(game.getPlayers().length < selectedSeat.getCapacity())
            joinButton.setEnabled(true);
    }

    protected abstract void bindState(TableState game, Seat seat);

    public abstract TableSession createSession(AppContext context, WidgetFactory widgetfactory, TableScreen tableform, Channel pending, String s);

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
