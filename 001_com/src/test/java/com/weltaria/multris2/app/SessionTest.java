package com.weltaria.multris2.app;

import static com.weltaria.multris2.app.BehindGate.get;
import static com.weltaria.multris2.app.BehindGate.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.multris2.game.LobbyScreen;
import com.weltaria.ui.Widget;
import com.weltaria.ui.screen.ScreenFactory;

import java.awt.Window;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;

import stubs.server.GameServer;

// Connecting and logging in, the end of a trial session and a lost connection.
public class SessionTest {

   static boolean retryShown( BehindGate g ) throws Exception {
      return ((Widget)get( g.screen( ScreenFactory.class ), "retryButton" )).isEnabled();
   }

   // Without a server the connect screen offers to try again; with one, the login goes through to the lobby.
   @Test
   public void connectsAfterARetry() throws Exception {
      int port;
      try( ServerSocket free = new ServerSocket( 0 ) ) {
         port = free.getLocalPort();
      }
      BehindGate alice = new BehindGate( port, "alice", true );
      waitFor( () -> retryShown( alice ) );
      GameServer server = new GameServer( port, 0 );
      alice.click( 320, 237 );
      alice.lobby();
      alice.close();
      server.stop();
   }

   // The server ends the trial: an unverified player's session ends (back to the login window, with the
   // registration notice); a verified player's goes on.
   @Test
   public void trialOverEndsAnUnverifiedSession() throws Exception {
      GameServer server = new GameServer( 0, 2 );
      BehindGate member = new BehindGate( server.getPort(), "alice", true );
      BehindGate guest = new BehindGate( server.getPort(), "bob", false );
      guest.lobby();
      BehindGate.press( "cancelButton" );
      waitFor( () -> guest.window() == null );
      assertTrue( ((Window)get( guest.app, "loginWindow" )).isShowing() );
      assertTrue( member.window().isShowing() );
      assertEquals( LobbyScreen.class, member.screen().getClass() );
      member.close();
      guest.close();
      server.stop();
   }

   // A lost connection brings back the connect screen; logging out there ends the game thread, though no
   // event waits.
   @Test
   public void lostConnectionShowsTheConnectScreen() throws Exception {
      GameServer server = new GameServer( 0, 0 );
      BehindGate alice = new BehindGate( server.getPort(), "alice", true );
      alice.lobby();
      server.stop();
      waitFor( () -> retryShown( alice ) );
      waitFor( () -> ((Vector)get( alice.view(), "scheduledTimes" )).isEmpty() );
      Thread loop = (Thread)get( alice.view(), "thread" );
      alice.close();
      loop.join( 2000 );
      assertFalse( loop.isAlive() );
   }
}
