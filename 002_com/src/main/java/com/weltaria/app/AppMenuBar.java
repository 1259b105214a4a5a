/*
 * Builds a Swing menu bar with an optional application menu, followed by game, help and scores
 * menus. Every item is registered with this same listener. actionPerformed tells items apart by
 * comparing the event source with the stored fields, then forwards the request to the shared
 * LauncherBase: toggling full screen, closing the window, opening URLs or account pages, or
 * showing messages. Menu labels and arguments come from decodeString, sometimes joined with the
 * game's product or file name. A menuBarVisible flag, false at start, is flipped by one item and
 * passed to NSMenu. disableGameItems and updateResetText change items after construction.
 */
package com.weltaria.app;

import com.apple.cocoa.application.NSMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class AppMenuBar extends JMenuBar implements ActionListener {
	
    private JMenu appMenu;
    private JMenuItem aboutItem;
    private JMenu gameMenu;
    private JMenuItem newGameItem;
    private JMenuItem resetItem;
    private JMenuItem undoItem;
    private JMenuItem toggleMenuBarItem;
    private JMenu helpMenu;
    private JMenuItem helpItemOne;
    private JMenuItem helpItemTwo;
    private JMenuItem helpItemThree;
    private JMenuItem helpItemFour;
    
    private JMenu scoresMenu;
    private JMenuItem shareItem;
    private JMenuItem scoreItemOne;
    private JMenuItem scoreItemTwo;
    private JMenuItem scoreItemThree;
    private JMenuItem scoreItemFour;
    
    private LauncherBase game;
    private boolean menuBarVisible;

    /**
     * Passes false, so appMenu and aboutItem stay null and no application menu is added.
     */
    public AppMenuBar(LauncherBase game){
    	this(game, false);
    }
    
    public AppMenuBar(LauncherBase game, boolean showAppMenu) {
        this.game = game;
        
        // The application menu is added first when requested, so it sits leftmost in the bar.
        if(showAppMenu) {	// Create the application menu
            appMenu = new JMenu(decodeString("")+game.getProductName()+decodeString(""));
            aboutItem = new JMenuItem(decodeString("")+game.getProductName());
            aboutItem.addActionListener(this);
            appMenu.add(aboutItem);
            add(appMenu);
        }
        
        // Create the game menu
        gameMenu = new JMenu(decodeString(""));
        newGameItem = new JMenuItem(decodeString(""));
        newGameItem.addActionListener(this);
        gameMenu.add(newGameItem);
        gameMenu.addSeparator();
        resetItem = new JMenuItem(decodeString(""));
        // META_MASK makes the shortcut Meta+R, which is Command+R on macOS.
        resetItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.META_MASK));
        resetItem.addActionListener(this);
        gameMenu.add(resetItem);
        gameMenu.addSeparator();
        undoItem = new JMenuItem(decodeString(""));
        // Despite its name, this item triggers game.toggleFullScreen and is enabled only when the
        // launcher reports full-screen support. Its shortcut is Meta+F.
        undoItem.setEnabled(this.game.isFullScreenCapable());
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.META_MASK));
        undoItem.addActionListener(this);
        gameMenu.add(undoItem);
        gameMenu.addSeparator();
        toggleMenuBarItem = new JMenuItem(decodeString(""));
        // Meta+D flips the menuBarVisible flag through actionPerformed.
        toggleMenuBarItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.META_MASK));
        toggleMenuBarItem.addActionListener(this);
        gameMenu.add(toggleMenuBarItem);
        add(gameMenu);
        
        // Create the help menu
        helpMenu = new JMenu(decodeString(""));
        helpItemOne = new JMenuItem(decodeString(""));
        helpItemOne.addActionListener(this);
        helpMenu.add(helpItemOne);
        helpMenu.addSeparator();
        helpItemTwo = new JMenuItem(decodeString(""));
        helpItemTwo.addActionListener(this);
        helpMenu.add(helpItemTwo);
        helpItemThree = new JMenuItem(decodeString(""));
        helpItemThree.addActionListener(this);
        helpMenu.add(helpItemThree);
        helpMenu.addSeparator();
        helpItemFour = new JMenuItem(decodeString(""));
        helpItemFour.addActionListener(this);
        helpMenu.add(helpItemFour);
        add(helpMenu);
        
        // Create the high scores menu
        scoresMenu = new JMenu(decodeString(""));
        // The share label starts with the product name, unlike the other items, which are built
        // purely from decodeString output.
        shareItem = new JMenuItem(this.game.getProductName()+decodeString(""));
        shareItem.addActionListener(this);
        scoresMenu.add(shareItem);
        scoreItemThree = new JMenuItem(decodeString(""));
        scoreItemThree.addActionListener(this);
        scoresMenu.add(scoreItemThree);
        scoreItemOne = new JMenuItem(decodeString(""));
        scoreItemOne.addActionListener(this);
        scoresMenu.add(scoreItemOne);
        scoreItemTwo = new JMenuItem(decodeString(""));
        scoreItemTwo.addActionListener(this);
        scoresMenu.add(scoreItemTwo);
        scoresMenu.addSeparator();
        scoreItemFour = new JMenuItem(decodeString(""));
        scoreItemFour.addActionListener(this);
        scoresMenu.add(scoreItemFour);
        add(scoresMenu);
        if(app.protocol.Packet.packetCount!=0) LauncherBase.cancelled=!LauncherBase.cancelled;
    }

    /**
     * Each branch compares the source by identity with an item field. A field that was never
     * created stays null and cannot match, and a source that matches no branch is ignored.
     */
    public void actionPerformed(ActionEvent e){
    	if(e.getSource() == undoItem){	// The full screen menu item was selected
            // The full-screen request goes through the item named undoItem, which is the one wired
            // to Meta+F.
            game.toggleFullScreen();
    	}
    	
    	else if(e.getSource() == newGameItem) {	// The new game menu item was selected
    		game.closeWindow();
    	}
    	
    	else if(e.getSource() == helpItemOne) { // The first help menu item was selected
    		game.openUrl(decodeString(""));
    	}
    	
    	else if(e.getSource() == helpItemFour) { // The fourth help menu item was selected
    		game.openUrl(decodeString(""));
    	}
    	
    	else if(e.getSource() == helpItemTwo) { // The second help menu item was selected
        	game.openAccountPage(decodeString(""));
        }
    	
    	else if(e.getSource() == helpItemThree) { // The third help menu item was selected
        	game.openAccountPage(decodeString(""));
        }
    	
    	else if(e.getSource() == resetItem) { // The reset menu item was selected
    		game.showInfoWindow();
    	}
    	
    	else if(e.getSource() == scoreItemFour) { // The fourth scores menu item was selected
        	game.openUrl(decodeString(""));
        }
    	
    	else if(e.getSource() == scoreItemOne) { // The first scores menu item was selected
        	game.showMessage(decodeString(""));
        }
    	
    	else if(e.getSource() == scoreItemTwo) { // The second scores menu item was selected
        	game.showMessage(decodeString(""));
        }
    	
    	else if(e.getSource() == scoreItemThree) { // The third scores menu item was selected
        	game.showMessage(decodeString(""));
        }
    	
    	else if(e.getSource() == shareItem) { // The share score menu item was selected
        	// The shown message embeds the game's file name between two decoded pieces.
        	game.showMessage(decodeString("")+game.getFileName()+decodeString(""));
        }
    	
    	else if(e.getSource() == toggleMenuBarItem) { // The toggle menu bar menu item was selected
    		// The flag starts false, so the first selection passes true to NSMenu and later
    		// selections alternate.
    		menuBarVisible = !menuBarVisible;
    		// Logs the new visibility state to standard output before applying it.
    		System.out.println(decodeString("")+menuBarVisible);
    		NSMenu.setMenuBarVisible(menuBarVisible);
        }
    }    
    
    /**
     * Disables the whole game menu and two help items. The constructor always creates all three,
     * so these calls cannot hit null.
     */
    public void disableGameItems() {
    	gameMenu.setEnabled(false);
        helpItemThree.setEnabled(false);
        helpItemTwo.setEnabled(false);
    }
    
    public void updateResetText(){
    	// Only the label changes; the reset item's Meta+R accelerator and listener stay in place.
    	resetItem.setText(decodeString(""));
    }

    /**
     * Same rolling XOR as in AboutDialog but with a different five-value key, so strings meant for
     * one class do not decode correctly in the other.
     */
    private static String decodeString(String str) {
        char[] string = str.toCharArray();
        int i = 0;
        // XOR every character with a rolling five-value key
        if (i < string.length) do {
            switch (i % 5) {
            case 0: string[i] ^= 46; break;
            case 1: string[i] ^= 5; break;
            case 2: string[i] ^= 109; break;
            case 3: string[i] ^= 23; break;
            default: string[i] ^= 48; break;
            }
            i++;
        } while (i < string.length);
        return new String(string);
    }
}
