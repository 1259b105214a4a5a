/*
 * Builds a timed multiplayer game screen with a chat log, a message box, per-slot player tiles
 * that have mute and unmute toggles, and leave, start and report buttons, then routes widget
 * clicks and incoming packets to them. Subclasses supply every position, size, colour and the slot
 * count through abstract getters, along with player views, progress display and per-tick work.
 * After onShow, a chain of TickEvents drives onTick and reschedules itself while the screen is
 * running, and onHide clears the scheduler. Packets that arrive inside MessageEvents add chat
 * lines, add or remove players, or go to handleOther. The time limit is read from the settings
 * string, and setTimeLeft anchors the start time that progress is measured from.
 */
package com.weltaria.engine.screens;

import com.app.layout.Canvas;
import app.protocol.Channel;
import app.protocol.Packet;
import com.weltaria.engine.widgets.Button;
import com.weltaria.engine.widgets.ChatLog;
import com.weltaria.engine.widgets.ScrollBar;
import com.weltaria.engine.widgets.TextBox;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.Event;
import com.weltaria.engine.MessageEvent;
import com.weltaria.engine.RateLimiter;
import com.weltaria.engine.TickEvent;
import com.weltaria.net.messages.ChatSendPacket;
import com.weltaria.net.messages.Config;
import com.weltaria.net.messages.RemovePlayerPacket;

import java.awt.Rectangle;
import java.util.StringTokenizer;

public abstract class TimedGameScreen extends ImageLoadScreen {
    protected String playerName;
    private MenuWidgetFactory widgetFactory;
    private Button[] muteButtons;
    private Button[] unmuteButtons;
    private Button[] itemButtons;
    private Button startButton;
    private Button leaveButton;
    private Button reportButton;
    private ChatLog itemList;
    private TextBox messageField;
    private ScrollBar chatScroll;
    /**
     * Wall-clock time of the previous tick, used to correct the delay before the next one.
     */
    private long lastUpdateTime;
    /**
     * Target number of milliseconds between ticks.
     */
    private long updateInterval = 20;
    /**
     * Zero until setTimeLeft runs, and periodic progress updates are skipped while it is zero.
     */
    private long startTime = 0;
    /**
     * Stays -1 when the settings string has no second token.
     */
    private int timeLimitMillis = -1;
    /**
     * Counts ticks since the last progress update and is reset to 0 at each fifth one.
     */
    private int tickCount;
    private RateLimiter chatLimiter;

    /**
     * The abstract layout getters are called here, during super-construction of a subclass, so
     * they run before that subclass's own constructor body and must not rely on fields it sets.
     */
    public TimedGameScreen(MenuWidgetFactory factory, AppContext context, GameLobby lobby, Channel channel, String settings) {
        super(context, lobby, channel, settings);
        // Snapshot of the shared static flag, which decides whether the loop below stops after
        // slot 0.
        boolean dbg = WidgetFactory.debugFlag;
        this.widgetFactory = factory;
        parseTimeLimit(settings);
        this.itemButtons = new Button[this.getItemCount()];
        this.unmuteButtons = new Button[this.getItemCount()];
        this.muteButtons = new Button[this.getItemCount()];
        this.messageField = new TextBox(this.getInputX(), this.getInputY(), this.getInputWidth(),
                              this.widgetFactory.getFont(false), this.getColor(true), this.getColor(false),
                              this.getColor(true));
        this.addWidget(this.messageField);
        this.messageField.addListener(this);
        this.chatScroll = this.widgetFactory.createScrollBar(this.getChatScrollX(), this.getChatScrollY(), this.getChatScrollHeight());
        this.addWidget(this.chatScroll);
        this.itemList = new ChatLog(new Rectangle(this.getChatX(), this.getChatY(), this.getChatWidth(), this.getChatHeight()), this.widgetFactory.getFont(false), this.chatScroll, 15, this.getColor(true), this.widgetFactory.getArrowSprites());
        this.addWidget(this.itemList);

        // Each slot gets a mute tile and an unmute tile at the same spot, both hidden, and
        // setItemState later shows the right one.
        for (int i = 0; i < this.getItemCount(); i++) {
            this.muteButtons[i] = this.widgetFactory.createSelectTile(this.getItemX(i), this.getItemY(i), true);
            this.unmuteButtons[i] = this.widgetFactory.createToggleTile(this.getItemX(i), this.getItemY(i), true);
            this.addWidget(this.muteButtons[i]);
            this.addWidget(this.unmuteButtons[i]);
            this.muteButtons[i].addListener(this);
            this.unmuteButtons[i].addListener(this);
            this.muteButtons[i].setVisible(false);
            this.unmuteButtons[i].setVisible(false);
            this.itemButtons[i] = this.widgetFactory.createMenuTile(this.getPageButtonX(i), this.getPageButtonY(i));
            this.itemButtons[i].setVisible(false);
            this.addWidget(this.itemButtons[i]);
            this.itemButtons[i].addListener(this);
            if (dbg) break;
        }

        this.leaveButton = this.widgetFactory.createMenuButton(this.getLeaveButtonX(), this.getLeaveButtonY(), this.getLeaveButtonWidth(), this.getLeaveButtonHeight());
        this.addWidget(this.leaveButton);
        this.leaveButton.addListener(this);
        this.leaveButton.setActive(true);
        this.startButton = this.widgetFactory.createTileGrid();
        this.addWidget(this.startButton);
        this.startButton.setVisible(false);
        this.startButton.addListener(this);
        // Placed 17 pixels left of the scroll bar. It stays inactive until the first chat packet
        // arrives in dispatchObject.
        this.reportButton = this.widgetFactory.createScrollTile(this.getChatScrollX() - 17, this.getChatScrollY());
        this.addWidget(this.reportButton);
        this.reportButton.setVisible(true);
        this.reportButton.addListener(this);
        this.reportButton.setActive(false);
        // The application must be an AppConfig, or this cast throws ClassCastException.
        this.playerName = ((AppConfig) context.getApplication()).getUserName();
        this.chatLimiter = new RateLimiter();
        // When Packet.packetCount is nonzero, the static flag is set to the inverse of the
        // snapshot taken above, which changes the branches that later read it.
        if(Packet.packetCount != 0)WidgetFactory.debugFlag=!dbg;
    }

