package com.weltaria.engine.screens;

import app.protocol.Channel;
import app.protocol.Message;
import app.protocol.Packet;
import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.Event;
import com.weltaria.engine.MessageEvent;
import com.weltaria.engine.WidgetPanel;
import com.weltaria.engine.RateLimiter;
import com.weltaria.engine.RefreshTask;
import com.weltaria.engine.Scene;
import com.weltaria.engine.widgets.Button;
import com.weltaria.engine.widgets.ChatLog;
import com.weltaria.engine.widgets.Label;
import com.weltaria.engine.widgets.ListBox;
import com.weltaria.engine.widgets.ScrollBar;
import com.weltaria.engine.widgets.Sprite;
import com.weltaria.engine.widgets.TextBox;
import com.weltaria.net.messages.CancelPacket;
import com.weltaria.net.messages.ChatSendPacket;
import com.weltaria.net.messages.Config;
import com.weltaria.net.messages.ConnectionLostPacket;
import com.weltaria.net.messages.GameEntry;
import com.weltaria.net.messages.GameSelectPacket;
import com.weltaria.net.messages.JoinResultPacket;
import com.weltaria.net.messages.MessagePacket;
import com.weltaria.net.messages.RemovePlayerPacket;
import com.weltaria.net.messages.SlotList;
import com.weltaria.net.messages.StatusPacket;
import com.weltaria.net.messages.SystemMessagePacket;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class GameLobby extends Scene implements ButtonListener {
	private AppConfig session;
	private boolean isHost;
	private WidgetFactory uiFactory;

	private ScrollBar scrollBar;
	private ListBox gameList;
	private Button readyButton;
	private GameEntry selectedGame;
	private Channel tableChannel;
	private Label statusLabel;
	private Button joinButton;
	private Button exitButton;
	private Button settingsButton;
	private TextBox passwordBox;
	private WidgetPanel dialogPanel;
	private WidgetPanel confirmPanel;
	private WidgetPanel slotPanel;
	private WidgetPanel chatPanel;
	private SlotList slots;
	private boolean waiting;
	private Label errorLabel;
	private GameEntry[] gameEntries = new GameEntry[0];
	private boolean sessionEnded;

	private Label titleLabel;
	private long countdownEnd;
	private Label timerLabel;
	private TextBox chatInput;
	private ChatLog chatLog;
	private ScrollBar chatScroll;
	private RateLimiter rateLimiter = new RateLimiter();
	private Button createButton;

	public GameLobby(AppContext context, WidgetFactory factory) {
		super(context);
		sessionEnded = false;
		session = (AppConfig) context.getApplication();
		isHost = session.q();
		uiFactory = factory;
		// Game list
		statusLabel = factory.createLabel(424, 164, 181, true, 0);
		addWidget(statusLabel);
		scrollBar = factory.createScrollBar(385, 181, 241);
		addWidget(scrollBar);
		gameList = factory.createListBox(new Rectangle(31, 182, 354, 239), getColumnWidths(),
				scrollBar);
		gameList.setSelectable(true);
		gameList.addListener(this);
		addWidget(gameList);
		readyButton = factory.createHoverButton(new Rectangle(454, 421, 121, 20),
				decodeString(""));
		readyButton.setActive(false);
		readyButton.addListener(this);
		addWidget(readyButton);
		// Slot panel
		slotPanel = new WidgetPanel(new Rectangle(0, 0, 640, 480), 0);
		slotPanel.setVisible(false);
		buildPanel(slotPanel, factory);
		addWidget(slotPanel);
		// Dialog panel
		dialogPanel = new WidgetPanel(new Rectangle(0, 0, 640, 480), 0);
		dialogPanel.setVisible(false);
		Label prompt = factory.createLabel(429, 190, 171, 3, false, 0);
		prompt.setText(decodeString(""));
		dialogPanel.addChild(prompt);
		dialogPanel.addChild(new Sprite(461, 251, factory.getTooltipSprite(), 0));
		errorLabel = factory.createLabel(456, 323, 117, true, 16711680);
		errorLabel.setStyle(2);
		errorLabel.setText(decodeString(""));
		dialogPanel.addChild(errorLabel);
		Label hint = factory.createLabel(456, 341, 117, true, 0);
		hint.setStyle(2);
		hint.setText(decodeString(""));
		dialogPanel.addChild(hint);
		dialogPanel.addChild(new Sprite(454, 357, factory.createPanel(117), 0));
		passwordBox = factory.createTextField(456, 359, 117);
		dialogPanel.addChild(passwordBox);
		joinButton = factory.createTextButton(new Rectangle(464,
				385, 101, 19), decodeString(""));
		dialogPanel.addChild(joinButton);
		joinButton.addListener(this);
		addWidget(dialogPanel);
		// Exit button
		if (!session.isFullColor()) {
			exitButton = factory.createNarrowButton();
			exitButton.addListener(this);
			addWidget(exitButton);
		}

		if (((AppConfig) context.getApplication()).isNetworked()) {
			settingsButton = factory.createSettingsButton();
			settingsButton.addListener(this);
			addWidget(settingsButton);
		}
		// Confirm panel
		confirmPanel = new WidgetPanel(new Rectangle(0, 0, 640, 480), 0);
		confirmPanel.setVisible(false);
		Label promptLine = factory.createLabel(429, 190, 171, 10, false, 0);
		promptLine.setText(decodeString(""));
		confirmPanel.addChild(promptLine);
		confirmPanel.addChild(new Sprite(455, 327, factory.getCursorSprite(), 0));
		addWidget(confirmPanel);
		// Chat panel
		chatPanel = new WidgetPanel(new Rectangle(21, 151, 598, 299), 100);
		chatPanel.setVisible(false);
		titleLabel = new Label(132, 10, 455, 1,
				decodeString(""),
				uiFactory.getFont(true), 0, 0);
		chatPanel.addChild(titleLabel);
		timerLabel = new Label(16, 10, 106, 1, "", uiFactory.getFont(true),
				0, 0);
		chatPanel.addChild(timerLabel);
		chatInput = new TextBox(18, 268, 564, uiFactory.getFont(false), 0,
				16777215, 0);
		chatPanel.addChild(chatInput);
		chatInput.addListener(this);
		chatScroll = uiFactory.createListScrollBar(572, 62, 199);
		chatPanel.addChild(chatScroll);
		chatLog = new ChatLog(new Rectangle(12, 59, 560, 205),
				uiFactory.getFont(false), chatScroll, 16, 0,
				uiFactory.getArrowSprites());
		chatPanel.addChild(chatLog);
		Canvas backdrop = new Canvas(598, 299, uiFactory.getRenderSource());
		backdrop.setColor(0x9999FF);
		backdrop.fillRect(0, 0, backdrop.getWidth(), backdrop.getHeight());
		chatPanel.addChild(new Sprite(0, 0, backdrop, -50));
		Canvas frame = new Canvas(582, 256, uiFactory.getRenderSource());
		uiFactory.drawPanel(frame, new Rectangle(0, 0, 582, 256));
		frame.setColor(0);
		uiFactory.getFont(true).drawString(frame,
				decodeString(""),
				8, 2);
		chatPanel.addChild(new Sprite(8, 36, frame, -40));
		chatPanel.addChild(new Sprite(14, 266, uiFactory.createBanner(), -30));
		createButton = uiFactory.createScrollTile(560, 62);
		createButton.addListener(this);
		createButton.setActive(false);
		chatPanel.addChild(createButton);
		addWidget(chatPanel);
	}

	private void sendChat() {
		String text = chatInput.getText();
		if (text == null || text.equals(""))
			return;
		if (!rateLimiter.tryAcquire()) {
			((AppConfig) getApplication()).getAlert().show();
		}
		session.getConnection().sendPacket(
				new ChatSendPacket(text, "", false));
		chatInput.setText("");
	}

	public void onAction(WidgetAction action) {
		if (waiting)
			return;
		if (action.getSource() == createButton) {
			session.sendRequest(((AppConfig) getApplication()).getUserName(), -1, getApplication()
					.getTitle(), "");
		}
		if (action.getSource() == chatInput)
			sendChat();
		if (!session.isFullColor()) {
			if (action.getSource() == exitButton) {
				session.goBack();
				return;
			}
		}
		if (action.getSource() == settingsButton) {
			session.openSettings();
			return;
		}
		if (action.getSource() == gameList) {
			if (((Boolean) action.getPayload()).booleanValue()) {
				requestSeat();
				return;
			}
			selectGame((GameEntry) gameList.getSelectedData());
			return;
		}
		if (action.getSource() == readyButton) {
			requestSeat();
			return;
		}
		if (action.getSource() == joinButton) {
			resetUi();
			joinGame(selectedGame, passwordBox.getText());
			return;
		}
	}

	public void onShow() {
		super.onShow();
		if (sessionEnded)
			returnToMenu();
		getApplication().postDelayed(
				new RefreshTask(this), 750L);
	}

	private void returnToMenu() {
		((AppConfig) getApplication()).x();
		getApplication().stop();
	}

	public void onEvent(Event event) {
		if (event instanceof RefreshTask) {
			updateCountdown();
			if (isRunning())
				getApplication().postDelayed(
						new RefreshTask(this), 750L);
		}
		if (event instanceof MessageEvent) {
			handleMessageEvent((MessageEvent) event);
			return;
		}
		super.onEvent(event);
	}

	private void updateCountdown() {
		long remaining = (countdownEnd - System.currentTimeMillis()) / 1000L;
		if (remaining > 0L) {
			String time = "";
			if (remaining / 60L > 0L) {
				time = time + (remaining / 60L)
						+ decodeString("");
			}
			time = time + (remaining % 60L)
					+ decodeString("");
			timerLabel
					.setText(decodeString("")
							+ time);
		} else {
			timerLabel.setText("");
		}
	}

	private void handleMessageEvent(MessageEvent event) {
		Object payload = event.getPayload();
		if (payload instanceof Message) {
			Message message = (Message) payload;
			if (message.getChannel() == -1 && message.getCode() == 1) {
				onDisconnect(message);
				return;
			}
			handleRoomMessage(message);
			return;
		}
		if (payload instanceof Packet) {
			dispatchPacket((Packet) payload);
			return;
		}
		if (payload instanceof Channel) {
			onChannelOpened((Channel) payload);
			return;
		}
	}

	private void onDisconnect(Message message) {
		log(decodeString(
						"")
				+ message);
		getContext().removeScene(this);
		session.unbindAll();
		getContext().setScene(createConnectScreen());
	}

	protected abstract DialogScreen createConnectScreen();

	private void handleRoomMessage(Message message) {
		if (message.getCode() == 1) {
			log(decodeString(
							"")
					+ message.getText());
			if (message.getText() == null)
				return;
			if (message.getText()
					.equals(decodeString(
									""))) {
				onWrongPassword(message.getChannel());
				return;
			}
			if (message.getText()
					.equals(decodeString(
									""))) {
				removeGame(message.getChannel());
				return;
			}
		}
	}

	private void onWrongPassword(int gameId) {
		log(decodeString(
						""));
		if (selectedGame == null)
			return;
		if (gameId != selectedGame.getGameId())
			return;
		showPrompt(true);
	}

	private void removeGame(int gameId) {
		boolean debug = WidgetFactory.debugFlag;
		resetUi();
		gameList.select(-1);
		for (int i = 0; i < gameList.getRowCount(); i++) {
			if (((GameEntry) gameList.getRowData(i)).getGameId() == gameId) {
				gameList.removeRow(i);
				if (!debug) {
					break;
				}
			}
			if (debug) {
				break;
			}
		}
	}

	private void dispatchPacket(Packet packet) {
		if (packet instanceof ChatSendPacket) {
			ChatSendPacket chat = (ChatSendPacket) packet;
			createButton.setActive(true);
			chatLog.addMessage(chat.getSender(), chat.getText());
		}
		if (packet instanceof SystemMessagePacket) {
			startCountdown(((SystemMessagePacket) packet).getSeconds());
			return;
		}
		if (packet instanceof GameSelectPacket) {
			onSelectGamePacket((GameSelectPacket) packet);
			return;
		}
		if (packet instanceof StatusPacket) {
			refreshGames(((StatusPacket) packet).getGames());
			return;
		}
		if (packet instanceof SlotList) {
			handleSlotList((SlotList) packet);
			return;
		}
		if (packet instanceof Config) {
			addSlot((Config) packet);
			return;
		}
		if (packet instanceof RemovePlayerPacket) {
			removeSlot((RemovePlayerPacket) packet);
			return;
		}
		if (packet instanceof JoinResultPacket) {
			handleJoinResult((JoinResultPacket) packet);
			return;
		}
		if (packet instanceof MessagePacket) {
			relayMessage((MessagePacket) packet);
			return;
		}
		if (packet instanceof ConnectionLostPacket) {
			if (((AppConfig) getApplication()).o()) return;
			if (getContext().getScene() instanceof ImageLoadScreen) {
				sessionEnded = true;
				((ImageLoadScreen) getContext()
						.getScene()).markLoaded();
			} else {
				returnToMenu();
			}
			return;
		}
	}

	protected void startCountdown(int duration) {
		AppConfig.waitingRoomShown = true;
		if (duration >= 0) {
			countdownEnd = System.currentTimeMillis() + duration * 1000;
			chatPanel.setVisible(true);
			chatInput.requestFocus();
		}
	}

	private void onSelectGamePacket(GameSelectPacket packet) {
		for (int i = 0; i < gameList.getRowCount(); i++) {
			GameEntry entry = (GameEntry) gameList.getRowData(i);
			if (packet.getGameId() == entry.getGameId()) {
				selectGame(entry);
				return;
			}
			if (WidgetFactory.debugFlag) {
				break;
			}
		}
	}

	private void relayMessage(MessagePacket packet) {
		session.applyOptions(packet.getMode(), packet.getFlags());
	}

	private void onChannelOpened(Channel channel) {
		if (channel.getChannelId() != selectedGame.getGameId()) {
			channel.close();
			session.unbindScreen(this, channel.getChannelId());
			return;
		}
		tableChannel = channel;
	}

	protected void reloadGames() {
		refreshGames(gameEntries);
	}

	private void requestSeat() {
		if (slotPanel.isVisible() && readyButton.isVisible()) {
			tableChannel.send(new CancelPacket());
			waiting = true;
		}
	}

	private void refreshGames(GameEntry[] games) {
		boolean debug = WidgetFactory.debugFlag;
		if (games.length != 0) {
			chatPanel.setVisible(false);
			countdownEnd = 0L;
		}
		gameEntries = games;
		GameEntry previous = (GameEntry) gameList.getSelectedData();
		Vector vector = sortGames(filterGames(games));
		int scrollPos = scrollBar.getValue();
		gameList.clear();
		for (int i = 0; i < vector.size(); i++) {
			GameEntry entry = (GameEntry) vector.elementAt(i);
			String status = decodeString("");
			if (entry.isRestricted()) {
				status = decodeString(
						"");
			}
			if (entry.isClosed()) {
				status = decodeString(
						"");
			}
			String[] row = { entry.getName(),
					formatStatus(entry.getSettings()),
					"" + entry.getPlayerCount() + "" + entry.getMaxPlayers(), status };
			gameList.addRow(row, entry);
			if (debug) {
				break;
			}
		}
		scrollBar.setValue(scrollPos);
		if (previous == null)
			return;
		for (int i = 0; i < gameList.getRowCount(); i++) {
			GameEntry entry = (GameEntry) gameList.getRowData(i);
			if (previous.getGameId() == entry.getGameId()) {
				gameList.select(i);
				return;
			}
		}
		resetUi();
	}

	protected Vector sortGames(Vector input) {
		boolean debug = WidgetFactory.debugFlag;
		Vector sorted = new Vector();
		for (int i = 0; i < input.size(); i++) {
			int insertAt = 0;
			GameEntry entry = (GameEntry) input
					.elementAt(i);
			for (insertAt = 0; insertAt < sorted.size(); insertAt++) {
				GameEntry other = (GameEntry) sorted
						.elementAt(insertAt);
				if (!entry.isClosed() && other.isClosed() || (entry.isClosed() == other.isClosed() || debug)
						&& (entry.getPriority() < other.getPriority()
						|| entry.getPriority() == other.getPriority()
						&& entry.getName().toLowerCase().compareTo(
								other.getName().toLowerCase()) < 0 && !debug)) {
					break;
				}
				if (debug) {
					break;
				}
			}
			sorted.insertElementAt(entry, insertAt);
			if (debug) {
				break;
			}
		}
		return sorted;
	}

	private void handleSlotList(SlotList packet) {
		if (packet.getId() != selectedGame.getGameId()) {
			log(decodeString("")
					+ packet.getId()
					+ decodeString("")
					+ selectedGame.getGameId());
			return;
		}
		showSlots(packet);
		slots = packet;
	}

	private void addSlot(Config config) {
		if (config.getId() != selectedGame.getGameId())
			return;
		if (config.isHidden())
			return;
		Config[] current = slots.getPlayers();
		Config[] updated = new Config[current.length + 1];
		int i;
		for (i = 0; i < current.length; i++) {
			updated[i] = current[i];
			if (WidgetFactory.debugFlag) {
				break;
			}
		}
		updated[i] = config;
		slots = new SlotList(updated);
		applySlots(slots, selectedGame);
		readyButton.setActive(updated.length < selectedGame.getMaxPlayers());
	}

	private void removeSlot(RemovePlayerPacket packet) {
		if (packet.getId() == selectedGame.getGameId()
				&& slots.getPlayers().length >= 1) {
			Config[] current = slots.getPlayers();
			Config[] updated = new Config[current.length - 1];
			int idx = 0;
			for (int i = 0; i < current.length; i++) {
				if (!current[i].getName().equals(packet.getName())) {
					if (idx >= updated.length) return;
					updated[idx++] = current[i];
				}
				if (WidgetFactory.debugFlag) {
					break;
				}
			}
			slots = new SlotList(updated);
			applySlots(slots, selectedGame);
			readyButton.setActive(updated.length < selectedGame.getMaxPlayers());
		}
	}

	private void handleJoinResult(JoinResultPacket packet) {
		waiting = false;
		if (packet.isAccepted()) {
			ImageLoadScreen imageScene = createGameScreen(getContext(),
					uiFactory, this, tableChannel,
					selectedGame.getSettings());
			session.bindScreen(imageScene, packet.getId());
			getContext().setScene(imageScene);
		} else {
			log(decodeString(
							""));
		}
	}

	private void showPrompt(boolean showError) {
		errorLabel.setVisible(showError);
		passwordBox.setText("");
		dialogPanel.setVisible(true);
	}

	protected void paintBackground(Canvas canvas) {
		canvas.setColor(0);
		canvas.fillRect(20, 150, 600, 301);
		canvas.setColor(0x9999FF);
		canvas.fillRect(21, 151, 598, 299);
		uiFactory.drawPanel(canvas, new Rectangle(30, 162, 356, 260));
		uiFactory.drawPanel(canvas, new Rectangle(419, 162, 191, 260));
		canvas.setColor(0);
		ImageData font = uiFactory.getFont(true);
		String[] titles = getColumnTitles();
		int x = 0;
		for (int i = 0; i < titles.length; i++) {
			font.drawString(canvas, titles[i], 36 + x, 164);
			x += getColumnWidths()[i];
			if (WidgetFactory.debugFlag) {
				break;
			}
		}
	}

	private void resetUi() {
		slotPanel.setVisible(false);
		confirmPanel.setVisible(false);
		dialogPanel.setVisible(false);
		readyButton.setActive(false);
		statusLabel.setText("");
	}

	private void showConfirmPanel() {
		confirmPanel.setVisible(true);
	}

	private void selectGame(GameEntry game) {
		resetUi();
		selectedGame = game;
		statusLabel.setText(getTitle() + game.getName());
		if (game.isRestricted() && !isHost) {
			showConfirmPanel();
			return;
		}
		if (game.isClosed()) {
			showPrompt(false);
			return;
		} else {
			joinGame(game, "");
		}
	}

	private void joinGame(GameEntry game, String password) {
		closeTableChannel();
		session.bindScreen(this, game.getGameId());
		session.getConnection().sendLogin(
				game.getGameId(), "", password);
	}

	private void closeTableChannel() {
		if (tableChannel != null) {
			tableChannel.close();
			session.unbindScreen(this, tableChannel.getChannelId());
			tableChannel = null;
		}
	}

	private void showSlots(SlotList slotList) {
		applySlots(slotList, selectedGame);
		slotPanel.setVisible(true);
		if (slotList.getPlayers().length < selectedGame.getMaxPlayers()) {
			readyButton.setActive(true);
		}
	}

	// the settings words of a listed table, as the server lists them
	String getSettings(int gameId) {
		for (int i = 0; i < gameEntries.length; i++) {
			if (gameEntries[i].getGameId() == gameId)
				return gameEntries[i].getSettings();
		}
		return "";
	}

	protected int[] getColumnWidths() {
		return new int[] {};
	}

	protected String[] getColumnTitles() {
		return new String[] {
				decodeString(""),
				decodeString(""),
				decodeString(""),
				decodeString("") };
	}

	protected abstract Vector filterGames(GameEntry[] games);

	protected abstract String formatStatus(String status);

	protected abstract String getTitle();

	protected abstract void buildPanel(WidgetPanel panel, WidgetFactory factory);

	protected abstract void applySlots(SlotList slots, GameEntry game);

	protected abstract ImageLoadScreen createGameScreen(AppContext context,
			WidgetFactory factory, GameLobby lobby, Channel channel, String mapName);

	private void log(String message) {
		System.out.println(decodeString("")
				+ message);
	}

	public WidgetFactory getUiFactory() {
		return uiFactory;
	}

	private static String decodeString(String input) {
		char[] data = input.toCharArray();
		int length = data.length;
		int key = 0;
		boolean doWork = length != 1;
		while (!doWork) {
			data[key] = (char) (data[key] ^ "^]\u0003#@".charAt(key % 5));
			key++;
			if (key >= length) {
				return new String(data);
			}
			if (doWork) {
				break;
			}
		}
		if (key < length) do {
			data[key] = (char) (data[key] ^ "^]\u0003#@".charAt(key % 5));
			key++;
			if (key >= length) {
				break;
			}
		} while (doWork);
		return new String(data);
	}
}
