/*
 * Holds child widgets in a Container node and routes the game thread's input to them. Mouse events
 * (KeyInput here) are matched against the nodes the display reports under the pointer, and each
 * child gets press, release, enter, exit and move events moved into its own coordinates. Key
 * events (MouseInput here) go to children that take keys, with focus deciding among
 * InputListeners. Both walks go depth-first through nested panels and skip hidden children.
 */
package com.weltaria.ui;

import com.engine.graphics.Container;
import com.engine.graphics.Node;
import com.weltaria.engine.AppContext;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class WidgetPanel extends Widget {
   private Vector children = new Vector();

   public WidgetPanel( Rectangle bounds, int z ) {
      super( bounds, z );
   }

   /**
    * A Container, so the children's nodes can be added to it.
    */
   Node createRegion( Rectangle bounds, int z ) {
      return new Container( bounds, z );
   }

   /**
    * root may still be null here; a later setRoot on this panel passes it to every child.
    */
   public void add( Widget widget ) {
      this.children.addElement( widget );
      widget.attach( (Container)this.region, this.root );
   }

   // Puts the panel under the screen manager that shows it.
   public void setRoot( AppContext root ) {
      super.setRoot( root );
      for ( int index = 0; index < this.children.size(); ++index ) {
         ((Widget)this.children.elementAt( index )).setRoot( root );
      }
   }

   public Node getRegion() {
      return this.region;
   }

   // Hands key and mouse events to the widgets below this panel.
   public void handleEvent( InputEvent event ) {
      if ( event instanceof KeyInput ) {
         // The hit list is computed once for the whole tree, from the event's point.
         this.dispatchMouse( (KeyInput)event, this.root.getDisplay().childrenAt( ((KeyInput)event).getEvent().getPoint() ) );
      }

      if ( event instanceof MouseInput ) {
         this.dispatchKey( event );
      }
   }

   private void dispatchKey( InputEvent event ) {
      for ( int index = 0; index < this.children.size(); ++index ) {
         Widget widget = (Widget)this.children.elementAt( index );
         if ( !widget.isVisible() ) {
            continue;
         }

         if ( widget instanceof WidgetPanel ) {
            ((WidgetPanel)widget).dispatchKey( event );
         }

         // A key-taking child that is an InputListener gets keys only while it holds focus; other
         // key-taking widgets always get them.
         if ( widget.keys && ( !(widget instanceof InputListener) || this.root.getFocus() == widget ) ) {
            widget.handleEvent( event );
         }
      }
   }

   private void dispatchMouse( KeyInput input, Vector hits ) {
      int id = input.getEvent().getID();
      for ( int index = 0; index < this.children.size(); ++index ) {
         Widget widget = (Widget)this.children.elementAt( index );
         if ( !widget.isVisible() ) {
            continue;
         }

         if ( widget instanceof WidgetPanel ) {
            ((WidgetPanel)widget).dispatchMouse( input, hits );
         }

         // A nested panel has already forwarded to its children above, even if its own node can't
         // be hit.
         if ( !widget.region.isHittable() ) {
            continue;
         }

         boolean hit = hits.contains( widget.region );
         switch ( id ) {
            case MouseEvent.MOUSE_PRESSED:
               // pressed marks the widget, so a release or drag outside it still reaches it.
               if ( hit ) {
                  widget.pressed = true;
                  widget.handleEvent( this.translate( input, widget, id ) );
               }
               break;
            case MouseEvent.MOUSE_RELEASED:
               // A release over the widget goes out after press() is called on it; a release
               // elsewhere, after a press on this widget, is still delivered without press().
               if ( hit ) {
                  KeyInput released = this.translate( input, widget, id );
                  released.press();
                  widget.handleEvent( released );
               } else if ( widget.pressed ) {
                  widget.handleEvent( this.translate( input, widget, id ) );
               }
               widget.pressed = false;
               break;
            case MouseEvent.MOUSE_DRAGGED:
            case MouseEvent.MOUSE_MOVED:
               // Enter and exit are built from moves by comparing hit with inside; e.g. moving
               // onto the widget sends MOUSE_ENTERED, then the MOUSE_MOVED itself.
               if ( hit != widget.inside ) {
                  widget.inside = hit;
                  widget.handleEvent( this.translate( input, widget, hit ? MouseEvent.MOUSE_ENTERED : MouseEvent.MOUSE_EXITED ) );
               }
               if ( hit || widget.pressed ) {
                  widget.handleEvent( this.translate( input, widget, id ) );
               }
               break;
            case MouseEvent.MOUSE_ENTERED:
            case MouseEvent.MOUSE_EXITED:
               // An AWT enter or exit reaches only a widget under the point.
               if ( hit ) {
                  widget.inside = id == MouseEvent.MOUSE_ENTERED;
                  widget.handleEvent( this.translate( input, widget, id ) );
               }
               break;
            default:
               break;
         }
      }
   }

   // The event in the coordinates of the widget; its screen point is kept (asking the window for it
   // again from the game's thread would wait on the window while it paints).
   private KeyInput translate( KeyInput input, Widget widget, int id ) {
      MouseEvent e = input.getEvent();
      Rectangle r = widget.region.getBounds();
      // E.g. the point (300, 200) on a widget whose bounds start at (270, 180) becomes (30, 20).
      return new KeyInput( input.getTarget(), new MouseEvent( e.getComponent(), id, e.getWhen(), e.getModifiers(), e.getX() - r.x, e.getY() - r.y, e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton() ) );
   }
}
