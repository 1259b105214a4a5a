/*
 * Scene-graph leaf that draws by calling its owning Widget's draw, so widget rendering goes
 * through the scene graph. toString joins a decoded prefix with the owner's own string form.
 * decodeText XORs each character once, picking one of five keys by index mod 5, the same scheme
 * BaseScreen uses with other keys. It is the default region that Widget.createRegion makes.
 */
package com.weltaria.ui;

import com.lanvitec.IndexedBitmap;
import com.lanvitec.SceneNode;

import java.awt.Rectangle;

public class OwnedRegion
    extends SceneNode
{
  private Widget owner;

  public OwnedRegion(Rectangle rect, int depth, Widget
      owner) {
    super(rect, depth);
    this.owner = owner;
  }

  public void draw(IndexedBitmap canvas) {
    // The owner paints itself into the bitmap the scene graph passes in.
    owner.draw(canvas);
  }

  public String toString() {
    return new StringBuffer().append(decodeText(""))
        .append(owner)
        .toString();
  }

  // XOR-decodes an obfuscated string literal
  private static String decodeText(String s) {
    char[] chars = s.toCharArray();
    int len = chars.length;
    int i = 0;
    boolean checkEnd = len != 1;
    while (true) {
      if (checkEnd) {
        if (i >= len) {
          return new String(chars);
        }
        checkEnd = false;
        continue;
      }
      int key;
      // Index 6 gives 6 % 5 = 1 and takes the second key.
      switch (i % 5) {
      case 0:
        key = 75;
        break;
      case 1:
        key = 23;
        break;
      case 2:
        key = 57;
        break;
      case 3:
        key = 125;
        break;
      default:
        key = 100;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i ++;
      checkEnd = true;
    }
  }


}
