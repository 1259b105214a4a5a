/*
 * Game-creation screen built on LobbyScreen: it lays out three tabs, a three-way level choice, a
 * password field and a scrollable word list, and supplies the level, mode, name and password hooks
 * the base class reads. Activation sends an EmptyPacket on the connection, and a StringArrayPacket
 * refills the word list and selects its first entry. The list tab closes this screen, the settings
 * tab opens settings on the RecordsScreen passed in, and all other events go to LobbyScreen.
 */
package com.weltaria.sketch.game;

import app.client.Packet;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;
import com.weltaria.sketch.net.packet.EmptyPacket;
import com.weltaria.sketch.net.packet.StringArrayPacket;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.EventData;
import com.weltaria.ui.ViewManager;
import com.weltaria.screen.LobbyScreen;
import com.weltaria.screen.WidgetFactory;
import com.weltaria.a.ui.Button;
import com.weltaria.a.ui.ImageButton;
import com.weltaria.a.ui.Label;
import com.weltaria.a.ui.ListBox;
import com.weltaria.a.ui.RadioGroup;
import com.weltaria.a.ui.ScrollBar;
import com.weltaria.a.ui.TextField;
import com.weltaria.a.ui.ToggleButton;

import java.awt.Rectangle;

public class SketchGameScreen extends LobbyScreen {

	private SketchAssets assets;
    private TextField passwordField;
    private RecordsScreen listScreen;
    private ScrollBar wordScrollBar;
    private ListBox wordList;
    private RadioGroup levelGroup;
    private ImageButton createTab;
    private ImageButton settingsTab;
    private ImageButton listTab;
    private ToggleButton[] toggles;
    
    public SketchGameScreen(ViewManager viewManager, SketchAssets assets, RecordsScreen listScreen) {
		super(viewManager, assets, listScreen);
		boolean b = SketchAssets.debugFlag;
		
        this.assets = assets;
        this.listScreen = listScreen;

        // createTab starts pressed and gets no listener, so it marks this tab as current and only
        // the other two tabs report clicks to onEvent.
        listTab = assets.newToggle(25,127,145, decryptString(""));
        listTab.addListener(this);
		addHandler(listTab);

		createTab = assets.newToggle(477,127,140, decryptString(""));
		createTab.setPressed(true);
		addHandler(createTab);
		
        settingsTab = assets.newToggle(375, 127, 100, decryptString(""));
        settingsTab.addListener(this);
        addHandler(settingsTab);
        
        Label[] labels = new Label[3];
        toggles = new ToggleButton[3];
        levelGroup = new RadioGroup();
        // Three toggles 75 pixels apart, each with its label; levelGroup makes them mutually
        // exclusive, and getLevel reads its selected index.
        for(int i = 0; i < 3; i++) {
            labels[i] = assets.newTextBox(273 + i*75, 255, 55, true, 0);
        	toggles[i] = assets.newToggleButton(255 + 0 + i*75, 256, labels[i]);
        	addHandler(toggles[i]);

        	addHandler(labels[i]);
            
        	levelGroup.addItem(toggles[i]);
        	if (b)
        		break;
        }
        labels[0].setText(decryptString(""));
        labels[1].setText(decryptString(""));
        labels[2].setText(decryptString(""));
        
        toggles[0].setChecked(true);
        
        passwordField = assets.newTextField(255,283, 150);
		addHandler(passwordField);

		wordScrollBar = assets.newScrollBar(445, 333, 65);
        addHandler(wordScrollBar);
        
        // A single column as wide as the list box.
        int[] columns = new int[] {275};
        wordList = assets.newListBox(new Rectangle(170, 334, 275, 63), columns, wordScrollBar);
        wordList.setActive(true);
        wordList.addListener(this);
		addHandler(wordList);

        if(Packet.launchCount != 0) SketchAssets.debugFlag = !b;
    }

