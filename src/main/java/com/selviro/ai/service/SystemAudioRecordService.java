package com.selviro.ai.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selviro.ai.R;
import com.selviro.ai.util.LogUtil;

/**
 * Foreground service that records what other apps play (media, games, unknown usage) through the
 * screen-capture grant passed as extras "result_code" and "result_data", as 16 kHz mono 16-bit
 * PCM, and hands each read block to the bound listener.
 */
public class SystemAudioRecordService extends Service {
    private static final String TAG = "SystemAudioRecordService";
    private static final String CHANNEL_ID = "SystemAudioRecordChannel";
    private static final int NOTIFICATION_ID = 3;
    private static final int SAMPLE_RATE = 16000;

    private final IBinder binder = new LocalBinder();
    private volatile OnSystemAudioDataListener listener;
    private MediaProjection mediaProjection;
    private AudioRecord audioRecord;
    private Thread readThread;
    private volatile boolean isRecording;

    public interface OnSystemAudioDataListener {
        void onAudioData(byte[] data, int size);
    }

    public class LocalBinder extends Binder {
        public SystemAudioRecordService getService() {
            return SystemAudioRecordService.this;
        }
    }

    public void setOnSystemAudioDataListener(OnSystemAudioDataListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.ysai_recording),
                NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.ysai_recording))
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .build();
        // The projection may only be fetched once the service runs in the foreground.
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        if (intent != null && !isRecording) {
            int resultCode = intent.getIntExtra("result_code", Activity.RESULT_CANCELED);
            Intent resultData = intent.getParcelableExtra("result_data");
            if (resultData != null) {
                startCapture(resultCode, resultData);
            }
        }
        return START_NOT_STICKY;
    }

    @SuppressLint("MissingPermission")
    private void startCapture(int resultCode, Intent resultData) {
        MediaProjectionManager manager = getSystemService(MediaProjectionManager.class);
        mediaProjection = manager.getMediaProjection(resultCode, resultData);
        if (mediaProjection == null) {
            LogUtil.error(TAG, "no media projection");
            return;
        }
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();
        AudioFormat format = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1280);
        try {
            audioRecord = new AudioRecord.Builder()
                    .setAudioFormat(format)
                    .setBufferSizeInBytes(bufferSize * 2)
                    .setAudioPlaybackCaptureConfig(config)
                    .build();
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "system audio capture failed: " + e.getMessage());
            stopCapture();
            return;
        }
        isRecording = true;
        readThread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            while (isRecording) {
                int size = audioRecord.read(buffer, 0, buffer.length);
                if (size < 0) {
                    LogUtil.error(TAG, "system audio read failed: " + size);
                    break;
                }
                OnSystemAudioDataListener l = listener;
                if (size > 0 && l != null) {
                    l.onAudioData(buffer, size);
                }
            }
        }, TAG);
        readThread.start();
    }

    private void stopCapture() {
        isRecording = false;
        if (readThread != null) {
            try {
                readThread.join(500);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public void onDestroy() {
        stopCapture();
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
