/*
 * Static helpers that steer other apps' media through the platform AudioManager. They pause, play
 * and skip tracks by dispatching media key down/up pairs, report whether a call mode is active,
 * and hold or release audio focus. stopMusic and resumeMusic share the static audioFocusRequest,
 * so resumeMusic only releases focus taken by stopMusic, not the focus requested by the
 * two-argument pauseMusic.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.selviro.ai.R;

public class AudioUtil {

    /**
     * Ignores every focus change, so losing the transient focus triggers nothing here.
     */
    private final static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };
    /**
     * Transient gain with media usage; one instance is reused so that the abandon call in
     * resumeMusic matches the request made in stopMusic.
     */
    private final static AudioFocusRequest                       audioFocusRequest        =
            new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build();

    /**
     * 暂停媒体播放器
     *
     * @param context
     */
    public static void pauseMusic(Context context, AudioManager.OnAudioFocusChangeListener listener) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Uses the stream-based focus request with full gain; the caller's listener, not the
        // shared one, receives changes, and resumeMusic does not release this focus.
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void pauseMusic(Context mContext) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Skipped when nothing is playing, so no stray pause key reaches an idle player.
        if (!mAudioManager.isMusicActive()) {
            return;
        }

        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);

        // A down event followed by an up event forms one complete key press for the receiving
        // media session.
        mAudioManager.dispatchMediaKeyEvent(keyEventDown);
        mAudioManager.dispatchMediaKeyEvent(keyEventUp);
    }

    public static boolean isCalling(Context mContext){

        if (mContext == null){
            return false;
        }

        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        int mode = mAudioManager.getMode();

        // Both a telephony call and communication mode count as calling; any other mode, or a null
        // context, gives false.
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION){
            return true;
        }

        return false;
    }

    /**
     * 播放下一首
     *
     * @param mContext
     */
    public static void nextMusic(Context mContext) {
        // Sends the next-track key without condition, unlike pauseMusic, which first checks
        // isMusicActive.
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        mAudioManager.dispatchMediaKeyEvent(keyEventDown);
        mAudioManager.dispatchMediaKeyEvent(keyEventUp);
    }

    /**
     * 播放媒体播放器
     *
     * @param context
     */
    public static void playMusic(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        mAudioManager.dispatchMediaKeyEvent(keyEventDown);
        mAudioManager.dispatchMediaKeyEvent(keyEventUp);
    }

    /**
     * 播放上一首
     *
     * @param mContext
     */
    public static void previousMusic(Context mContext) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        mAudioManager.dispatchMediaKeyEvent(keyEventDown);
        mAudioManager.dispatchMediaKeyEvent(keyEventUp);
    }

    /**
     * 恢复媒体播放器
     *
     * @param context
     */
    public static void resumeMusic(Context context) {

        if (context == null){
            return;
        }

        // No play key is sent; only the focus taken by stopMusic is given back.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 释放音频焦点
        audioManager.abandonAudioFocusRequest(audioFocusRequest);

    }

    /**
     * 停止媒体播放器
     *
     * @param context
     */
    public static void stopMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (!audioManager.isMusicActive()) {
            return;
        }

        // Plays the silent raw resource while transient focus is held; other players are notified
        // of the request as a loss of focus.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.silence);
        mediaPlayer.setLooping(false);

        audioManager.requestAudioFocus(audioFocusRequest);
        mediaPlayer.start();
        // The player frees itself on completion; focus is not abandoned here and stays held until
        // resumeMusic.
        mediaPlayer.setOnCompletionListener(mp -> {
            mediaPlayer.stop();
            mediaPlayer.release();
        });
    }

}
