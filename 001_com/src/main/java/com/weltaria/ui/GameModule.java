/*
 * Loads getClipCount() + 1 audio clips from files named by the launcher's file name with the index
 * appended, so a count of 3 loads name0 to name3. Sound starts disabled, so play does nothing
 * until setEnabled(true), while stop and stopAll work either way.
 */
package com.weltaria.ui;

import com.weltaria.app.Launcher;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

// The sounds of a game: clip 0 only warms the sound system up, the game plays 1 to getClipCount().
public abstract class GameModule {
   private Launcher app;
   private AudioClip[] clips;
   private boolean enabled;

   public GameModule( PlatformBridge gateway ) {
      this.app = gateway.getApp();
      // getClipCount is called here, before any subclass constructor body has run, so its result
      // must not depend on subclass fields.
      this.clips = new AudioClip[this.getClipCount() + 1];
      for ( int index = 0; index < this.getClipCount() + 1; ++index ) {
         File file = new File( this.app.getFileName() + index );
         URL url;
         try {
            url = file.toURL();
         } catch ( MalformedURLException e ) {
            // A bad URL ends the constructor at that index, skipping the remaining clips and the
            // warm-up of clip 0.
            return;
         }
         this.clips[index] = Applet.newAudioClip( url );
      }

      this.clips[0].play();
      this.clips[0].stop();
   }

   public abstract int getClipCount();

   public void play( int index ) {
      if ( this.enabled && index >= 1 && index < this.clips.length ) {
         this.clips[index].play();
      }
   }

   public void stop( int index ) {
      if ( index >= 1 && index < this.clips.length ) {
         this.clips[index].stop();
      }
   }

   public void stopAll() {
      for ( int index = 0; index < this.clips.length; ++index ) {
         this.clips[index].stop();
      }
   }

   public void setEnabled( boolean enabled ) {
      this.enabled = enabled;
      if ( !enabled ) {
         for ( int index = 1; index <= this.getClipCount(); ++index ) {
            this.stop( index );
         }
      }
   }
}
