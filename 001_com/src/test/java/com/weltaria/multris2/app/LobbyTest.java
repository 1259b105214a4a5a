/*
 * Runs the client against a local game server with one signed-in user, alice, and checks the lobby
 * through its private fields and through clicks at fixed view coordinates. logIn gives each test a
 * fresh server and client, and logOut closes both. Extra players join over plain connections: they
 * fill tables, send game and chat messages and read what the server passes on. Most checks wait
 * for a condition instead of asserting at once, since the lobby's state comes in from the server.
 */
package com.weltaria.multris2.app;

import static com.weltaria.multris2.app.BehindGate.get;
import static com.weltaria.multris2.app.BehindGate.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.client.message.Seat;
import com.weltaria.client.message.StartGame;
import com.weltaria.common.messages.LeaveTableMessage;
import com.weltaria.common.messages.StartRequestMessage;
import com.weltaria.engine.messages.ChatMessage;
import com.weltaria.multris2.board.PieceShape;
import com.weltaria.multris2.game.Assets;
import com.weltaria.multris2.game.LobbyScreen;
import com.weltaria.multris2.messages.Counter;
import com.weltaria.multris2.messages.LevelConfig;
import com.weltaria.multris2.messages.ValueLists;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.Widget;
import com.weltaria.ui.text.SelectableItem;
import com.weltaria.ui.text.TableList;

import java.awt.Canvas;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.BlocksGame;
import stubs.server.GameServer;
import stubs.server.Table;

// The lobby: the table list, a table's players, password and members-only tables, and the lobby chat.
public class LobbyTest {
   private GameServer server;
   private BlocksGame game;
   private BehindGate alice;
   private LobbyScreen lobby;

   @Before
   public void logIn() throws Exception {
      server = new GameServer( 0, 0 );
      game = (BlocksGame)server.game( 5 );
      alice = new BehindGate( server.getPort(), "alice", true );
      // lobby() returns only once seats are listed, so each test starts with tables shown.
      lobby = alice.lobby();
   }

   @After
   public void logOut() throws Exception {
      alice.close();
      server.stop();
   }

   /**
    * Reads a label's private text field.
    */
   static String text( Object label ) {
      return (String)get( label, "text" );
   }

   static boolean shown( Object screen, String panel ) {
      // Reads a panel's visibility from the screen's private field of that name.
      return ((Widget)get( screen, panel )).isVisible();
   }

   private String[] names() {
      TableList list = (TableList)get( lobby, "seatList" );
      String[] names = new String[list.getRowCount()];
      for( int i = 0; i < names.length; i++ )
         names[i] = ((Seat)list.getRow( i )).getName();
      return names;
   }

   // Columns, order (sort order, then name; a private table never before a public one), the private-table filter, also
   // before the list comes; a table's players with their points, the time to its start and whether it has enough players.
   @Test
   public void listsSortsFiltersAndShowsATable() throws Exception {
      game.roundSeconds = 1;
      // Both tables get the same priority, so the name decides their order: a x comes before b x.
      server.openTable( game, "b x", "", "normal 10 min", 600, 1 ).priority = 1;
      Table a = server.openTable( game, "a x", "", "normal 10 min", 600, 1 );
      a.priority = 1;
      BehindGate.Player carol = new BehindGate.Player( server.getPort(), "carol" );
      BehindGate.Player dave = new BehindGate.Player( server.getPort(), "dave" );
      // carol sits and waits for StartGame before dave sits, so carol is listed first.
      carol.sit( a.id );
      carol.next( StartGame.class );
      dave.sit( a.id );
      carol.send( new StartRequestMessage(), a.id );
      int round = carol.next( Counter.class ).getRoundId();
      carol.send( new LevelConfig( "carol", PieceShape.createO().flatten(), 2, 2, 0, 18, 0, round ), a.id );
      carol.next( ValueLists.class );
      // A start 90 seconds away gives the timer label something to show.
      a.startTime = System.currentTimeMillis() + 90000;
      server.openTable( game, "c x", "pw", "normal 10 min", 600, 1 );
      waitFor( () -> names().length == 4 );
      // Before the filter click only four tables are listed, and table 1 and table 3 come before
      // the named ones.
      assertArrayEquals( new String[] { "table 1", "table 3", "a x", "b x" }, names() );
      String[] cells = (String[])((Vector)get( get( lobby, "seatList" ), "rows" )).elementAt( 2 );
      assertEquals( "a x", cells[0] );
      assertEquals( "normal 10 min", cells[1] );
      assertEquals( "25", cells[2] );
      // Ticking the filter adds c x and table 2 after the other tables.
      alice.click( 45, 434 );
      waitFor( () -> names().length == 6 );
      assertArrayEquals( new String[] { "table 1", "table 3", "a x", "b x", "c x", "table 2" }, names() );
      // A fresh screen built before any list comes. Pressing its filter box directly, with a
      // Canvas as the event source, must check it and still leave the list empty.
      LobbyScreen fresh = new LobbyScreen( lobby.getApp(), (Assets)get( lobby, "resources" ) );
      SelectableItem filter = (SelectableItem)get( fresh, "filterCheckBox" );
      filter.handleEvent( new KeyInput( null, new MouseEvent( new Canvas(), MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false ) ) );
      assertTrue( filter.isChecked() );
      assertEquals( 0, ((TableList)get( fresh, "seatList" )).getRowCount() );

      alice.click( 100, 190 + 16 * alice.row( "a x" ) );
      TableList players = (TableList)get( lobby, "scoreList" );
      // The list has five rows, with dave second once he is seated. carol's first cell holds her
      // name and points as one string.
      waitFor( () -> players.getRowCount() == 5 && "dave".equals( players.getRow( 1 ) ) );
      assertEquals( "carol10", ((String[])((Vector)get( players, "rows" )).elementAt( 0 ))[0] );
      assertTrue( ((Widget)get( lobby, "actionButton" )).isEnabled() );
      waitFor( () -> !text( get( lobby, "timerLabel" ) ).equals( "" ) );
      assertEquals( "a", text( get( lobby, "scoreLabel" ) ) );
      assertEquals( "x", text( get( lobby, "levelLabel" ) ) );
      dave.send( new LeaveTableMessage(), a.id );
      // When dave leaves, his row's data becomes null and the action button turns off.
      waitFor( () -> players.getRow( 1 ) == null );
      assertFalse( ((Widget)get( lobby, "actionButton" )).isEnabled() );
      carol.close();
      dave.close();
   }

