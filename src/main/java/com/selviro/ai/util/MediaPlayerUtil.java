package com.selviro.ai.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;

/**
 * MediaPlayer utility class
 */
public class MediaPlayerUtil {
    private static final String TAG = "MediaPlayerUtil";

    // MediaPlayer instance
    private MediaPlayer mediaPlayer;
    private OnMediaPlayerEventListener listener;
    private final Handler handler;
    private final Runnable progressUpdateRunnable;

    /**
     * Registers the player callbacks once. Each reads the listener field when it fires, so a
     * listener set later still receives events.
     */
    public MediaPlayerUtil() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (listener != null) {
                listener.onPrepared();
            }
        });

        mediaPlayer.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompletion();
                // Sent after onCompletion because progress ticks stop once the player is no longer
                // playing, so the last tick is usually below 100.
                listener.onProgressUpdate(100); // Set to 100% on completion
            }
        });

        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtil.error(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra);
            if (listener != null) {
                listener.onError(what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });

        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (listener != null) {
                listener.onSeekComplete();
            }
        });

        // Initialize progress update handler
        handler = new Handler(Looper.getMainLooper());
        // Runs about once per second. It stops posting itself when the player is not playing or
        // has duration 0, so start() must post it again.
        progressUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int duration = mediaPlayer.getDuration();
                    int position = mediaPlayer.getCurrentPosition();
                    if (duration != 0) {
                        LogUtil.debug(TAG, " " + position + " " + duration);
                        if (listener != null) {
                            // Integer math: position 30000 ms of duration 120000 ms gives 25.
                            // position * 100 stays within int range while position is below
                            // 21,474,837 ms.
                            listener.onProgressUpdate((position * 100) / duration);
                        }

                        handler.postDelayed(this, 1000);
                    }
                }
            }
        };
    }

    private void startProgressUpdates() {
        // Removing any pending post first keeps a single update chain when start() is called more
        // than once.
        handler.removeCallbacks(progressUpdateRunnable);
        handler.post(progressUpdateRunnable);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdateRunnable);
    }

    /**
     * Get current playback position
     *
     * @return current position (milliseconds), 0 if not initialized
     */
    public int getCurrentPosition() {
        // Returns 0 instead of throwing once release() has cleared the player.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Get total duration of audio
     *
     * @return total duration (milliseconds), 0 if not initialized
     */
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Check if currently playing
     *
     * @return true if playing, false otherwise
     */
    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    /**
     * Pause playback
     */
    public void pause() {
        // Progress updates are not cancelled here; the runnable stops itself on its next tick
        // because isPlaying() is then false.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /**
     * Release MediaPlayer resources
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field turns the null-guarded methods into no-ops after release.
            mediaPlayer = null;
        }
    }

    /**
     * Seek to specified position
     *
     * @param position position to seek to (milliseconds)
     */
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            LogUtil.debug(TAG, "seekTo " + position);
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Seek to specified percentage position
     *
     * @param percent percentage (0-100)
     */
    public void seekToPercent(int percent) {
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            double coefficient = 0.01;
            // duration * percent is an int product that is then scaled, e.g. 200000 ms at 25 gives
            // 50000 ms.
            int position = (int) (duration * percent * coefficient);
            LogUtil.debug(TAG, "seekToPercent " + percent + " " + position);
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Set audio data source
     *
     * @param path file path
     */
    public void setDataSource(String path) {
        try {
            // reset returns the player to idle, so a new source can be set after an earlier one or
            // after stop().
            mediaPlayer.reset();
            FileInputStream fis = new FileInputStream(path);
            mediaPlayer.setDataSource(fis.getFD());
            // Returns immediately. Readiness arrives through onPrepared, which is when start() may
            // be called.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.error(TAG, "Error setting data source: " + e.getMessage());
            if (listener != null) {
                // -1, -1 marks a failure while opening or setting up the source, as opposed to an
                // error code from the player.
                listener.onError(-1, -1);
            }
        }
    }

    /**
     * Set event listener
     *
     * @param listener event listener
     */
    public void setOnMediaPlayerEventListener(OnMediaPlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Start or resume playback
     */
    public void start() {
        // The guard avoids a duplicate onStart and a restarted progress chain while already
        // playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startProgressUpdates();
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    /**
     * Stop playback
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            stopProgressUpdates();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    /**
     * MediaPlayer event listener interface
     */
    public interface OnMediaPlayerEventListener {
        /**
         * Called when media preparation is completed
         */
        void onPrepared();

        /**
         * Called when playback starts
         */
        void onStart();

        /**
         * Called when playback pauses
         */
        void onPause();

        /**
         * Called when playback stops
         */
        void onStop();

        /**
         * Called when seek operation completes
         */
        void onSeekComplete();

        /**
         * Called when playback completes
         */
        void onCompletion();

        /**
         * Called when playback progress updates
         *
         * @param progress current progress percentage (0-100)
         */
        void onProgressUpdate(int progress);

        /**
         * Called when playback error occurs
         *
         * @param what error code what value
         * @param extra error code extra value
         */
        void onError(int what, int extra);
    }
}
