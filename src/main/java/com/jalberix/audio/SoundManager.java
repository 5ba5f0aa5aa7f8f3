package com.jalberix.audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Sound Manager. Sound ids are referenced as <br>
 * SoundManager.singleton.getSoundIds()[INDEX]<br>
 * where INDEX is integer index of the file name in the array passed to the
 * constructor.
 */
public class SoundManager {
    private SoundPool soundPool;
    private int[] soundIds;

    /** Global access to SoundManager */
    public static SoundManager singleton;
    /**
     * Static, so muting applies to every instance and to the static play shortcut.
     */
    public static boolean mute;
    private float masterVolume;

    public SoundManager(Activity activity, String[] sounds) {
        // The newest instance becomes the global one that the static play shortcut uses, so it is
        // set before any sound loads.
        SoundManager.singleton = this;
        soundIds = new int[sounds.length];
        // The pool allows as many streams to play at once as there are sound files.
        soundPool = new SoundPool(sounds.length,
                AudioManager.STREAM_MUSIC, 0);
        masterVolume = 1f;
        for (int i = 0; i < soundIds.length; i++) {
            // A file that fails to load leaves its slot at 0; the constructor ignores the false
            // result.
            loadSound(activity, i, sounds[i]);
        }
    }

    /** Our mute option */
    public void mute() {
        mute = true;
    }

    public void unmute() {
        mute = false;
    }

    public boolean isMuted() {
        return mute;
    }

    /** Try to destroy anything that isn't manually destroyed */
    public void destroy() {
        try {
            unloadAllSounds();
        }
        catch (Exception x) {
            // ignore
        }
        soundPool = null;
    }

    public int[] getSoundIds() {
        return soundIds;
    }

    public int getSoundId(int idx) {
        return soundIds[idx];
    }

    public SoundPool getSoundPool() {
        return soundPool;
    }

    /**
     *
     * @param index index of sounds array and soundIds array for unloading
     * sound and loading the new one into memory
     * @return true if the sound was loaded
     */
    private boolean loadSound(Activity activity, int index, String sound) {
        AssetFileDescriptor afd = null;
        try {
            afd = activity.getAssets().openFd(sound);
            // Unloading first frees any sound this slot already holds, so loading an index again
            // does not leave the old entry in the pool.
            this.unloadSound(index);
            soundIds[index] = soundPool.load(afd, 0);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (afd != null) {
                try {
                    afd.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /** Unload a sound from a sound ID */
    private void unloadSound(int index) {
        // 0 marks an empty slot; new array slots start at 0.
        if (soundIds[index] != 0) {
            soundPool.unload(soundIds[index]);
            soundIds[index] = 0;
        }
    }

    /** Unloads all sound from the SoundPool. */
    private void unloadAllSounds() {
        for (int i = 0; i < soundIds.length; i++) {
            unloadSound(i);
        }
        // The pool is released only after every slot is unloaded, and it cannot be used again
        // afterwards.
        soundPool.release();
    }

    /** Sets the volume for everything. */
    public void setMasterVolume(float masterVolume) {
        this.masterVolume = masterVolume;
    }

    /** Returns the SoundFX volume. */
    public float getMasterVolume() {
        return masterVolume;
    }

    /** Just a shortcut to make the code shorter. */
    public static boolean play(int whichSound) {
        // While muted, nothing plays but true is still returned. Otherwise both channels use
        // masterVolume, with priority 1, no loop and normal rate. A stream id of 0 from SoundPool
        // means failure and becomes false.
        if (!SoundManager.singleton.isMuted()) {
            return SoundManager.singleton.getSoundPool().play(
                    SoundManager.singleton.soundIds[whichSound],
                    SoundManager.singleton.getMasterVolume(),
                    SoundManager.singleton.getMasterVolume(), 1, 0, 1f) != 0;
        }
        else {
            return true;
        }
    }
}
