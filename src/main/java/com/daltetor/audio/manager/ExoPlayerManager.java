/*
 * Keeps one ExoPlayer per process that plays a playlist, reports state, track and progress, and
 * runs a minute-based sleep timer that pauses playback when it reaches zero. playIndex, playNext,
 * playPrevious and togglePlayPause all go through playTrack. playTrack builds a progressive media
 * source over a data source that handles both local paths and HTTP, then prepares and plays it. A
 * Player.Listener keeps the playing flag in step with the player: STATE_READY starts progress
 * updates and starts or resumes the timer, STATE_ENDED moves to the next track, and errors clear
 * the flag. The timer fields are shared by setTimer, the pause paths and the ready handling, and
 * all work is posted to one main-thread Handler. Playback methods return early until setPlaylist
 * has supplied items.
 */
package com.daltetor.audio.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.daltetor.audio.bean.WhiteNoiseListItem;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放管理器
 * 
 * 使用说明：
 * 
 * 1. 初始化：
 *    ExoPlayerManager manager = ExoPlayerManager.getInstance(context);
 * 
 * 2. 设置播放列表：
 *    manager.setPlaylist(whiteNoiseList);
 * 
 * 3. 设置监听器：
 *    manager.setPlaybackListener(new ExoPlayerManager.OnPlaybackListener() {...});
 *    manager.setTimerListener(new ExoPlayerManager.OnTimerListener() {...});
 * 
 * 4. 播放/暂停：
 *    manager.togglePlayPause();  // 切换播放/暂停
 *    或
 *    manager.playIndex(index);  // 播放指定位置的音频
 *    manager.pause();  // 暂停播放
 * 
 * 5. 设置定时器：
 *    manager.setTimer(30);  // 设置30分钟定时，0表示取消定时
 * 
 * 6. 切换音频：
 *    manager.playNext();      // 播放下一首
 *    manager.playPrevious();  // 播放上一首
 * 
 * 7. 检查播放状态：
 *    boolean isPlaying = manager.isPlaying();           // 是否正在播放
 *    WhiteNoiseListItem current = manager.getCurrentItem();  // 获取当前音频
 *    int timerMinutes = manager.getTimerMinutes();      // 获取剩余定时时间
 * 
 * 注意事项：
 * - 播放列表为空时，操作不会产生效果
 * - 如果定时器在播放时启动，播放会在定时时间结束后自动停止
 * - 支持本地文件路径和网络URL
 */
public class ExoPlayerManager {
    /**
     * Set on the first getInstance call and returned by every later call. Only the first caller's
     * Context is used.
     */
    private static ExoPlayerManager instance;
    private Context context;
    
    // ExoPlayer 播放器
    private ExoPlayer player;
    
    // 播放列表
    private List<WhiteNoiseListItem> playlist;
    private int currentIndex = 0;           // 当前播放位置
    
    // 播放状态
    private boolean playing = false;        // 是否正在播放
    
    // 定时器相关
    private int timerMinutes = 0;           // 定时器剩余分钟（0=关闭）
    /**
     * True exactly when the last setTimer call had minutes > 0. It stays true after the countdown
     * reaches zero, because stopTimer does not clear it.
     */
    private boolean timerEnabled = false;   // 定时器是否启用
    private boolean timerPaused = false;    // 定时器是否暂停
    private long pausedAt = 0;              // 暂停时的时间戳
    /**
     * Null means no countdown has been scheduled since the last setTimer or stopTimer. Non-null
     * together with timerPaused means the countdown was halted part-way and its next tick was
     * removed.
     */
    private Runnable timerRunnable;         // 定时器任务
    
    // 监听器
    private OnPlaybackListener playbackListener;  // 播放状态监听器
    private OnTimerListener timerListener;        // 定时器监听器
    
    // Handler 用于定时任务
    private Handler handler;
    /**
     * Kept so stopProgressUpdates can remove the pending post before a new chain starts.
     */
    private Runnable progressRunnable;      // 播放进度更新任务
    
    /**
     * 播放状态监听器
     */
    public interface OnPlaybackListener {
        void onPlayStateChanged(boolean playing);
        void onTrackChanged(WhiteNoiseListItem item);
        /**
         * Both values are in milliseconds. total comes straight from getDuration, which ExoPlayer
         * reports as C.TIME_UNSET while the length is unknown.
         */
        void onProgress(long current, long total);
    }
    
    /**
     * 定时器监听器
     */
    public interface OnTimerListener {
        /**
         * Called with the full minute count when the timer is set, then once after each minute
         * counts down.
         */
        void onTimerTick(int remainingMinutes);
        void onTimerFinished();
    }
    
