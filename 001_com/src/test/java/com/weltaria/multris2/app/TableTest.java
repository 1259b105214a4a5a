package com.weltaria.multris2.app;

import static com.weltaria.multris2.app.BehindGate.get;
import static com.weltaria.multris2.app.BehindGate.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.client.message.Seat;
import com.weltaria.multris2.game.GameScreen;
import com.weltaria.multris2.game.OptionsScreen;
import com.weltaria.multris2.game.Playfield;
import com.weltaria.multris2.game.SettingsScene;
import com.weltaria.ui.Widget;
import com.weltaria.ui.text.SelectableItem;

import java.applet.AudioClip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.BlocksGame;
import stubs.server.GameServer;
import stubs.server.Table;

// Sitting at a table and playing a round, creating a table, and the options.
public class TableTest {
   private GameServer server;
   private BlocksGame game;
   private BehindGate alice;

   @Before
   public void logIn() throws Exception {
      server = new GameServer( 0, 0 );
      game = (BlocksGame)server.game( 5 );
      alice = new BehindGate( server.getPort(), "alice", true );
      alice.lobby();
   }

   @After
   public void logOut() throws Exception {
      alice.close();
      server.stop();
   }

   // A double click on a selected table sits at it; the start button starts a round; after its results
   // the quit button leaves the table and the lobby shows again.
   @Test
   public void sitsPlaysAndLeaves() throws Exception {
      game.roundSeconds = 2;
      Table table = server.openTable( game, "t x", "", "normal 10 min", 600, 1 );
      int row = 190 + 16 * alice.row( "t x" );
      alice.click( 100, row );
      waitFor( () -> ((Widget)get( alice.screen(), "joinButton" )).isEnabled() );
      alice.click( 100, row, 2 );
      GameScreen screen = alice.screen( GameScreen.class );
      assertEquals( 600, get( screen, "timeLimit" ) );
      assertEquals( 1, table.seated.size() );
      Widget start = (Widget)get( screen, "id" );
      waitFor( () -> start.isVisible() );
      alice.click( 280, 246 );
      Playfield own = (Playfield)get( screen, "playfield" );
      waitFor( () -> get( own, "current" ) != null );
      waitFor( () -> start.isVisible() );
      assertEquals( "alice", ((String[])get( own, "names" ))[0] );
      alice.click( 416, 23 );
      alice.lobby();
      assertEquals( 0, table.seated.size() );
   }

   // The create screen gets a name, takes mode, speed and password, and the new table is joined.
   @Test
   public void createsATableAndJoinsIt() throws Exception {
      alice.click( 547, 139 );
      SettingsScene create = alice.screen( SettingsScene.class );
      waitFor( () -> ((Widget)get( create, "createButton" )).isEnabled() );
      alice.click( 411, 262 );
      alice.click( 261, 291 );
      alice.click( 260, 315 );
      alice.type( "pw" );
      alice.click( 321, 344 );
      GameScreen screen = alice.screen( GameScreen.class );
      assertEquals( 300, get( screen, "timeLimit" ) );
      waitFor( () -> {
         for( Seat seat : (Seat[])get( get( screen, "lobby" ), "seats" ) ) {
            if( seat.getName().equals( "table 4" ) )
               return seat.getSettings().equals( "hard 5 min" ) && seat.isPrivate() && seat.getPlayerCount() == 1;
         }
         return false;
      } );
   }

   // The options: sound and the other client flag, the turning direction and points per hour; saved to the
   // server and applied, and shown again when the screen opens again. Sound turned off stops every clip.
   @Test
   public void savesAndAppliesOptions() throws Exception {
      alice.click( 425, 139 );
      alice.screen( OptionsScreen.class );
      for( int y : new int[] { 233, 262, 291, 320 } )
         alice.click( 391, y );
      alice.click( 321, 344 );
      alice.lobby();
      assertEquals( 3, alice.view().getBetFlags() );
      assertEquals( 3, alice.view().getSeatFlags() );
      assertTrue( (Boolean)get( alice.view().getAudio(), "enabled" ) );
      alice.click( 425, 139 );
      OptionsScreen options = alice.screen( OptionsScreen.class );
      for( String box : new String[] { "toggleLow", "toggleHigh", "toggleFirst", "toggleSecond" } )
         assertTrue( ((SelectableItem)get( options, box )).isChecked() );

      boolean[] stopped = new boolean[1];
      AudioClip[] clips = (AudioClip[])get( alice.view().getAudio(), "clips" );
      clips[clips.length - 1] = new AudioClip() {
         public void play() {
         }

         public void loop() {
         }

         public void stop() {
            stopped[0] = true;
         }
      };
      alice.click( 391, 233 );
      alice.click( 321, 344 );
      alice.lobby();
      assertFalse( (Boolean)get( alice.view().getAudio(), "enabled" ) );
      assertTrue( stopped[0] );
   }
}
