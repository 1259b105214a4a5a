package com.weltaria.multris2.app;

import static com.weltaria.multris2.app.BehindGate.get;
import static com.weltaria.multris2.app.BehindGate.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.app.DocumentViewerDialog;
import com.weltaria.app.GameMenuBar;
import com.weltaria.app.LoginWindow;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import stubs.server.GameServer;

// The game window's menus, the button that leaves full screen, and the error and notice windows.
public class MenuTest {

   static void choose( Object owner, String item ) throws Exception {
      SwingUtilities.invokeAndWait( () -> ((AbstractButton)get( owner, item )).doClick() );
   }

   static boolean showing( Object app, String window ) {
      return ((Window)get( app, window )).isShowing();
   }

   @Test
   public void menusButtonsAndDialogs() throws Exception {
      GameServer server = new GameServer( 0, 0 );
      BehindGate alice = new BehindGate( server.getPort(), "alice", true );
      alice.lobby();
      MultrisApp app = alice.app;
      GameMenuBar menu = (GameMenuBar)alice.window().getJMenuBar();

      // full screen needs a 640 x 480 display mode, which this display has not
      assertEquals( app.isFullScreen(), ((Component)get( menu, "fullScreenItem" )).isEnabled() );
      choose( menu, "menuBarToggleItem" );
      assertTrue( (Boolean)get( menu, "menuBarVisible" ) );

      // help pages and the about page show in the help window
      for( String item : new String[] { "helpItemOne", "helpItemTwo", "helpItemThree", "aboutItem" } ) {
         choose( menu, item );
         assertTrue( showing( app, "helpWindow" ) );
         ((Window)get( app, "helpWindow" )).setVisible( false );
      }
      // the news window opens; its page (behind a hidden address) does not load, so it closes again
      choose( menu, "restartItem" );
      assertFalse( showing( app, "pageWindow" ) );
      // web links and account pages leave full screen first
      for( String item : new String[] { "optionItemOne", "optionItemTwo", "optionItemThree", "optionItemFour", "helpItemFour" } ) {
         app.getPrefs().setFullScreen( true );
         choose( menu, item );
         assertFalse( app.getPrefs().getFullScreen() );
      }
      // the about window of the application menu
      SwingUtilities.invokeAndWait( () -> app.showAbout() );
      assertTrue( showing( app, "aboutWindow" ) );

      // the button at the top edge shows while the pointer is near it; a click on it goes back to a window
      Component button = (Component)get( alice.window(), "toolbar" );
      alice.mouse( 300, 10, 0, MouseEvent.MOUSE_MOVED );
      assertTrue( (Boolean)get( button, "hovered" ) );
      alice.mouse( 300, 200, 0, MouseEvent.MOUSE_MOVED );
      assertFalse( (Boolean)get( button, "hovered" ) );
      app.getPrefs().setFullScreen( true );
      SwingUtilities.invokeAndWait( () -> {
         for( int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED } )
            button.dispatchEvent( new MouseEvent( button, id, System.currentTimeMillis(), 0, 5, 5, 1, false ) );
      } );
      assertFalse( app.getPrefs().getFullScreen() );
      assertTrue( alice.window().isShowing() );

      // the notice, not shown again once ticked
      LoginWindow login = (LoginWindow)get( app, "loginWindow" );
      new Thread( () -> new DocumentViewerDialog( app, login, "notice" ).setVisible( true ) ).start();
      waitFor( () -> BehindGate.shown( "okButton" ) != null );
      Window notice = BehindGate.shown( "okButton" );
      SwingUtilities.invokeAndWait( () -> ((AbstractButton)get( notice, "dontShowAgainBox" )).setSelected( true ) );
      choose( notice, "okButton" );
      assertEquals( "notice", app.getPrefs().getHiddenDocument() );

      // an error hides the game window and shows the message with its button to quit
      SwingUtilities.invokeAndWait( () -> app.showError( "", "" ) );
      assertFalse( alice.window().isShowing() );
      waitFor( () -> BehindGate.shown( "exitButton" ) instanceof JFrame );
      BehindGate.shown( "exitButton" ).dispose();

      // log out: back to the login window, the stored account forgotten
      choose( menu, "newGameItem" );
      assertNull( alice.window() );
      assertTrue( login.isShowing() );
      assertEquals( "", app.getPrefs().getUserName() );
      alice.close();
      server.stop();
   }
}
