/*
 * Captures audio either from an external IRecordingDevice, under strategy 3, or from an
 * AudioRecordUtil, and forwards data, start/stop state and decibel readings to one listener.
 * Clients bind through LocalBinder, set the listener, and may call setNotificationConfig before
 * startRecording. startRecording enters the foreground with a notification built from that config.
 * For the record-card device type or strategy 2, the util records from the VOICE_COMMUNICATION
 * source, and on record cards TTSManager also gets voice-communication mode and the capture
 * session id. The notification's finish button sends ACTION_STOP, which stops capture and the
 * service.
 */
package com.selviro.ai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.openinterface.IRecordingDevice;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

public class AudioRecordService extends Service {
    private static final String TAG = "AudioRecordService";
    private static final String CHANNEL_ID = "AudioRecordChannel";
    /**
     * Every startForeground call uses this id, so each new notification replaces the one shown.
     */
    private static final int NOTIFICATION_ID = 1;

    private AudioRecordUtil audioRecordUtil;

    private final IBinder binder = new LocalBinder();
    private OnAudioServiceListener audioServiceListener;
    /**
     * onCreate fills the title and content with defaults; setNotificationConfig can replace them.
     */
    private String notificationTitle;
    private String notificationContent;
    /**
     * Stays null unless setNotificationConfig supplies one, in which case tapping the notification
     * fires it.
     */
    private PendingIntent contentIntent;
    private IRecordingDevice recordingDevice;

    /**
     * Public so callers can build stop intents. onStartCommand compares incoming actions with this
     * value.
     */
    public static final String ACTION_STOP = "com.selviro.ai.service.ACTION_STOP";

    public interface OnAudioServiceListener {
        void onAudioData(byte[] data, int len);

        void onServiceStateChanged(boolean isRecording);

        void onDecibelReport(double decibels);
    }

