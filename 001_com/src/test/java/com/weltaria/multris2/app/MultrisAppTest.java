package com.weltaria.multris2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.engine.graphics.Palette;
import com.engine.graphics.Raster;
import com.engine.resource.FancyLoader;
import com.weltaria.app.GameMenuBar;
import com.weltaria.app.Launcher;
import com.weltaria.app.LoginWindow;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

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

   // The archive the start opens: an empty entry takes no byte of the next one; a cut or damaged archive,
   // or a packed one whose packing cannot be read, fails instead of loading wrong data or waiting forever;
   // a missing archive file shows the error window and the step returns. Its pictures: an 8-bit palette
   // keeps a transparent index above 127, and packed pixels cut short fail.
   @Test
   public void archiveReaderReadsEmptyEntriesAndFailsOnDamage() throws Exception {
      byte[] archive = { 'P', 'o', 'g', 'R', 1, 0, 0, 2, 0, 1, 0, 0, 0, 0, 0, 0, 0, 2, -1, -3, 0, 0, 0, 5, 0, 0, 0x12, 0x34, 0x56 };
      FancyLoader reader = load( archive );
      assertTrue( reader.isLoaded() );
      assertEquals( 0x123456, ((int[])BehindGate.get( reader.paletteFor( 2 ), "colors" ))[0] );
      assertTrue( load( Arrays.copyOf( archive, archive.length - 1 ) ).isFailed() );
      assertTrue( load( new byte[] { 'P', 'o', 'g', 'R', 1, 0, 0, 1, 0, 1, -1, -2, 0, 0, 0, 0, 0, 1 } ).isFailed() );
      assertThrows( IOException.class, () -> new FancyLoader( new ByteArrayInputStream( new byte[] { 'P', 'o', 'g', 'R', 1, 1, 0, 1 } ) ).start() );

      Method open = Launcher.class.getDeclaredMethod( "openReader" );
      open.setAccessible( true );
      assertNull( open.invoke( new MultrisApp() ) );
      assertNotNull( BehindGate.shown( "exitButton" ) );
      BehindGate.shown( "exitButton" ).dispose();

      byte[] palette = new byte[2 + 256 * 3];
      palette[0] = 8;
      palette[1] = (byte)200;
      Raster image = Raster.read( new ByteArrayInputStream( new byte[] { 0, 0, 0, 1, 0, 0, 0, 1, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, (byte)200 } ), Palette.load( new ByteArrayInputStream( palette ) ) );
      assertEquals( 0, ((int[])BehindGate.get( image, "pixels" ))[0] );
      assertThrows( EOFException.class, () -> Raster.read( new ByteArrayInputStream( new byte[] { 0, 0, 0, 8, 0, 0, 0, 2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, -1 } ), null ) );
   }

   private static FancyLoader load( byte[] archive ) throws Exception {
      FancyLoader reader = new FancyLoader( new ByteArrayInputStream( archive ) );
      reader.start();
      BehindGate.waitFor( () -> reader.isLoaded() || reader.isFailed() );
      return reader;
   }
}
