/*
 * Keeps one MediaPlayer per process and loops it through a playlist of WhiteNoiseListItem,
 * reporting play state, track changes and progress to a single OnPlaybackListener. playNext moves
 * the index forward with wraparound and hands the new item to prepareAndPlay. prepareAndPlay
 * resets the player, sets the data source, starts asynchronous preparation and installs its own
 * prepared and error listeners. Once a track is prepared it starts, and a one-second loop on the
 * main Handler reports position and duration in whole seconds while the playing flag stays true. A
 * finished track triggers playNext, so the list repeats without end.
 */
package com.daltetor.audio.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.daltetor.audio.bean.WhiteNoiseListItem;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放管理器（基于 MediaPlayer）
 */
public class AudioPlayerManager {
    /**
     * Set on the first getInstance call and returned by every later call, whatever Context is
     * passed then.
     */
    private static AudioPlayerManager instance;
    private Context context;

    // 播放器
    private MediaPlayer mediaPlayer;

    // 播放列表
    private List<WhiteNoiseListItem> playlist;
    /**
     * Index into playlist, kept in 0..size-1 by the modulo in playNext.
     */
    private int currentIndex = 0;           // 当前播放位置

    // 播放状态
    private boolean playing = false;        // 是否正在播放
    private int retryCount = 0;
    
    private boolean stopped = false;

    // 监听器
    private OnPlaybackListener playbackListener;  // 播放状态监听器

    // Handler 用于定时任务
    private Handler handler;

    /**
     * 播放状态监听器
     */
    public interface OnPlaybackListener {
        void onPlayStateChanged(boolean playing);
        void onTrackChanged(WhiteNoiseListItem item);
        void onProgress(int current, int total);
    }