    protected void setStartEnabled(boolean enabled) {
        // Outside networked mode the start button keeps the hidden state set in the constructor.
        if (((AppConfig) this.getApplication()).isNetworked()) {
            this.startButton.setVisible(enabled);
        }
    }

    public void onShow() {
        // Starts the tick chain that onEvent keeps alive.
        this.getApplication().postDelayed(new TickEvent(this), this.updateInterval);
        // Backdating by one interval makes the first measured elapsed time about 40 ms, so the
        // first reschedule delay is 20 - (40 - 20) = 0.
        this.lastUpdateTime = System.currentTimeMillis() - this.updateInterval;
        this.messageField.requestFocus();
    }

    public void onHide() {
        super.onHide();
        // Clearing the scheduler drops the pending TickEvent and ends the tick chain.
        this.getApplication().getScheduler().clear();
    }

    // The second token of the settings, if present, is the time limit in minutes.
    private void parseTimeLimit(String src) {
        // The first token is skipped. An empty settings string makes nextElement throw
        // NoSuchElementException, and a non-numeric second token makes parseInt throw
        // NumberFormatException. For example, "x 3" gives 3 * 60000 = 180000 ms.
        StringTokenizer st = new StringTokenizer(src);
        String token = (String) st.nextElement();
        if (st.hasMoreElements()) {
            token = (String) st.nextElement();
            this.timeLimitMillis = 60000 * Integer.parseInt(token);
            this.printLine("" + this.timeLimitMillis);
        }
    }

    protected abstract int getItemCount();

    protected abstract int getItemX(int index);

    protected abstract int getItemY(int index);

    protected abstract int getPageButtonX(int index);

    protected abstract int getPageButtonY(int index);

    protected abstract int getLeaveButtonX();

    protected abstract int getLeaveButtonY();

    protected abstract int getLeaveButtonWidth();

    protected abstract int getLeaveButtonHeight();

    protected abstract String getItemName(int index);

    protected abstract int getChatScrollX();

    protected abstract int getChatScrollY();

    protected abstract int getChatScrollHeight();

    protected abstract int getInputX();

    protected abstract int getInputY();

    protected abstract int getInputWidth();

    protected abstract int getChatX();

    protected abstract int getChatY();

    protected abstract int getChatWidth();

    protected abstract int getChatHeight();

    protected abstract int getColor(boolean white);

