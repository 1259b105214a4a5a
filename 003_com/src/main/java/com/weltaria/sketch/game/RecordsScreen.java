/*
 * Game-list screen for the sketch game. It has three tabs, a checkbox that decides whether hidden
 * games are listed, and a side panel showing the selected game's players and elapsed time.
 * layoutPanels creates the list box and labels that applyState later fills, so applyState depends
 * on layoutPanels having run first. onActivate starts a chain of NotifyMessage events 30 seconds
 * apart, and receive re-posts the event only while the screen is current. The create and settings
 * tabs replace the current view with SketchGameScreen or SettingsDialog, and both are given this
 * screen as their parent.
 */
package com.weltaria.sketch.game;

import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.EventData;
import com.weltaria.ui.Message;
import com.weltaria.ui.NotifyMessage;
import com.weltaria.ui.ViewManager;
import com.weltaria.ui.WidgetContainer;
import com.weltaria.a.net.GameEntry;
import com.weltaria.a.net.PlayerInfo;
import com.weltaria.a.net.PlayerList;
import com.weltaria.screen.AssetScreen;
import com.weltaria.screen.GameListScreen;
import com.weltaria.screen.PromptScreen;
import com.weltaria.screen.WidgetFactory;
import com.weltaria.a.ui.ImageButton;
import com.weltaria.a.ui.Label;
import com.weltaria.a.ui.ListBox;
import com.weltaria.a.ui.Picture;
import com.weltaria.a.ui.ToggleButton;
import app.client.ChannelHandle;

import java.awt.Rectangle;
import java.util.Vector;

public class RecordsScreen extends GameListScreen {
	/**
	 * The widget factory downcast once to SketchAssets and passed on to every child screen this
	 * class opens.
	 */
	SketchAssets assets;
	private ToggleButton toggleButton;
	private ListBox recordList;
	private Label helpLabel;
	private Label hintLabel;
	private Label timeLabel;
	/**
	 * Last elapsed time taken from the selected game entry; zero or below makes updateTimeLabel
	 * clear the label.
	 */
	private long elapsedMillis = 0L;
	private ImageButton listTab;
	private ImageButton createTab;
	private ImageButton settingsButton;

	public RecordsScreen(ViewManager viewManager, WidgetFactory widgetFactory) {
		super(viewManager, widgetFactory);
		// The constructor requires the factory to be a SketchAssets, otherwise the cast throws
		// ClassCastException.
		assets = (SketchAssets) widgetFactory;
		listTab = assets.newToggle(25, 127, 145, decodeString(""));
		// Starts pressed to mark the list as the active tab, and unlike the other two tabs it gets
		// no listener.
		listTab.setPressed(true);
		addHandler(listTab);

		createTab = assets.newToggle(477, 127, 140, decodeString(""));
		createTab.addListener(this);
		addHandler(createTab);

		settingsButton = assets.newToggle(375, 127, 100, decodeString(""));
		settingsButton.addListener(this);
		addHandler(settingsButton);

		Label toggleLabel = assets.newTextBox(59, 426, 150, false);
		toggleLabel.setText(decodeString(""));
		// The label is created first and passed in as the toggle's caption; the toggle's checked
		// state controls whether buildGameList keeps hidden entries.
		toggleButton = assets.newToggleButton(39, 428, toggleLabel);
		toggleButton.addListener(this);
		addHandler(toggleLabel);
		addHandler(toggleButton);
	}

	protected PromptScreen createPromptScreen() {
		return new SketchScreenBase(getViewManager(), assets, false);
	}

	protected int[] columnWidths() {
		// Four columns totalling 150 + 70 + 60 + 74 = 354 pixels.
		return new int[] {150, 70, 60, 74};
	}

	/**
	 * Copies entries in order and drops hidden ones unless the toggle is checked; for example, [A,
	 * hidden B, C] with the toggle unchecked gives [A, C].
	 */
	protected Vector buildGameList(GameEntry[] entries) {
		boolean test = SketchAssets.debugFlag;
		Vector<GameEntry> result = new Vector<GameEntry>();

		for (int i = 0; i < entries.length; i++) {
			GameEntry entry = entries[i];
			if (entry.isHidden()) {
				if (toggleButton.isChecked()) {
					result.addElement(entry);
					if (test) {
						result.addElement(entry);
					}
				}
			} else {
				result.addElement(entry);
			}
			if (test)
				break;
		}

		return result;
	}

	protected String formatName(String rawName) {
		return rawName;
	}

	protected String getTitle() {
		return decodeString("");
	}

	protected void layoutPanels(WidgetContainer container, WidgetFactory factory) {
		// Frame picture drawn beneath the list box, which sits two pixels to its right in nearly
		// the same rectangle.
		container.addChild(new Picture(new Rectangle(436, 217, 157, 158), factory.getHeaderFrame(), 0));
		Label recordsTitle = factory.newTextBox(429, 190, 171, false, 0);
		recordsTitle.setText(decodeString(""));
		container.addChild(recordsTitle);
		// Single-column list 157 pixels wide, so each row holds only one string.
		recordList = factory.newListBox(new Rectangle(438, 217, 155, 158), new int[] { 157 }, null);
		container.addChild(recordList);
		helpLabel = factory.newTextBox(506, 316, 100, false, 0);
		container.addChild(helpLabel);
		timeLabel = factory.newTextBox(486, 375, 100, false, 0);
		container.addChild(timeLabel);
		hintLabel = factory.newTextBox(429, 375, 171, 2, false, 0);
		hintLabel.setText(decodeString(""));
		container.addChild(hintLabel);
	}