    /**
     * 获取错误信息描述
     */
    private String getErrorMessage(int errorCode) {
        // Maps MediaPlayer "what" codes to short messages. Codes other than the two named
        // constants fall to the default branch and show the raw number, so -1004 becomes "错误代码:
        // -1004".
        switch (errorCode) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return "服务器错误";
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                return "未知错误";
            default:
                return "错误代码: " + errorCode;
        }
    }

    // 获取单例
    public static AudioPlayerManager getInstance(Context context) {
        // Lazy creation: only the first caller's Context is used to build the player.
        if (instance == null) {
            instance = new AudioPlayerManager(context);
        }
        return instance;
    }

    // 私有构造函数
    private AudioPlayerManager(Context context) {
        // Keeps the application context rather than the caller's, since this singleton outlives
        // any single screen.
        this.context = context.getApplicationContext();
        this.playlist = new ArrayList<>();
        // Bound to the main looper, so progress callbacks always run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());

        // 初始化媒体播放器
        initPlayer();
    }

    // 初始化媒体播放器
    private void initPlayer() {
        // The completion listener set here stays for the player's life, but prepareAndPlay
        // installs its own prepared and error listeners, so these two only apply until the first
        // track is loaded.
        mediaPlayer = new MediaPlayer();

        // 设置播放完成监听
        mediaPlayer.setOnCompletionListener(mp -> onCompletion(mp));

        // 准备完成监听
        mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));

        // 错误监听
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
    }

    /**
     * 播放完成回调 - 自动播放下一首
     */
    private void onCompletion(MediaPlayer mp) {
        // Completion drives continuous looping through the list.
        playNext();
    }

    /**
     * 准备完成回调
     */
    private void onPrepared(MediaPlayer mp) {
        mp.start();
        playing = true;

        if (playbackListener != null) {
            playbackListener.onPlayStateChanged(true);
        }

        // 开始播放进度更新
        startProgressUpdates();
    }

    /**
     * 错误回调
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        playing = false;
        if (playbackListener != null) {
            playbackListener.onPlayStateChanged(false);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and playback does not skip ahead.
        return true;
    }

    /**
     * 准备并播放（内部使用）
     */
    private void prepareAndPlay(WhiteNoiseListItem item) {
        try {
            // reset returns the player to the idle state, which setDataSource requires even if a
            // track is still playing or preparing.
            mediaPlayer.reset();

            String audioUrl = item.getMusicData().getFilePath();
            LogUtil.debug("AudioPlayerManager", "正在播放音频: " + audioUrl);

            // On a null or empty path only a toast is shown: the player stays idle after the reset
            // and the playing flag is left as it was.
            if (audioUrl != null && !audioUrl.isEmpty()) {
                mediaPlayer.setDataSource(audioUrl);

                // 异步准备
                mediaPlayer.prepareAsync();

                // 设置准备完成回调
                mediaPlayer.setOnPreparedListener(mp -> {
                    LogUtil.debug("AudioPlayerManager", "音频准备完成，开始播放");
                    mp.start();
                    playing = true;

                    if (playbackListener != null) {
                        playbackListener.onPlayStateChanged(true);
                    }

                    // 开始播放进度更新
                    startProgressUpdates();
                });

                // 设置错误回调
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    LogUtil.error("AudioPlayerManager", "播放错误: what=" + what + ", extra=" + extra);
                    playing = false;

                    if (playbackListener != null) {
                        playbackListener.onPlayStateChanged(false);
                    }

                    String errorMsg = "播放失败: " + getErrorMessage(what);
                    ToastUtil.showToast(context, errorMsg);

                    // True here as well, so an error stops on the failing track instead of moving
                    // to the next one.
                    return true;
                });
            } else {
                ToastUtil.showToast(context, "音频URL为空");
            }

        } catch (final IOException e) {
            LogUtil.error("AudioPlayerManager", "设置音频源失败: " + e.getMessage());
            e.printStackTrace();
            ToastUtil.showToast(context, "无法加载音频: " + e.getMessage());
        } catch (final Exception e) {
            LogUtil.error("AudioPlayerManager", "播放音频异常: " + e.getMessage());
            e.printStackTrace();
            ToastUtil.showToast(context, "播放异常: " + e.getMessage());
        }
    }

    /**
     * 开始进度更新
     */
    private void startProgressUpdates() {
        // The first report comes one second after preparation. The runnable then reposts itself
        // and stops only when playing turns false or a call throws.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && playing) {
                    try {
                        // Milliseconds are truncated to whole seconds, so 65432 ms is reported as
                        // 65.
                        int current = mediaPlayer.getCurrentPosition() / 1000;
                        int total = mediaPlayer.getDuration() / 1000;

                        if (playbackListener != null) {
                            playbackListener.onProgress(current, total);
                        }

                        // 继续更新进度
                        handler.postDelayed(this, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    // ============================================================
    // 播放控制方法
    // ============================================================

    /**
     * 获取当前播放的音频项
     *
     * @return 当前音频项，如果没有则返回 null
     */
    public WhiteNoiseListItem getCurrentItem() {
        // Returns null for an empty list. Otherwise it relies on currentIndex being in range.
        if (playlist.isEmpty()) {
            return null;
        }
        return playlist.get(currentIndex);
    }

    /**
     * 检查是否正在播放
     *
     * @return true-正在播放，false-未播放
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 播放下一首音频
     */
    public void playNext() {
        if (!playlist.isEmpty()) {
            // Wraps around: with 3 items, index 2 advances to 0.
            currentIndex = (currentIndex + 1) % playlist.size();
            prepareAndPlay(getCurrentItem());

            if (playbackListener != null) {
                // Fires as soon as preparation starts, before the new track is audible.
                playbackListener.onTrackChanged(getCurrentItem());
            }
        }
    }

    /**
     * 设置播放状态监听器
     *
     * @param listener 监听器
     */
    public void setPlaybackListener(OnPlaybackListener listener) {
        this.playbackListener = listener;
    }

    /**
     * 定时器回调接口
     */
    public interface OnTimerListener {
    }
}
