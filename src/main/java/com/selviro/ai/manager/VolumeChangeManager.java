/*
 * Steps the music stream's volume up or down through the system AudioManager.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * Moves the media volume a step up or down for the voice assistant's volume commands.
 */
public class VolumeChangeManager {

    private final AudioManager audioManager;

    public VolumeChangeManager(Context context) {
        // Uses the application context, so holding this object does not keep a passed-in activity
        // alive.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @param direction AudioManager.ADJUST_RAISE (1) or ADJUST_LOWER (-1)
     * @param flags     AudioManager flags, e.g. FLAG_SHOW_UI
     */
    public void adjustVolume(int direction, int flags) {
        // Always acts on STREAM_MUSIC, whatever stream is playing at the time.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
    }
}
