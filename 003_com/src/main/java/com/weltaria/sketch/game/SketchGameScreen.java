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

	private SketchAssets toolbar;
    private TextField titleLabel;
    private RecordsScreen drawingPanel;
    private ScrollBar labelStyle;
    private ListBox wordList;
    private RadioGroup difficulty;
    private ImageButton infoButton;
    private ImageButton playButton;
    private ImageButton backButton;
    private ToggleButton[] toggles;
    
    public SketchGameScreen(ViewManager parent, SketchAssets toolbar, RecordsScreen drawingPanel) {
		super(parent, toolbar, drawingPanel);
		boolean b = SketchAssets.debugFlag;
		
        this.toolbar = toolbar;
        this.drawingPanel = drawingPanel;

        backButton = toolbar.newToggle(25,127,145, decryptString(""));
        backButton.addListener(this);
		addHandler(backButton);

		infoButton = toolbar.newToggle(477,127,140, decryptString(""));
		infoButton.setPressed(true);
		addHandler(infoButton);
		
        playButton = toolbar.newToggle(375, 127, 100, decryptString(""));
        playButton.addListener(this);
        addHandler(playButton);
        
        Label[] labels = new Label[3];
        toggles = new ToggleButton[3];
        difficulty = new RadioGroup();
        for(int i = 0; i < 3; i++) {
            labels[i] = toolbar.newTextBox(273 + i*75, 255, 55, true, 0);
        	toggles[i] = toolbar.newToggleButton(255 + 0 + i*75, 256, labels[i]);
        	addHandler(toggles[i]);

        	addHandler(labels[i]);
            
        	difficulty.addItem(toggles[i]);
        	if (b)
        		break;
        }
        labels[0].setText(decryptString(""));
        labels[1].setText(decryptString(""));
        labels[2].setText(decryptString(""));
        
        toggles[0].setChecked(true);
        
        titleLabel = toolbar.newTextField(255,283, 150);
		addHandler(titleLabel);

		labelStyle = toolbar.newScrollBar(445, 333, 65);
        addHandler(labelStyle);
        
        int[] columns = new int[] {275};
        wordList = toolbar.newListBox(new Rectangle(170, 334, 275, 63), columns, labelStyle);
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
		return "";
	}

	protected Button createButton(WidgetFactory wb) {
		return wb.newHoverButton(new Rectangle(240, 415, 162, 20), decryptString(""));
	}

	protected Label createLabel(WidgetFactory wb) {
		return wb.newTextBox(255, 226, 200, true, 0);
	}

	protected void clearCanvas(IndexedBitmap d) {
		d.blit(toolbar.getBackground(), 0, 0);
		super.clearCanvas(d);

		toolbar.drawPanel(d, new Rectangle(143, 199, 354, 217));
		d.setColor(0xffffff);
		d.drawLine(153,247,485,247);
		d.drawLine(153,276,485,276);

		d.setColor(0);
		toolbar.getTextStyle(true).drawString(d, decryptString(""), 157, 201);
		
		BitmapFont f = toolbar.getTextStyle(false);
		f.drawString(d, decryptString(""), 161, 225);
		f.drawString(d, decryptString(""), 161, 254);
		f.drawString(d, decryptString(""), 161, 283);
		f.drawAligned(d, decryptString(""), 485 - (485 - 155)/2, 312, 2);
		
		toolbar.drawBorder(d, 255, 283, 150);
		
		toolbar.drawHeader(d, new Rectangle(169, 333, 277, 65));
	}

	public void onEvent(EventData event) {
		if(event.getSource() == backButton) {
            onClose();
			return;
		}
		else if(event.getSource() == playButton) {
		    drawingPanel.openSettings();
		    return;
		}
		super.onEvent(event);
	}

	protected int getMaxPlayers() {
        boolean b = SketchAssets.debugFlag;
		switch(difficulty.getSelectedIndex()) {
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

	protected String getPlayerName() {
		return (String)wordList.getSelectedData() + "" + super.getPlayerName();
	}

	protected String getHost() {
		return titleLabel.getText();
	}

    // XOR-decodes a string constant with a five-value repeating key
    private static String decryptString(String s) {
      char[] a = s.toCharArray();
      int i = 0;
      if (i < a.length) do {
        a[i] = (char)(a[i] ^ ((i % 5 == 0) ? 116 : ((i % 5 == 1) ? 82 : ((i % 5 == 2) ? 127 : ((i % 5 == 3) ? 31 : 88)))));
        i++;
      } while (i < a.length);
      return new String(a);
    }

}
