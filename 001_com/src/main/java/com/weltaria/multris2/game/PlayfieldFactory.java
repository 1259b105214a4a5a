/*
 * ScreenFactory whose createScreen returns a new LobbyScreen; the WidgetFactory it receives is
 * cast to Assets, so it must be an Assets instance.
 */
package com.weltaria.multris2.game;

import com.weltaria.engine.AppContext;
import com.weltaria.client.lobby.WidgetFactory;
import com.weltaria.client.Screen;
import com.weltaria.ui.screen.ScreenFactory;

public class PlayfieldFactory extends ScreenFactory {

   public PlayfieldFactory(AppContext layer, Assets assets,
                           boolean checkRandom) {
   super(layer, assets, checkRandom);
   }

   protected Screen createScreen(AppContext layer, WidgetFactory assets) {
      return new LobbyScreen(layer, (Assets)assets);

   }

}
