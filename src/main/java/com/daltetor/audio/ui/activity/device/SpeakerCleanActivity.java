/*
 * Plays one of two bundled cleaning tracks for at most 60 seconds and shows progress on a ring
 * with a countdown. A CleanState machine decides what the play/pause text does. Each transition
 * also adds or clears the keep-screen-on flag and starts or cancels progress polling on the
 * main-thread handler. The run ends either when the track completes or when the polled position
 * reaches the capped duration. Audio focus is requested before each start, and losing it pauses
 * the run.
 */
package com.daltetor.audio.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.daltetor.audio.base.BaseActivity;

import app.ui.binding.CountdownBinding;

import res.RawRes;
import res.StringRes2;

import java.util.Locale;

public class SpeakerCleanActivity extends BaseActivity<CountdownBinding> {

    /**
     * Cap on one run's length; longer tracks are cut off by updateProgress.
     */
    private static final int MAX_DURATION_MS = 60_000;

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;

    private int mode = 0;
    /**
     * Effective run length in ms, set by initData and kept at least 1 so the division in
     * updateProgress never divides by zero.
     */
    private int durationMs = 1;

    private CleanState state = CleanState.IDLE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single Runnable instance, so removeCallbacks in stopProgressUpdates cancels every pending
     * poll.
     */
    private final Runnable progressTask = this::updateProgress;


    private String formatTime(int millis) {
        // Rounds to the nearest second: 59,600 ms gives 60 s and 01:00, 1,499 ms gives 00:01, and
        // 400 ms gives 00:00.
        int totalSeconds = (millis + 500) / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        showFinished();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onPlayPauseClick(View view) {
        togglePlayback();
    }

    private void onResetClick(View view) {
        reset();
    }


    private void onAudioFocusChange(int focusChange) {
        // Only a permanent or transient loss while running causes a pause; a can-duck loss is
        // ignored, and regaining focus does not resume, so the user must tap again.
        if (state == CleanState.RUNNING) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pausePlayback();
            }
        }
    }

    private enum CleanState {
        IDLE,
        RUNNING,
        PAUSED,
        FINISHED
    }

    private void togglePlayback() {
        switch (state) {
            case IDLE:
            case FINISHED:
                startPlayback();
                break;
            case RUNNING:
                pausePlayback();
                break;
            case PAUSED:
                resumePlayback();
                break;
        }
    }

    private void showIdle() {
        binding.ringView.setProgress(0F);
        binding.ringView.setTimeText(formatTime(durationMs));
        binding.timeText.setText(StringRes2.startButtonText);
    }


    private void showFinished() {
        state = CleanState.FINISHED;
        stopProgressUpdates();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding.ringView.setProgress(1F);
        binding.ringView.setTimeText(formatTime(0));
        binding.timeText.setText(StringRes2.startButtonText);
        showToast(getString(mode == 0 ? StringRes2.finishedToastA : StringRes2.finishedToastB));
    }

    private void startPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        // From FINISHED the player sits at the end, so it is rewound; from IDLE, reset has already
        // sought to 0 or the player is fresh.
        if (state == CleanState.FINISHED) {
            mediaPlayer.seekTo(0);
        }
        requestAudioFocus();
        mediaPlayer.start();
        state = CleanState.RUNNING;
        binding.timeText.setText(StringRes2.pauseText);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Posted rather than called directly, so the first update runs after this click handler
        // returns.
        handler.post(progressTask);
    }

    private void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }
        // Built once and reused, so the same request object can be abandoned in onDestroy.
        if (focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setOnAudioFocusChangeListener(this::onAudioFocusChange)
                    .build();
        }
        audioManager.requestAudioFocus(focusRequest);
    }

    private void pausePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();
        state = CleanState.PAUSED;
        binding.timeText.setText(StringRes2.resumeText);
        // Cancelling keeps queued polls from running while paused.
        stopProgressUpdates();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resumePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        requestAudioFocus();
        mediaPlayer.start();
        state = CleanState.RUNNING;
        binding.timeText.setText(StringRes2.pauseText);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.post(progressTask);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressTask);
    }

    private void reset() {
        // Nothing to undo in IDLE; otherwise the player is paused and rewound to 0 so the next
        // start begins from the top.
        if (state == CleanState.IDLE) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        state = CleanState.IDLE;
        stopProgressUpdates();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showIdle();
    }

    private void updateProgress() {
        if (state != CleanState.RUNNING || mediaPlayer == null) {
            return;
        }
        int currentPosition = mediaPlayer.getCurrentPosition();
        int total = durationMs;
        // Reached for tracks longer than MAX_DURATION_MS: at 60,000 ms the player is paused and
        // the run finishes without waiting for the completion listener.
        if (currentPosition >= total) {
            mediaPlayer.pause();
            showFinished();
            return;
        }

        // For example, position 15,000 of 60,000 gives progress 0.25 and remaining 45,000, shown
        // as 00:45.
        float progress = currentPosition * 1.0F / total;
        binding.ringView.setProgress(progress);
        int remaining = Math.max(0, durationMs - currentPosition);
        binding.ringView.setTimeText(formatTime(remaining));
        // Reschedules itself every 200 ms; the early return at the top ends the loop once state
        // leaves RUNNING.
        handler.postDelayed(progressTask, 200L);
    }


    /**
     * The mode extra is read back in initView; 0 selects the first track and texts, and any other
     * value selects the second.
     */
    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, SpeakerCleanActivity.class);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected CountdownBinding getViewBinding() {
        return CountdownBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // Mode 0 plays cleanTrackA and any other mode plays cleanTrackB; MediaPlayer.create
        // returns null on failure.
        int resId = (mode == 0) ? RawRes.cleanTrackA : RawRes.cleanTrackB;
        mediaPlayer = MediaPlayer.create(this, resId);
        if (mediaPlayer != null) {
            // Clamped to 1..60,000 ms: a 90,000 ms track gives 60,000, and a reported -1 gives 1.
            durationMs = Math.min(MAX_DURATION_MS, Math.max(1, mediaPlayer.getDuration()));
            mediaPlayer.setOnCompletionListener(this::onPlaybackComplete);
        } else {
            // With no player the countdown still shows 01:00, but startPlayback, pausePlayback and
            // resumePlayback return early.
            durationMs = MAX_DURATION_MS;
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        showIdle();
    }

    @Override
    protected void initListener() {
        binding.iconView.setOnClickListener(this::onCloseClick);
        // Tapping the time text toggles play and pause; tapping the ring resets.
        binding.timeText.setOnClickListener(this::onPlayPauseClick);
        binding.ringView.setOnClickListener(this::onResetClick);
    }

    @Override
    protected void initView() {
        mode = getIntent().getIntExtra("mode", 0);
        boolean isFirst = mode == 0;

        binding.footerText.setText(isFirst ? StringRes2.titleFirst : StringRes2.titleSecond);
        binding.labelText.setText(isFirst ? StringRes2.descFirst : StringRes2.descSecond);
        binding.valueText.setText(StringRes2.valueLabel);
        binding.hintText.setText(mode == 0 ? StringRes2.hintFirst : StringRes2.hintSecond);
        binding.ringView.setSubtitleText(getString(StringRes2.subtitleText));
    }


    @Override
    protected void onDestroy() {
        stopProgressUpdates();
        if (mediaPlayer != null) {
            // isPlaying can throw IllegalStateException on a player in an error state; the
            // exception is ignored so that release still runs.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Focus is abandoned only if a request was built, which happens on the first start or
        // resume.
        if (audioManager != null && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
