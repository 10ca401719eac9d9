/*
 * Keeps the app in the foreground with an ongoing, low-importance notification while recording,
 * unless CardRecordBgService reports it is live, in which case this service stops itself at once.
 * onCreate creates the channel, sets the default title and text, and calls startForeground. Bound
 * clients get the instance through LocalBinder and can call setNotificationConfig, which replaces
 * the title, text and click intent and reposts the notification under the same ID. The
 * notification's finish action sends ACTION_STOP back to onStartCommand, which leaves the
 * foreground and stops the service.
 */
package com.selviro.ai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selviro.ai.R;
import com.selviro.ai.util.LogUtil;

/**
 * 前台服务：用于在设备录制过程中保持服务的前台状态。
 * 控制应用的后台保活，防止被系统杀死，确保录制任务不中断
 */
public class DeviceRecordLiveService extends Service {

    private static final String TAG = "DeviceRecordLiveService";
    private static final String CHANNEL_ID = "DeviceRecordLiveChannel";
    /**
     * Every startForeground call uses this one ID, so setNotificationConfig replaces the posted
     * notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 2;

    public static final String ACTION_STOP = "com.selviro.ai.service.ACTION_STOP_LIVE";

    /**
     * One binder per service instance; getService hands bound callers in the same process this
     * exact instance.
     */
    private final IBinder binder = new LocalBinder();
    private String notificationTitle;
    private String notificationContent;
    private PendingIntent contentIntent;

    public class LocalBinder extends Binder {
        public DeviceRecordLiveService getService() {
            return DeviceRecordLiveService.this;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // In this case no channel is created and startForeground is never called before stopping.
        if(CardRecordBgService.isLive()) {
            stopSelf();
            return;
        }

        LogUtil.debug(TAG, "onCreate");
        createNotificationChannel();

        notificationTitle = getString(R.string.ysai_recording);
        notificationContent = getString(R.string.ysai_recording_recognition);
        startForegroundService();
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without ACTION_STOP only keep the service running; START_NOT_STICKY means the
        // system does not recreate it after killing it.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopService();
        }

        return START_NOT_STICKY;
    }

    /**
     * 创建通知渠道
     */
    private void createNotificationChannel() {
        // Safe to repeat on each onCreate, because creating a channel whose ID already exists does
        // not reset its importance.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.ysai_recording),
                NotificationManager.IMPORTANCE_LOW
        );

        // A silent channel, matching the builder's setSound(null), keeps each repost from making a
        // sound.
        channel.setSound(null, null);

        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 构建通知
     */
    private Notification createNotification() {
        Intent pauseIntent = new Intent(this, DeviceRecordLiveService.class);
        pauseIntent.setAction(ACTION_STOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every rebuild reuses and updates one
        // PendingIntent, and FLAG_IMMUTABLE supplies the mutability flag newer Android versions
        // require.
        PendingIntent pauseActionIntent = PendingIntent.getService(
                this,
                0,
                pauseIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setContentText(notificationContent)
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setShowWhen(false)
                .setAutoCancel(false)
                // 添加结束按钮
                .addAction(R.drawable.ai_ic_record, getString(R.string.ysai_finish), pauseActionIntent);

        // 设置点击通知后的跳转
        if (contentIntent != null) {
            // Null until setNotificationConfig supplies one; until then, tapping the notification
            // body opens nothing.
            builder.setContentIntent(contentIntent);
        }

        // Android 13+ 设置前台服务行为
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asks for the notification to be shown at once instead of the short delay newer
            // Android versions may apply to foreground service notifications.
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }

        return builder.build();
    }

    /**
     * 启动前台服务
     */
    private void startForegroundService() {
        try {
            // On Android Q and later the data-sync service type is passed explicitly; older
            // versions use the overload without a type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 指定前台服务类型
                startForeground(NOTIFICATION_ID, createNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NOTIFICATION_ID, createNotification());
            }
        } catch (Exception e) {
            // A failed foreground start is only logged, and the service keeps running without the
            // foreground notification.
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }

    /**
     * 设置通知内容
     *
     * @param title   通知标题
     * @param content 通知内容
     * @param intent  点击通知跳转的Intent
     */
    public void setNotificationConfig(String title, String content, PendingIntent intent) {
        this.notificationTitle = title;
        this.notificationContent = content;
        this.contentIntent = intent;

        // Calling startForeground again with the same ID is what pushes the new title, text and
        // click intent to the visible notification.
        startForegroundService();
    }

    /**
     * 停止服务
     */
    public void stopService() {
        // Reached both from the ACTION_STOP notification action and from bound callers; the
        // notification is removed before the service stops.
        stopForeground(true);
        stopSelf();
    }
}
