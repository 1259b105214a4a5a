package com.weltaria.multris2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.engine.resource.FancyLoader;
import com.weltaria.app.GameMenuBar;
import com.weltaria.app.LoginWindow;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.IOException;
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
   // or a packed one whose packing cannot be read, fails instead of loading wrong data or waiting forever.
   @Test
   public void archiveReaderReadsEmptyEntriesAndFailsOnDamage() throws Exception {
      byte[] archive = { 'P', 'o', 'g', 'R', 1, 0, 0, 2, 0, 1, 0, 0, 0, 0, 0, 0, 0, 2, -1, -3, 0, 0, 0, 5, 0, 0, 0x12, 0x34, 0x56 };
      FancyLoader reader = load( archive );
      assertTrue( reader.isLoaded() );
      assertEquals( 0x123456, ((int[])BehindGate.get( reader.paletteFor( 2 ), "colors" ))[0] );
      assertTrue( load( Arrays.copyOf( archive, archive.length - 1 ) ).isFailed() );
      assertTrue( load( new byte[] { 'P', 'o', 'g', 'R', 1, 0, 0, 1, 0, 1, -1, -2, 0, 0, 0, 0, 0, 1 } ).isFailed() );
      assertThrows( IOException.class, () -> new FancyLoader( new ByteArrayInputStream( new byte[] { 'P', 'o', 'g', 'R', 1, 1, 0, 1 } ) ).start2() );
   }

   private static FancyLoader load( byte[] archive ) throws Exception {
      FancyLoader reader = new FancyLoader( new ByteArrayInputStream( archive ) );
      reader.start2();
      BehindGate.waitFor( () -> reader.isLoaded() || reader.isFailed() );
      return reader;
   }
}
