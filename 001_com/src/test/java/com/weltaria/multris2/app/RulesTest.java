/*
 * Checks the board rules on new Board and PieceShape objects with no server or window, then
 * connects two players without windows to a local GameServer and waits for each expected packet
 * type in turn. The Board tests share no state. The packet test depends on the order of its steps:
 * sit, start, place, attack, then leave, each sent with the round id the Counter packet returned.
 */
package com.weltaria.multris2.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.client.message.PlayerLeft;
import com.weltaria.client.message.Seat;
import com.weltaria.client.message.StartGame;
import com.weltaria.common.messages.LeaveTableMessage;
import com.weltaria.common.messages.TableListMessage;
import com.weltaria.common.messages.StartRequestMessage;
import com.weltaria.engine.messages.PreviewUpdate;
import com.weltaria.multris2.board.Board;
import com.weltaria.multris2.board.PieceShape;
import com.weltaria.multris2.messages.Counter;
import com.weltaria.multris2.messages.GameSaveData;
import com.weltaria.multris2.messages.GameSnapshot;
import com.weltaria.multris2.messages.LevelConfig;
import com.weltaria.multris2.messages.PlayerProfile;
import com.weltaria.multris2.messages.ScoreEntry;
import com.weltaria.multris2.messages.ValueLists;

import org.junit.Test;

import stubs.server.BlocksGame;
import stubs.server.GameServer;

// The rules the jobs rest on: placing pieces, clearing lines, scoring, topping out, garbage rows,
// turning pieces, and the game's packets as the stand-in writes them.
public class RulesTest {

   // Five squares fill the two bottom rows: 10 a piece, and 10 + 50 * 2 * 2 + 50 * 2 for the double.
   @Test
   public void placingScoresAndClearsFullRows() {
      Board board = new Board( "alice" );
      // Four O pieces cover columns 0 to 7 of rows 18 and 19 and clear nothing, since columns 8
      // and 9 stay open.
      for( int x = 0; x < 8; x += 2 )
         assertEquals( 0, board.place( PieceShape.createO(), x, 18 ) );
      // Column 7 is already taken by the piece at x = 6.
      assertFalse( board.canPlace( PieceShape.createO(), 7, 18 ) );
      // An O at x = 9 would reach column 10, which the board does not have.
      assertFalse( board.canPlace( PieceShape.createO(), 9, 0 ) );
      assertEquals( 2, board.place( PieceShape.createO(), 8, 18 ) );
      // Cleared cells read 7 until dropCells removes their rows.
      assertEquals( 7, board.getCell( 0, 19 ) );
      assertEquals( 350, board.getScore() );
      board.place( PieceShape.createO(), 0, 16 );
      board.dropCells();
      // The O placed at rows 16 and 17 falls to the bottom, so its cells now read 2 and the rows
      // above it are empty (-1).
      assertEquals( 2, board.getCell( 0, 19 ) );
      assertEquals( -1, board.getCell( 0, 17 ) );
      assertEquals( -1, board.getCell( 2, 19 ) );
   }

   // A piece that sticks out at the top costs a quarter of the points.
   @Test
   public void toppingOutCostsAQuarter() {
      Board board = new Board( "alice" );
      board.place( PieceShape.createO(), 0, 18 );
      board.place( PieceShape.createO(), 4, 18 );
      // The two earlier pieces earned 20 points, so losing a quarter leaves 15; the return value
      // -1 marks the top-out.
      assertEquals( -1, board.place( PieceShape.createO(), 0, -1 ) );
      assertEquals( 15, board.getScore() );
   }

   // A garbage row comes in at the bottom with its hole; the rest moves up.
   @Test
   public void garbageRowPushesTheBoardUp() {
      Board board = new Board( "alice" );
      board.place( PieceShape.createO(), 0, 18 );
      // The argument is the hole's column: the new bottom row is empty at column 3 and filled at
      // column 4, and the O moves from row 18 up to row 17.
      board.advance( 3 );
      assertEquals( 2, board.getCell( 0, 17 ) );
      assertEquals( -1, board.getCell( 3, 19 ) );
      assertTrue( board.getCell( 4, 19 ) > 0 );
   }

