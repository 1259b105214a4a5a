/*
 * Runs one player's table in a multiplayer falling-piece game: the local playfield, four smaller
 * opponent playfields, chat, a round clock, scores and animated garbage rows. Server messages
 * reach handleMessage through handleEvent and update the boards, slots and buttons. A
 * self-rescheduling DelayedAction ticks every playfield and steps the garbage animations about
 * every 50 ms while the screen is active. Local actions go back out through the session, each
 * tagged with the current roundId: placed pieces as LevelConfig, submitted rows as ScoreEntry and
 * attacks as PlayerProfile. Opponents are tracked by parallel arrays indexed 0–3 (slots 0 and 1 on
 * the left, 2 and 3 on the right), and each slot is found by matching the player name on its
 * board.
 */
package com.weltaria.multris2.game;

import com.engine.graphics.Group;
import com.engine.graphics.Raster;
import com.engine.graphics.Sprite;
import com.weltaria.engine.AppContext;
import com.weltaria.ui.DelayedAction;
import com.weltaria.ui.InputEvent;
import com.weltaria.engine.PayloadEvent;
import com.weltaria.ui.SelectEvent;
import com.weltaria.client.Guard;
import com.weltaria.engine.messages.ChatMessage;
import com.weltaria.client.message.PlayerLeft;
import com.weltaria.engine.messages.PreviewUpdate;
import com.weltaria.engine.messages.ServerNotice;
import com.weltaria.ui.lobby.TableSession;
import com.weltaria.client.lobby.TableScreen;
import com.weltaria.ui.text.ColoredRichTextLine;
import com.weltaria.ui.text.ControlFlags;
import com.weltaria.ui.text.TextFontMetrics;
import com.weltaria.ui.text.TextInputField;
import com.weltaria.multris2.board.Board;
import com.weltaria.multris2.board.PieceShape;
import com.weltaria.multris2.board.Pieces;
import com.weltaria.multris2.messages.Counter;
import com.weltaria.multris2.messages.GameSaveData;
import com.weltaria.multris2.messages.GameSnapshot;
import com.weltaria.multris2.messages.LevelConfig;
import com.weltaria.multris2.messages.PlayerProfile;
import com.weltaria.multris2.messages.ScoreEntry;
import com.weltaria.multris2.messages.ValueLists;
import app.client.Message;
import app.client.Channel;

