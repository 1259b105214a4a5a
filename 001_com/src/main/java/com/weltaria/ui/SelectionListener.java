/*
 * Callback that Widget.postEvent calls with each SelectEvent, in order of registration.
 */
package com.weltaria.ui;

public interface SelectionListener {
   void onButton( SelectEvent event );
}
