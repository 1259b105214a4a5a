package com.weltaria.engine;

import com.weltaria.app.LauncherBase;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Handles loading and playing of game sound clips.
 */
public abstract class SoundManager
{
    private AudioClip[] clips;
    private LauncherBase app;
    private boolean enabled;

    /**
     * Constructs the sound manager.
     * 
     * @param view
     *            the game view
     */
    public SoundManager( GameView view )
    {
        app = view.getApp();

        clips = new AudioClip[getClipCount() + 1];

        for ( int i = 0; i < getClipCount() + 1; i++ ) {
            File soundFile = new File( xorDecode( "" ) + app.getFileName() + "" + i + xorDecode( "" ) );

            URL url;
            try {
                url = soundFile.toURL();
            } catch ( MalformedURLException e ) {
                return;
            }

            clips[i] = Applet.newAudioClip( url );

            if ( EngineFlags.stopLoop )
                break;
        }

        clips[0].play();
        clips[0].stop();
    }

    /**
     * Stops playing all the sounds.
     */
    public void stopAll()
    {
        for ( int i = 0; i < clips.length; i++ ) {
            clips[i].stop();

            if ( EngineFlags.stopLoop )
                break;
        }
    }

    /**
     * Plays a clip by index.
     * 
     * @param index
     *            the index
     */
    public void playClip( int index )
    {
        if ( !enabled )
            return;

        if ( index >= 1 && index < clips.length ) {
            clips[index].play();
        }
    }

    /**
     * Gets the number of clips.
     * 
     * @return the number of clips
     */
    public abstract int getClipCount();

    /**
     * Stops a clip.
     * 
     * @param index
     *            the clip index
     */
    public void stopClip( int index )
    {
        if ( index >= 1 && index < clips.length ) {
            clips[index].stop();
        }
    }

    /**
     * Stops all clips except the first one.
     */
    public void stopLoops()
    {
        for ( int i = 1; i < clips.length; i++ ) {
            clips[i].stop();

            if ( EngineFlags.stopLoop )
                break;
        }
    }

    /**
     * Sets enabled or disabled state.
     * 
     * @param enabled
     *            the flag
     */
    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;

        if ( !enabled ) {
            for ( int i = 1; i <= getClipCount(); i++ ) {
                stopClip( i );

                if ( EngineFlags.stopLoop )
                    break;
            }
        }
    }

    private static String xorDecode( String s )
    {
        char[] chars = s.toCharArray();
        int len = chars.length;

        // the first character is always decoded, even for a one-character string
        int i = 0;
        if ( i < len ) do {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 0x79;
                    break;
                case 1:
                    key = 0x4a;
                    break;
                case 2:
                    key = 0x3b;
                    break;
                case 3:
                    key = 0x2d;
                    break;
                default:
                    key = 0x28;
                    break;
            }
            chars[i] = (char)( chars[i] ^ key );
            i++;
        } while ( i < len );

        return new String( chars );
    }
}