    /**
     * Sources are compared by identity in a fixed order: report, leave, start, then the slot
     * arrays, then the message field. A matched slot returns at once.
     */
    public void onAction(WidgetAction event) {
        boolean dbg = WidgetFactory.debugFlag;
        if (event.getSource() == this.reportButton) {
            // Sends the player name, channel id and application title with an empty fourth
            // argument.
            this.sendRequest(this.getPlayerName(), this.getChannel().getChannelId(), this.getApplication().getTitle(), "");
        } else if (event.getSource() == this.leaveButton) {
            this.sendReady();
        } else if (event.getSource() == this.startButton) {
            ((AppConfig) this.getApplication()).openSettings();
        } else {
            for (int i = 0; i < this.itemButtons.length; ++i) {
                if (event.getSource() == this.itemButtons[i]) {
                    ((AppConfig) this.getApplication()).selectPlayer(this.getItemName(i));
                    return;
                }
                if (dbg) break;
            }

            // Muting hides the mute tile and shows the unmute tile, so only one of the pair is
            // visible. The unmute loop below reverses this.
            for (int k = 0; k < this.muteButtons.length; ++k) {
                if (event.getSource() == this.muteButtons[k]) {
                    this.itemList.setMuted(this.getItemName(k), true);
                    this.muteButtons[k].setVisible(false);
                    this.unmuteButtons[k].setVisible(true);
                    return;
                }
                if (dbg) break;
            }

            for (int j = 0; j < this.unmuteButtons.length; ++j) {
                if (event.getSource() == this.unmuteButtons[j]) {
                    this.itemList.setMuted(this.getItemName(j), false);
                    this.unmuteButtons[j].setVisible(false);
                    this.muteButtons[j].setVisible(true);
                    return;
                }
                if (dbg) break;
            }

            if (event.getSource() == this.messageField) {
                this.submitMessage();
            }

        }
    }

    /**
     * The item button is active only for pickable players. A muted player gets the unmute tile,
     * and only when the static flag is set is the mute tile shown as well.
     */
    private void setItemState(int index, String playerName, boolean active) {
        this.itemButtons[index].setVisible(true);
        this.itemButtons[index].setActive(active);
        if (this.itemList.isMuted(playerName)) {
            this.unmuteButtons[index].setVisible(true);
            if(!WidgetFactory.debugFlag)return;
        }

        this.muteButtons[index].setVisible(true);
    }

    private void resetItem(int index) {
        this.itemButtons[index].setVisible(false);
        this.muteButtons[index].setVisible(false);
        this.unmuteButtons[index].setVisible(false);
    }

