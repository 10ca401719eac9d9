/*
 * Plays one bundled audio clip on a cleaning or draining screen, chosen by the integer type in the
 * launch intent, and shows the time left and the percentage played. The start button's label
 * doubles as the play state: clickStart reads it to decide between play and pause, and both of
 * those rewrite it. Playback requests audio focus when it starts and gives it up when it pauses.
 * The main-thread handler delivers focus changes and runs a once-a-second progress poll. The poll
 * keeps going until onDestroy releases the player and clears the field.
 */
package com.selviro.ai.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityQhPsBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ThemeUtil;

public final class QhPsActivity extends BaseActivity<AiActivityQhPsBinding> {

    /**
     * Only TYPE_QH is ever compared against, so any other value, not just TYPE_PS, selects the
     * drain title, tip and clip.
     */
    public static final int TYPE_QH = 0;
    public static final int TYPE_PS = 1;

    private int type;

    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;

    /**
     * Built on the first play and then reused, so pause abandons the same request object that was
     * used to gain focus.
     */
    private AudioFocusRequest audioFocusRequest;
    // Pause playback when audio focus is lost, whether temporarily or permanently
    private final AudioManager.OnAudioFocusChangeListener mListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
        }
    };
    /**
     * Runs on the main looper and receives the focus listener callbacks and the posted progress
     * runnables; handleMessage adds no handling of its own.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected AiActivityQhPsBinding getViewBinding() {
        return AiActivityQhPsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // A missing extra falls back to the cleaning variant; the key must match the one written
        // by start.
        type = getIntent().getIntExtra("qh_ps_type", TYPE_QH);

        binding.tvTitle.setText(type == TYPE_QH ? R.string.ysai_cleaning : R.string.ysai_drain);
        binding.tvHint.setText(type == TYPE_QH ? R.string.ysai_cleaning_tip : R.string.ysai_drain_tip);

        initMediaPlay();
    }

    @Override
    protected void initListener() {
        binding.ivArrow.setOnClickListener(v -> finish());
        binding.btnStart.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                clickStart();
            }
        });
        binding.llReset.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                reset();
            }
        });
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
    }

    /**
     * If the label matches neither string, the press does nothing.
     */
    private void clickStart() {
        if (binding.btnStart.getText().toString().equals(getString(R.string.ysai_play))) {
            play();
        } else if (binding.btnStart.getText().toString().equals(getString(R.string.ysai_pause))) {
            pause();
        }
    }

    private void initMediaPlay() {
        // Both the audio service and the player are created from the application context rather
        // than from this activity.
        mAudioManager = (AudioManager) ContextUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer = MediaPlayer.create(ContextUtil.getAppContext(), type == TYPE_QH ? R.raw.qh : R.raw.ps);
        mMediaPlayer.setLooping(false);
        // When the clip finishes, reset rewinds it to the start and sets the button back to play,
        // so the next press replays from the beginning.
        mMediaPlayer.setOnCompletionListener(mp -> reset());
        // Polling begins at setup, before any playback, so the remaining time and a zero bar
        // appear straight away.
        updateProgress();
    }

    /**
     * Focus is abandoned even when nothing was playing, and the label is set to play even if the
     * player is null.
     */
    private void pause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if (mAudioManager != null && audioFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        }
        binding.btnStart.setText(R.string.ysai_play);
    }

    /**
     * Playback starts before focus is requested, and focus is requested again on every press, not
     * only the first.
     */
    private void play() {
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                        .setWillPauseWhenDucked(true)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(mListener, mHandler)
                        .build();
            }
            mAudioManager.requestAudioFocus(audioFocusRequest);
        }
        binding.btnStart.setText(R.string.ysai_pause);

    }

    /**
     * Rewinding first and then pausing leaves the player at 0 with the play label, ready for a
     * fresh start.
     */
    private void reset() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(0);
                pause();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "reset error:" + e.getMessage());
        }
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, QhPsActivity.class);
        intent.putExtra("qh_ps_type", type);
        context.startActivity(intent);
    }

    /**
     * Nulling the field after release also ends the progress loop, because the next poll finds no
     * player and stops rescheduling.
     */
    private void stop() {
        try {
            if (mMediaPlayer != null) {

                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }

                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "stop error:" + e.getMessage());
        }
    }

    private void updateProgress() {
        // Each tick shows duration minus position; for example position 30000 of 120000 ms shows
        // 90000 ms left and sets the bar to round(0.25 * 100) = 25.
        mHandler.postDelayed(() -> {
            if (mMediaPlayer != null) {
                int currentPosition = mMediaPlayer.getCurrentPosition();
                int duration = mMediaPlayer.getDuration();
                binding.tvProgress.setText(DateUtil.ms2TimeStr(duration - currentPosition, 2));
                binding.progress.setProgress(Math.round((float) currentPosition / duration * 100));
                updateProgress();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pause runs first so audio focus is abandoned while the player still exists; stop then
        // releases it.
        pause();
        stop();
    }
}
