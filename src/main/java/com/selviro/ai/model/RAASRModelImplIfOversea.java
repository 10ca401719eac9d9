/*
 * Runs one file transcription job against the SparkChain RAASR service. An audio file, or a
 * content Uri first copied into app storage, is uploaded. The order is then polled until the task
 * reports it has finished, and the recognized text with per-segment timings goes to the registered
 * listeners. One scheduled thread handles the Uri copy, the delayed first poll, the fixed-delay
 * polling and stop requests, while SDK callbacks drive the state changes. The volatile running
 * flag allows one job at a time, and the error and result callbacks drop anything from a RAASR
 * instance that is no longer current.
 */
package com.selviro.ai.model;

import android.net.Uri;

import com.iflytek.sparkchain.core.raasr.RAASR;
import com.iflytek.sparkchain.core.raasr.RAASRCallbacks;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RAASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAASRModelImplIfOversea implements RAASRModel {
    public static final String TAG = "RAASRModelImplIf";

    private static final String TAG_UPLOAD = "UPLOAD";
    private static final String TAG_FETCH = "FETCH";

    /**
     * Listeners are plain fields read from SDK callback and executor threads; each notification
     * checks for null, so any of them may be left unset.
     */
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<RAASRData> asrListener;
    private IProgressCallback progressListener;

    /**
     * The single thread runs the Uri copy, the delayed first poll, periodic polling and stop work
     * in submission order, so a stop queued after them runs after them.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle of the fixed-delay polling task; null means no polling is active, which lets the next
     * fetch result start a new one.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Set at the start of a job and cleared on every terminal path: upload failure, SDK error,
     * negative result code, success, poll limit or stop.
     */
    private volatile boolean isASRRunning;

    private String orderId;
    private RAASR raasr;

    private final static int MAX_GET_RESULT_TIMES = 6;
    private final static long TASK_RESULT_GET_PERIOD = 10 * 1000;//10s
    /**
     * Counts poll requests for the current job and is reset to 0 at each start; getTaskResult
     * fails the job once it exceeds MAX_GET_RESULT_TIMES.
     */
    private int getResultTimes = 0;

    @Override
    public void startRAASR(String filePath, String localFileName) {
        // The second argument is passed on as the language name, with no phrase and highSegm
        // false; a name missing from the language list falls back to the default channel.
        startRAASR(filePath, localFileName, "", false);
    }

    @Override
    public void startRAASR(Uri uri, String localFileName) {
        if (uri == null) {
            LogUtil.error(TAG, "uri is null");
            return;
        }
        // The copy runs on the executor, so the caller returns at once; if the copy yields no
        // file, the job is never started and no listener is told.
        executorService.execute(() -> {
            File file = FileUtil.saveUriToPath(ContextUtil.getAppContext(), uri, ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH);
            if (file == null || !file.exists()) {
                LogUtil.error(TAG, "file is null");
                return;
            }

            startRAASR(file.getAbsolutePath(), localFileName);
        });
    }

    @Override
    public void startRAASR(String filePath, String iflyLanguage, String phrase, boolean highSegm) {
        // A second start while a job runs is ignored silently, with no callback to the caller.
        if (isASRRunning) {
            return;
        }
        isASRRunning = true;
        getResultTimes = 0;

        //init
        raasr = new RAASR(Key.getIflyRaasrKey());
        // Captured so the callbacks can tell whether they belong to this job; a later start or
        // stopRAASR replaces or nulls the field, and results from this instance are then dropped.
        final RAASR currentRaasr = raasr;

        //setListener
        raasr.registerCallbacks(new RAASRCallbacks() {

            @Override
            public void onError(RAASR.RaAsrError raAsrError, Object usrTag) {
                if (raasr != currentRaasr) {
                    return;
                }
                LogUtil.debug(TAG, "errorcode:" + raAsrError.getCode());
                LogUtil.debug(TAG, "orderId:" + raAsrError.getOrderId());
                LogUtil.debug(TAG, "errortag:" + usrTag);
                // The failure's order id is kept in the field, so a poll task that still runs
                // would query that id.
                orderId = raAsrError.getOrderId();
                int errorType = raAsrError.getFailType();
                isASRRunning = false;
                if (progressListener != null) {
                    progressListener.onFail(String.valueOf(errorType));
                }
            }


            @Override
            public void onResult(RAASR.RaAsrResult raAsrResult, Object usrTag) {
                int code = raAsrResult.getCode();
                String orderResult = raAsrResult.getOrderResult();
                String status = raAsrResult.getOstTaskStatus();
                String orderId = raAsrResult.getOstTaskId();
                String sid = raAsrResult.getOstSid();
                String taskType = raAsrResult.getOstTaskType();
                String tag = (String) usrTag;
                long originalDuration = raAsrResult.getOriginalDuration();
                long realDuration = raAsrResult.getRealDuration();
                int taskEstimateTime = raAsrResult.getTaskEstimateTime();

                // The result values are read and held in locals before this check; results that
                // arrive after stop or after a newer start end here.
                if (!isASRRunning || raasr != currentRaasr) {
                    return;
                }

                LogUtil.debug(TAG, "code:" + code);
                LogUtil.debug(TAG, "OrderId:" + orderId);
                LogUtil.debug(TAG, "orderResult:" + orderResult);
                LogUtil.debug(TAG, "status:" + status);
                LogUtil.debug(TAG, "sid:" + sid);
                LogUtil.debug(TAG, "taskType:" + taskType);
                LogUtil.debug(TAG, "tag:" + tag);
                LogUtil.debug(TAG, "originalDuration:" + originalDuration);
                LogUtil.debug(TAG, "realDuration:" + realDuration);
                LogUtil.debug(TAG, "taskEstimateTime:" + taskEstimateTime);

                // The local orderId shadows the field, so the qualified name is needed to store
                // the id that later polls use.
                RAASRModelImplIfOversea.this.orderId = orderId;
                int nStatus = 0;
                try {
                    // A missing or non-numeric status stays 0, which never counts as finished, so
                    // polling simply goes on.
                    nStatus = Integer.parseInt(status);
                } catch (NumberFormatException ignored) {
                }
                // A negative code ends the job with the SDK code as the failure text and stops any
                // polling.
                if (code < 0) {
                    isASRRunning = false;
                    if (progressListener != null) {
                        progressListener.onFail(String.valueOf(raAsrResult.getCode()));
                    }
                    cancelGetTaskScheduled();
                    return;
                }
                switch (tag) {
                    case TAG_UPLOAD: {
                        //上传音频完成,开始转写 10s后开始获取一次结果
                        executorService.schedule(() -> {
                            getTaskResult(RAASRModelImplIfOversea.this.orderId);
                        }, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
                        break;
                    }
                    case TAG_FETCH: {
                        // Only the first fetch result starts the fixed-delay poller; later fetch
                        // results find it running and leave it alone. So the polls come about 10 s
                        // after upload, then about every 10 s.
                        if (scheduledFuture == null || scheduledFuture.isCancelled() || scheduledFuture.isDone()) {
                            // 初始化定时任务
                            scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
                                @Override
                                public void run() {
                                    getTaskResult(RAASRModelImplIfOversea.this.orderId);
                                }
                            }, TASK_RESULT_GET_PERIOD, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
                        }

                        if (nStatus == 4) {//成功完成进入结束态
                            // The data is parsed and delivered before onSuccess, so listeners have
                            // the transcript by the time success is reported.
                            dealRAASRResult(RAASRModelImplIfOversea.this.orderId, filePath, raAsrResult.getOrderResult());
                            isASRRunning = false;
                            if (progressListener != null) {
                                progressListener.onSuccess();
                            }
                            cancelGetTaskScheduled();
                        }

                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onProcess(double taskProgress, double allProgress, double speed, double moreParams, Object usrTag) {
            }
        });

        //setParam
        String ostType = "iflyrec_voice_cn_10m_ed";
        // The first list entry whose language equals iflyLanguage picks the channel; iflyLanguage
        // must not be null, since equals is called on it.
        for (LanguageListItem item : IflyLanguageConstant.getRaasrLanguageList()) {
            if (iflyLanguage.equals(item.getLanguage())) {
                ostType = item.getRaasrChannel();
                break;
            }
        }

        raasr.OstTaskType(ostType);
        raasr.OstNunum(1);

        //upload
        // The millisecond timestamp gives each upload a distinct value.
        String value = "transfer_" + System.currentTimeMillis();
        // TAG_UPLOAD is passed as the user tag, and onResult switches on it to tell the upload
        // reply from fetch replies.
        int ret = raasr.uploadAsync(filePath, value, TAG_UPLOAD);
        LogUtil.debug(TAG, "raasr.aRun ret:" + ret);

        // A non-zero return is reported both as a progress failure and through the error listener;
        // only a zero return sends onStart.
        if (ret != 0) {
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("转写服务启动失败");
            }
            notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
        } else {
            if (progressListener != null) {
                progressListener.onStart();
            }
        }
    }


    /**
     * cancel(true) may interrupt a poll that is running. Resetting the field to null lets a new
     * job's first fetch result start fresh polling.
     */
    private void cancelGetTaskScheduled() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    /**
     * Each lattice entry becomes one part whose text is its words joined with no separator. For
     * example, entries {bg 0, ed 1500, words "Hel","lo"} and {bg 1600, ed 3000, word "world"} give
     * the parts "Hello" 0–1500 and "world" 1600–3000, the text "Helloworld" and a duration of
     * 3000.
     */
    private void dealRAASRResult(String orderId, String audioFilePath, String orderResult) {
        try {
            // 解析最外层JSON
            JSONObject orderResultJson = new JSONObject(orderResult);

            List<RAASRData.RAASRPartData> partDataList = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();

            // Ends as the last segment's ed, which is used as the total duration; with an empty
            // lattice it stays 0 and the text is empty.
            long ed = 0L;
            // 遍历lattice数组
            JSONArray latticeArray = orderResultJson.getJSONArray("lattice");
            for (int i = 0; i < latticeArray.length(); i++) {
                JSONObject latticeItem = latticeArray.getJSONObject(i);

                // 解析json_1best字段（二次JSON）
                String json1bestStr = latticeItem.getString("json_1best");
                JSONObject json1best = new JSONObject(json1bestStr);

                // 提取关键字段
                JSONObject stObject = json1best.getJSONObject("st");

                JSONArray rtArray = stObject.getJSONArray("rt");
                long bg = stObject.getLong("bg");
                ed = stObject.getLong("ed");


                List<String> wordList = new ArrayList<>();
                for (int j = 0; j < rtArray.length(); j++) {
                    JSONObject rtItem = rtArray.getJSONObject(j);
                    JSONArray wsArray = rtItem.getJSONArray("ws");
                    for (int k = 0; k < wsArray.length(); k++) {
                        JSONObject wsItem = wsArray.getJSONObject(k);
                        JSONArray cwArray = wsItem.getJSONArray("cw");

                        for (int l = 0; l < cwArray.length(); l++) {
                            JSONObject cwItem = cwArray.getJSONObject(l);
                            // 提取单词
                            String word = cwItem.getString("w");
                            wordList.add(word);
                        }
                    }
                }

                StringBuilder partBuilder = new StringBuilder();
                for (String word : wordList) {
                    partBuilder.append(word);
                }
                stringBuilder.append(partBuilder.toString());

                RAASRData.RAASRPartData partData = new RAASRData.RAASRPartData(partBuilder.toString(), bg, ed);
                partDataList.add(partData);
            }

            RAASRData raasrData = new RAASRData(orderId, ed, stringBuilder.toString(), partDataList);
            raasrData.setAudioFilePath(audioFilePath);

            notifyRAASRData(raasrData);
        } catch (Exception e) {
            LogUtil.debug(TAG, "dealRAASRResult:" + e.getMessage());
        }
    }

    private void getTaskResult(String orderId) {
        // An empty order id or a cleared instance, as after stopRAASR, makes the poll do nothing
        // and leaves the count unchanged.
        if (StringUtil.isNullOrEmpty(orderId)) return;
        if (raasr == null) return;

        // The check runs before the increment, so calls made with counts 0 through 6 each fetch,
        // which is seven fetches; the eighth call fails the job.
        if (getResultTimes > MAX_GET_RESULT_TIMES) {
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("MAX_GET_RESULT_TIMES");
            }
            cancelGetTaskScheduled();
            return;
        }

        getResultTimes++;

        // The reply comes back in onResult tagged TAG_FETCH.
        raasr.getResultOnceAsync(orderId, TAG_FETCH);
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    private void notifyRAASRData(RAASRData raasrData) {
        if (asrListener == null) return;

        LogUtil.debug(TAG, "notifyRAASRData:" + raasrData);
        asrListener.onResult(raasrData);
    }

    @Override
    public boolean isRAASRRunning() {
        return isASRRunning;
    }

    @Override
    public void onClean() {
        // After shutdown, startRAASR with a Uri and stopRAASR throw RejectedExecutionException,
        // because both submit work to this executor.
        executorService.shutdown();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setProgressListener(IProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void setRAASRListener(IDataCallback<RAASRData> asrListener) {
        this.asrListener = asrListener;
    }

    @Override
    public void stopRAASR() {
        // After tasks already queued, polling stops and later results are ignored. The server task
        // goes on.
        executorService.execute(() -> {
            this.isASRRunning = false;
            cancelGetTaskScheduled();
            // Clearing the instance makes pending polls return early and fails the identity check
            // in both callbacks.
            raasr = null;
        });
    }
}
