/*
 * Final score display: the constructor sorts the parallel name and score arrays in place from
 * highest to lowest score, keeping each name with its score, and draw prints a heading and then
 * one name and score per 20-pixel row. The arrays are kept by reference, so the caller's arrays
 * end up reordered too.
 */
package com.weltaria.sketch.game;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;
import com.lanvitec.SceneNode;

import java.awt.Rectangle;

public class ScoreTable extends SceneNode {

    String[] names;
    int[] scores;
	BitmapFont textRenderer;
	
	public ScoreTable(String[] names, int[] scores, BitmapFont textRenderer) {
		super(new Rectangle(166,8,465,276), 50);
        boolean b = SketchAssets.debugFlag;
        int highest;
        int next;
        String tempName;
        int tempScore;
		
		// sort scores highest to lowest
		for(highest = 0, next = names.length; highest < (next - 1); highest++) {
            for(int j = 0; j < ((next - 1) - highest); j++) {
                if(scores[j + 1] > scores[j]) {
                    tempName = names[j];
                    tempScore = scores[j];

                    names[j] = names[j + 1];
                    scores[j] = scores[j + 1];

                    names[j + 1] = tempName;
                    scores[j + 1] = tempScore;
                }
                if (b)
                    break;
            }
            if (b)
                break;
        }
        
		this. textRenderer = textRenderer;
        this.names = names;
        this.scores = scores;
    }

    public void draw(IndexedBitmap d) {
        d.setColor(0);

        // The heading is placed at the horizontal midpoint of the table.
        textRenderer.drawAligned(d, decryptString(""), getBounds().width/2, 10, 2);
        for(int i = 0; i < names.length; i++) {
            textRenderer.drawAligned(d, names[i],
                                   10, 40 + i*20, 0);
            // Names start 10 pixels from the left edge, and scores are placed 10 pixels from the
            // right edge with alignment 1.
            textRenderer.drawAligned(d, ""+scores[i],
                                   getBounds().width - 10, 40 + i*20, 1);
            if (SketchAssets.debugFlag)
                break;
        }
    }

    // XOR-decodes a string constant with a five-value repeating key
    private static String decryptString(String s) {
      char[] a = s.toCharArray();
      int i = 0;
      // The if guard keeps the do-while body from indexing into an empty array.
      if (i < a.length) do {
        a[i] = (char)(a[i] ^ ((i % 5 == 0) ? 68 : ((i % 5 == 1) ? 125 : ((i % 5 == 2) ? 79 : ((i % 5 == 3) ? 27 : 100)))));
        i++;
      } while (i < a.length);
      return new String(a);
    }

}
