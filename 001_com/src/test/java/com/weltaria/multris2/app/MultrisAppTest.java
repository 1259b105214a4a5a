package com.weltaria.multris2.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.app.GameMenuBar;
import com.weltaria.app.LoginWindow;

import java.awt.Frame;

import org.junit.Test;

public class MultrisAppTest {

   // The start as users start it: the login window with its menu bar opens, then the
   // Java version check (its property name is hidden) stops the start before the settings are read.
   @Test
   public void launchOpensTheLoginWindowAndStopsAtTheVersionCheck() {
      MultrisApp app = new MultrisApp();
      app.launch();

      LoginWindow login = null;
      Frame[] frames = Frame.getFrames();
      for( int i=0; i < frames.length; i++ ) {
         if( frames[i] instanceof LoginWindow && frames[i].isShowing() )
            login = (LoginWindow)frames[i];
      }
      assertNotNull( login );
      assertTrue( login.getJMenuBar() instanceof GameMenuBar );
      assertNull( app.getPrefs() );
      for( int i=0; i < frames.length; i++ )
         frames[i].dispose();
   }
}
