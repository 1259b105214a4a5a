/*
 * SoundBank loads one audio clip per index from 0 to getClipCount(), inclusive, and plays or stops
 * clips by index. Slot 0 is handled apart from the others: playClip and stopClip reject it, and
 * only stopAll stops it. Playback is silent until setSoundEnabled(true) is called, because the
 * enabled flag starts false.
 */
package com.weltaria.ui;

import com.weltaria.app.MainController;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class SoundBank
{
    private MainController app;
    private AudioClip[] clips;
    private boolean soundEnabled;
   
    
    /**
     * getClipCount is called from this constructor, so subclasses must answer it without relying
     * on their own fields, which are not yet initialised. For example, a count of 3 allocates four
     * slots, 0 to 3. Each file path is built from decoded text, the application key and the index.
     * Clip 0 is played and then stopped at once.
     */
    public SoundBank(final GameComponent component) {
        this.app = component.getApp();
        this.clips = new AudioClip[getClipCount() + 1];
        int i = 0;
        while (i < getClipCount() + 1) {
            File source = new File(xorDecode("") + app.getAppKey()
                    + "" + i + xorDecode(""));
            URL url;
            try {
                url = source.toURL();
            }
            catch (MalformedURLException ignored) {
                return;
            }
            clips[i] = Applet.newAudioClip(url);
            i++;
        }
        clips[0].play();
        clips[0].stop();
    }
    
    public void stopAll() {
        int i = 0;
        while (i < clips.length) {
            clips[i].stop();
            i = i + 1;
        }
    }

    /**
     * Valid ids run from 1 to getClipCount(). Out-of-range ids are ignored silently.
     */
    public void playClip(int id) {
        if (!soundEnabled) return;
        if (id < 1 || id >= clips.length)
            return;
        clips[id].play();
    }
    
    public abstract int getClipCount();
    
    public void stopClip(int id) {
        if (id < 1 || id >= clips.length)
            return;
        clips[id].stop();
    }
    
    public void stopEffects() {
        int i = 1;
        while (i < clips.length) {
            clips[i].stop();
            i = i + 1;
        }
    }

    /**
     * Disabling stops clips 1 and up but leaves clip 0 alone. Enabling stops nothing and starts
     * nothing.
     */
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
        if (!enabled) {
            int i = 1;
            while (i < clips.length)
                stopClip(i++);
        }
    }
    
    // Decodes a string masked with a repeating five-character XOR key.
    private static String xorDecode(final String text) {
        final char[] chars = text.toCharArray();
        final int length = chars.length;
        int i = 0;
        if (i < length) do {
            int key;
            // The key depends on the position modulo 5, so positions 0 and 4 share a key. For
            // example, index 7 uses the case 2 key.
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while (i < length);
        return new String(chars);
    }
}
