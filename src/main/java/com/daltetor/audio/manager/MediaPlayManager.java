/*
 * Plays one looping raw clip through a single shared instance while holding transient audio focus,
 * and can raise the music stream to its maximum volume for the duration. init fetches the
 * AudioManager, builds the focus request and creates the player. play requests focus, starts the
 * clip or rewinds it if it is already playing, and optionally boosts the volume. pause and stop
 * put back the saved volume and give up focus. stop also releases the player, so the next play
 * creates a new one. Registered listeners are told of each start, pause and stop.
 */
package com.daltetor.audio.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import resource.RawResource;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayManager {
    private static final String TAG = "MediaPlayManager";
    /**
     * Set true only at the end of a successful play; pause and stop restore the saved volume only
     * while it is true.
     */
    private boolean playing;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private boolean volumeBoost;
    /**
     * The value -1 means no volume is saved; any other value is the music stream volume from
     * before the first boost.
     */
    private int savedVolume = -1;
    private List<IStateListener> stateListeners = new ArrayList<>();

    private MediaPlayManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so INSTANCE is created
     * lazily, exactly once, under the JVM's class-initialisation rules.
     */
    private static abstract class SingletonHolder {
        private static final MediaPlayManager INSTANCE = new MediaPlayManager();

        static MediaPlayManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Kept in a field so that the same listener object is registered with the focus request.
     */
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener =
            this::onAudioFocusChange;

    public static MediaPlayManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Bound to the main looper and passed to the focus request, so focus changes arrive on the
     * main thread; handleMessage adds nothing of its own.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Each part is built only while it is null, so repeated calls are harmless. A call after stop
     * creates a new player.
     */
    public void init() {
        Context context = ContextUtil.getAppContext();
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusRequest == null) {
            // Transient gain with delayed gain accepted; Android requires a change listener when
            // delayed gain is accepted. Because it pauses when ducked, ducking is reported to the
            // listener and is not applied by the system.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setWillPauseWhenDucked(true)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusChangeListener, handler)
                    .build();
        }
        prepareMediaPlayer();
    }

    private void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            // MediaPlayer.create returns an already prepared player, or null on failure; every
            // caller checks for null.
            mediaPlayer = MediaPlayer.create(ContextUtil.getAppContext(), RawResource.sweet);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            }
        }
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        stop();
    }

    /**
     * Only a permanent loss acts, by stopping and releasing the player; gain and transient losses
     * are only logged, so playback goes on.
     */
    private void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // We have focus again
                LogUtil.info(TAG, "AUDIOFOCUS_GAIN");
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // We lost focus for good, release resources and stop playback
                LogUtil.info(TAG, "AUDIOFOCUS_LOSS");
                stop();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // We lost focus for a short while
                LogUtil.info(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // We lost focus but we are allowed to "duck" (continue playback at low volume)
                LogUtil.info(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
        }
    }

    private void requestFocus() {
        if (audioManager == null || focusRequest == null) {
            return;
        }

        // A refused or delayed grant is only logged; play still starts the clip.
        int result = audioManager.requestAudioFocus(focusRequest);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.info(TAG, "requestAudioFocus not granted, result=" + result);
        }
    }

    private void abandonFocus() {
        if (audioManager == null || focusRequest == null) {
            return;
        }
        audioManager.abandonAudioFocusRequest(focusRequest);
    }

    /**
     * Requires init to have set audioManager. The volume is saved only while savedVolume is -1, so
     * repeated boosts keep the first one: at volume 5 with a max of 15, it saves 5 and sets 15,
     * and a second boosted play leaves 5 saved.
     */
    private void maximizeVolume() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (savedVolume == -1) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        setVolume(maxVolume);
    }

    private void setVolume(int volume) {
        // Flag 0 shows no volume UI and plays no feedback sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * A clip that is already playing is rewound instead of started, so listeners get no onStarted
     * in that case. Any exception is printed and swallowed, which leaves playing unchanged.
     */
    public void play(boolean volumeBoost) {
        this.volumeBoost = volumeBoost;
        try {
            // Recreates the player after stop has released it.
            prepareMediaPlayer();
            if (mediaPlayer == null) {
                LogUtil.error(TAG, "play: media player is null");
                return;
            }
            requestFocus();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
            } else {
                start();
            }
            if (volumeBoost) {
                maximizeVolume();
            }
            // Set last, so a failure before this point never leads pause or stop to restore a
            // volume.
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only starts the player and notifies; it neither requests focus nor sets playing.
     */
    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        notifyStarted();
    }

    /**
     * Keeps the player allocated so that start can resume it. Resetting savedVolume to -1 lets the
     * next boost save a fresh value.
     */
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        // Restore original volume
        if (savedVolume != -1 && playing) {
            setVolume(savedVolume);
            savedVolume = -1;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playing = false;
        abandonFocus();
        notifyPaused();
    }

    /**
     * After release the field is nulled so that prepareMediaPlayer builds a new player. Focus is
     * abandoned and listeners are notified even when there was no player.
     */
    public void stop() {
        try {
            if (mediaPlayer != null) {
                // Restore original volume
                if (savedVolume != -1 && this.playing) {
                    setVolume(savedVolume);
                    savedVolume = -1;
                }

                this.playing = false;
                // Stop and release MediaPlayer resources
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            abandonFocus();
            notifyStopped();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IStateListener {
        void onPaused();
        void onStarted();
        void onStopped();
    }

    /**
     * Listeners run on the caller's thread, which is the main thread for focus callbacks.
     */
    private void notifyPaused() {
        for (IStateListener listener : stateListeners) {
            listener.onPaused();
        }
    }

    private void notifyStarted() {
        for (IStateListener listener : stateListeners) {
            listener.onStarted();
        }
    }

    private void notifyStopped() {
        for (IStateListener listener : stateListeners) {
            listener.onStopped();
        }
    }
}
