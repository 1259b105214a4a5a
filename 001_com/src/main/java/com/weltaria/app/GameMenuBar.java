/*
 * Builds a Swing menu bar for a Launcher and sends each item click back to it. The constructor
 * adds an optional application menu, then game, options and help menus, and registers this one
 * object as the listener on every item. actionPerformed therefore tells items apart by comparing
 * the event source against the stored fields. Most clicks forward to a Launcher method such as
 * toggleFullScreen, cancelSession, openUrl, openDownload or showMessage. One item instead flips a
 * local flag and hands it to the Cocoa NSMenu menu bar visibility call. Every label and link
 * target comes from decode.
 */
package com.weltaria.app;

import com.apple.cocoa.application.NSMenu;

import control.state.ControlFlags;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class GameMenuBar extends JMenuBar implements ActionListener {
	
	/**
	 * Builds the bar without the leading application menu.
	 */
	public GameMenuBar(Launcher game) {
		this(game, false);
	}

	/**
	 * When appMenu is true, a first menu with one item is built around the launcher's product
	 * name, ahead of the game menu.
	 */
	public GameMenuBar(Launcher game, boolean appMenu) {
		super();
		// Takes a copy of the shared Launcher.cancelled counter, which is written back one higher
		// at the end only when ControlFlags.toggled is set.
		int cancelled = Launcher.cancelled;
		this.game = game;
		if(appMenu) {
			this.appMenu = new JMenu(decode("") +
					this.game.getProductName() + decode(""));
			appMenuItem = new JMenuItem(decode("") +
					this.game.getProductName());
			appMenuItem.addActionListener(this);
			this.appMenu.add(appMenuItem);
			add(this.appMenu);
		}
		gameMenu = new JMenu(decode(""));
		newGameItem = new JMenuItem(decode(""));
		newGameItem.addActionListener(this);
		gameMenu.add(newGameItem);
		gameMenu.addSeparator();
		restartItem = new JMenuItem(decode(""));
		// META_MASK makes this Command+R on macOS.
		restartItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.META_MASK));
		restartItem.addActionListener(this);
		gameMenu.add(restartItem);
		gameMenu.addSeparator();
		fullScreenItem = new JMenuItem(decode(""));
		// The item is clickable only if the launcher already reports full screen when the bar is
		// built, and nothing in this class updates the enabled state later.
		fullScreenItem.setEnabled(this.game.isFullScreen());
		fullScreenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_MASK));
		fullScreenItem.addActionListener(this);
		gameMenu.add(fullScreenItem);
		gameMenu.addSeparator();
		menuBarToggleItem = new JMenuItem(decode(""));
		menuBarToggleItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.META_MASK));
		menuBarToggleItem.addActionListener(this);
		gameMenu.add(menuBarToggleItem);
		add(gameMenu);
		optionsMenu = new JMenu(decode(""));
		optionItemOne = new JMenuItem(decode(""));
		optionItemOne.addActionListener(this);
		optionsMenu.add(optionItemOne);
		optionsMenu.addSeparator();
		optionItemTwo = new JMenuItem(decode(""));
		optionItemTwo.addActionListener(this);
		optionsMenu.add(optionItemTwo);
		optionItemThree = new JMenuItem(decode(""));
		optionItemThree.addActionListener(this);
		optionsMenu.add(optionItemThree);
		optionsMenu.addSeparator();
		optionItemFour = new JMenuItem(decode(""));
		optionItemFour.addActionListener(this);
		optionsMenu.add(optionItemFour);
		add(optionsMenu);
		helpMenu = new JMenu(decode(""));
		aboutItem = new JMenuItem(this.game.getProductName() + decode(""));
		aboutItem.addActionListener(this);
		helpMenu.add(aboutItem);
		helpItemThree = new JMenuItem(decode(""));
		helpItemThree.addActionListener(this);
		helpMenu.add(helpItemThree);
		helpItemOne = new JMenuItem(decode(""));
		helpItemOne.addActionListener(this);
		helpMenu.add(helpItemOne);
		helpItemTwo = new JMenuItem(decode(""));
		helpItemTwo.addActionListener(this);
		helpMenu.add(helpItemTwo);
		helpMenu.addSeparator();
		helpItemFour = new JMenuItem(decode(""));
		helpItemFour.addActionListener(this);
		helpMenu.add(helpItemFour);
		add(helpMenu);
		if(ControlFlags.toggled) Launcher.cancelled = ++cancelled;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Because one listener serves every item, identity against the stored fields is what picks
		// the action, and a source that matches no branch, such as appMenuItem, does nothing.
		if(event.getSource() == fullScreenItem) {
			game.toggleFullScreen();
		} else if(event.getSource() == newGameItem) {
			game.cancelSession();
		} else if(event.getSource() == optionItemOne) {
			game.openUrl(decode(""));
		} else if(event.getSource() == optionItemFour) {
			game.openUrl(decode(""));
		} else if(event.getSource() == optionItemTwo) {
			game.openDownload(decode(""));
		} else if(event.getSource() == optionItemThree) {
			game.openDownload(decode(""));
		} else if(event.getSource() == restartItem) {
			// The item stored as restartItem shows the news, and setRestartLabel can later change
			// its text.
			game.showNews();
		} else if(event.getSource() == helpItemFour) {
			game.openUrl(decode(""));
		} else if(event.getSource() == helpItemOne) {
			game.showMessage(decode(""));
		} else if(event.getSource() == helpItemTwo) {
			game.showMessage(decode(""));
		} else if(event.getSource() == helpItemThree) {
			game.showMessage(decode(""));
		} else if(event.getSource() == aboutItem) {
			game.showMessage(decode("") + game.getFileName() +
					decode(""));
		} else if(event.getSource() == menuBarToggleItem) {
			// menuBarVisible starts false, so the first click passes true to
			// NSMenu.setMenuBarVisible and the next passes false; the flag is never read back from
			// the system.
			menuBarVisible = menuBarVisible ? false : true;
			System.out.println(decode("") +
					menuBarVisible);
			NSMenu.setMenuBarVisible(menuBarVisible);
		}
	}

	/**
	 * Turns off the whole game menu and the two options items that call openDownload, and nothing
	 * in this class turns them back on.
	 */
	public void disableMenus() {
		gameMenu.setEnabled(false);
		optionItemTwo.setEnabled(false);
		optionItemThree.setEnabled(false);
	}

	/**
	 * Only the text changes, while the accelerator and the showNews action stay the same.
	 */
	public void setRestartLabel() {
		restartItem.setText(decode(""));
	}

	private Launcher game;
	private JMenu appMenu;
	private JMenuItem appMenuItem;
	private JMenu gameMenu;
	private JMenuItem newGameItem;
	private JMenuItem restartItem;
	private JMenuItem fullScreenItem;
	private JMenuItem menuBarToggleItem;
	private JMenu optionsMenu;
	private JMenuItem optionItemOne;
	private JMenuItem optionItemTwo;
	private JMenuItem optionItemThree;
	private JMenuItem optionItemFour;
	private JMenu helpMenu;
	private JMenuItem helpItemOne;
	private JMenuItem aboutItem;
	private JMenuItem helpItemTwo;
	private JMenuItem helpItemThree;
	private JMenuItem helpItemFour;
	/**
	 * Holds the visibility last requested from NSMenu, not the real menu bar state.
	 */
	private boolean menuBarVisible;

	// Reverses the XOR masking applied to the string constants.
    private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		int i = 0;
		// The if guard keeps the do-while from reading index 0 of a zero-length array.
		if (i < length) do {
			// Each character is XORed with one of five key characters chosen by index modulo 5,
			// and since XOR undoes itself the same routine both masks and unmasks.
			chars[i] = (char) (chars[i] ^ (
					((i % 5) == 0) ? '5' : 
					(((i % 5) == 1) ? '\013' : 
					(((i % 5) == 2) ? '_' : 
					(((i % 5) == 3) ? '|' : 
					'U')))));
			i++;
		} while (i < length);
		return new String(chars);
	}
}