    private void submitMessage() {
        String text = this.messageField.getText();
        // Null or empty text sends nothing.
        if (text != null && !text.equals("")) {
            // A denied tryAcquire shows the application's alert.
            if (!this.chatLimiter.tryAcquire()) {
                ((AppConfig) this.getApplication()).getAlert().show();
            }

            this.getChannel().send(new ChatSendPacket(text, "", false));
            // The box is cleared after sending so the same text is not resent.
            this.messageField.setText("");
            if(!WidgetFactory.debugFlag)return;
        }

        this.onMessageSent();
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onMessageSent() {
    }

    public void paintBackground(Canvas g) {
        g.drawImage(this.widgetFactory.getGameBackSprite(), 0, 0);
    }

    public void onEvent(Event event) {
        if (event instanceof TickEvent) {
            if (this.startTime != 0L) {
                ++this.tickCount;
                // Progress is the elapsed fraction of the limit. For example, 90000 ms elapsed of
                // a 180000 ms limit gives 0.5.
                if (this.tickCount % 5 == 0) {
                    this.updateProgress((System.currentTimeMillis() - this.startTime) / (1.0 * this.timeLimitMillis));
                    this.tickCount = 0;
                }
            }

            this.onTick();
            // Once the screen is not running, no new tick is posted and the chain stops.
            if (!this.isRunning()) {
                super.onEvent(event);
                return;
            }

            // Reschedule the next tick, compensating for the drift of this one.
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - this.lastUpdateTime;
            this.lastUpdateTime = currentTime;
            // The next delay is shortened by this tick's lateness. For example, an elapsed time of
            // 25 ms gives 20 - (25 - 20) = 15 ms.
            this.getApplication().postDelayed(new TickEvent(this), this.updateInterval - (elapsed - this.updateInterval));
            // In the usual case tick handling ends here, so a TickEvent never reaches the
            // MessageEvent branch.
            if(!WidgetFactory.debugFlag){
                  super.onEvent(event);
                  return;
            }
        }

        if (event instanceof MessageEvent) {
            this.handleMessage((MessageEvent) event);
        }

        super.onEvent(event);
    }

    protected abstract void updateProgress(double progress);

    protected abstract void onTick();

    protected void setTimeLeft(long timeLeft) {
        // Chooses startTime so that the elapsed time equals limit minus time left. For example,
        // with a 180000 ms limit and 60000 ms left, startTime is now minus 120000 and progress is
        // about 0.667. A nonzero startTime also enables the periodic updates in onEvent.
        this.startTime = System.currentTimeMillis() - (this.timeLimitMillis - timeLeft);
        this.updateProgress((this.timeLimitMillis - timeLeft) / (1.0 * this.timeLimitMillis));
    }

    protected int getTimeLimit() {
        return this.timeLimitMillis;
    }

    private void handleMessage(MessageEvent event) {
        Object value = event.getPayload();
        if (value instanceof Packet) {
            this.dispatchObject((Packet) value);
        }

    }

    private void dispatchObject(Packet packet) {
        // The first chat message enables the report button.
        if (packet instanceof ChatSendPacket) {
            this.reportButton.setActive(true);
            ChatSendPacket msg = (ChatSendPacket) packet;
            this.itemList.addMessage(msg.getSender(), msg.getText());
        } else if (packet instanceof Config) {
            Config add = (Config) packet;
            this.addPlayer(add.getName(), add.isPickable(), add.isListed(), add.getImageId(), add.isImageLoaded(), add.hasImageId(), add.getImageIndex());
        } else if (packet instanceof RemovePlayerPacket) {
            RemovePlayerPacket remove = (RemovePlayerPacket) packet;
            // The local player has no slot, so removing our own name does nothing.
            if (this.playerName.equals(remove.getName())) {
                return;
            }

            // getPlayerIndex must still find the name here, because removePlayer runs only
            // afterwards.
            int index = this.getPlayerIndex(remove.getName());
            this.itemButtons[index].setVisible(false);
            this.muteButtons[index].setVisible(false);
            this.unmuteButtons[index].setVisible(false);
            this.resetItem(index);
            this.removePlayer(remove.getName());
        } else {
            this.handleOther(packet);
        }

    }

    protected void addPlayer(String name, boolean pickable, boolean listed, String imageId, boolean imageLoaded, boolean hasImageId, int imageIndex) {
        // Only other players get a slot. addPlayerView runs first so that getPlayerIndex can
        // resolve the name for setItemState.
        if (!this.playerName.equals(name)) {
            this.addPlayerView(name, pickable, listed, imageId, imageLoaded, hasImageId, imageIndex);
            this.setItemState(this.getPlayerIndex(name), name, pickable);
        }

        // Listed players, including the local one, have their image requested and passed to
        // onImageLoaded.
        if (listed) {
            this.onImageLoaded(name, this.requestImage(name));
        }

    }

    protected abstract void addPlayerView(String name, boolean pickable, boolean listed, String imageId, boolean imageLoaded, boolean hasImageId, int imageIndex);

    protected abstract void removePlayer(String name);

    protected abstract int getPlayerIndex(String name);

    protected abstract void handleOther(Packet packet);

    public void playSound(int index) {
        this.getApplication().playSound(index);
    }

    public String getPlayerName() {
        return this.playerName;
    }

    private void printLine(String line) {
        System.out.println(unscramble("") + line);
    }

    protected void markLoaded() {
        super.markLoaded();
        this.itemList.addNotice(unscramble(""));
    }

    protected void addItem(String item, int imageIndex) {
        this.itemList.addLine(item, imageIndex);
    }

    protected void onName(String name) {
        this.itemList.addNotice(name);
    }

    // XORs each character with a repeating five-value key.
    private static String unscramble(String str) {
        // Output has the same length as the input, with each char XORed by a key chosen from its
        // index mod 5. Index 4 keeps the initial value because no case covers it.
        char[] bytes = str.toCharArray();
        int i = bytes.length;

        for (int j = 0; j < i; ++j) {
            byte c = 14;
            switch (j % 5) {
                case 0:
                    c = 114;
                    break;
                case 1:
                    c = 3;
                    break;
                case 2:
                    c = 97;
                    break;
                case 3:
                    c = 44;
            }

            bytes[j] = (char) (bytes[j] ^ c);
        }

        return new String(bytes);
    }
}
