package com.weltaria.multris2.game;

import com.weltaria.ui.GameModule;
import com.weltaria.ui.Gateway;

public class PlayerCountScreen extends GameModule {

  public PlayerCountScreen(final Gateway gateway) {
    super(gateway);
  }

  public int getPlayerCount() {
    return 9;
  }
}