   @Test
   public void piecesTurnBothWaysAndTravelFlat() {
      PieceShape i = PieceShape.createI();
      PieceShape up = i.rotate( true );
      for( int y = 0; y < 4; y++ )
         assertEquals( 0, up.getCells()[1][y] );
      assertArrayEquals( i.getCells(), up.rotate( false ).getCells() );
      PieceShape t = PieceShape.createT();
      assertArrayEquals( t.getCells(), t.rotate( true ).rotate( true ).rotate( true ).rotate( true ).getCells() );
      // Three turns one way equal one turn the other way.
      assertArrayEquals( t.rotate( false ).getCells(), t.rotate( true ).rotate( true ).rotate( true ).getCells() );
      PieceShape l = PieceShape.createL();
      // flatten and unflatten, given the same row and column counts, give back the same cells.
      assertArrayEquals( l.getCells(), PieceShape.unflatten( l.flatten(), l.getRows(), l.getCols() ) );
   }

   // Two players without windows: what the stand-in writes, read by the program's own packet classes.
   @Test
   public void gamePacketsReadAsTheStandInWritesThem() throws Exception {
      GameServer server = new GameServer( 0, 0 );
      ((BlocksGame)server.game( 5 )).roundSeconds = 2;
      BehindGate.Player alice = new BehindGate.Player( server.getPort(), "alice" );
      Seat[] seats = alice.next( TableListMessage.class ).getSeats();
      assertEquals( "table 1", seats[0].getName() );
      assertEquals( "normal 10 min", seats[0].getSettings() );
      assertEquals( 5, seats[0].getCapacity() );
      assertEquals( 2, seats[0].getMinPlayers() );
      // The second and third seats of the list carry the private and members-only flags.
      assertTrue( seats[1].isPrivate() && seats[2].isMembersOnly() );
      alice.sit( 1 );
      assertTrue( alice.next( StartGame.class ).isAccepted() );
      GameSnapshot[] boards = alice.next( GameSaveData.class ).getSnapshots();
      // There is one snapshot per seat of the five-seat table, each board holding 200 cells; an
      // empty seat has an empty name.
      assertEquals( 5, boards.length );
      assertEquals( "alice", boards[0].getName() );
      assertEquals( 200, boards[0].getBoard().length );
      assertEquals( "", boards[1].getName() );
      BehindGate.Player bob = new BehindGate.Player( server.getPort(), "bob" );
      bob.sit( 1 );
      assertEquals( "bob", alice.next( GameSnapshot.class ).getName() );
      bob.next( GameSaveData.class );
      bob.send( new StartRequestMessage(), 1 );
      // The round id from Counter must go with every later game packet.
      int round = alice.next( Counter.class ).getRoundId();
      PieceShape o = PieceShape.createO();
      bob.send( new LevelConfig( "bob", o.flatten(), 2, 2, 4, 18, 0, round ), 1 );
      LevelConfig placed = alice.next( LevelConfig.class );
      assertEquals( "bob", placed.getPlayerName() );
      assertEquals( 4, placed.getX() );
      assertEquals( 18, placed.getY() );
      bob.send( new PlayerProfile( "alice", "", 2, round ), 1 );
      PlayerProfile attack = alice.next( PlayerProfile.class );
      assertEquals( "bob", attack.getSenderName() );
      assertEquals( 2, attack.getRowCount() );
      bob.send( new ScoreEntry( "bob", 3, round ), 1 );
      // The ScoreEntry is followed by a PreviewUpdate and then, because the round lasts only 2
      // seconds, by the results: bob's single placed piece gave him 10 points and alice has none.
      assertEquals( 3, alice.next( ScoreEntry.class ).getColumn() );
      assertEquals( 1, alice.next( PreviewUpdate.class ).getCount() );
      ValueLists result = alice.next( ValueLists.class );
      assertArrayEquals( new String[] { "bob", "alice" }, result.getNames() );
      assertArrayEquals( new int[] { 10, 0 }, result.getValues() );
      bob.send( new LeaveTableMessage(), 1 );
      assertEquals( "bob", alice.next( PlayerLeft.class ).getPlayerName() );
      alice.close();
      bob.close();
      server.stop();
   }
}
