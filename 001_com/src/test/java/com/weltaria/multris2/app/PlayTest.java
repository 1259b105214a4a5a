package com.weltaria.multris2.app;

import static com.weltaria.multris2.app.BehindGate.get;
import static com.weltaria.multris2.app.BehindGate.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.graphics.Group;
import com.engine.graphics.Palette;
import com.engine.graphics.Raster;
import com.engine.graphics.Sprite;
import com.weltaria.engine.messages.ChatMessage;
import com.weltaria.multris2.board.PieceShape;
import com.weltaria.multris2.game.GameScreen;
import com.weltaria.multris2.game.OptionsScreen;
import com.weltaria.multris2.game.Playfield;
import com.weltaria.multris2.messages.GameSaveData;
import com.weltaria.multris2.messages.PlayerProfile;
import com.weltaria.multris2.messages.ScoreEntry;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import stubs.server.BlocksGame;
import stubs.server.GameServer;
import stubs.server.Table;

// Two programs at one table: the round, the keys, the boards of the others, chat, garbage and leaving.
public class PlayTest {

   static Playfield own( GameScreen screen ) {
      return (Playfield)get( screen, "playfield" );
   }

   static Playfield other( GameScreen screen, int i ) {
      return ((Playfield[])get( screen, "debugFlag" ))[i];
   }

   static int lines( GameScreen screen ) {
      return ((Vector)get( get( screen, "board" ), "lines" )).size();
   }

   /** Presses the key until the condition holds for the piece that was falling when it was pressed. */
   static void keyOnPiece( BehindGate g, GameScreen screen, int code, int modifiers, PieceCheck check ) throws Exception {
      for( int tries = 0; ; tries++ ) {
         Playfield field = own( screen );
         Object piece = get( field, "current" );
         int x = (Integer)get( field, "pieceX" ), y = (Integer)get( field, "pieceY" );
         if( piece == null )
            continue;
         g.key( code, KeyEvent.CHAR_UNDEFINED, modifiers );
         Thread.sleep( 30 );
         if( check.holds( (PieceShape)piece, x, y, field ) )
            return;
         assertTrue( tries < 20 );
      }
   }

   interface PieceCheck {
      boolean holds( PieceShape before, int x, int y, Playfield field ) throws Exception;
   }

   static Raster image( GameScreen screen, String sprite ) {
      return ((Sprite)get( screen, sprite )).getImage();
   }

   // A cell that moves in a board's group leaves the group's fill where it was and wipes no other cell.
   @Test
   public void movedCellIsClearedInItsGroup() {
      Group view = new Group( new Rectangle( 0, 0, 40, 40 ), 0, (Palette)null, 0 );
      Raster cell = new Raster( 10, 10, (Palette)null );
      cell.setColor( 0xFF0000 );
      cell.fillRect( 0, 0, 10, 10 );
      Sprite moving = new Sprite( cell, 0, 0, 5 );
      view.add( moving );
      view.add( new Sprite( cell, 30, 30, 5 ) );
      view.refresh();
      moving.setPosition( 0, 15 );
      view.refresh();
      int[] pixels = (int[])get( view.getRaster(), "pixels" );
      assertEquals( 0xFF000000, pixels[5 * 40 + 5] );
      assertEquals( 0xFFFF0000, pixels[35 * 40 + 35] );
   }

