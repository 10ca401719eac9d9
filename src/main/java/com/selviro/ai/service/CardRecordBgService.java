/*
 * Runs a foreground Android service that owns a card-recorder model and forwards the static start,
 * pause, resume, stop, save and discard calls to it. Model callbacks publish state, duration and
 * PCM samples through static LiveData that outlives the service. While recording, a draft database
 * row is written every couple of seconds. On end or on request, a final save converts the PCM file
 * to AAC on a worker thread and writes the finished row. All saves run one at a time: the
 * isSavingDraft flag marks the save in flight, pendingSave and pendingFinalSave queue later work,
 * and onSaveOperationFinished decides what runs next.
 */
package com.selviro.ai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.TransDeviceConfig;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.model.CardRecordModel;
import com.selviro.ai.model.CardRecordModelImplIfRtasrAB;
import com.selviro.ai.model.CardRecordModelImplIfRtasrJL;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class CardRecordBgService extends Service {
    /**
     * Handled in onStartCommand, which calls startRecord on the model; startRecord() sends this
     * action when the service is not yet running.
     */
    public static final String ACTION_START = "com.selviro.ai.service.ACTION_START_CARD_RECORD";
    /**
     * Sent by the notification's finish action; stopSelf leads to onDestroy, which queues the
     * final save of any recorded audio.
     */
    public static final String ACTION_STOP = "com.selviro.ai.service.ACTION_STOP_CARD_RECORD";

    private static final String CHANNEL_ID = "CardRecordServiceChannel";
    /**
     * The same id is used by startForeground and updateNotification, so each update replaces the
     * foreground notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 3;
    private static final String TAG = "CardRecordService";
    /**
     * Compared with a strict greater-than in the duration callback; lastSaveTime starts at 0, so
     * the first duration tick always triggers a draft save.
     */
    private static final long SAVE_INTERVAL = 2000; // 2秒自动保存一次
    /**
     * Set in onCreate and cleared in onDestroy; while it is null, the static controls do nothing,
     * except startRecord, which starts the service instead.
     */
    private static volatile CardRecordBgService instance;
    /**
     * Kept outside the instance so that a model created later (after restart or resetModel) gets
     * the language chosen through setLanguage before the stored preference.
     */
    private static volatile String pendingLanguage;
    /**
     * Remembered so initModel can call uiEnter on a freshly created model when the record page is
     * already showing.
     */
    private static volatile boolean isRecordPageActive = false;

    /**
     * END is published when the model reports its end and a final save is queued, and isFinalizing
     * reads it; NEED_LANG is posted alone, leaving the recording and paused flags unchanged.
     */
    public enum RecordState {
        IDLE,
        RECORDING,
        PAUSED,
        END,
        NEED_LANG,
    }

    /**
     * Static so observers can subscribe before the service exists. Every update uses postValue, so
     * writes may come from any thread, but getValue only shows a posted value after the main
     * thread has dispatched it.
     */
    private static final MutableLiveData<RecordState> recordStateLiveData = new MutableLiveData<>(RecordState.IDLE);
    private static final MutableLiveData<Boolean> isRecordingLiveData = new MutableLiveData<>(false);
    private static final MutableLiveData<Boolean> isPausedLiveData = new MutableLiveData<>(false);
    private static final MutableLiveData<Long> recordDurationLiveData = new MutableLiveData<>(0L);
    private static final MutableLiveData<short[]> pcmDataLiveData = new MutableLiveData<>();
    /**
     * Carries the counter from notifyRecordChanged, which is bumped after each draft write, final
     * save and draft removal, so observers can reload stored records.
     */
    private static final MutableLiveData<Long> recordVersionLiveData = new MutableLiveData<>(0L);
    private static final MutableLiveData<Long> savedRecordIdLiveData = new MutableLiveData<>();
    private static final AtomicLong recordVersion = new AtomicLong();
    /**
     * Id of the row currently being written as a draft, or -1 when there is none; isCurrentRecord
     * compares against it.
     */
    private static final AtomicLong currentRecordId = new AtomicLong(-1L);

    private CardRecordModel model;

    /**
     * -1 means no draft row exists yet; the first incremental save inserts one, and later saves
     * put this id on the entity so they target the same row.
     */
    private long draftRecordId = -1;
    private String draftRecordTitle = "";
    private long draftStartTime = 0;
    private long lastSaveTime = 0;
    /**
     * True while any draft or final save is in flight; it is the lock that keeps saves from
     * overlapping and is cleared only in onSaveOperationFinished.
     */
    private boolean isSavingDraft = false;

    private boolean pendingSave = false; // 标记保存请求是否在写入期间堆积
    /**
     * A final save waiting for an in-flight draft save to finish; it takes priority over
     * pendingSave and also stops further draft saves from starting.
     */
    private SaveRequest pendingFinalSave;
    /**
     * The final save currently running; while it is set, enqueueFinalSave rejects new requests
     * with -1.
     */
    private SaveRequest activeFinalSave;
    /**
     * Set by discardRecord until completeDiscard runs; it blocks draft saves and makes a final
     * save that finishes in the meantime delete its output.
     */
    private boolean isDiscarding = false;
    /**
     * Set at the start of onDestroy; it suppresses state publishing and draft saves, and makes
     * onSaveOperationFinished release the model once no final save remains.
     */
    private boolean isDestroying = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: clients control it through the static methods, not a binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogUtil.debug(TAG, "onCreate");
        // The channel must exist before startForeground posts a notification on it.
        createNotificationChannel();
        startForegroundService();
        // May leave model null if no record-card device is registered; onStartCommand retries.
        initModel();
        publishState(RecordState.IDLE, false, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "onStartCommand");
        // A null intent arrives when the system restarts a sticky service; the service just keeps
        // running.
        if (intent == null) {
            return START_STICKY;
        }
        // The model can be missing if no device was available at onCreate, so creation is retried
        // before handling the action.
        if (model == null) {
            initModel();
        }
        String action = intent.getAction();
        if (ACTION_STOP.equals(action)) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (ACTION_START.equals(action) && model != null) {
            model.startRecord();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        // Set before stopRecord so that onRecordEnd neither publishes END nor queues a second
        // save; onDestroy queues its own save just above.
        isDestroying = true;
        if (model != null) {
            // A final save is queued only if none is already queued or running and something was
            // recorded; resetSession is false because the model will not be reused.
            if (activeFinalSave == null && pendingFinalSave == null
                    && (model.isRecording() || model.isPaused()) && model.getRecordDuration() > 0) {
                enqueueFinalSave(draftRecordTitle, false, null);
            }
            model.stopRecord();
            // If any save is still in flight, releasing the model is left to
            // onSaveOperationFinished, which cleans it once isDestroying is set and no final save
            // is pending.
            if (!isSavingDraft && activeFinalSave == null && pendingFinalSave == null) {
                model.onClean();
                model = null;
            }
        }
        stopForeground(true);
        // Static calls stop reaching this object from here on, but save callbacks already under
        // way still update its fields.
        instance = null;
        publishState(RecordState.IDLE, false, false);
        recordDurationLiveData.postValue(0L);
        pcmDataLiveData.postValue(null);
        super.onDestroy();
    }

    private void createNotificationChannel() {
        // Low importance plus a null sound keeps the ongoing recording notification silent.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.ysai_recording), NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private void startForegroundService() {
        try {
            // The three-argument startForeground with service-type flags is used on Android 10 and
            // later; any exception is only logged so service creation carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, createNotification(false),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            } else {
                startForeground(NOTIFICATION_ID, createNotification(false));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // The text follows the static isRecording(), which reads the live model.
        manager.notify(NOTIFICATION_ID, createNotification(isRecording()));
    }

    private Notification createNotification(boolean isRecordingNotification) {
        Intent stopIntent = new Intent(this, CardRecordBgService.class);
        stopIntent.setAction(ACTION_STOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one stop PendingIntent across rebuilds;
        // FLAG_IMMUTABLE is required from Android 12.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.ysai_device_key_recording_service))
                .setContentText(isRecordingNotification ? getString(R.string.ysai_recording_recognition) : getString(R.string.ysai_device_key_recording_service_tip))
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setShowWhen(false)
                .setAutoCancel(false)
                .addAction(R.drawable.ai_ic_record, getString(R.string.ysai_finish), stopPendingIntent);

        // Asks Android 13 and later to show the foreground notification right away instead of
        // deferring it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }

        return builder.build();
    }

    private void initModel() {
        // Without a device the model stays null, and every static control becomes a no-op.
        IRecordCardDevice device = AiOpenInterface.getInstance().getRecordCardDeviceImpl();
        if (device == null) {
            return;
        }
        TransDeviceConfig config = device.getTransDeviceConfig();
        // A device type of 1 selects CardRecordModelImplIfRtasrJL; any other type, or a missing
        // config, selects CardRecordModelImplIfRtasrAB.
        model = config != null && config.getDeviceType() == 1
                ? new CardRecordModelImplIfRtasrJL() : new CardRecordModelImplIfRtasrAB();
        // Language priority: pendingLanguage from setLanguage, then the stored "cr_lang"
        // preference, then the default Chinese language.
        String lang = !StringUtil.isNullOrEmpty(pendingLanguage) ? pendingLanguage
                : SpUtil.getInstance().getString("cr_lang", LanguageHelper.getDefaultChineseLang());
        model.setLang(lang);

        model.setRecordStateCallback(new CardRecordModel.IRecordStateCallback() {
            @Override
            public void onRecordStart() {
                LogUtil.debug(TAG, "onRecordStart");
                // Clears the previous session's saved id so observers do not treat it as this
                // session's result.
                savedRecordIdLiveData.postValue(null);
                // Only a session with no draft row gets a new start time and a title formatted
                // from it, and the immediate incrementalSave creates that row.
                if (draftRecordId == -1) {
                    currentRecordId.set(-1);
                    draftStartTime = System.currentTimeMillis();
                    draftRecordTitle = DateUtil.convertAbsoluteTime(draftStartTime);
                    incrementalSave();
                }
                publishState(RecordState.RECORDING, true, false);
                updateNotification();
            }

            @Override
            public void onRecordPause() {
                LogUtil.debug(TAG, "onRecordPause");
                publishState(RecordState.PAUSED, true, true);
            }

            @Override
            public void onRecordResume() {
                LogUtil.debug(TAG, "onRecordResume");
                publishState(RecordState.RECORDING, true, false);
            }

            @Override
            public void onRecordEnd() {
                LogUtil.debug(TAG, "onRecordEnd");
                // While discarding, the end finishes the discard. During destroy, onDestroy has
                // already queued the save. Otherwise the end is published and the record is
                // finalized without recreating the model.
                if (isDiscarding) {
                    completeDiscard();
                } else if (!isDestroying) {
                    publishState(RecordState.END, false, false);
                    enqueueFinalSave(draftRecordTitle, false, null);
                }
                updateNotification();
            }

            @Override
            public void onNeedSelectLang() {
                LogUtil.debug(TAG, "onNeedSelectLang");
                recordStateLiveData.postValue(RecordState.NEED_LANG);
            }
        });
        // When only part of the buffer is valid, the first real_pcm_data_ln samples are copied to
        // a new array; e.g. a 1024-sample buffer with length 640 posts a 640-sample array. A full
        // buffer is posted as the same array object without copying.
        model.setPcmDataCallback((real_pcm_data, real_pcm_data_ln) -> {
            if (real_pcm_data == null || real_pcm_data_ln <= 0) return;
            if (real_pcm_data_ln == real_pcm_data.length) {
                // 当从缓冲区获取到长度正好等于数组总长度时，直接postValue发送
                pcmDataLiveData.postValue(real_pcm_data);
            } else {
                // 否则，使用 System.arraycopy 将需要的部分复制到新的 short[] 数组中
                int lengthToCopy = Math.min(real_pcm_data_ln, real_pcm_data.length);
                short[] copyData = new short[lengthToCopy];
                System.arraycopy(real_pcm_data, 0, copyData, 0, lengthToCopy);
                pcmDataLiveData.postValue(copyData);
            }
        });
        // Besides publishing the duration, this callback throttles draft saves. lastSaveTime
        // advances even when incrementalSave only marks pendingSave because a save is busy.
        model.setRecordDurationCallback(duration -> {
            recordDurationLiveData.postValue(duration);
            long now = System.currentTimeMillis();
            // 2秒保存一次
            if (now - lastSaveTime > SAVE_INTERVAL) {
                incrementalSave();
                lastSaveTime = now;
            }
        });
        // 设置通话状态变化回调，来电时暂停录音
        model.setCallStateListener(isCalling -> {
            if (Boolean.TRUE.equals(isCalling) && model.isRecording() && !model.isPaused()) {
                model.pauseRecord();
            }
        });
        // Restores the page-visible state on a model created while the record page is open, as
        // after resetModel.
        if (isRecordPageActive) {
            model.uiEnter();
        }
    }

    /**
     * Returns at once and finishes through callbacks. A request arriving while a save is in flight
     * only sets pendingSave, so any number of such requests collapse into one follow-up save.
     */
    private synchronized void incrementalSave() {
        // Drafts are skipped once a final save is queued, a discard is under way or the service is
        // being destroyed.
        if (pendingFinalSave != null || isDiscarding || isDestroying) {
            return;
        }

        if (isSavingDraft) {
            pendingSave = true;
            return;
        }

        isSavingDraft = true;
        pendingSave = false;

        model.getCurrentPcmFilePath(nowFilePath -> {
            // An empty path means there is nothing to store, but the busy flag must still be
            // released.
            if (StringUtil.isNullOrEmpty(nowFilePath)) {
                onSaveOperationFinished();
                return;
            }

            RecordInfoEntity entity = new RecordInfoEntity();
            if (draftRecordId != -1) {
                entity.setId(draftRecordId);
            }
            entity.setTitle(draftRecordTitle);
            entity.setAddTime(draftStartTime > 0 ? draftStartTime : System.currentTimeMillis());
            entity.setDuration(model.getRecordDuration());
            entity.setFilePath(nowFilePath);
            // The text and segment list are read from the model when the path callback arrives,
            // not when the save was requested.
            entity.setListData(GsonUtil.toJson(model.getRecordPartList()));
            entity.setTextData(model.getOriginText());
            entity.setLang(model.getLang());

            // The returned id becomes the draft id, so the next draft save updates this row
            // instead of inserting another.
            DatabaseManager.getInstance().addRecordInfo(entity, recordInfoId -> {
                draftRecordId = recordInfoId;
                currentRecordId.set(recordInfoId);
                notifyRecordChanged();
                onSaveOperationFinished();
            });
        });
    }

    /**
     * Continuation after every save. It clears the busy flag, then picks the next step in priority
     * order: release the model on destroy, finish a discard, start a queued final save, or rerun
     * one coalesced draft save.
     */
    private synchronized void onSaveOperationFinished() {
        isSavingDraft = false;
        // During destroy with a final save still queued, control falls through so that save runs
        // before the model is released.
        if (isDestroying && pendingFinalSave == null) {
            if (model != null) {
                model.onClean();
                model = null;
            }
            return;
        }
        if (isDiscarding) {
            completeDiscard();
            return;
        }
        if (pendingFinalSave != null) {
            startPendingFinalSave();
        } else if (pendingSave) {
            pendingSave = false;
            incrementalSave();
        }
    }

    /**
     * At most one final save runs at a time; a second caller gets -1 right away. A request that is
     * queued but not yet started is replaced by the new one. pendingSave is dropped because the
     * final save covers the same data.
     */
    private synchronized void enqueueFinalSave(String title, boolean resetSession,
                                               CardRecordModel.IDataCallback<Long> callback) {
        if (activeFinalSave != null) {
            if (callback != null) {
                callback.onResult(-1L);
            }
            return;
        }
        pendingFinalSave = new SaveRequest(title, resetSession, callback);
        pendingSave = false;
        // If a draft save is in flight, onSaveOperationFinished starts this request when that save
        // completes.
        if (!isSavingDraft) {
            startPendingFinalSave();
        }
    }

    private synchronized void startPendingFinalSave() {
        if (pendingFinalSave == null || isSavingDraft) {
            return;
        }
        // The request moves from pending to active and the busy flag is set before saveRecord, so
        // draft saves queue behind it.
        SaveRequest request = pendingFinalSave;
        pendingFinalSave = null;
        activeFinalSave = request;
        isSavingDraft = true;
        saveRecord(request);
    }

    /**
     * Each failure path (no model, zero duration, empty file path) reports -1, returns the state
     * to IDLE when allowed, clears activeFinalSave and releases the busy flag.
     */
    private void saveRecord(SaveRequest saveRequest) {
        if (model == null) {
            notifySaveResult(saveRequest, -1);
            finishFailedBackgroundSave(saveRequest);
            activeFinalSave = null;
            onSaveOperationFinished();
            return;
        }
        final long duration = model.getRecordDuration();
        if (duration == 0) {
            notifySaveResult(saveRequest, -1);
            finishFailedBackgroundSave(saveRequest);
            activeFinalSave = null;
            onSaveOperationFinished();
            return;
        }

        // These values are captured before the asynchronous path lookup, so later model changes do
        // not alter what this save stores.
        final String lang = model.getLang();
        final String originText = model.getOriginText();
        final String listData = GsonUtil.toJson(model.getRecordPartList());
        final long existingId = draftRecordId;
        final long startTime = draftStartTime;
        final String fallbackTitle = draftRecordTitle;

        model.getRecordFilePath(pcmFilePath -> {
            if (pcmFilePath == null || pcmFilePath.isEmpty()) {
                notifySaveResult(saveRequest, -1);
                finishFailedBackgroundSave(saveRequest);
                activeFinalSave = null;
                onSaveOperationFinished();
                return;
            }

            // A given name is used trimmed if it is not blank; e.g. "  Meeting " becomes
            // "Meeting", while null or "   " falls back to the draft title.
            final String finalTitle = saveRequest.name != null
                    && !saveRequest.name.trim().isEmpty()
                    ? saveRequest.name.trim() : fallbackTitle;
            final long finalEndTime = System.currentTimeMillis();
            // The AAC file sits under the app files directory plus RECORD_AUDIO_PATH and is named
            // from the end time.
            final String finalAudioPath = ContextUtil.getAppContext().getFilesDir()
                    + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(finalEndTime) + ".aac";

            // Conversion, file deletion and the database insert run on a separate thread, off the
            // model's callback thread.
            new Thread(() -> {
                File audioDir = new File(finalAudioPath).getParentFile();
                if (audioDir != null && !audioDir.exists()) {
                    audioDir.mkdirs();
                }

                String audioPath = finalAudioPath;
                boolean convertSuccess = PcmToAacUtil.convertAudioFiles(
                        pcmFilePath, audioPath, 16000, 1);
                // If conversion fails, the record keeps the raw PCM path; the PCM file is deleted
                // only after a successful conversion.
                if (!convertSuccess) {
                    audioPath = pcmFilePath;
                }
                if (convertSuccess) {
                    File pcmFile = new File(pcmFilePath);
                    if (pcmFile.exists()) {
                        pcmFile.delete();
                    }
                }

                final String resultPath = audioPath;
                RecordInfoEntity entity = new RecordInfoEntity();
                // Passing the draft id lets the final save target the draft row instead of adding
                // a duplicate.
                if (existingId != -1) {
                    entity.setId(existingId);
                }
                entity.setTitle(finalTitle);
                entity.setAddTime(startTime > 0 ? startTime : finalEndTime);
                entity.setDuration(duration);
                entity.setFilePath(resultPath);
                entity.setLang(lang);
                entity.setRecordType(0);
                entity.setTextData(originText);
                entity.setListData(listData);
                // The start time is counted back from the end, e.g. end 1000000 with duration
                // 60000 gives 940000.
                entity.setStartTime(finalEndTime - duration);
                entity.setEndTime(finalEndTime);

                DatabaseManager.getInstance().addRecordInfo(entity, recordInfoId -> {
                    // A discard that arrived during this save deletes the produced audio and keeps
                    // the row id, so completeDiscard, reached through onSaveOperationFinished,
                    // removes the row.
                    if (isDiscarding) {
                        File resultFile = new File(resultPath);
                        if (resultFile.exists()) {
                            resultFile.delete();
                        }
                        draftRecordId = recordInfoId;
                        currentRecordId.set(recordInfoId);
                        notifySaveResult(saveRequest, -1);
                        activeFinalSave = null;
                        onSaveOperationFinished();
                        return;
                    }
                    // Clearing the draft makes the next recording start a new row.
                    draftRecordId = -1;
                    currentRecordId.set(-1);
                    draftRecordTitle = "";
                    draftStartTime = 0;
                    notifyRecordChanged();
                    savedRecordIdLiveData.postValue(recordInfoId);
                    LogUtil.debug(TAG, "Record saved successfully in background, id = " + recordInfoId);
                    // Requests from saveCurrentRecord recreate the model for a fresh session;
                    // end-of-recording saves only return to IDLE; during destroy neither happens.
                    if (saveRequest.resetSession && !isDestroying) {
                        resetModel();
                    } else if (!isDestroying) {
                        publishState(RecordState.IDLE, false, false);
                    }
                    // The id arrives boxed and may be null, which is reported as -1.
                    notifySaveResult(saveRequest, recordInfoId != null ? recordInfoId : -1L);
                    // Cleared before onSaveOperationFinished so new final saves are accepted
                    // again.
                    activeFinalSave = null;
                    onSaveOperationFinished();
                });
            }, "card-record-save").start();
        });
    }

    /**
     * Requests with resetSession leave the published state untouched on failure.
     */
    private void finishFailedBackgroundSave(SaveRequest saveRequest) {
        if (!saveRequest.resetSession && !isDestroying) {
            publishState(RecordState.IDLE, false, false);
        }
    }

    private void notifyRecordChanged() {
        // The counter only grows, so every change posts a value different from the last one.
        recordVersionLiveData.postValue(recordVersion.incrementAndGet());
    }

    /**
     * The field is cleared before onClean so static calls cannot reach a model that is being
     * cleaned; initModel then applies the language and record-page state to the new one.
     */
    private void resetModel() {
        CardRecordModel oldModel = model;
        model = null;
        if (oldModel != null) {
            oldModel.onClean();
        }
        initModel();
        publishState(RecordState.IDLE, false, false);
        recordDurationLiveData.postValue(0L);
        pcmDataLiveData.postValue(null);
        updateNotification();
    }

    private void notifySaveResult(SaveRequest saveRequest, long recordId) {
        if (saveRequest.callback != null) {
            saveRequest.callback.onResult(recordId);
        }
    }

    /**
     * If no model is live, the service is started with ACTION_START: onCreate builds the model and
     * onStartCommand starts recording. This also covers a live service whose model is null,
     * because onStartCommand retries initModel.
     */
    public static void startRecord() {
        if (instance != null && instance.model != null) {
            instance.model.startRecord();
            return;
        }
        Context context = ContextUtil.getAppContext();
        if (context != null) {
            Intent intent = new Intent(context, CardRecordBgService.class);
            intent.setAction(ACTION_START);
            context.startForegroundService(intent);
        }
    }

    public static void pauseRecord() {
        // Pausing is only forwarded during an active, unpaused recording.
        if (instance != null && instance.model != null && instance.model.isRecording() && !instance.model.isPaused()) {
            instance.model.pauseRecord();
        }
    }

    public static void resumeRecord() {
        // Resuming is only forwarded for a recording that is currently paused.
        if (instance != null && instance.model != null && instance.model.isRecording() && instance.model.isPaused()) {
            instance.model.resumeRecord();
        }
    }

    public static void stopRecord() {
        if (instance != null && instance.model != null) {
            instance.model.stopRecord();
        }
    }

    /**
     * Stored even when the service is down, so the next model created picks it up.
     */
    public static void setLanguage(String lang) {
        pendingLanguage = lang;
        if (instance != null && instance.model != null) {
            instance.model.setLang(lang);
        }
    }

    public static void uiEnter() {
        isRecordPageActive = true;
        if (instance != null && instance.model != null) {
            instance.model.uiEnter();
        }
    }

    /**
     * Clears the remembered flag so a later model does not get uiEnter.
     */
    public static void uiExit() {
        isRecordPageActive = false;
        if (instance != null && instance.model != null) {
            instance.model.uiExit();
        }
    }

    public static boolean isLive() {
        return instance != null;
    }

    public static boolean isRecording() {
        return instance != null && instance.model != null && instance.model.isRecording();
    }

    public static boolean isPaused() {
        return instance != null && instance.model != null && instance.model.isPaused();
    }

    public static boolean isFinalizing() {
        // True from the END post in onRecordEnd until the save publishes IDLE or the model is
        // reset, as seen by the last value the LiveData dispatched.
        return recordStateLiveData.getValue() == RecordState.END;
    }

    public static boolean isCalling() {
        return instance != null && instance.model != null && instance.model.isCalling();
    }

    public static boolean isCurrentRecord(long recordId) {
        // The positive check keeps the -1 "no draft" value from ever matching.
        return recordId > 0 && currentRecordId.get() == recordId;
    }

    public static String getLanguage() {
        return instance != null && instance.model != null ? instance.model.getLang() : "";
    }

    public static String getOriginText() {
        return instance != null && instance.model != null ? instance.model.getOriginText() : "";
    }

    public static long getRecordDuration() {
        return instance != null && instance.model != null ? instance.model.getRecordDuration() : 0;
    }

    public static String getRecordPartListStr() {
        // An empty JSON array is returned when no model is live.
        return instance != null && instance.model != null ? GsonUtil.toJson(instance.model.getRecordPartList()) : "[]";
    }

    public static LiveData<RecordState> getRecordStateLiveData() {
        return recordStateLiveData;
    }

    public static LiveData<Boolean> getIsRecordingLiveData() {
        return isRecordingLiveData;
    }

    public static LiveData<Boolean> getIsPausedLiveData() {
        return isPausedLiveData;
    }

    public static LiveData<Long> getRecordDurationLiveData() {
        return recordDurationLiveData;
    }

    public static LiveData<short[]> getPcmDataLiveData() {
        return pcmDataLiveData;
    }

    public static LiveData<Long> getRecordVersionLiveData() {
        return recordVersionLiveData;
    }

    public static LiveData<Long> getSavedRecordIdLiveData() {
        return savedRecordIdLiveData;
    }

    /**
     * Finalizes with resetSession true; the callback gets the saved row id, or -1 when there is no
     * model or the save is rejected or fails.
     */
    public static void saveCurrentRecord(String title, CardRecordModel.IDataCallback<Long> callback) {
        if (instance == null || instance.model == null) {
            if (callback != null) {
                callback.onResult(-1L);
            }
            return;
        }
        instance.enqueueFinalSave(title, true, callback);
    }

    public static void discardCurrentRecord() {
        if (instance != null) {
            instance.discardRecord();
        }
    }

    /**
     * An active recording finishes through onRecordEnd, which calls completeDiscard. A paused or
     * idle one is completed here directly. Queued saves are dropped first so they cannot write the
     * discarded data.
     */
    private void discardRecord() {
        if (model == null) {
            return;
        }
        isDiscarding = true;
        pendingFinalSave = null;
        pendingSave = false;
        boolean shouldCompleteLater = model.isRecording() && !model.isPaused();
        model.stopRecord();
        if (!shouldCompleteLater) {
            completeDiscard();
        }
    }

    /**
     * If a save is in flight, this returns, and onSaveOperationFinished calls it again because
     * isDiscarding is still set. The draft row is then removed and, unless destroying, the model
     * is rebuilt.
     */
    private synchronized void completeDiscard() {
        if (isSavingDraft) {
            return;
        }
        long recordId = draftRecordId;
        draftRecordId = -1;
        currentRecordId.set(-1);
        draftRecordTitle = "";
        draftStartTime = 0;
        isDiscarding = false;
        if (recordId != -1) {
            DatabaseManager.getInstance().removeRecordInfo(recordId, ignored -> notifyRecordChanged());
        }
        if (!isDestroying) {
            resetModel();
        }
    }

    /**
     * Immutable request record; name may be null or blank, in which case saveRecord uses the draft
     * title.
     */
    private static final class SaveRequest {
        private final String name;
        private final boolean resetSession;
        private final CardRecordModel.IDataCallback<Long> callback;

        private SaveRequest(String name, boolean resetSession,
                            CardRecordModel.IDataCallback<Long> callback) {
            this.name = name;
            this.resetSession = resetSession;
            this.callback = callback;
        }
    }

    /**
     * The two flags are posted before the state, so observers that react to the state see matching
     * flags once the main thread dispatches them.
     */
    private void publishState(RecordState state, boolean isRecording, boolean isPaused) {
        isRecordingLiveData.postValue(isRecording);
        isPausedLiveData.postValue(isPaused);
        recordStateLiveData.postValue(state);
    }
}
