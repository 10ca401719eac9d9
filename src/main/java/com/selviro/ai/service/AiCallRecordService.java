/*
 * Captures audio through one of two recorders and forwards it to a single listener, with a mute
 * flag that only changes reported state and the notification. The strategy read in onCreate
 * decides the recorder: an external IRecordingDevice under strategy 3, otherwise an
 * AudioRecordUtil. Both recorders' callbacks pass audio bytes and start/stop events to the
 * OnAudioServiceListener. Decibel readings come only from AudioRecordUtil. Clients bind through
 * LocalBinder, set the listener, then call startRecording, stopRecording and the mute methods
 * directly. The notification's mute and finish buttons send ACTION_MUTE and ACTION_STOP back into
 * onStartCommand. If strategy 3 is set but no device is available, no recorder exists, and the
 * recording methods do nothing while isRecording returns false.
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

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.openinterface.IRecordingDevice;
import com.selviro.ai.ui.AIChatCallActivity;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

public class AiCallRecordService extends Service {
    private static final String TAG = "AudioRecordService";
    private static final String CHANNEL_ID = "AudioRecordChannel";
    /**
     * Every startForeground call reuses this id, so each rebuilt notification replaces the one
     * already shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Both action strings are placed on the notification's PendingIntents and matched in
     * onStartCommand, so the two places must use the same values.
     */
    private static final String ACTION_MUTE = "com.selviro.ai.service.ACTION_MUTE";
    private static final String ACTION_STOP = "com.selviro.ai.service.ACTION_STOP";

    private AudioRecordUtil audioRecordUtil;

    private IRecordingDevice recordingDevice;

    private final IBinder binder = new LocalBinder();
    private OnAudioServiceListener audioServiceListener;
    /**
     * Changed only by toggleMute, muteRecording and unMuteRecording. It is reported in state
     * callbacks and picks the mute button label, but the data callbacks forward audio whether it
     * is set or not.
     */
    private boolean isMuted = false;

    /**
     * onDecibelReport fires only when AudioRecordUtil is the recorder, because the device callback
     * has no decibel event.
     */
    public interface OnAudioServiceListener {
        void onAudioData(byte[] data, int len);

        void onServiceStateChanged(boolean isRecording, boolean isMuted);

        void onDecibelReport(double decibels);
    }

    /**
     * Returns the service instance itself, so a client bound in the same process calls its public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public AiCallRecordService getService() {
            return AiCallRecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        // The strategy read here decides which recorder exists for the whole life of the service;
        // later methods follow the recorder that exists, not the current setting.
        int strategy = SettingsManager.getInstance().getRecordingStrategy();
        // Strategy 3 records through the external recording device
        if (strategy == 3) {
            recordingDevice = AiOpenInterface.getInstance().getRecordingDevice();
            if (recordingDevice != null) {
                // toString() is not overridden here, so it gives a key unique to this instance.
                // onDestroy passes the same key to removeRecordingListener.
                recordingDevice.addRecordingListener(toString(), new IRecordingDevice.IRecordingCallback() {
                    @Override
                    public void onData(byte[] data) {
                        if (audioServiceListener != null) {
                            // The device hands over whole arrays, so the array length serves as
                            // the valid length.
                            audioServiceListener.onAudioData(data, data.length);
                        }
                    }

                    @Override
                    public void onStarted() {
                        if (audioServiceListener != null) {
                            audioServiceListener.onServiceStateChanged(true, isMuted);
                        }
                    }

                    @Override
                    public void onStopped() {
                        if (audioServiceListener != null) {
                            audioServiceListener.onServiceStateChanged(false, isMuted);
                        }
                    }
                });
            }
        } else {
            audioRecordUtil = new AudioRecordUtil();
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
                        audioServiceListener.onServiceStateChanged(true, isMuted);
                    }
                }

                @Override
                public void isEnd() {
                    if (audioServiceListener != null) {
                        audioServiceListener.onServiceStateChanged(false, isMuted);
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_MUTE.equals(action)) {
                toggleMute();
            } else if (ACTION_STOP.equals(action)) {
                stopService();
            }
        }
        // The system does not recreate the service after killing it, so capture resumes only when
        // a client starts or binds it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only one of the two recorders can exist, so at most one stop path runs here. The device
        // listener is removed with the same key it was added under.
        if (audioRecordUtil != null) {
            audioRecordUtil.stopRecord();
        }
        if (recordingDevice != null) {
            recordingDevice.stopRecord();
            recordingDevice.removeRecordingListener(toString());
        }
        stopForeground(true);
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.ysai_ai_chat),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription(getString(R.string.ysai_ai_chat_notification));
        // Clearing the sound keeps this low-importance channel silent while recording updates the
        // notification.
        channel.setSound(null, null);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    private Notification createNotification() {
        Intent activityIntent = new Intent(this, AIChatCallActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing AIChatCallActivity forward instead of
        // stacking a new copy on each tap.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent activityPendingIntent = PendingIntent.getActivity(
                this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // The mute and stop PendingIntents share request code 0 but carry different actions.
        // Intents with different actions do not match, so each button keeps its own PendingIntent.
        Intent muteIntent = new Intent(this, AiCallRecordService.class);
        muteIntent.setAction(ACTION_MUTE);
        PendingIntent mutePendingIntent = PendingIntent.getService(
                this, 0, muteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Intent stopIntent = new Intent(this, AiCallRecordService.class);
        stopIntent.setAction(ACTION_STOP);
        PendingIntent stopPendingIntent = PendingIntent.getService(
                this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.ysai_ai_chat))
                .setContentText(getString(R.string.ysai_recording_recognition))
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setContentIntent(activityPendingIntent)
                .addAction(
                        R.drawable.ai_ic_record,
                        getString(isMuted ? R.string.ysai_cancel_mute : R.string.ysai_mute),
                        mutePendingIntent
                )
                .addAction(
                        R.drawable.ai_ic_record,
                        getString(R.string.ysai_finish),
                        stopPendingIntent
                );

        // On API 33 and above this asks the system to show the notification at once rather than
        // deferring it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }
        return builder.build();
    }

    /**
     * Capture stops first, then the notification goes away, then the service ends, so no audio is
     * delivered after the service begins to shut down.
     */
    private void stopService() {
        stopRecording();
        stopForeground(true);
        stopSelf();
    }

    private void toggleMute() {
        // The flag flips before the notification is rebuilt, so the rebuilt button label and the
        // listener callback both see the new value.
        isMuted = !isMuted;
        updateNotification();
        if (audioServiceListener != null) {
            audioServiceListener.onServiceStateChanged(isRecording(), isMuted);
        }
    }

    private void updateNotification() {
        // A missing AudioRecordUtil means the device path, which declares the data-sync type
        // instead of microphone. Calling this while nothing is recording still puts the service in
        // the foreground.
        boolean isBleFlag = audioRecordUtil == null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(NOTIFICATION_ID, createNotification(), isBleFlag ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(NOTIFICATION_ID, createNotification());
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }

    /**
     * On the device path only startRecord is called, and the device's onStarted callback reports
     * the state. On the AudioRecordUtil path, music is paused before capture and foreground status
     * follows it. A repeat call while already recording does nothing.
     */
    public void startRecording() {
        if (audioRecordUtil == null) {
            if (recordingDevice != null) {
                recordingDevice.startRecord();
            }
        } else {
            if (audioRecordUtil != null && !audioRecordUtil.isRecording()) {
                AudioUtil.pauseMusic(ContextUtil.getAppContext());
                audioRecordUtil.startRecord();
                updateNotification();
            }
        }
    }

    /**
     * On the AudioRecordUtil path the notification is removed even if nothing was recording. The
     * device path leaves foreground status as it is.
     */
    public void stopRecording() {
        if (audioRecordUtil == null) {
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
     * The answer comes from whichever recorder exists. When neither exists it is false.
     */
    public boolean isRecording() {
        if (audioRecordUtil == null) {
            return recordingDevice != null && recordingDevice.isRecording();
        } else {
            return audioRecordUtil != null && audioRecordUtil.isRecording();
        }
    }

    /**
     * Nothing happens if the service is already muted, so repeat calls send no extra callbacks and
     * no notification rebuilds.
     */
    public void muteRecording() {
        LogUtil.debug(TAG, "muteRecording");
        if (!isMuted) {
            isMuted = true;
            updateNotification();
            if (audioServiceListener != null) {
                audioServiceListener.onServiceStateChanged(isRecording(), isMuted);
            }
        }
    }

    /**
     * This mirrors muteRecording: it acts only when muted, then rebuilds the notification and
     * reports the new state.
     */
    public void unMuteRecording() {
        LogUtil.debug(TAG, "unMuteRecording");
        if (isMuted) {
            isMuted = false;
            updateNotification();
            if (audioServiceListener != null) {
                audioServiceListener.onServiceStateChanged(isRecording(), isMuted);
            }
        }
    }

    public boolean isMuted() {
        return isMuted;
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops all forwarding.
     */
    public void setOnAudioServiceListener(OnAudioServiceListener listener) {
        this.audioServiceListener = listener;
    }


}