	public void onActivate() {
		super.onActivate();
        ((BaseScreen)getComponent()).getConnection().sendPacket(new EmptyPacket());
	}
	
	protected void handleOther(Packet p) {
		if(p instanceof StringArrayPacket) {
			StringArrayPacket lp = (StringArrayPacket)p;
			// Each name serves as both the displayed text and the item's data, which getGameName
			// reads back.
			wordList.clear();
			for(int i = 0; i < lp.getNames().length; i++) {
				wordList.addItem(new String[] {lp.getNames()[i]}, lp.getNames()[i]);
                if (SketchAssets.debugFlag)
					break;
            }
            wordList.setSelectedIndex(0);
        }
	}

	protected String getTitle() {
		// An empty title.
		return "";
	}

	protected Button createButton(WidgetFactory wb) {
		return wb.newHoverButton(new Rectangle(240, 415, 162, 20), decryptString(""));
	}

	protected Label createLabel(WidgetFactory wb) {
		return wb.newTextBox(255, 226, 200, true, 0);
	}

	/**
	 * The background is blitted before the base class draws, then the options panel, two white
	 * separator lines and the text labels are added; the field border matches the password field's
	 * position, and the list header is drawn one pixel outside the list box on every side.
	 */
	protected void clearCanvas(IndexedBitmap d) {
		d.blit(assets.getBackground(), 0, 0);
		super.clearCanvas(d);

		assets.drawPanel(d, new Rectangle(143, 199, 354, 217));
		d.setColor(0xffffff);
		d.drawLine(153,247,485,247);
		d.drawLine(153,276,485,276);

		d.setColor(0);
		assets.getTextStyle(true).drawString(d, decryptString(""), 157, 201);
		
		BitmapFont f = assets.getTextStyle(false);
		f.drawString(d, decryptString(""), 161, 225);
		f.drawString(d, decryptString(""), 161, 254);
		f.drawString(d, decryptString(""), 161, 283);
		// The x value is 485 - 330 / 2 = 320, halfway between x 155 and 485.
		f.drawAligned(d, decryptString(""), 485 - (485 - 155)/2, 312, 2);
		
		assets.drawBorder(d, 255, 283, 150);
		
		assets.drawHeader(d, new Rectangle(169, 333, 277, 65));
	}

	public void onEvent(EventData event) {
		if(event.getSource() == listTab) {
            onClose();
			return;
		}
		else if(event.getSource() == settingsTab) {
		    listScreen.openSettings();
		    return;
		}
		super.onEvent(event);
	}

	/**
	 * With SketchAssets.debugFlag false, indexes 0, 1 and 2 give 10, 20 and 30; any other index
	 * gives 0.
	 */
	protected int getLevel() {
        boolean b = SketchAssets.debugFlag;
		switch(levelGroup.getSelectedIndex()) {
		case 0:
		    if(!b) return 10;
		    else return 30;
		case 1:
		    if(!b) return 20;
		    else return 30;
		case 2:
		    return 30;
		}

		return 0;
	}

	protected int getMode() {
		return 0;
	}

	/**
	 * Prefixes the selected word to the base class's name; a null selection becomes the text
	 * "null" through string concatenation.
	 */
	protected String getGameName() {
		return (String)wordList.getSelectedData() + "" + super.getGameName();
	}

	protected String getPassword() {
		return passwordField.getText();
	}

    // XOR-decodes a string constant with a five-value repeating key
    private static String decryptString(String s) {
      char[] a = s.toCharArray();
      int i = 0;
      // The if guard keeps the do-while body from indexing into an empty array.
      if (i < a.length) do {
        a[i] = (char)(a[i] ^ ((i % 5 == 0) ? 116 : ((i % 5 == 1) ? 82 : ((i % 5 == 2) ? 127 : ((i % 5 == 3) ? 31 : 88)))));
        i++;
      } while (i < a.length);
      return new String(a);
    }

}