   @Test
   public void twoPlayersPlayARound() throws Exception {
      GameServer server = new GameServer( 0, 0 );
      BlocksGame game = (BlocksGame)server.game( 5 );
      game.roundSeconds = 20;
      BehindGate alice = new BehindGate( server.getPort(), "alice", true );
      BehindGate bob = new BehindGate( server.getPort(), "bob", true );
      for( BehindGate g : new BehindGate[] { alice, bob } ) {
         g.lobby();
         g.click( 425, 139 );
         g.screen( OptionsScreen.class );
         g.click( 391, g == bob ? 291 : 320 );
         g.click( 321, 344 );
      }
      Table table = server.openTable( game, "play one", "", "normal 1 min", 60, 1 );

      // bob turns pieces with the clock, alice sees the points per hour
      GameScreen a = alice.sitAt( "play one" );
      GameScreen b = bob.sitAt( "play one" );
      waitFor( () -> other( a, 0 ).getField().getName().equals( "bob" ) );
      waitFor( () -> other( b, 0 ).getField().getName().equals( "alice" ) );
      assertTrue( (Boolean)get( a, "showRate" ) );
      Widget start = (Widget)get( a, "id" );
      waitFor( () -> start.isVisible() );
      Raster clock = image( a, "sequence" );
      alice.click( 280, 246 );
      waitFor( () -> get( own( a ), "current" ) != null && get( own( b ), "current" ) != null );
      assertFalse( start.isVisible() );

      // move, turn, soft drop, hard drop: the piece lands, scores, the next one shows, bob sees it
      keyOnPiece( alice, a, KeyEvent.VK_LEFT, 0, ( p, x, y, f ) -> get( f, "current" ) == p && (Integer)get( f, "pieceX" ) == x - 1 );
      keyOnPiece( alice, a, KeyEvent.VK_UP, 0, ( p, x, y, f ) -> Arrays.deepEquals( p.rotate( false ).getCells(), ((PieceShape)get( f, "current" )).getCells() ) );
      keyOnPiece( bob, b, KeyEvent.VK_UP, 0, ( p, x, y, f ) -> Arrays.deepEquals( p.rotate( true ).getCells(), ((PieceShape)get( f, "current" )).getCells() ) );
      keyOnPiece( alice, a, KeyEvent.VK_DOWN, InputEvent.CTRL_MASK, ( p, x, y, f ) -> get( f, "current" ) == p && (Integer)get( f, "pieceY" ) > y );
      Raster preview = image( a, "differences" );
      int score = own( a ).getField().getScore();
      alice.key( KeyEvent.VK_DOWN );
      waitFor( () -> own( a ).getField().getScore() > score && image( a, "differences" ) != preview );
      alice.key( KeyEvent.VK_DOWN );
      waitFor( () -> other( b, 0 ).getField().getScore() >= score + 10 );

      // a third player joins in the round and sends alice two rows: a token by carol's board, the rows land on alice's
      BehindGate.Player carol = new BehindGate.Player( server.getPort(), "carol" );
      carol.sit( table.id );
      int round = carol.next( GameSaveData.class ).getRoundId();
      waitFor( () -> other( a, 1 ).getField().getName().equals( "carol" ) );
      carol.send( new PlayerProfile( "alice", "", 2, round ), table.id );
      waitFor( () -> ((Vector[])get( a, "msg" ))[1].size() == 1 );
      alice.key( KeyEvent.VK_DOWN );
      assertEquals( "alice", carol.next( ScoreEntry.class ).getPlayerName() );
      carol.next( ScoreEntry.class );

      // chat: bob ignores alice, then hears her again
      int heard = lines( b );
      alice.type( "hello\n" );
      waitFor( () -> lines( b ) > heard );
      bob.click( 107, 138 );
      waitFor( () -> ((Widget[])get( b, "debugFields" ))[0].isVisible() );
      alice.type( "again\n" );
      carol.next( ChatMessage.class );
      assertEquals( "again", carol.next( ChatMessage.class ).getText() );
      assertEquals( heard + 1, lines( b ) );
      bob.click( 107, 138 );
      waitFor( () -> ((Widget[])get( b, "moon" ))[0].isVisible() );

      // the clock steps, and the round ends with the results; alice starts the next one
      waitFor( () -> clock != image( a, "sequence" ) );
      waitFor( 30, () -> start.isVisible() );
      assertEquals( 3, ((String[])get( own( a ), "names" )).length );
      int first = (Integer)get( a, "roundId" );
      alice.click( 280, 246 );
      waitFor( () -> (Integer)get( a, "roundId" ) == first + 1 );

      // bob quits: alice sees his board go; alice quits too
      bob.click( 416, 23 );
      bob.lobby();
      waitFor( () -> other( a, 0 ).getField().getName().equals( "" ) );
      alice.click( 416, 23 );
      alice.lobby();
      waitFor( () -> table.seated.size() == 1 );
      carol.close();
      alice.close();
      bob.close();
      server.stop();
   }
}
