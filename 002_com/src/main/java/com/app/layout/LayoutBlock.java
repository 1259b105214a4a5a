/*
 * A group that owns an off-screen canvas and redraws only the parts that changed. paint flattens
 * the element tree and repaints nested layout blocks into their own canvases first. It then
 * gathers the areas touched by dirty, removed or pending elements, fills those areas with the fill
 * colour and redraws elements there; nested blocks are copied from their canvases. Afterwards it
 * prunes removed elements, clears dirty state, and records the visible elements for findAt and the
 * redrawn areas for getOccupied. A parent block reads those areas during its own paint.
 */
package com.app.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class LayoutBlock extends Group {
   private Canvas canvas;
   private int fillIndex;
   /**
    * Areas redrawn by the last paint. A parent shifts them by this block's position to learn which
    * parts it must copy.
    */
   private RectangleList occupied;
   /**
    * Visible elements after the last paint. It stays null until the first paint, and findAt treats
    * that as no hits.
    */
   private Vector visible2;
   /**
    * When false, dirty areas are not filled before redrawing, so old pixels stay wherever nothing
    * new is drawn.
    */
   private boolean autoLayout;
   /**
    * Set once the parent's paint has repainted this block, and cleared once the parent has copied
    * it into its own canvas.
    */
   private boolean pending;

   /**
    * Uses the given canvas, whereas the public constructors create a canvas the size of the
    * bounds.
    */
   LayoutBlock(Rectangle bounds, int options, int fillIndex, Canvas canvas) {
      super(bounds, options);
      this.canvas = canvas;
      this.fillIndex = fillIndex;
      this.autoLayout = true;
   }

   public LayoutBlock(int width, int height, Block block, int fillIndex) {
      this(new Rectangle(0, 0, width, height), 0, block, fillIndex);
   }

   public LayoutBlock(Rectangle bounds, int options, Block block, int fillIndex) {
      super(bounds, options);
      this.canvas = new Canvas(bounds.width, bounds.height, block);
      this.fillIndex = fillIndex;
      this.autoLayout = true;
   }

   public void setAutoLayout(boolean autoLayout) {
      this.autoLayout = autoLayout;
   }

   public void repaint() {
      this.paint(this.canvas);
   }

   // Always renders into this block's own canvas; the argument is not used.
   public void paint(Canvas canvas) {
      int breakFlag = Canvas.loopGuard;
      boolean markDirty = false;
      Vector descendants = new Vector();
      // Top-level children are not marked dirty here. Below them, each group's own dirty flag
      // decides whether its descendants get marked.
      this.collect(this.children, descendants, markDirty);
      int index = 0;
      // Nested blocks repaint first, so their canvases and occupied areas are current before this
      // block copies from them.
      while (index < descendants.size()) {
         Element element = (Element) descendants.elementAt(index);
         if (element instanceof LayoutBlock) {
            LayoutBlock block = (LayoutBlock) element;
            block.repaint();
            block.pending = true;
         }
         index++;
         if (breakFlag != 0) {
            break;
         }
      }

      // Gather the regions that need to be redrawn
      RectangleList dirty = new RectangleList();
      int dirtyIndex = 0;
      while (dirtyIndex < descendants.size()) {
         Element element = (Element) descendants.elementAt(dirtyIndex);
         collectDirty: {
            if (element.isDirty()
               || element.hasRemovedAncestor()
               || element instanceof LayoutBlock && ((LayoutBlock) element).pending) {
               // A nested block lying wholly inside its clip adds only the areas it redrew,
               // shifted to its position and cut to its bounds. For example, an occupied rect at
               // (5,5,10,10) in a block at (100,40) becomes (105,45,10,10). Any other block adds
               // its whole clip and bounds.
               if (element instanceof LayoutBlock
                  && element.getAbsoluteBounds().equals(element.getClipBounds())
                  && !element.hasRemovedAncestor()) {
                  LayoutBlock block = (LayoutBlock) element;
                  Rectangle bounds = element.getAbsoluteBounds();
                  Vector rects = block.getOccupied().getRects();
                  int rectIndex = 0;
                  do {
                     if (rectIndex >= rects.size()) {
                        break collectDirty;
                     }
                     Rectangle rect = (Rectangle) rects.elementAt(rectIndex);
                     dirty.addRegion(new Rectangle(
                        rect.x + bounds.x, rect.y + bounds.y, rect.width, rect.height
                     ).intersection(bounds));
                     rectIndex++;
                  } while (breakFlag == 0);
               }
               dirty.addRegion(element.getClipBounds());
               dirty.addRegion(element.getAbsoluteBounds());
            }
         }
         dirtyIndex++;
         if (breakFlag != 0) {
            break;
         }
      }

      if (this.autoLayout) {
         // Translation and clip are reset so the dirty rectangles are filled at their own
         // coordinates over the whole canvas.
         this.canvas.translate(new Point(0, 0));
         this.canvas.setClip(new Rectangle(0, 0, this.canvas.getWidth(), this.canvas.getHeight()));
         Vector rects = dirty.getRects();
         int rectIndex = 0;
         do {
            if (rectIndex >= rects.size()) {
               break;
            }
            Rectangle rect = (Rectangle) rects.elementAt(rectIndex);
            this.canvas.setColor(this.fillIndex);
            this.canvas.fillRect(rect.x, rect.y, rect.width, rect.height);
            rectIndex++;
         } while (breakFlag == 0);
      }

      int paintIndex = 0;
      while (paintIndex < descendants.size()) {
         Element element = (Element) descendants.elementAt(paintIndex);
         render: {
            if (!element.hasRemovedAncestor()) {
               // A changed element is redrawn across its bounds. A nested block is instead copied
               // from its canvas once for each dirty piece inside its bounds, after which its
               // pending flag is cleared.
               if (element.isDirty() || element instanceof LayoutBlock && ((LayoutBlock) element).pending) {
                  if (element instanceof LayoutBlock) {
                     LayoutBlock block = (LayoutBlock) element;
                     Rectangle bounds = block.getAbsoluteBounds();
                     RectangleList visible = dirty.clipTo(bounds);
                     this.canvas.translate(new Point(bounds.x, bounds.y));
                     Vector rects = visible.getRects();
                     int rectIndex = 0;
                     while (rectIndex < rects.size()) {
                        Rectangle rect = (Rectangle) rects.elementAt(rectIndex);
                        this.canvas.setClip(rect);
                        this.canvas.blit(block.getCanvas(), 0, 0);
                        rectIndex++;
                        if (breakFlag != 0) {
                           break;
                        }
                     }
                     block.pending = false;
                     if (breakFlag == 0) {
                        break render;
                     }
                  }
                  Rectangle bounds = element.getAbsoluteBounds();
                  this.canvas.translate(new Point(bounds.x, bounds.y));
                  this.canvas.setClip(bounds);
                  element.paint(this.canvas);
                  if (breakFlag == 0) {
                     break render;
                  }
               }
               // An unchanged element is still redrawn wherever a dirty area crosses it, clipped
               // to each overlapping piece, because the fill above erased those pixels.
               if (dirty.intersectsAny(element.getAbsoluteBounds())) {
                  Vector rects = dirty.clipTo(element.getAbsoluteBounds()).getRects();
                  Rectangle bounds = element.getAbsoluteBounds();
                  this.canvas.translate(new Point(bounds.x, bounds.y));
                  int rectIndex = 0;
                  do {
                     if (rectIndex >= rects.size()) {
                        break;
                     }
                     Rectangle rect = (Rectangle) rects.elementAt(rectIndex);
                     this.canvas.setClip(rect);
                     element.paint(this.canvas);
                     rectIndex++;
                  } while (breakFlag == 0);
               }
            }
         }
         paintIndex++;
         if (breakFlag != 0) {
            break;
         }
      }

      // Pruning comes after drawing, so removed elements have already added their old areas to the
      // dirty list.
      this.pruneRemoved();
      // hits come from the elements still attached after pruning
      descendants = new Vector();
      this.collect(this.children, descendants, markDirty);
      this.visible2 = new Vector();
      this.updateClip();
      this.clearDirty();
      int visibleIndex = 0;
      while (visibleIndex < descendants.size()) {
         Element element = (Element) descendants.elementAt(visibleIndex);
         if (element.isVisible()) {
            this.visible2.addElement(element);
         }
         visibleIndex++;
         if (breakFlag != 0) {
            break;
         }
      }
      // The parent's next paint reads these areas through getOccupied.
      this.occupied = dirty;
   }

   public RectangleList getOccupied() {
      // Before the first paint this returns a new empty list rather than null.
      return this.occupied == null ? new RectangleList() : this.occupied;
   }

   /**
    * Returns every element whose bounds contain the point, in collection order. Elements added
    * since the last paint are not found.
    */
   public Vector findAt(Point point) {
      Vector found = new Vector();
      if (this.visible2 == null) {
         return found;
      }
      int index = 0;
      while (index < this.visible2.size()) {
         Element element = (Element) this.visible2.elementAt(index);
         if (element == null) {
            this.log(unscrambleText(""));
         }
         if (element.getAbsoluteBounds().contains(point)) {
            found.addElement(element);
         }
         index++;
         if (Canvas.loopGuard != 0) {
            break;
         }
      }
      return found;
   }

   // Flattens the element tree into target; nested layout blocks are added but not descended into.
   private void collect(Vector source, Vector target, boolean markDirty) {
      int breakFlag = Canvas.loopGuard;
      int index = 0;
      while (index < source.size()) {
         Element element = (Element) source.elementAt(index);
         // markDirty comes from the parent group's own dirty flag, so a self-dirty group marks all
         // of its descendants dirty.
         if (markDirty) {
            element.markDirty();
         }
         add: {
            if (element instanceof LayoutBlock) {
               target.addElement(element);
               if (breakFlag == 0) {
                  break add;
               }
            }
            // A plain group contributes its descendants, not itself.
            if (element instanceof Group) {
               this.collect(((Group) element).children, target, element.isSelfDirty());
               if (breakFlag != 0) {
                  target.addElement(element);
               }
            } else {
               target.addElement(element);
            }
         }
         index++;
         if (breakFlag != 0) {
            break;
         }
      }
   }

   public Canvas getCanvas() {
      return this.canvas;
   }

   private void log(String message) {
      System.out.println(new StringBuffer().append(unscrambleText("")).append(message).toString());
   }

   // Decodes a string scrambled with a five-byte XOR key.
   private static String unscrambleText(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int position = 0;
      int ready;
      if (length == 1) {
         ready = 0;
      } else {
         ready = 1;
      }
      while (true) {
         if (ready != 0) {
            if (position >= length) {
               return new String(chars);
            }
            ready = 0;
            continue;
         }
         char[] buffer = chars;
         int at = position;
         while (true) {
            char current = buffer[at];
            int key;
            switch (position % 5) {
               case 0:
                  key = 63;
                  break;
               case 1:
                  key = 109;
                  break;
               case 2:
                  key = 94;
                  break;
               case 3:
                  key = 3;
                  break;
               default:
                  key = 79;
                  break;
            }
            buffer[at] = (char) (current ^ key);
            position++;
            if (length != 0) {
               ready = 1;
               break;
            }
            buffer = chars;
            at = length;
         }
      }
   }
}
