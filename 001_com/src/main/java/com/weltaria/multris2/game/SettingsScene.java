/*
 * Game-creation screen built on SetupScreen, with three tab buttons, two groups of three check
 * boxes that choose the mode and the round length, and a text field. The overrides getMode,
 * getRoundLength, getGameTitle and getInputText expose these choices to SetupScreen, and
 * createCreateButton and createHeaderLabel supply its own widgets. Tab presses reach onButton,
 * which switches to the lobby or the options view and passes every other button to the base class.
 */
package com.weltaria.multris2.game;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.weltaria.engine.AppContext;
import com.weltaria.ui.SelectEvent;
import com.weltaria.client.lobby.WidgetFactory;
import com.weltaria.ui.screen.SetupScreen;
import com.weltaria.ui.text.TextButton;
import com.weltaria.ui.text.ControlFlags;
import com.weltaria.client.ui.Label;
import com.weltaria.ui.text.SelectableItem;
import com.weltaria.ui.text.SelectionGroup;
import com.weltaria.ui.text.TextInputField;

import java.awt.Rectangle;

public class SettingsScene extends SetupScreen {

   private Assets assets;

   private TextButton lobbyTab;
   private TextButton createTab;
   private TextButton optionsTab;
   private SelectionGroup modeGroup;
   private SelectableItem modeOptions[];
   private SelectionGroup lengthGroup;
   private SelectableItem lengthOptions[];
   private TextInputField passwordField;
   
   private LobbyScreen lobby;

   public SettingsScene(AppContext layer, Assets assets,
                        LobbyScreen lobby) {
   super(layer, assets, lobby);

      this.assets = assets;
      this.lobby = lobby;

      lobbyTab = assets.createButton(25, 127, 125, decode(""));
      lobbyTab.addSelectionListener(this);
      add(lobbyTab);
      
      createTab = assets.createButton(477, 127, 140, decode(""));
      // createTab stays selected and gets no selection listener, so only the lobby and options
      // tabs reach onButton.
      createTab.setSelected(true);
      add(createTab);
      
      optionsTab = assets.createButton(375, 127, 100, decode(""));
      optionsTab.addSelectionListener(this);
      add(optionsTab);

      Label[] modeLabels = new Label[3];
      modeOptions = new SelectableItem[3];
      modeGroup = new SelectionGroup();
      // Boxes sit 75 pixels apart starting at x 255, at 255, 330 and 405, and each label sits 18
      // pixels to the right of its box. modeGroup's getSelectedIndex follows this order. In debug
      // mode the loop stops after index 0, so only the first box and label are built.
      for( int i=0; i < 3; i++ ) {
         modeLabels[i] = assets.createLabel(273+75*i, 255, 55, true, 0);
         modeOptions[i] = assets.createCheckBox(255+75*i, 256, modeLabels[i]);
         add(modeOptions[i]);
         add(modeLabels[i]);
         modeGroup.addItem(modeOptions[i]);
         if( Assets.debugMode )
            break;
      }
      modeLabels[0].setText(decode(""));
      modeLabels[1].setText(decode(""));
      modeLabels[2].setText(decode(""));

      Label[] lengthLabels = new Label[3];
      lengthOptions = new SelectableItem[3];
      lengthGroup = new SelectionGroup();
      for( int i=0; i < 3; i++ ) {
         lengthLabels[i] = assets.createLabel(273+75*i, 284, 55, true, 0);
         lengthOptions[i] = assets.createCheckBox(255+75*i, 285, lengthLabels[i]);
         add(lengthOptions[i]);
         add(lengthLabels[i]);
         lengthGroup.addItem(lengthOptions[i]);
         if( Assets.debugMode )
            break;
      }
      lengthLabels[0].setText(decode(""));
      lengthLabels[1].setText(decode(""));
      lengthLabels[2].setText(decode(""));

      // The middle entries start checked, so the defaults are mode index 1 and a round length of
      // 600, or 1200 in debug mode.
      modeOptions[1].setChecked(true);
      lengthOptions[1].setChecked(true);

      passwordField = assets.createTextField(255, 312, 150);
      add(passwordField);
   }

   private String lengthLabel() {
      if( lengthGroup.getSelectedIndex() == 0 )
         return decode("");
      else if( lengthGroup.getSelectedIndex() == 1 )
         return decode("");
      else
         return decode("");
   }

   /**
    * The title joins the chosen mode text with lengthLabel's text. In both methods, any index
    * other than 0 or 1 takes the last text.
    */
   protected String getGameTitle() {
      if( modeGroup.getSelectedIndex() == 0 )
         return decode("") + lengthLabel();
      else if( modeGroup.getSelectedIndex() == 1 )
         return decode("") + lengthLabel();
      else
         return decode("") + lengthLabel();
   }

   protected ControlFlags createCreateButton(WidgetFactory assets) {
      return assets.createTextButton(new Rectangle(240, 334, 162, 20), decode(""));
   }

   protected Label createHeaderLabel(WidgetFactory assets) {
      return assets.createLabel(255, 226, 200, true, 0);
   }

   protected void paint(Raster c) {
      c.drawImage(assets.getBackground(), 0, 0);
      c.drawImage(assets.getPanel(), 0, 0);
      // Background and panel are drawn before super.paint and everything else after it, so the
      // frame, lines, captions and field outline end up on top.
      super.paint(c);
      assets.drawFrame(c, new Rectangle(143, 199, 354, 136));

      c.setColor(0xFFFFFF);
      // The lines at y 247, 276 and 305 separate the header, mode, length and text-field rows
      // placed at y 226, 255, 284 and 312.
      c.drawLine(153, 247, 485, 247);
      c.drawLine(153, 276, 485, 276);
      c.drawLine(153, 305, 485, 305);

      c.setColor(0x000000);
      assets.getFont(true).drawString(c, decode(""), 157, 201);
      Bitmap font = assets.getFont(false);
      font.drawString(c, decode(""), 161, 225);
      font.drawString(c, decode(""), 161, 254);
      font.drawString(c, decode(""), 161, 283);
      font.drawString(c, decode(""), 161, 312);
      assets.drawTextField(c, 255, 312, 150);
   }

   public void onButton(SelectEvent event) {
      if( event.getSource() == lobbyTab ) {
         showLobby();
      } else if( event.getSource() == optionsTab ) {
         lobby.openOptions();
      } else {
         super.onButton(event);
      }
   }

   protected int getRoundLength() {
      // Indexes 0, 1 and 2 give 300, 600 and 1200, debug mode gives 1200 for every listed index,
      // and any other index returns 0.
      switch( lengthGroup.getSelectedIndex() ) {
      case 0:
         return Assets.debugMode ? 1200 : 300;
      case 1:
         return Assets.debugMode ? 1200 : 600;
      case 2:
         return 1200;
      }
      return 0;
   }

   protected int getMode() {
      return modeGroup.getSelectedIndex();
   }

   protected String getInputText() {
      return passwordField.getText();
   }

   // XOR each character with a rotating five-value key
   private static String decode(String str) {
      char[] cs = str.toCharArray();
      int i = 0;
      // The key values differ from MultrisApp's, so a string meant for one class does not decode
      // with the other; index 3 here uses 100.
      if( i < cs.length ) do {
         int key;
         switch( i % 5 ) {
         case 0:
            key = 118;
            break;
         case 1:
            key = 100;
            break;
         case 2:
            key = 69;
            break;
         case 3:
            key = 100;
            break;
         default:
            key = 95;
            break;
         }
         cs[i] = (char)(cs[i] ^ key);
         i++;
      } while( i < cs.length );
      return new String(cs);
   }

}