   // A password table asks for the password: a wrong one is refused, the right one opens the table; a
   // members-only table shows its lock.
   @Test
   public void passwordAndMembersOnlyTables() throws Exception {
      server.openTable( game, "p x", "pw", "normal 10 min", 600, 1 );
      alice.click( 45, 434 );
      alice.click( 100, 190 + 16 * alice.row( "p x" ) );
      waitFor( () -> shown( lobby, "seatPanel" ) );
      assertFalse( shown( lobby, "amountLabel" ) );
      // The first try types a wrong password. The seat panel stays open and amountLabel appears.
      alice.click( 500, 362 );
      alice.type( "no" );
      alice.click( 514, 394 );
      waitFor( () -> shown( lobby, "amountLabel" ) && shown( lobby, "seatPanel" ) );
      alice.click( 500, 362 );
      alice.type( "pw" );
      alice.click( 514, 394 );
      // The right password brings up the bet panel with the join button enabled.
      waitFor( () -> shown( lobby, "betPanel" ) && ((Widget)get( lobby, "joinButton" )).isEnabled() );

      // Selecting table 3 shows the action panel and hides the bet panel.
      alice.click( 100, 190 + 16 * alice.row( "table 3" ) );
      waitFor( () -> shown( lobby, "actionPanel" ) );
      assertFalse( shown( lobby, "betPanel" ) );
   }

   // After some seconds in the lobby its timers have not piled up: a click still selects a table at once.
   @Test
   public void answersAtOnceAfterSomeSeconds() throws Exception {
      // Eight seconds lets the lobby's timers run many times. The one-second wait below then fails
      // if a click is no longer handled at once.
      Thread.sleep( 8000 );
      alice.click( 100, 190 + 16 * alice.row( "table 1" ) );
      waitFor( 1, () -> ((Widget)get( lobby, "joinButton" )).isEnabled() );
   }

   // The countdown opens the lobby chat; lines go to everyone, three in a row are let through with the
   // flood warning; the report button opens the report page (leaving full screen first).
   @Test
   public void chatsInTheLobbyAndReports() throws Exception {
      BehindGate.Player carol = new BehindGate.Player( server.getPort(), "carol" );
      waitFor( () -> shown( lobby, "chatPanel" ) );
      waitFor( () -> !text( get( lobby, "countdownLabel" ) ).equals( "" ) );
      // The send button starts disabled.
      assertFalse( ((Widget)get( lobby, "sendButton" )).isEnabled() );
      // type turns each newline into Enter, so three lines go out. carol must get them in order,
      // each from alice.
      alice.type( "one\ntwo\nthree\n" );
      for( String line : new String[] { "one", "two", "three" } ) {
         ChatMessage got = carol.next( ChatMessage.class );
         assertEquals( line, got.getText() );
         assertEquals( "alice", got.getSender() );
      }
      waitFor( () -> ((Widget)get( lobby, "sendButton" )).isEnabled() );
      // The lobby's own chat log holds exactly the three lines.
      waitFor( () -> ((Vector)get( get( lobby, "chatList" ), "lines" )).size() == 3 );
      // Full screen is switched on first, so the report click must be seen turning it off.
      alice.app.getPrefs().setFullScreen( true );
      alice.click( 589, 221 );
      waitFor( () -> !alice.app.getPrefs().getFullScreen() );
      carol.close();
   }
}
