/*
 * A game module built on a platform bridge that reports a fixed clip count of nine.
 */
package com.weltaria.multris2.game;

import com.weltaria.ui.GameModule;
import com.weltaria.ui.PlatformBridge;

public class PlayerCountScreen extends GameModule {

  public PlayerCountScreen(final PlatformBridge gateway) {
    super(gateway);
  }

  public int getClipCount() {
    return 9;
  }
}