    // 获取单例
    public static ExoPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExoPlayerManager(context);
        }
        return instance;
    }
    
    // 私有构造函数
    private ExoPlayerManager(Context context) {
        this.context = context.getApplicationContext();
        this.playlist = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
        
        // 初始化 ExoPlayer
        initPlayer();
    }
    
    // 初始化 ExoPlayer
    private void initPlayer() {
        // Built with the application context kept by the constructor.
        player = new ExoPlayer.Builder(context).build();
        
        // 设置播放器监听
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                switch (state) {
                    case Player.STATE_IDLE:
                        LogUtil.debug("ExoPlayerManager", "播放器空闲");
                        break;
                    case Player.STATE_BUFFERING:
                        LogUtil.debug("ExoPlayerManager", "正在缓冲...");
                        break;
                    case Player.STATE_READY:
                        // READY only means media is buffered. The flag is read back from
                        // isPlaying, so a ready but paused player reports false here.
                        playing = player.isPlaying();
                        if (playbackListener != null) {
                            playbackListener.onPlayStateChanged(playing);
                        }
                        // 播放器就绪时，检查定时器状态
                        if (playing) {
                            startProgressUpdates();
                            // 如果定时器已启用但未运行，启动定时器
                            if (timerEnabled && timerRunnable == null) {
                                LogUtil.debug("ExoPlayerManager", "播放器就绪，启动定时器");
                                startTimer();
                            } else if (timerEnabled && timerPaused) {
                                // 如果定时器已暂停，恢复定时器
                                LogUtil.debug("ExoPlayerManager", "播放器就绪，恢复定时器");
                                resumeTimer();
                            }
                        }
                        break;
                    // Each finished track notifies a stop, then advances. playNext wraps from the
                    // last item to the first, so the list loops.
                    case Player.STATE_ENDED:
                        playing = false;
                        if (playbackListener != null) {
                            playbackListener.onPlayStateChanged(false);
                        }
                        // 自动播放下一首
                        playNext();
                        break;
                }
            }
            
            @Override
            public void onPlayerError(PlaybackException error) {
                LogUtil.error("ExoPlayerManager", "播放错误: " + error.getMessage());
                // An error clears the flag but does not advance, so playback stays on the failing
                // track.
                playing = false;
                if (playbackListener != null) {
                    playbackListener.onPlayStateChanged(false);
                }
                ToastUtil.showToast(context, "播放失败: " + error.getMessage());
            }
        });
    }
    
    /**
     * 播放指定位置的音频
     * 
     * @param index 播放列表中的索引
     */
    public void playIndex(int index) {
        // Out-of-range or negative indexes are ignored with no callback.
        if (playlist.isEmpty() || index < 0 || index >= playlist.size()) {
            return;
        }
        
        currentIndex = index;
        playTrack(getCurrentItem());
        
        if (playbackListener != null) {
            playbackListener.onTrackChanged(getCurrentItem());
        }
    }
    
    /**
     * 播放下一首音频
     */
    public void playNext() {
        if (playlist.isEmpty()) {
            return;
        }
        
        currentIndex = (currentIndex + 1) % playlist.size();
        playTrack(getCurrentItem());
        
        if (playbackListener != null) {
            playbackListener.onTrackChanged(getCurrentItem());
        }
    }
    
    /**
     * 播放上一首音频
     */
    public void playPrevious() {
        if (playlist.isEmpty()) {
            return;
        }
        
        // Adding size before the modulo keeps the result non-negative: with 3 items, index 0 goes
        // back to 2.
        currentIndex = (currentIndex - 1 + playlist.size()) % playlist.size();
        playTrack(getCurrentItem());
        
        if (playbackListener != null) {
            playbackListener.onTrackChanged(getCurrentItem());
        }
    }
    
    /**
     * 播放/暂停切换
     */
    public void togglePlayPause() {
        if (playlist.isEmpty()) {
            return;
        }
        
        // Decides on the player's own isPlaying rather than the cached flag.
        if (player.isPlaying()) {
            player.pause();
            playing = false;
            stopProgressUpdates();
            // 暂停定时器
            pauseTimer();
        } else {
            // A position above zero means a loaded track was paused, so it resumes in place. At
            // position 0 the current item's source is rebuilt by playTrack.
            if (player.getCurrentPosition() > 0) {
                // 继续播放 - 恢复定时器
                player.play();
                playing = true;
                startProgressUpdates();
                // 恢复定时器
                if (timerEnabled && timerRunnable == null) {
                    startTimer();
                } else {
                    resumeTimer();
                }
            } else {
                // 重新播放当前音频
                playTrack(getCurrentItem());
            }
        }
        
        // Reports the flag after either branch; in the playTrack branch it has just been set true.
        if (playbackListener != null) {
            playbackListener.onPlayStateChanged(playing);
        }
    }
    
    /**
     * 暂停播放
     */
    public void pause() {
        // Does nothing, and notifies nobody, unless the player is set to play: playing, or
        // buffering between tracks (where isPlaying is false).
        if (player.getPlayWhenReady()) {
            // Clearing playWhenReady also stops a track that is still buffering, and the flag and
            // progress loop are brought down with it.
            player.pause();
            playing = false;
            stopProgressUpdates();
            // 暂停定时器
            pauseTimer();
            
            if (playbackListener != null) {
                playbackListener.onPlayStateChanged(false);
            }
        }
    }
    
    /**
     * 播放指定音频
     */
    private void playTrack(WhiteNoiseListItem item) {
        try {
            // Callers reach here only with a non-empty list, so the item comes from a valid index.
            String audioUrl = item.getMusicData().getFilePath();
            LogUtil.debug("ExoPlayerManager", "正在播放音频: " + audioUrl);
            
            if (audioUrl == null || audioUrl.isEmpty()) {
                ToastUtil.showToast(context, "音频URL为空");
                return;
            }
            
            // 创建自定义 HTTP 数据源工厂，支持超时和重定向
            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setConnectTimeoutMs(15000)  // 连接超时 15秒
                    .setReadTimeoutMs(15000)      // 读取超时 15秒
                    .setAllowCrossProtocolRedirects(true);  // 允许跨协议重定向
            
            // 创建 DataSource 工厂
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
            
            // 创建 MediaSource
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(audioUrl));
            
            // Replaces whatever source was loaded. prepare then starts loading, and play sets
            // playWhenReady so audio begins once the player reaches READY.
            player.setMediaSource(mediaSource);
            player.prepare();
            // The flag is set true immediately after this, before buffering ends. Progress updates
            // wait for the READY callback.
            player.play();
            
            // 标记播放状态
            playing = true;
            
            // 如果定时器已启用但未启动,现在启动它
            if (timerEnabled && timerRunnable == null) {
                // The countdown therefore begins when playback is requested, not when audio is
                // first heard.
                LogUtil.debug("ExoPlayerManager", "播放开始，启动定时器");
                startTimer();
            } else if (timerEnabled && timerPaused) {
                // 如果定时器已暂停,恢复它
                LogUtil.debug("ExoPlayerManager", "播放开始，恢复定时器");
                resumeTimer();
            }
            
        } catch (Exception e) {
            // Catches failures while building the source, such as an item whose music data is
            // missing. The previous source stays loaded.
            LogUtil.error("ExoPlayerManager", "播放音频异常: " + e.getMessage());
            e.printStackTrace();
            ToastUtil.showToast(context, "播放异常: " + e.getMessage());
        }
    }
    
    /**
     * 跳转到指定位置
     * 
     * @param position 秒
     */
    public void seekTo(long position) {
        if (player != null) {
            // Converts seconds to the milliseconds ExoPlayer expects, so 90 becomes 90000.
            player.seekTo(position * 1000);
        }
    }
    
    /**
     * 获取当前播放的音频项
     * 
     * @return 当前音频项，如果没有则返回 null
     */
    public WhiteNoiseListItem getCurrentItem() {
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
    
    // ============================================================
    // 定时器方法 (Timer)
    // ============================================================
    
    /**
     * 暂停定时器
     */
    private void pauseTimer() {
        // Acts only on a scheduled, running countdown, so repeated pauses are harmless.
        if (timerEnabled && timerRunnable != null && !timerPaused) {
            timerPaused = true;
            pausedAt = System.currentTimeMillis();
            // Removing the pending tick drops the partial minute already elapsed.
            handler.removeCallbacks(timerRunnable);
        }
    }
    
    /**
     * 恢复定时器
     */
    private void resumeTimer() {
        if (timerEnabled && timerPaused && timerRunnable != null) {
            timerPaused = false;
            // 恢复定时任务
            handler.postDelayed(timerRunnable, 60000);
            pausedAt = 0;
        }
    }
    
    /**
     * 设置定时器
     * 
     * @param minutes 定时分钟数，0表示取消定时
     */
    public void setTimer(int minutes) {
        // Cancels any pending tick first, so an old countdown cannot decrement the new value.
        stopTimer();
        
        this.timerMinutes = minutes;
        // Zero or a negative value turns the timer off, while still clearing any earlier
        // countdown.
        this.timerEnabled = minutes > 0;
        this.timerPaused = false;
        this.pausedAt = 0;
        
        if (timerEnabled) {
            LogUtil.debug("ExoPlayerManager", "设置定时器: " + minutes + "分钟, 播放状态: " + playing);
            // 立即回调当前状态
            if (timerListener != null) {
                // Lets listeners show the starting value before the first minute passes.
                timerListener.onTimerTick(timerMinutes);
            }
            // 如果已经在播放，立即启动定时器
            if (playing) {
                // When not playing, the countdown is left for playTrack or the READY handler to
                // start.
                startTimer();
                LogUtil.debug("ExoPlayerManager", "定时器已启动");
            } else {
                LogUtil.debug("ExoPlayerManager", "定时器已设置，等待播放时启动");
            }
        } else {
            LogUtil.debug("ExoPlayerManager", "定时器已关闭");
        }
    }
    
    /**
     * 启动定时器
     */
    private void startTimer() {
        // 取消之前的定时
        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        }
        
        LogUtil.debug("ExoPlayerManager", "启动定时器，剩余时间: " + timerMinutes + "分钟");
        
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // 检查定时器是否应该继续运行
                if (!timerEnabled || timerMinutes <= 0 || timerPaused) {
                    LogUtil.debug("ExoPlayerManager", "定时器已停止或暂停，不执行倒计时");
                    return;
                }
                
                // With setTimer(2): after 60 s it reports 1; after 120 s it reports 0, cancels
                // itself, pauses playback and calls onTimerFinished.
                timerMinutes--;
                LogUtil.debug("ExoPlayerManager", "定时器倒计时: " + timerMinutes + "分钟");
                
                if (timerListener != null) {
                    timerListener.onTimerTick(timerMinutes);
                }
                
                if (timerMinutes <= 0) {
                    // 定时结束，停止播放
                    LogUtil.debug("ExoPlayerManager", "定时器结束");
                    stopTimer();
                    // pause acts only while the player is set to play, so a timer ending during a
                    // manual pause changes nothing but the callbacks.
                    pause();
                    if (timerListener != null) {
                        timerListener.onTimerFinished();
                    }
                } else {
                    // 继续定时
                    handler.postDelayed(this, 60000);  // 每分钟检查一次
                }
            }
        };
        
        // 启动定时器
        handler.postDelayed(timerRunnable, 60000);  // 1分钟后开始
    }
    
    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Resetting to null lets playTrack, togglePlayPause or the READY handler schedule a fresh
        // countdown later.
        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
        timerPaused = false;
        pausedAt = 0;
    }
    
    /**
     * 获取定时器剩余分钟
     * 
     * @return 剩余分钟数
     */
    public int getTimerMinutes() {
        return timerMinutes;
    }
    
    /**
     * 检查定时是否启用
     * 
     * @return true-已启用，false-未启用
     */
    public boolean isTimerEnabled() {
        return timerEnabled;
    }
    
    // ============================================================
    // 播放列表管理
    // ============================================================
    
    /**
     * 设置播放列表
     * 
     * @param items 播放列表
     */
    public void setPlaylist(List<WhiteNoiseListItem> items) {
        // Copies the items into the internal list. Playback is not restarted, so the track already
        // loaded keeps playing.
        playlist.clear();
        playlist.addAll(items);
        // An empty list leaves currentIndex unchanged, and getCurrentItem then returns null.
        if (!items.isEmpty()) {
            currentIndex = 0;
            if (playbackListener != null) {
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
     * 设置定时器监听器
     * 
     * @param listener 监听器
     */
    public void setTimerListener(OnTimerListener listener) {
        this.timerListener = listener;
    }
    
    /**
     * 开始播放进度更新
     */
    private void startProgressUpdates() {
        // Clears any earlier chain so only one progress loop posts at a time.
        stopProgressUpdates();
        
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop ends once playing is false. The pause paths also remove it directly
                // through stopProgressUpdates.
                if (player != null && playing) {
                    try {
                        // ExoPlayer 返回的是毫秒
                        long current = player.getCurrentPosition();
                        long total = player.getDuration();
                        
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
        };
        
        // The first report comes one second after playback is confirmed, then every second.
        handler.postDelayed(progressRunnable, 1000);
    }
    
    /**
     * 停止播放进度更新
     */
    private void stopProgressUpdates() {
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
    }
    
}
