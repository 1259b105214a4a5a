/*
 * Builds a menu bar with File, Edit and View menus, plus an optional leading app menu. Each item
 * registers this object as its listener. actionPerformed compares the event source against the
 * stored item fields and forwards the action to MainController: opening URLs or pages, toggling
 * full screen, showing news or help, or closing. The toggle item flips a local flag and passes it
 * to NSMenu. lockMenus and setRefreshLabel change items after construction, so they need the
 * constructor to have finished. Construction also adds one to MainController.cancelled whenever
 * Packet.counter is nonzero.
 */
package com.weltaria.app;

import app.client.Packet;

import com.apple.cocoa.application.NSMenu;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MainMenuBar extends JMenuBar implements ActionListener {
	private JMenu		appMenu;
	private JMenuItem	appMenuItem;
	
	private JMenu		fileMenu;
	private JMenuItem	newItem;
	private JMenuItem	refreshItem;
	private JMenuItem	saveItem;
	private JMenuItem	toggleMenuBarItem;
	
	private JMenu		editMenu;
	private JMenuItem	undoItem;
	private JMenuItem	cutItem;
	private JMenuItem	copyItem;
	private JMenuItem	pasteItem;

	private JMenu		viewMenu;
	private JMenuItem	showAboutItem;
	private JMenuItem	zoomInItem;
	private JMenuItem	zoomOutItem;
	private JMenuItem	resetZoomItem;
	private JMenuItem	preferencesItem;
	
	private MainController	app;
	
	/**
	 * Starts false, so the first toggle sends true. It records the last value sent to NSMenu and
	 * is never read back from it.
	 */
	private boolean			menuBarVisible;
	
	public MainMenuBar(MainController app) {
		// Delegates to the full constructor with no leading app menu.
		this(app, false);
	}
	
	public MainMenuBar(MainController app, boolean hasAppMenu) {
		super();
		
		// The static value is captured here, before the menus are built, and written back
		// incremented only at the end.
		int count = MainController.cancelled;
		
		this.app = app;
		
		if (hasAppMenu) {
			appMenu = new JMenu(decode("") + app.getBaseUrl() + decode(""));
			appMenuItem = new JMenuItem(decode("") + app.getBaseUrl());
			appMenuItem.addActionListener(this);
			appMenu.add(appMenuItem);
			this.add(appMenu);
		}
		
		fileMenu = new JMenu(decode(""));
		newItem = new JMenuItem(decode(""));
		newItem.addActionListener(this);
		fileMenu.add(newItem);
		fileMenu.addSeparator();
		refreshItem = new JMenuItem(decode(""));
		// META_MASK binds the shortcut to the Meta modifier, which is the Command key on macOS.
		refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.META_MASK));
		refreshItem.addActionListener(this);
		fileMenu.add(refreshItem);
		fileMenu.addSeparator();
		saveItem = new JMenuItem(decode(""));
		// This item is enabled only when the controller reports full-screen capability, because
		// its action toggles full screen.
		saveItem.setEnabled(this.app.isFullScreenCapable());
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.META_MASK));
		saveItem.addActionListener(this);
		fileMenu.add(saveItem);
		fileMenu.addSeparator();
		toggleMenuBarItem = new JMenuItem(decode(""));
		toggleMenuBarItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.META_MASK));
		toggleMenuBarItem.addActionListener(this);
		fileMenu.add(toggleMenuBarItem);
		this.add(fileMenu);

		editMenu = new JMenu(decode(""));
		undoItem = new JMenuItem(decode(""));
		undoItem.addActionListener(this);
		editMenu.add(undoItem);
		editMenu.addSeparator();
		cutItem = new JMenuItem(decode(""));
		cutItem.addActionListener(this);
		editMenu.add(cutItem);
		copyItem = new JMenuItem(decode(""));
		copyItem.addActionListener(this);
		editMenu.add(copyItem);
		editMenu.addSeparator();
		pasteItem = new JMenuItem(decode(""));
		pasteItem.addActionListener(this);
		editMenu.add(pasteItem);
		this.add(editMenu);
		
		viewMenu = new JMenu(decode(""));
		showAboutItem = new JMenuItem(this.app.getBaseUrl() + decode(""));
		showAboutItem.addActionListener(this);
		viewMenu.add(showAboutItem);
		resetZoomItem = new JMenuItem(decode("")); 
		resetZoomItem.addActionListener(this);
		viewMenu.add(resetZoomItem);
		zoomOutItem = new JMenuItem(decode(""));
		zoomOutItem.addActionListener(this);
		viewMenu.add(zoomOutItem);
		zoomInItem = new JMenuItem(decode(""));
		zoomInItem.addActionListener(this);
		viewMenu.add(zoomInItem);
		viewMenu.addSeparator();
		preferencesItem = new JMenuItem(decode(""));
		preferencesItem.addActionListener(this);
		viewMenu.add(preferencesItem);
		this.add(viewMenu);

		// Each menu bar built while Packet.counter is nonzero raises MainController.cancelled by
		// one, for example from 2 to 3.
		if (Packet.counter != 0) {
			count++;
			MainController.cancelled = count;
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Sources are matched by identity against the item fields, and the first matching branch
		// wins. An event whose source matches no branch does nothing.
		if (evt.getSource() == saveItem)
			app.toggleFullScreen();
		else if (evt.getSource() == newItem)
			app.close();
		else if (evt.getSource() == undoItem)
			app.openUrl(decode(""));
		else if (evt.getSource() == pasteItem)
			app.openUrl(decode(""));
		else if (evt.getSource() == cutItem)
			app.openPage(decode(""));
		else if (evt.getSource() == copyItem)
			app.openPage(decode(""));
		else if (evt.getSource() == refreshItem) {
			app.showNews();
		}
		else if (evt.getSource() == preferencesItem) {
			app.openUrl(decode(""));
		}
		else if (evt.getSource() == zoomOutItem) {
			app.showHelpPage(decode(""));
		}
		else if (evt.getSource() == zoomInItem) {
			app.showHelpPage(decode(""));
		}
		else if (evt.getSource() == resetZoomItem) {
			app.showHelpPage(decode(""));
		}
		else if (evt.getSource() == showAboutItem) {
			app.showHelpPage(decode("") + app.getAppKey() + decode(""));
		}
		else if (evt.getSource() == toggleMenuBarItem) {
			// The flag is flipped first, so both the printed value and the one passed to NSMenu
			// are the new state.
			menuBarVisible = !menuBarVisible;
			System.out.println(decode("") + menuBarVisible);
			
			NSMenu.setMenuBarVisible(menuBarVisible);
		
		} 
	}
	
	/**
	 * Disables the entire File menu along with the Cut and Copy items. The Edit menu stays open,
	 * so its other items remain usable.
	 */
	public void lockMenus() {
		fileMenu.setEnabled(false);
		cutItem.setEnabled(false);
		copyItem.setEnabled(false);
	}

	/**
	 * Changes only the refresh item's text; its shortcut and listener stay in place.
	 */
	public void setRefreshLabel() {
		refreshItem.setText(decode(""));
	}

	// Restores an encoded string by XOR-ing each char with a repeating five-value key.
	private static String decode(String s) {
		final char[]	chars = s.toCharArray();
		int				i = 0;
		
		if (i < chars.length) do {
			int		key;
			
			// For example, index 6 gives 6 % 5 = 1, so it uses the key 98.
			switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 102;
					break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		
		return new String(chars);
	}
}