	/**
	 * Rebuilds the player panel: one row per player, then blank rows with a null key until there
	 * are ten; for example, 3 players give 3 named rows and 7 blanks, while 12 players give 12
	 * rows and no padding.
	 */
	protected void applyState(PlayerList playerList, GameEntry gameEntry) {
		boolean test = SketchAssets.debugFlag;
		PlayerInfo[] players = playerList.getPlayers();

		recordList.clear();
		int rowCount = 10;

		// Both loops share the row index so empty rows pad the list up to rowCount
		int i = 0;
		while (i < players.length) {
			String[] rowData = { players[i].getName() };

			// A level of zero or less shows the bare name; a positive level is appended after a
			// separator.
			if (players[i].getLevel() > 0) {
				rowData[0] = new StringBuffer().append(rowData[0]).append(decodeString("")).append(players[i].getLevel())
						.append("").toString();
			}
			// The row key is the plain player name, so a selection maps back to the player even
			// when the displayed text has the level appended.
			recordList.addItem(rowData, players[i].getName());
			i++;
			if (test)
				break;
		}

		while (i < rowCount) {
			String[] rowData = { "" };
			recordList.addItem(rowData, null);
			i++;
			if (test)
				break;
		}

		elapsedMillis = gameEntry.getElapsedMillis();
		updateTimeLabel();
		// The hint becomes active once the table is full, for example 4 players with a maximum of
		// 4.
		hintLabel.setActive(playerList.getPlayers().length >= gameEntry.getMaxPlayers());
	}

	public void onActivate() {
		super.onActivate();
		// The first tick fires 30000 ms (30 seconds) after activation.
		getComponent().postEventDelayed(new NotifyMessage(this), 30000L);
	}

	/**
	 * A positive elapsed time is shown as prefix, number and suffix; any other value blanks the
	 * label.
	 */
	private void updateTimeLabel() {
		if (elapsedMillis > 0L) {
			String timeText = "";

			if (elapsedMillis > 0L) {
				timeText = new StringBuffer().append(timeText).append(elapsedMillis).append(decodeString("")).toString();
			}

			timeLabel.setText(new StringBuffer().append(decodeString("")).append(timeText).toString());
			if (!SketchAssets.debugFlag)
				return;
		}

		timeLabel.setText("");
	}

	public void receive(Message message) {
		if (message instanceof NotifyMessage) {
			// Each tick zeroes the elapsed time, so the shown time is cleared until applyState
			// sets it again.
			elapsedMillis = 0L;
			updateTimeLabel();
			// Re-posting only while current ends the 30-second chain once another view takes over.
			if (isCurrent())
				getComponent().postEventDelayed(new NotifyMessage(this), 30000L);
		}
		// Every message, including ticks, is still passed to the base class.
		super.receive(message);
	}

	public void onEvent(EventData eventData) {
		boolean test = SketchAssets.debugFlag;
		// Each of the three own widgets is handled here and returns early; any other source falls
		// through to the base handler.
		if (eventData.getSource() == createTab) {
			openCreateScreen();
			if (!test)
				return;
		}
		if (eventData.getSource() == settingsButton) {
			openSettings();
			if (!test)
				return;
		}
		if (eventData.getSource() == toggleButton) {
			refreshGames();
			if (!test)
				return;
		}
		super.onEvent(eventData);
	}

	public void openSettings() {
		SettingsDialog settingsDialog = new SettingsDialog(getViewManager(), assets, this);
		getViewManager().setCurrentView(settingsDialog);
	}

	protected void clearCanvas(IndexedBitmap canvas) {
		// The background is blitted first so the base class draws its content on top of it.
		canvas.blit(assets.getBackground(), 0, 0);
		super.clearCanvas(canvas);
	}

	protected AssetScreen createSession(ViewManager viewManager, WidgetFactory factory, GameListScreen parentScreen,
			ChannelHandle channel, String channelId) {
		// The factory is cast to SketchAssets, so sessions need the sketch factory.
		return new GameScreen(viewManager, (SketchAssets) factory, parentScreen, channel, channelId);
	}

	public void openCreateScreen() {
		SketchGameScreen createScreen = new SketchGameScreen(getViewManager(), assets, this);
		getViewManager().setCurrentView(createScreen);
	}

	/**
	 * Builds a new string by XORing each char with a key picked by its index modulo 5; the once
	 * flag alternates between the bounds check and one transform step.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int len = chars.length;
		boolean once = len != 1;
		for (int i = 0;;) {
			if (once) {
				if (i >= len)
					return new String(chars);
				once = false;
				continue;
			}
			char[] src = chars;
			int srcIndex = i;
			char enc = src[srcIndex];
			int key;
			switch (i % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 117;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 97;
				break;
			}
			src[srcIndex] = (char) (enc ^ key);
			i++;
			if (len != 0) {
				once = true;
				continue;
			}
			chars = src;
			i = len;
		}
	}
}
