/*
 * Plays raw PCM chunks through an AudioTrack in stream mode. startPlayer builds the track from the
 * voice-communication flag, session id and format, and sets mIsPlayStarted. play then writes each
 * chunk and starts playback. stopPlayer stops and releases the track and clears the flag, so a
 * later startPlayer builds a new one. All three are synchronized on the instance, so writes and
 * teardown from different threads do not interleave, and the two setters only affect the next
 * no-argument startPlayer.
 */
package com.selviro.ai.util;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * PCM流实时播放器
 *
 */
public class AudioPlayer {
    /**
     * 日志标签
     */
    private static final String TAG                   = "AudioPlayer";
    private static final int    DEFAULT_STREAM_TYPE   = AudioManager.STREAM_MUSIC;
    private static final int    DEFAULT_SAMPLE_RATE   = 16000;
    private static final int    DEFAULT_CHANNEL_CONFIG= AudioFormat.CHANNEL_OUT_MONO;
    private static final int    DEFAULT_AUDIO_FORMAT  = AudioFormat.ENCODING_PCM_16BIT;
    private static final int    DEFAULT_PLAY_MODE     = AudioTrack.MODE_STREAM;
    /**
     * AudioTrack对象
     */
    private AudioTrack mAudioTrack;

    /**
     * 是否为通话场景
     */
    private boolean    isVoiceCommunication = false;

    /**
     * Audio session passed to AudioTrack.Builder.setSessionId; it stays 0 unless setSessionId is
     * called.
     */
    private int mSessionId = 0;

    /**
     * 播放器是否已开启
     */
    private boolean mIsPlayStarted   = false;
    /**
     * 最小缓冲区大小
     */
    private int     mMinBufferSize   = 0;

    /**
     * 使用默认参数开启播放器
     *
     * @return true表示成功，false表示失败
     */
    public boolean startPlayer() {

        // Reads the current isVoiceCommunication and mSessionId fields, so the setters must run
        // before this call to take effect.
        return startPlayer(isVoiceCommunication, mSessionId, DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);
    }

    /**
     * 使用自定义参数开启播放器
     *
     * @param isVoiceCommunication 是否为通话场景
     * @param mSessionId           音频会话ID
     * @param sampleRate           音频采样率
     * @param channelCount         通道格式
     * @param audioFormat          音频编码格式
     * @return true表示成功，false表示失败
     */
    public synchronized boolean startPlayer(boolean isVoiceCommunication,int mSessionId,int sampleRate,int channelCount ,int audioFormat) {


        // A second start is a no-op that reports success; any new parameters are ignored until
        // stopPlayer has run.
        if (mIsPlayStarted) {
            LogUtil.error(TAG, "Player already started !");
            return true;
        }

        int previousBufferSize = mMinBufferSize;
        // channelCount is passed as a channel mask such as CHANNEL_OUT_MONO, which is what
        // getMinBufferSize and setChannelMask expect.
        mMinBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelCount, audioFormat);
        if (mMinBufferSize == AudioTrack.ERROR_BAD_VALUE || mMinBufferSize == AudioTrack.ERROR) {
            LogUtil.error(TAG, "Invalid parameter !");
            // 参数无效时沿用上一次有效的缓冲区大小
            if (previousBufferSize <= 0) {
                // With no earlier valid size, as on the first call, bad parameters abort the
                // start.
                return false;
            }
            mMinBufferSize = previousBufferSize;
        }
        LogUtil.debug(TAG, "getMinBufferSize = " + mMinBufferSize + " bytes !");

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(
                        isVoiceCommunication
                                ? AudioAttributes.USAGE_VOICE_COMMUNICATION // 通话场景
                                : AudioAttributes.USAGE_MEDIA // 媒体场景
                ).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)   // 音乐类型
                .build();

        // The track buffer is twice the reported minimum; for example, a reported 1280 bytes gives
        // 2560.
        mAudioTrack = new AudioTrack.Builder().setAudioAttributes(attributes)
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(audioFormat).setSampleRate(sampleRate)
                        .setChannelMask(channelCount)
                        .build())
                .setSessionId(mSessionId)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(mMinBufferSize * 2).build();
        // A failed build leaves mIsPlayStarted false, so play keeps refusing data and a later
        // start tries again.
        if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            LogUtil.error(TAG, "AudioTrack initialize fail !");
            return false;
        }

        mIsPlayStarted = true;

        LogUtil.debug(TAG, "Start audio player success !");

        return true;
    }

    /**
     * 获取播放器最小缓冲区
     *
     * @return 最小缓冲区
     */
    public int getMinBufferSize() {
        return mMinBufferSize;
    }

    /**
     * 开始播放音频流
     *
     * @param audioStream 音频流
     * @param offsetInBytes 偏移量
     * @param sizeInBytes 数组大小
     * @return true表示成功，false表示失败
     */
    public synchronized boolean play(byte[] audioStream,int offsetInBytes,int sizeInBytes) {
        // Data written before startPlayer succeeds, or after stopPlayer, is rejected here.
        if (!mIsPlayStarted) {
            LogUtil.error(TAG, "Player not started !");
            return false;
        }

        if (mAudioTrack == null) {
            LogUtil.error(TAG, "AudioTrack is null !");
            return false;
        }

        try {
            // In stream mode this write blocks until all the bytes have been handed to the track.
            mAudioTrack.write(audioStream, offsetInBytes, sizeInBytes);

            // play() follows every write, so the first chunk queued starts output and later calls
            // find the track already playing.
            mAudioTrack.play();

        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "play exception " + e.getMessage());
        }

        return true;
    }

    /**
     * Stored for the next no-argument startPlayer; a track that is already running is not changed.
     */
    public void setSessionId(int mSessionId) {
        this.mSessionId = mSessionId;
    }

    /**
     * Selects USAGE_VOICE_COMMUNICATION instead of USAGE_MEDIA on the next no-argument
     * startPlayer.
     */
    public void setVoiceCommunication(boolean voiceCommunication) {
        isVoiceCommunication = voiceCommunication;
    }

    /**
     * 停止播放器
     */
    public synchronized void stopPlayer() {
        if (!mIsPlayStarted) {
            return;
        }

        LogUtil.debug(TAG, "Stop audio player !");

        // Cleared first, so play rejects data and startPlayer may build a fresh track afterwards.
        mIsPlayStarted = false;

        if (mAudioTrack != null) {
            // stop() is only called on a track that is playing; release() runs in every case to
            // free the native resources.
            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.stop();
            }
            mAudioTrack.release();

            LogUtil.debug(TAG, "Stop audio player success !");
        }
    }


}
