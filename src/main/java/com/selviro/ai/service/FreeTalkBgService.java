/*
 * Runs background free talk as a foreground service. Any start command other than the stop action
 * builds a free-talk model in external-PCM mode, feeds it the record-card device's audio, and
 * starts it with the languages saved under ft_lang_in and ft_lang_out. Each result goes to
 * TransResultDistHelper under session 1. The static live and talking flags let other code ask
 * whether the service exists and whether a session is running. Stopping, by the stop action or
 * onDestroy, undoes the start in reverse order.
 */
package com.selviro.ai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.model.FreeTalkModel;
import com.selviro.ai.model.FreeTalkModelImplIf;
import com.selviro.ai.model.FreeTalkModelImplIfApi;
import com.selviro.ai.model.FreeTalkModelImplIfOversea;
import com.selviro.ai.model.FreeTalkModelImplMs;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

/**
 * Free talk in the background, with the audio of the host's record-card device: it runs while no
 * free-talk page is open (AiService decides), with the languages last chosen on that page. Results
 * go to the host's listener and, with auto broadcast on, each finished translation is spoken.
 */
public class FreeTalkBgService extends Service {
    private static final String TAG = "FreeTalkBgService";
    public static final String ACTION_START_FREE_TALK = "com.selviro.ai.service.ACTION_START_FREE_TALK";
    public static final String ACTION_STOP_FREE_TALK = "com.selviro.ai.service.ACTION_STOP_FREE_TALK";
    private static final String CHANNEL_ID = "FreeTalkChannel";
    private static final int NOTIFICATION_ID = 4;
    /** The session id the host's listener gets, as the free-talk page uses. */
    private static final int SOURCE_ID = 1;

    /**
     * Volatile because other classes read it without a lock; true from onCreate until the end of
     * onDestroy.
     */
    private static volatile boolean live;
    /**
     * True only between a completed startFreeTalk and stopFreeTalk, and it stops either method
     * from running twice.
     */
    private static volatile boolean talking;

    /**
     * Null whenever no session runs, which is what the device data listener checks before
     * forwarding audio.
     */
    private FreeTalkModel model;
    private IRecordCardDevice device;

    public static boolean isLive() {
        return live;
    }

    public static boolean isTalking() {
        return talking;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        live = true;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.ysai_ai_free_talk),
                NotificationManager.IMPORTANCE_LOW);
        // Passing null for the sound makes the channel's notifications silent.
        channel.setSound(null, null);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.ysai_ai_free_talk))
                .setContentText(getString(R.string.ysai_recording_recognition))
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
        // Called in onCreate so the service is in the foreground before any command is handled,
        // with the data-sync service type.
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any action other than the stop action is taken as a start request.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_STOP_FREE_TALK.equals(action)) {
            stopFreeTalk();
            // stopSelf leads to onDestroy, which calls stopFreeTalk again; because talking is
            // already false, that second call returns at once.
            stopSelf();
        } else {
            startFreeTalk();
        }
        // Not sticky, so if the process is killed the system does not restart the service.
        return START_NOT_STICKY;
    }

    private void startFreeTalk() {
        // A start command while a session is running is ignored, so a second model is never made.
        if (talking) {
            return;
        }
        device = AiOpenInterface.getInstance().getRecordCardDeviceImpl();
        if (device == null) {
            LogUtil.warn(TAG, "no record card device");
            // Without a device the service ends; talking stays false, so the stop in onDestroy
            // does nothing.
            stopSelf();
            return;
        }
        model = createModel();
        // Set before startRTASR so the model is fed through writePcmData.
        model.setExternalPcmMode(true);
        model.setRTASRListener(data -> {
            TransResultDistHelper.notifyResult(SOURCE_ID, TransResultDistHelper.getTransData(data));
            // Every result goes to the host first. Only results with tranState 2 are spoken, and
            // only while auto broadcast is on, using the result's sid as the TTS tag.
            if (data.getTranState() == 2 && SettingsManager.getInstance().isAutoBroadcast()) {
                TTSManager.getInstance().playTTS(data.getSid(), data.getTransData(), data.getTransLang());
            }
        });
        model.setErrorListener(error -> LogUtil.error(TAG, "free talk error " + error));
        device.setRecordDataListener(pcm -> {
            // Drops buffers that arrive after stopFreeTalk has set model to null.
            if (model != null) {
                model.writePcmData(pcm);
            }
        });
        // If the free-talk page never saved a choice, the default Chinese and English languages
        // are used.
        String lang = SpUtil.getInstance().getString("ft_lang_in", LanguageHelper.getDefaultChineseLang());
        String tranLang = SpUtil.getInstance().getString("ft_lang_out", LanguageHelper.getDefaultEnglishLang());
        // The model is started before the device records, so the first buffers reach a running
        // session.
        model.startRTASR(TAG, lang, tranLang);
        device.startRecord();
        // Set only after both model and device have started, so an early return leaves it false.
        talking = true;
        TransResultDistHelper.notifyStart(SOURCE_ID);
        // Timing is keyed by session id and ends with recordStopDuration in stopFreeTalk.
        UsageStatisticsManager.getInstance().recordStartDuration(SOURCE_ID);
    }

    private void stopFreeTalk() {
        if (!talking) {
            return;
        }
        // Cleared first, so a second call during teardown returns at once.
        talking = false;
        // The device is stopped and its listener removed before the model is stopped, so no audio
        // is written into a model that is shutting down.
        device.stopRecord();
        device.setRecordDataListener(null);
        model.stopRTASR();
        model.onClean();
        model = null;
        TransResultDistHelper.notifyStop(SOURCE_ID);
        UsageStatisticsManager.getInstance().recordStopDuration(SOURCE_ID);
    }

    /** The same engine choice as the free-talk page makes. */
    private static FreeTalkModel createModel() {
        SettingsManager settings = SettingsManager.getInstance();
        // The Microsoft setting wins over the region. Overseas, the ifly API setting picks the
        // HTTP-API model over the oversea SDK model; otherwise the domestic ifly model is used.
        if (settings.isUseMsTranslation()) {
            return new FreeTalkModelImplMs();
        }
        if (settings.isOversea()) {
            return settings.isUseIflyApi() ? new FreeTalkModelImplIfApi() : new FreeTalkModelImplIfOversea();
        }
        return new FreeTalkModelImplIf();
    }

    @Override
    public void onDestroy() {
        // Ends a running session whatever destroyed the service.
        stopFreeTalk();
        // Cleared only after the teardown, so isLive stays true until the session has stopped.
        live = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound and is controlled only by start commands.
        return null;
    }
}