    public class LocalBinder extends Binder {
        public AudioRecordService getService() {
            return AudioRecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "onCreate");
        createNotificationChannel();
        notificationTitle = getString(R.string.ysai_recording);
        notificationContent = getString(R.string.ysai_recording_recognition);
        // The device type is read here to choose the audio source, but startRecording reads it
        // again. A change in between affects the TTS setup but not the already chosen source.
        int deviceType = SettingsManager.getInstance().getDeviceType();
        // The strategy is read once here to pick the recorder; later methods follow the recorder
        // that exists, not the current setting.
        int strategy = SettingsManager.getInstance().getRecordingStrategy();
        // Strategy 3 records through the external recording device
        if (strategy == 3) {
            recordingDevice = AiOpenInterface.getInstance().getRecordingDevice();
            if (recordingDevice != null) {
                recordingDevice.addRecordingListener(this.toString(), new IRecordingDevice.IRecordingCallback() {
                    @Override
                    public void onData(byte[] data) {
                        if (audioServiceListener != null) {
                            audioServiceListener.onAudioData(data, data.length);
                        }
                    }

                    @Override
                    public void onStarted() {
                        if (audioServiceListener != null) {
                            audioServiceListener.onServiceStateChanged(true);
                        }
                    }

                    @Override
                    public void onStopped() {
                        if (audioServiceListener != null) {
                            audioServiceListener.onServiceStateChanged(false);
                        }
                    }
                });
            }
        } else {
            if (audioRecordUtil == null) {
                audioRecordUtil = new AudioRecordUtil();
                // The source is set before create() is called, so the util already holds the
                // chosen source when it is created.
                if (deviceType == Constant.DEVICE_TYPE_RECORD_CARD || strategy == 2) {
                    audioRecordUtil.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                }
                // Under strategy 2, create() is not called here.
                if (strategy != 2) {
                    audioRecordUtil.create();
                }
                audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
                    @Override
                    public void readByte(byte[] byte_data, int read_length) {
                        if (audioServiceListener != null) {
                            audioServiceListener.onAudioData(byte_data, read_length);
                        }
                    }

                    @Override
                    public void isStart() {
                        if (audioServiceListener != null) {
                            audioServiceListener.onServiceStateChanged(true);
                        }
                    }

                    @Override
                    public void isEnd() {
                        if (audioServiceListener != null) {
                            audioServiceListener.onServiceStateChanged(false);
                        }
                    }

                    @Override
                    public void onDecibelReport(double decibels) {
                        if (audioServiceListener != null) {
                            audioServiceListener.onDecibelReport(decibels);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_STOP.equals(action)) {
                stopService();
            }
        }
        // The system does not recreate the service after killing it, so capture restarts only
        // through a client.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        super.onDestroy();
        if (audioRecordUtil != null) {
            audioRecordUtil.stopRecord();
        }
        if (recordingDevice != null) {
            recordingDevice.stopRecord();
            // The same toString() key used when adding the listener in onCreate removes it here.
            recordingDevice.removeRecordingListener(this.toString());
        }
        stopForeground(true);
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.ysai_recording),
                NotificationManager.IMPORTANCE_LOW
        );
        // Clearing the sound keeps this low-importance channel silent.
        channel.setSound(null, null);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private Notification createNotification() {
        Intent stopIntent = new Intent(this, AudioRecordService.class);
        stopIntent.setAction(ACTION_STOP);
        // FLAG_IMMUTABLE keeps the PendingIntent from being altered. FLAG_UPDATE_CURRENT refreshes
        // an existing matching PendingIntent.
        PendingIntent stopPendingIntent = PendingIntent.getService(
                this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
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
                .addAction(
                        R.drawable.ai_ic_record,
                        getString(R.string.ysai_finish),
                        stopPendingIntent
                );

        // Without a content intent, tapping the notification opens nothing.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }
        return builder.build();
    }

    /**
     * Stops capture here as well, since onDestroy runs after stopSelf only once no client is
     * still bound.
     */
    private void stopService() {
        stopRecording();
        stopForeground(true);
        stopSelf();
    }

    /**
     * The values are only stored, and createNotification reads them at the next startRecording. A
     * notification already on screen does not change.
     */
    public void setNotificationConfig(String title, String content, PendingIntent contentIntent) {
        this.notificationTitle = title;
        this.notificationContent = content;
        this.contentIntent = contentIntent;
    }


    public void setOnAudioServiceListener(OnAudioServiceListener listener) {
        this.audioServiceListener = listener;
    }

    /**
     * Synchronized, so two threads cannot both see the util idle and start it twice. The other
     * methods are not synchronized.
     */
    public synchronized void startRecording() {
        LogUtil.debug(TAG, "startRecording");
        boolean isBle = audioRecordUtil == null;
        if (isBle) {
            if (recordingDevice != null) {
                recordingDevice.startRecord();
            }
        } else {
            if (audioRecordUtil != null && !audioRecordUtil.isRecording()) {
                AudioUtil.pauseMusic(ContextUtil.getAppContext());
                // On record cards the TTS side switches to voice communication and gets the
                // capture session id before startRecord begins capture.
                if (SettingsManager.getInstance().getDeviceType() == Constant.DEVICE_TYPE_RECORD_CARD) {
                    TTSManager.getInstance().setVoiceCommunication(true);
                    TTSManager.getInstance().setSessionId(getAudioSessionId());
                }
                audioRecordUtil.startRecord();
            }
        }
        // This runs on every call, even when already recording or when no recorder exists,
        // rebuilding the notification from the current title, content and intent.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The device path declares the data-sync type; the AudioRecordUtil path declares
                // microphone.
                startForeground(NOTIFICATION_ID, createNotification(), isBle ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(NOTIFICATION_ID, createNotification());
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }

    /**
     * Only the AudioRecordUtil path removes the notification here. On the device path, foreground
     * status stays until stopService or onDestroy.
     */
    public void stopRecording() {
        boolean isBle = audioRecordUtil == null;
        if (isBle) {
            if (recordingDevice != null) {
                recordingDevice.stopRecord();
            }
        } else {
            if (audioRecordUtil != null && audioRecordUtil.isRecording()) {
                audioRecordUtil.stopRecord();
            }
            try {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } catch (Exception e) {
                LogUtil.error(TAG, "stopForeground exception: " + e.getMessage());
            }
        }
    }

    /**
     * The answer comes from whichever recorder exists, and is false when neither exists.
     */
    public boolean isRecording() {
        boolean isBle = audioRecordUtil == null;
        if (isBle) {
            return recordingDevice != null && recordingDevice.isRecording();
        } else {
            return audioRecordUtil != null && audioRecordUtil.isRecording();
        }
    }

    /**
     * Returns 0 whenever no AudioRecordUtil exists, which includes every case on the device path.
     */
    public int getAudioSessionId() {
        if (audioRecordUtil != null) {
            return audioRecordUtil.getSessionId();
        }
        return 0;
    }
}