import java.awt.Rectangle;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class GameScreen extends TableSession implements Pieces {

	private Assets factory;
	
	private Guard floodGuard;
	private TextInputField chatInput;
	private ColoredRichTextLine board;
	private KeyHandler keyHandler;
	private ControlFlags quitButton;
	private Sprite sequence;
	private Playfield playfield;
	/**
	 * Opponent playfields for slots 0–3, drawn with 8-pixel cells; a slot whose board name is ""
	 * is free and is the one a later GameSnapshot fills.
	 */
	private Playfield[] debugFlag;
	private Sprite differences;
	private Sprite scoreSprite;
	private Sprite[] scoreSprites;
	private Sprite[] nameSprites;
	/**
	 * Five avatar sprites: indices 0–3 follow the opponent slots and index 4 is the local player.
	 */
	private Sprite[] avatars;
	private ColumnButton[] columnButtons;
	/**
	 * Per-slot lists of SpriteSlots for garbage just received from that opponent, shown in the
	 * matching sentGarbage group until their frame count reaches 200.
	 */
	private Vector[] msg;
	/**
	 * Garbage queued against the local player, falling down garbageColumn one pixel per tick,
	 * oldest entry first.
	 */
	private Vector incomingGarbage;
	/**
	 * Garbage taken off the incoming queue by sendGarbage, kept only while its 5-frame animation
	 * plays.
	 */
	private Vector outgoingGarbage;
	private Group garbageColumn;
	private ControlFlags[] profileButtons;
	private Group[] sentGarbage;
	private TextFontMetrics chatScroll;
	private int difficultyLevel;
	private boolean offline = false;
	private static Random random = new Random();
	/**
	 * Round number from the last Counter or GameSaveData, attached to every outgoing game message.
	 */
	private int roundId;
	private long lastTickTime;
	/**
	 * Target tick period in milliseconds; handleEvent shortens or stretches each delay so ticks
	 * keep this average.
	 */
	private int tickInterval = 50;
	private ControlFlags id;
	/**
	 * Per-slot ignore buttons, placed on the same spot as the matching debugFields buttons; only
	 * one of each pair is visible at a time.
	 */
	private ControlFlags[] moon = new ControlFlags[4];
	private ControlFlags[] debugFields = new ControlFlags[4];
	private boolean showRate;
	/**
	 * Round length in seconds, from the minutes token of the config string.
	 */
	private int timeLimit;
	/**
	 * Round start time in milliseconds, used by refreshScores to work out the rate figure.
	 */
	private long time;
	private ControlFlags reportButton;

	public GameScreen(AppContext context, Assets assets, TableScreen tableScreen, Channel session, String config) {
		super(context, tableScreen, session, config);
		boolean t = Assets.debugMode;
		// The config string holds a difficulty keyword, then the round minutes, and ends with a
		// marker for offline play; for example "X 3 ..." gives timeLimit 180.
		offline = config.endsWith(reveal(""));
		StringTokenizer tk = new StringTokenizer(config);
		// Skips the difficulty token, which is read again below from the text before the first
		// space.
		tk.nextElement();
		String minutes = (String)tk.nextElement();
		System.out.println(""+minutes);
		timeLimit = Integer.parseInt(minutes)*60;
		System.out.println(""+timeLimit);
		applyDifficulty(config.substring(0, config.indexOf(' ')).trim());
		factory = assets;
		chatInput = assets.createChatInput();
		chatInput.setEditable(false);
		chatScroll = assets.createFontMetrics();
		board = assets.createChatView(chatScroll);
		add(chatInput);
		add(board);
		add(chatScroll);
		// Bit 1 of the bet flags is passed to the key handler as its switch.
		keyHandler = new KeyHandler(this, (getContext().getBetFlags() & 1) != 0);
		add(keyHandler);
		profileButtons = new ControlFlags[4];
		profileButtons[0] = this.factory.createPlayerButton(139,211);
		profileButtons[1] = this.factory.createPlayerButton(139,451);
		profileButtons[2] = this.factory.createPlayerButton(607,211);
		profileButtons[3] = this.factory.createPlayerButton(607,451);
		quitButton = this.factory.createQuitButton();
		quitButton.setEnabled(true);
		quitButton.addSelectionListener(this);
		add(quitButton);
		differences = new Sprite(this.factory.getPieceBackground(),374,44,5);
		hinted.add(differences);
		// The local field uses 16-pixel cells and the player's own name, so handleMessage can tell
		// its own messages from the opponents'.
		playfield = new Playfield(206,44,assets,new Board(getContext().getPlayerName()),this,16, difficultyLevel);
		hinted.add(playfield.getView());
		debugFlag = new Playfield[4];
		debugFlag[0] = new Playfield(12,45,assets,new Board(""),this,8, difficultyLevel);
		debugFlag[1] = new Playfield(12,286,assets,new Board(""),this,8, difficultyLevel);
		debugFlag[2] = new Playfield(481,45,assets,new Board(""),this,8, difficultyLevel);
		debugFlag[3] = new Playfield(481,286,assets,new Board(""),this,8, difficultyLevel);
		msg = new Vector[4];
		sentGarbage = new Group[4];
		// Each strip sits beside its opponent's field and shows garbage received from that player.
		sentGarbage[0] = getApp().createGroup(new Rectangle(99,45,60,78),10,0);
		sentGarbage[1] = getApp().createGroup(new Rectangle(99,286,60,78),10,0);
		sentGarbage[2] = getApp().createGroup(new Rectangle(568,45,60,78),10,0);
		sentGarbage[3] = getApp().createGroup(new Rectangle(568,286,60,78),10,0);
		columnButtons = new ColumnButton[4];
		columnButtons[0] = new ColumnButton(new Rectangle(12,45,160,160),15,this,0);
		columnButtons[1] = new ColumnButton(new Rectangle(12,286,160,160),15,this,1);
		columnButtons[2] = new ColumnButton(new Rectangle(481,45,160,160),15,this,2);
		columnButtons[3] = new ColumnButton(new Rectangle(481,286,160,160),15,this,3);
		
		scoreSprite = new Sprite(this.factory.getScoreBackground(),268,3,5);
		hinted.add(scoreSprite);
		scoreSprites = new Sprite[4];
		scoreSprites[0] = new Sprite(this.factory.getBackground(40,10,90,25),40,10,10);
		scoreSprites[1] = new Sprite(this.factory.getBackground(40,250,90,25),40,250,10);
		scoreSprites[2] = new Sprite(this.factory.getBackground(510,10,90,25),510,10,10);
		scoreSprites[3] = new Sprite(this.factory.getBackground(510,250,90,25),510,250,10);
		nameSprites = new Sprite[4];
		nameSprites[0] = new Sprite(this.factory.getBackground(19,211,137,20),19,211,10);
		nameSprites[1] = new Sprite(this.factory.getBackground(19,451,137,20),19,451,10);
		nameSprites[2] = new Sprite(this.factory.getBackground(487,211,137,20),487,211,10);
		nameSprites[3] = new Sprite(this.factory.getBackground(487,451,137,20),487,451,10);
		avatars = new Sprite[5];
		avatars[0] = new Sprite(this.factory.getBackground(99,130,60,75),99,130,10);
		avatars[1] = new Sprite(this.factory.getBackground(99,370,60,75),99,370,10);
		avatars[2] = new Sprite(this.factory.getBackground(568,130,60,75),568,130,10);
		avatars[3] = new Sprite(this.factory.getBackground(568,370,60,75),568,370,10);
		avatars[4] = new Sprite(this.factory.getBackground(374,289,60,75),374,289,10);
		for(int i = 0;i < 4;i++) {
			hinted.add(debugFlag[i].getView());
			hinted.add(scoreSprites[i]);
			hinted.add(nameSprites[i]);
			msg[i] = new Vector();
			// A copy of the backdrop under the group's area is its base layer, so the removed
			// garbage sprites leave no trace behind.
			sentGarbage[i].add(new Sprite(this.factory.getBackgroundArea(sentGarbage[i].getArea()),0,0,0));
			sentGarbage[i].setRenderEnabled(false);
			
			hinted.add(sentGarbage[i]);
			hinted.add(avatars[i]);
			add(columnButtons[i]);
			profileButtons[i].setEnabled(false);
			profileButtons[i].setVisible(false);
			profileButtons[i].addSelectionListener(this);
			add(profileButtons[i]);
			if(t) {
				Message.flag = !Message.flag;
				break;
			}
		}
		hinted.add(avatars[4]);
		sequence = new Sprite(this.factory.getClockBackground(),218,1,5);
		hinted.add(sequence);
		
		incomingGarbage = new Vector();
		outgoingGarbage = new Vector();
		// The column between the local field and the opponents where incoming garbage falls;
		// queueIncoming starts new sprites above its top edge.
		garbageColumn = getApp().createGroup(new Rectangle(374,121,60,161),-5,0);
		garbageColumn.setRenderEnabled(false);
		garbageColumn.add(new Sprite(this.factory.getBackground(374,121,60,161),0,0,0));
		hinted.add(garbageColumn);
		random.nextInt();
		id = this.factory.createOptionButton();
		add(id);
		id.setVisible(false);
		id.addSelectionListener(this);
		for(int i = 0;i < 4;i++) {
			// i/2 picks the column and i%2 the row: i=0 gives (99,130), i=1 gives (99,370), i=2
			// gives (568,130) and i=3 gives (568,370), the same spots as avatars 0–3.
			moon[i] = this.factory.createIgnoreButton(99+(i/2)*469,130+(i%2)*240,true);
			debugFields[i] = this.factory.createUnignoreButton(99+(i/2)*469,130+(i%2)*240,true);
			add(moon[i]);
			add(debugFields[i]);
			moon[i].addSelectionListener(this);
			debugFields[i].addSelectionListener(this);
			moon[i].setVisible(false);
			debugFields[i].setVisible(false);
			if(t)break;
		}
		floodGuard = new Guard();
		reportButton = this.factory.createIconButton(413,395);
		reportButton.setEnabled(false);
		reportButton.addSelectionListener(this);
		add(reportButton);
	}
	/**
	 * Maps the difficulty keyword to a level of 20, 5 or 2; any other keyword leaves
	 * difficultyLevel at its default of 0, which the playfields above have already received.
	 */
	private void applyDifficulty(String s) {
		if(s.equals(reveal(""))) {
			difficultyLevel = 20;
			return;
		}
		if(s.equals(reveal(""))) {
			difficultyLevel = 5;
			return;
		}
		if(s.equals(reveal(""))) {
			difficultyLevel = 2;
			return;
		}
	}

	/**
	 * Starts the tick loop. Setting lastTickTime one interval back makes the first tick measure as
	 * if a full interval had passed since a previous tick.
	 */
	public void onEnter() {
		super.onEnter();
		chatInput.requestFocus();
		getContext().schedule(new DelayedAction(this));
		lastTickTime = System.currentTimeMillis()-tickInterval;
	}
	public void paint(Raster g) {
		g.drawImage(factory.getBackdrop(),0,0);
	}

	
	/**
	 * Sends the chat line and clears the input. Empty text sends nothing; a refused flood check
	 * only raises a warning, and the line is still sent.
	 */
	public void sendChat() {
		String text = chatInput.getText();
		
		
		if(text == null || text.equals(""))return;
		
		if(!floodGuard.allow()) {
			getContext().connection().warnFlood();
		}
		getSession().send(new ChatMessage(text, "", false));
		chatInput.setText("");
	}
	/**
	 * Routes network payloads to handleMessage and treats DelayedAction as the game tick; every
	 * event also reaches the superclass handler.
	 */
	public void handleEvent(InputEvent o) {
		boolean t = Assets.debugMode;
		if(o instanceof PayloadEvent) {
			handleMessage((PayloadEvent)o);
			if(!t) {
				super.handleEvent(o);
				return;
			}
		}
		if(o instanceof DelayedAction) {
			playfield.tick();
			for(int i = 0;i < 4;i++) {
				debugFlag[i].tick();
				if(t)break;
			}
			// Walks backwards so removeElementAt does not shift entries still to be visited; each
			// slot shows frames 0–4 and is dropped once its counter reaches 5.
			for(int i = outgoingGarbage.size()-1;i >= 0;i--) {
				SpriteSlot slot = (SpriteSlot)outgoingGarbage.elementAt(i);
				if(slot.frame >= 5) {
					garbageColumn.remove(slot.sprite);
					outgoingGarbage.removeElementAt(i);
					if(t)slot.sprite.setImage(factory.getGarbageFrame(slot.frame,slot.index-1));
				}
				else {
					slot.sprite.setImage(factory.getGarbageFrame(slot.frame,slot.index-1));
					
				}
				slot.frame++;
				if(t)break;
			}
			// Each falling sprite moves down one pixel per tick; once it is within 3 pixels of the
			// column's bottom, sendGarbage(-1) removes the oldest queued entry and its rows land
			// on the local field.
			for(int i = incomingGarbage.size()-1;i >= 0;i--) {
				SpriteSlot slot = (SpriteSlot)incomingGarbage.elementAt(i);
				slot.sprite.setPosition(slot.sprite.getBounds().x,
						slot.sprite.getBounds().y+1);
				if(slot.sprite.getBounds().y-3 >= 
						garbageColumn.getBounds().height-slot.sprite.getBounds().height) {
					getContext().playSound(6);
					sendGarbage(-1);
				}
				if(t)break;
			}
			for(int i = 0;i < 4;i++) {
				for(int j = msg[i].size()-1;j >= 0;j--) {
					SpriteSlot slot = (SpriteSlot)msg[i].elementAt(j);
					slot.frame++;
					// At 50 ms per tick, 200 frames keep a received-garbage marker on screen for
					// about ten seconds; the rest are then spaced out again.
					if(slot.frame >= 200) {
						sentGarbage[i].remove(slot.sprite);
						msg[i].removeElementAt(j);
						layoutPending(i);
					}
					if(t)break;
				}
				if(t)break;
			}
			// Only an active screen schedules another tick, so leaving ends the loop. Example: a
			// tick that ran 12 ms late (elapsed 62) sets the next delay to 50-(62-50) = 38 ms.
			if(isActive()) {
				// Schedule the next tick, compensating for how late this one ran.
				long now = System.currentTimeMillis();
				long elapsed = now-lastTickTime;
				lastTickTime = now;
				getContext().schedule(new DelayedAction(this),
						tickInterval-(elapsed-tickInterval));
			}
		}
		super.handleEvent(o);
	}
	/**
	 * Puts image g on the avatar of whichever field's board is named s; a null image shows the
	 * default avatar.
	 */
	protected void showAvatar(String s,Raster g) {
		boolean t = Assets.debugMode;
		if(playfield.getField().getName().equals(s)) {
			if(g == null) {
				avatars[4].setImage(factory.getDefaultAvatar());
				if(t) {
					avatars[4].setImage(g);
				}
			}
			else {
				avatars[4].setImage(g);
			}
		}
		for(int j = 0;j < debugFlag.length;j++) {
			if(debugFlag[j].field.getName().equals(s)) {
				if(g == null) {
					avatars[j].setImage(factory.getDefaultAvatar());
					if(t) {
						avatars[j].setImage(g);
					}
				}
				else {
					avatars[j].setImage(g);
				}
			}
				if(t)break;
		}
	}
	private void handleMessage(PayloadEvent m) {
		
		Object o = m.getPayload();
		
		
		if(o instanceof Message) {
			handleMessage((Message)o);
			return;
		}
	}
	private void handleMessage(Message m) {
		boolean t = Assets.debugMode;
		
		// Garbage addressed to the local player: the named number of rows, each with a random
		// column below 10, are added to the local field, and a marker goes into the sender's
		// strip.
		if(m instanceof PlayerProfile) {
			
			int amount = ((PlayerProfile)m).getRowCount();
			String name = ((PlayerProfile)m).getSenderName();
			if(!((PlayerProfile)m).getPlayerName().equals(playfield.getField().getName()))return;
			
			for(int i = 0;i < amount;i++) {
				playfield.addRow(randomBelow(10));
				if(t)break;
			}
			for(int i = 0;i < 4;i++) {
				if(debugFlag[i].getField().getName().equals(name)) {
					SpriteSlot slot = new SpriteSlot(amount,
							factory.createGarbageSprite(amount-1,
							sentGarbage[i].getBounds().width/2, sentGarbage[i].getBounds().height/2, 0));
					
					sentGarbage[i].add(slot.sprite);
					msg[i].addElement(slot);
					
					layoutPending(i);
					return;
				}
				if(t)break;
			}
		}
		else if(m instanceof ScoreEntry) {
			String name = ((ScoreEntry)m).getPlayerName();
			int column = ((ScoreEntry)m).getColumn();
			
			for(int i = 0;i < 4;i++) {
				if(debugFlag[i].getField().getName().equals(name)) {
					debugFlag[i].addRow(column);
				}
				if(t)break;
			}
		}
		
		
		else if(m instanceof ChatMessage) {
			String sender = ((ChatMessage)m).getSender();
			
			reportButton.setEnabled(true);
			
			board.addLine(sender, ((ChatMessage)m).getText());
		}
		
		else if(m instanceof PreviewUpdate) {
			drawClock(((PreviewUpdate)m).getCount());
			getContext().playSound(4);
		}
		
		else if(m instanceof Counter) {
			if(isClosing()) {
				leave();
				return;
			}
			time = System.currentTimeMillis();
			id.setVisible(false);
			roundId = ((Counter)m).getRoundId();
			
			playfield.reset();
			for(int i = 0;i < 4;i++) {
				debugFlag[i].reset();
				if(t)break;
			}
			clearPending();
		}
		
		else if(m instanceof ValueLists) {
			playfield.showResult(
					((ValueLists)m).getNames(),
					((ValueLists)m).getValues());
			for(int i = 0;i < 4;i++) {
				debugFlag[i].clearSprites();
				debugFlag[i].showResult(
						((ValueLists)m).getNames(),
						((ValueLists)m).getValues());
				if(t)break;
			}
			refreshScores();
			clearPending();
			if(getContext().canStart()) {
				id.setVisible(true);
			}
		}
		
		else if(m instanceof GameSaveData) {
			roundId = ((GameSaveData)m).getRoundId();
			drawClock(((GameSaveData)m).getClockStep());
			GameSnapshot[] boards = ((GameSaveData)m).getSnapshots();
			int j = 0;
			String playerName = null;
			for(int i = 0;i < 5;i++) {
				 playerName = boards[i].getName();
				 
				 System.out.println(reveal("")+playerName);
				 
				 
				 Board b = new Board(playerName, Board.toGrid(boards[i].getBoard()), boards[i].getScore());
					b.setNote(boards[i].getNotes());
					b.setShowGrid(boards[i].hasUndo());
					b.setMuted(boards[i].hasRedo());
				
				boolean own = playerName.equals(getContext()
						.getPlayerName());
				if(own) {
					// The clock has 9 steps over the round, so this sets the start time back by
					// the steps already shown. Example: step 3 with timeLimit 180 gives
					// 1000*3*180/9 = 60000 ms.
					time = System.currentTimeMillis()-
						1000*((GameSaveData)m).getClockStep()*timeLimit/9;
					showRate = 
						boards[i].hasRedo() && (getContext().getBetFlags()&2) !=0;
					playfield.setBoard(b);
					j = 1;
				}
				if(!own || t) {
					debugFlag[i-j].setBoard(b);
					debugFlag[i-j].setActive(((GameSaveData)m).isRunning());
					if(boards[i].isWon()) {
						profileButtons[i-j].setEnabled(true);
						if(t) {
							profileButtons[i-j].setEnabled(false);
						}
					}
					else {
						profileButtons[i-j].setEnabled(false);
					}
					// A blank name marks an empty seat, which gets no profile or ignore button.
					if(!playerName.equals("")) {
						profileButtons[i-j].setVisible(true);
						if(board.isIgnored(playerName)) {
							debugFields[i-j].setVisible(true);
							if(t) {
								moon[i-j].setVisible(true);
							}
						}
						else {
							moon[i-j].setVisible(true);
						}
						
					}
				}
				if(!playerName.equals("")) {
					refreshScores();
					// Finished boards show the player's own avatar; the others show the default
					// image.
					if(boards[i].isFinished()) {
						
						showAvatar(playerName,getAvatar(playerName));
						if(t) {
							showAvatar(playerName,null);
						}
					}
					else {
						showAvatar(playerName,null);
						
					}
					
				}
				if(t)break;
			}
			refreshNames();
			playfield.setActive(((GameSaveData)m).isRunning());
			if(!((GameSaveData)m).isRunning()) {
				if(getContext().canStart()) {
					id.setVisible(true);
				}
			}
		}
		else if(m instanceof GameSnapshot) {
			String name = ((GameSnapshot)m).getName();
			System.out.println(reveal("")+name);
			Board b = new Board(name, Board.toGrid(((GameSnapshot)m).getBoard()));
			b.setFinished(((GameSnapshot)m).isFinished());
			b.setWon(((GameSnapshot)m).isWon());
			b.setNote(((GameSnapshot)m).getNotes());
			b.setMuted(((GameSnapshot)m).hasRedo());
			b.setShowGrid(((GameSnapshot)m).hasUndo());
			for(int i = 0;i < 4;i++) {
				Board f = debugFlag[i].getField();
				if(f != null && f.getName().equals("")) {
					hinted.remove(debugFlag[i].getView());
					debugFlag[i] = new Playfield(
							debugFlag[i].getView().getArea().x, 
							debugFlag[i].getView().getArea().y, factory,b,this, 8, difficultyLevel);
					hinted.add(debugFlag[i].getView());
					refreshScores();
					refreshNames();
					if(b.isWon()) {
						profileButtons[i].setEnabled(true);
						if(t) {
							profileButtons[i].setEnabled(false);
						}
					}
					else {
						profileButtons[i].setEnabled(false);
					}
					profileButtons[i].setVisible(true);
					if(board.isIgnored(name)) {
						debugFields[i].setVisible(true);
						if(t) {
							moon[i].setVisible(true);
						}
					}
					else {
						moon[i].setVisible(true);
					}
					if(((GameSnapshot)m).isFinished()) {
						showAvatar(name,getAvatar(name));
						if(!t)return;
					}
					showAvatar(name,null);
					return;
				}
				if(t)break;
			}
		}
		else if(m instanceof PlayerLeft) {
			String s = ((PlayerLeft)m).getPlayerName();
			
			for(int i = 0;i < 4;i++) {
				Board f = debugFlag[i].getField();
				if(f != null && f.getName().equals(s)) {
					hinted.remove(debugFlag[i].getView());
					debugFlag[i] = new Playfield(
							debugFlag[i].getView().getArea().x, 
							debugFlag[i].getView().getArea().y, factory,
							new Board(""), this, 8, difficultyLevel);
					hinted.add(debugFlag[i].getView());
					refreshScores();
					refreshNames();
					avatars[i].setImage(factory.getBackgroundArea(avatars[i].getArea()));
					profileButtons[i].setVisible(false);
					moon[i].setVisible(false);
					debugFields[i].setVisible(false);
					return;
				}
				if(t)break;
			}
		}
		else if(m instanceof ServerNotice) {
			String name = ((ServerNotice)m).getText();
			System.out.println(reveal("")+name);
		}
		
		else if(m instanceof LevelConfig) {
			String name = ((LevelConfig)m).getPlayerName();
			int[][] ar = PieceShape.unflatten(((LevelConfig)m).getLayout(),
					((LevelConfig)m).getWidth(), ((LevelConfig)m).getHeight());
			PieceShape sh = new PieceShape(ar,((LevelConfig)m).getWidth(),((LevelConfig)m).getHeight());
			for(int i = 0;i < 4;i++) {
				Board f = debugFlag[i].getField();
				
				if(f != null && f.getName().equals(name)) {
					debugFlag[i].setActive(true);
					debugFlag[i].setPiece(sh);
					debugFlag[i].placePiece(((LevelConfig)m).getX(),
							((LevelConfig)m).getY());
					return;
				}
				if(t)break;
			}
		}
		
	}
	/**
	 * Spreads the l markers evenly across the strip. Example: width 60, marker width 20 and l=2
	 * put them at x = 40/3 = 13 and 80/3 = 26, with integer division.
	 */
	private void layoutPending(int i) {
		boolean t = Assets.debugMode;
		for(int j = 0,l = msg[i].size();j < l;j++) {
			SpriteSlot slot = (SpriteSlot)msg[i].elementAt(j);
			slot.sprite.setPosition(((j+1)*(sentGarbage[i].getBounds().width-slot.sprite.getImage().getWidth()))/(l+1),
					slot.sprite.getBounds().y);
			if(t)break;
		}
	}

	/**
	 * Draws the first h clock images over a copy of the clock background; an h of 0 or less shows
	 * the bare background, and h at or above the image count shows them all.
	 */
	private void drawClock(int h) {
		boolean t = Assets.debugMode;
		Raster g = factory.getClockBackground().copy();
		Raster[] number = factory.getClockImages();
		int i = 0;
		do {
			if(i >= number.length) {
				break;
			}
			if(i < h) {
				g.drawImage(number[i],0,0);
			}
			
			i++;
			if(t)break;
		} while(true);
		sequence.setImage(g);
		
	}
	protected void movePiece(int dY, int dX) {
		playfield.movePiece(dX, dY);
		
	}
	protected void rotatePiece(boolean clockwise) {
		playfield.rotatePiece(clockwise);
	}
	/**
	 * Checks the event source against every button group in turn; a profile button returns as soon
	 * as it has opened that slot's profile.
	 */
	public void onButton(SelectEvent value) {
		boolean t = Assets.debugMode;
		if(value.getSource() == reportButton) {
			report(getContext()
					.getPlayerName(),getSession().getChannelId(),getContext().getTitle(),"");
		}
		if(value.getSource() == quitButton) {
			getContext().stopSound(2);
			leave();
		}
		if(value.getSource() == id) {
			getContext().requestStart();
		}
		for(int i = 0;i < profileButtons.length;i++) {
			if(profileButtons[i] == value.getSource()) {
				getContext().
					showProfile(debugFlag[i].getField().getName());
				return;
			}
			if(t)break;
		}
					
		// The ignore and unignore buttons for a slot swap visibility, so the slot always shows
		// whichever one still applies to the player.
		for(int i = 0;i < moon.length;i++) {
			if(value.getSource() == moon[i]) {
				board.setIgnored(debugFlag[i].getField().getName(), true);
				moon[i].setVisible(false);
				debugFields[i].setVisible(true);
			}
			if(t)break;
		}
		for(int i = 0;i < debugFields.length;i++) {
			if(value.getSource() == debugFields[i]) {
				board.setIgnored(debugFlag[i].getField().getName(), false);
				debugFields[i].setVisible(false);
				moon[i].setVisible(true);
			}
			if(t)break;
		}
	}

	public void finish() {
		super.finish();

		board.appendLine(reveal(""));
	}
	public void forfeit() {
		playfield.forfeit();
	}
	public void dropPiece(boolean lock) {
		playfield.dropPiece(lock);
	}
	/**
	 * Plays the placement sound and sends the piece's flat layout and position with the current
	 * roundId; other tables place it through their LevelConfig handling.
	 */
	public void sendPlacement(PieceShape s,int x,int y) {
		getContext().playSound(8);
		getSession().send(new LevelConfig(getContext().getPlayerName(),s.flatten(),
				s.getRows(),s.getCols(),x,y,0, roundId));
	}
	/**
	 * Shows the next piece in the preview box, with every cell drawn using the image for the
	 * piece's first value. Rows run along x and columns along y.
	 */
	public void drawPiece(PieceShape s) {
		boolean t = Assets.debugMode;
		Raster g = factory.getPieceBackground().copy();
		Raster r = factory.getBoardCell(s.firstValue(),0);
		// Centre the piece inside the 60x69 preview box.
		int x = (int)((60-s.countFilledRows()*16)/2.0-s.firstFilledRow()*16);
		int y = (int)((69-s.countFilledColumns()*16)/2.0-s.firstFilledColumn()*16);
		
		for(int i = 0;i < s.getRows();i++) {
			for(int j = 0;j < s.getCols();j++) {
				if(s.getCells()[i][j] != -1) {
					g.drawImage(r, x+i*16, y+j*16);
				}
				if(t)break;
			}
			if(t)break;
		}
		
		differences.setImage(g);
		
	}
	
	/**
	 * Redraws each slot's label from the backdrop: the name and board note centred, and the slot
	 * number 1–4 at the left edge; empty seats get the backdrop only.
	 */
	public void refreshNames() {
		for(int i = 0;i < 4;i++) {
			
			Raster baseline = nameSprites[i].getImage();
			int w = baseline.getWidth();
			int h = baseline.getHeight();
			Raster b = factory.getBackground(nameSprites[i].getArea().x, nameSprites[i].getArea().y, w, h);
			String name = debugFlag[i].getField().getName();
			
			if(!name.equals("")) {
				b.setColor(16777215);
				factory.getFont(true).
					drawAligned(b,new StringBuffer().append(name).append(" ").append(debugFlag[i].getField().getNote()).toString(),w/2,0,2);
				factory.getFont(true).drawAligned(b,""+(i+1),0,0,0);
			}
			nameSprites[i].setImage(b);
			if(Assets.debugMode)break;
		}
	}
	/**
	 * Draws the local score and each opponent's score, using the highlight colour for every score
	 * equal to the maximum, so ties all light up. Example: local 120 and opponents 80, 120, 0, 0
	 * highlight the local score and slot 1.
	 */
	public void refreshScores() {
		boolean t = Assets.debugMode;
		int max = 0;
		int color = 10202367;
		int score = playfield.getField().getScore();
		if(score > max) {
			max = score;
		}
		
		for(int i = 0;i < 4;i++) {
			int k = debugFlag[i].getField().getScore();		
			if(k >= max) {
				max = k;
			}
			if(t)break;
			
		}
		
		score = playfield.getField().getScore();
		if(score >= max) color = 16777215;
		Raster baseline = factory.getScoreBackground().copy();
		baseline.setColor(color);
		// With showRate, a second figure projects the score over the full round: score 300 after
		// 60 s of a 180 s round gives 300/(60000/180000) = 900.
		if(showRate) {
			
			int pphour = 0;
			long millis = System.currentTimeMillis() - time;
			
			if(millis > 0L) {
				pphour = (int)(score/
						(millis/(timeLimit*1000.0)));
				
			}
			factory.getFont(false).drawAligned(baseline,
					""+score,
					baseline.getWidth()/2,-4,2);
			baseline.setColor(10066329);
			factory.getFont(false).drawAligned(baseline,
					""+pphour,
					baseline.getWidth()/2,
					12,2);
			
		}
		if(!showRate || t) {
			factory.getFont(true).drawAligned(baseline,
					""+score,
					baseline.getWidth()/2,0,2);
			
		}
		scoreSprite.setImage(baseline);
		for(int i = 0;i < 4;i++) {
			int col = 10202367;
			int k = debugFlag[i].getField().getScore();		
			if(k >= max) col = 16777215;
			Raster b = scoreSprites[i].getImage();
			int w = b.getWidth();
			int h = b.getHeight();
			Raster c = factory.getBackground(scoreSprites[i].getArea().x, scoreSprites[i].getArea().y, w, h);
			c.setColor(col);
			if(!debugFlag[i].getField().getName().equals("")) {
				factory.getFont(false).
					drawAligned(c,""+k,w/2,0,2);
			}
			scoreSprites[i].setImage(c);
			if(t)break;
		}
		
	}
	/**
	 * Queues garbage against the local field only, unless offline. The new sprite starts at a
	 * random x in the column, 14 pixels above its top.
	 */
	public void queueIncoming(int size,Playfield b) {
		if(offline)return;
		if(b == playfield) {
			getContext().playSound(5);
			SpriteSlot slot = new SpriteSlot(size-1,
					factory.createGarbageSprite(size-2,randomBelow(garbageColumn.getBounds().width),
							-14,0));
			incomingGarbage.addElement(slot);
			garbageColumn.add(slot.sprite);
		}
	}
	/**
	 * Moves the oldest queued garbage entry to the outgoing animation. An index of 0 or more sends
	 * it to that opponent, -1 drops its rows on the local field, and any other value only plays
	 * the animation. An empty queue does nothing.
	 */
	public void sendGarbage(int i) {
		boolean t = Assets.debugMode;
		if(incomingGarbage.size() > 0) {
			getContext().playSound(3);
			SpriteSlot slot = (SpriteSlot)incomingGarbage.elementAt(0);
			incomingGarbage.removeElementAt(0);
			outgoingGarbage.addElement(slot);
			if(i >= 0) {
				getSession().send(new PlayerProfile(debugFlag[
				                                    i].getField().getName(),"", slot.index, roundId));
				if(!t)return;
			}
			if(i == -1) {
				for(int j = 0;j < slot.index;j++) {
					playfield.addRow(randomBelow(10));
					if(t)break;
				}
			}
		}
	}
	public int rollDie(int die) {
		return randomBelow(die);
	}
	public void sendAttack(int p) {
		sendGarbage(p);
	}
	/**
	 * Only rows from the local field are reported; the column value reaches opponents as a
	 * ScoreEntry.
	 */
	public void onRowSubmitted(int i,Playfield b) {
		if(b == playfield) {
			getContext().playSound(1);
			getSession().send(new ScoreEntry(
					b.getField().getName(),
					i,
					roundId));
		}
	}
	/**
	 * Clears all garbage at round start and end: queued and animating entries leave the column,
	 * and every received-garbage marker leaves its strip.
	 */
	private void clearPending() {
		boolean t = Assets.debugMode;
		for(int j = outgoingGarbage.size()-1;j >= 0;j--) {
			SpriteSlot slot = (SpriteSlot)outgoingGarbage.elementAt(j);
			garbageColumn.remove(slot.sprite);
			outgoingGarbage.removeElementAt(j);
			if(t)break;
		}
		for(int j = incomingGarbage.size()-1;j >= 0;j--) {
			SpriteSlot slot = (SpriteSlot)incomingGarbage.elementAt(j);
			garbageColumn.remove(slot.sprite);
			incomingGarbage.removeElementAt(j);
			if(t)break;
		}
		for(int i = 0;i < 4;i++) {
			for(int j = msg[i].size()-1;j >= 0;j--) {
				SpriteSlot slot = (SpriteSlot)msg[i].elementAt(j);
				sentGarbage[i].remove(slot.sprite);
				msg[i].removeElementAt(j);
				if(t)break;
			}
			if(t)break;
		}
	}
	
	/**
	 * The remainder has a magnitude below i, so the result lies in 0 to i-1; an i of 0 throws
	 * ArithmeticException.
	 */
	public static int randomBelow(int i) {
		return Math.abs(random.nextInt() % i);
	}
	/**
	 * Aims garbage at the opponent with the highest score; the strict comparison keeps the lowest
	 * slot index on ties. If every score is below -1, j stays -2 and nothing is sent.
	 */
	public void attackLeader() {
		int j = -2;
		int l = -1;
		for(int i = 0;i < 4;i++) {
			if(debugFlag[i].getField().getScore() > l) {
				l = debugFlag[i].getField().getScore();
				j = i;
			}
			if(Assets.debugMode)break;
		}
		sendGarbage(j);
	}
	// Clip 9 is the only one of the nine clips that nothing else plays.
	public void playComboEffect() {
		getContext().playSound(9);
	}
	// XOR-decodes an obfuscated string constant with a repeating five-value key.
	private static String reveal(String str) {
		char[] chars = str.toCharArray();
		int length = chars.length;
		int i = 0;
		if(i < length) do {
			int decrypt = 0;
			switch(i%5) {
			case 0:decrypt = 0x4f;break;
			case 1:decrypt = 0x68;break;
			case 2:decrypt = 0x23;break;
			case 3:decrypt = 0x5d;break;
			default:decrypt = 0x44;break;
			}
			// XOR with the same key is its own inverse, so applying reveal twice gives back the
			// input.
			chars[i] = (char)(chars[i] ^ decrypt);
			i++;
		} while(i < length);
		
		return new String(chars);
	}
}
