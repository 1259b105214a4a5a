/*
 * Carries an optional value from a widget to its SelectionListeners; Widget.postEvent sets the
 * source just before delivery.
 */
package com.weltaria.ui;

public class SelectEvent {
   private Widget source;
   private Object value;

   public SelectEvent() {
      this( null );
   }

   public SelectEvent( Object value ) {
      this.value = value;
   }

   void setSource( Widget source ) {
      this.source = source;
   }

   public Object getSource() {
      return this.source;
   }

   public Object getValue() {
      return this.value;
   }
}
