/*
 * Pairs a sprite with an index and a frame counter that starts at zero.
 */
package com.weltaria.multris2.game;

import com.engine.graphics.Sprite;

class SpriteSlot {

  int frame;
  Sprite sprite;
  int index;
  
  SpriteSlot(int i, Sprite sprite) {
    index = i;
    this.sprite = sprite;
    frame = 0;
  }
}
