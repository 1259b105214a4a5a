package com.weltaria.ui;

// A widget that takes key events only while it has the focus.
public interface InputListener {
   void focus();

   void blur();
}
