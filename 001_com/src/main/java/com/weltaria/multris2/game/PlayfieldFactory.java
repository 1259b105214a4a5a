package com.weltaria.multris2.game;

import com.weltaria.ui.Layer;
import com.weltaria.ui.screen.AssetBase;
import com.weltaria.ui.screen.Screen;
import com.weltaria.ui.screen.ScreenFactory;

public class PlayfieldFactory extends ScreenFactory {

   public PlayfieldFactory(Layer layer, Assets assets,
                           boolean checkRandom) {
   super(layer, assets, checkRandom);
   }

   protected Screen createScreen(Layer layer, AssetBase assets) {
      return new GameScreen2(layer, (Assets)assets);

   }

}
