/*
 * Base of the UI widgets: each one wraps a graphics Node whose render calls paint, and it is shown
 * by adding that node to its parent's container. Input reaches handleEvent through WidgetPanel,
 * which reads and sets keys, pressed and inside. Listeners get SelectEvents through postEvent.
 */
package com.weltaria.ui;

import com.engine.graphics.Container;
import com.engine.graphics.Node;
import com.engine.graphics.Raster;
import com.weltaria.engine.AppContext;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class Widget implements Receiver {
   Node region;
   boolean keys;
   /**
    * Kept even while the widget is detached; attach adds the node only if this is true.
    */
   private boolean shown = true;
   private boolean enabled = true;
   // pressed: a mouse button went down on the widget; inside: the pointer is over it
   protected boolean pressed;
   protected boolean inside;
   protected boolean dragging;
   private Container container;
   AppContext root;
   private Vector listeners = new Vector();

   public Widget( Rectangle bounds, int z ) {
      this.region = createRegion( bounds, z );
   }

   /**
    * Called from the constructor, so an override runs before the subclass's field initializers;
    * WidgetPanel returns a Container here.
    */
   Node createRegion( Rectangle bounds, int z ) {
      return new Node( bounds, z ) {
         public void render( Raster target ) {
            paint( target );
         }
      };
   }

   public Rectangle getBounds() {
      return this.region.getArea();
   }

   public void paint( Raster target ) {
   }

   public void handleEvent( InputEvent event ) {
   }

   public void repaint() {
      this.region.invalidate();
   }

   // keys: the widget takes key events; mouse: it takes mouse events.
   public void enableInput( boolean keys, boolean mouse ) {
      this.keys = keys;
      this.region.setVisible( mouse );
   }

   public void setVisible( boolean visible ) {
      // Returns early when nothing changes, so the node is never added twice or removed when it is
      // absent.
      if ( visible == this.shown ) {
         return;
      }

      this.shown = visible;
      // Without a container only the flag changes; attach applies it later.
      if ( this.container != null ) {
         if ( visible ) {
            this.container.add( this.region );
         } else {
            this.container.remove( this.region );
         }
      }
   }

   public boolean isVisible() {
      return this.shown;
   }

   public void setEnabled( boolean enabled ) {
      this.enabled = enabled;
      this.repaint();
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void requestFocus() {
      // Does nothing before the widget has a root; the cast needs the widget to implement
      // InputListener.
      if ( this.root != null ) {
         this.root.setFocus( (InputListener)this );
      }
   }

   /**
    * Needs root, which is set only by attach or setRoot.
    */
   public PlatformBridge getScheduler() {
      return this.root.getApp();
   }

   public AppContext getRoot() {
      return this.root;
   }

   /**
    * WidgetPanel.add passes the panel's current root, which may still be null; WidgetPanel.setRoot
    * passes the real root down later.
    */
   void attach( Container container, AppContext root ) {
      this.container = container;
      this.setRoot( root );
      if ( this.shown ) {
         container.add( this.region );
      }
   }

   void setRoot( AppContext root ) {
      this.root = root;
   }

   public void addSelectionListener( SelectionListener listener ) {
      this.listeners.addElement( listener );
   }

   protected void postEvent( SelectEvent event ) {
      // Listeners run in the order they were added, on the thread that calls postEvent.
      event.setSource( this );
      for ( int index = 0; index < this.listeners.size(); ++index ) {
         ((SelectionListener)this.listeners.elementAt( index )).onButton( event );
      }
   }
}
