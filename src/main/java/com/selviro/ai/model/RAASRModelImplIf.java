/*
 * Transcribes an audio file with the SparkChain RAASR engine: it uploads the file, polls for the
 * result on one scheduled thread, and turns the returned lattice JSON into RAASRData. A Uri start
 * first copies the file into app storage on the executor, then calls the path overload. After a
 * successful upload, the callback schedules one fetch 10 s later. Each unfinished fetch starts a
 * fixed-delay poll if none is active, until status 4, a negative status or the fetch cap.
 * isASRRunning, orderId, raasr and scheduledFuture are shared by the caller's thread, the executor
 * and engine callbacks, and stopRAASR resets them on the executor.
 */
package com.selviro.ai.model;

import android.net.Uri;

import com.iflytek.sparkchain.core.raasr.RAASR;
import com.iflytek.sparkchain.core.raasr.RAASRCallbacks;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RAASRData;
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

public class RAASRModelImplIf implements RAASRModel {

    public static final String TAG = "RAASRModelImplIf";
    private static final String TAG_UPLOAD = "UPLOAD";
    private static final String TAG_FETCH = "FETCH";
    /**
     * Delay in milliseconds before the first fetch and between polls, here 10 000 ms.
     */
    private static final long TASK_RESULT_GET_PERIOD = 10 * 1000;
    /**
     * getTaskResult compares with >, so fetches run while the count is 0 through 180: 181 fetches
     * in all, about 30 minutes at 10 s apart.
     */
    private static final int MAX_GET_RESULT_TIMES = 180;

    /**
     * Reset to 0 at each start and only incremented in getTaskResult.
     */
    private int getResultTimes = 0;
    private final ScheduledExecutorService executorService;
    /**
     * Volatile because it is read on the caller's thread and written from the executor and from
     * engine callbacks; while true, new starts are dropped.
     */
    private volatile boolean isASRRunning;
    /**
     * Handle of the fixed-delay poll. When it is null, cancelled or done, no poll is active and
     * the FETCH branch may start one.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Last order id reported by a callback. Fetch tasks read this field when they run, not a
     * captured copy, so stopRAASR's null makes them return early.
     */
    private String orderId;

    private IDataCallback<RAASRData> asrListener;
    private com.selviro.ai.model.RAASRModel.IProgressCallback progressListener;
    private IDataCallback<ErrorMsg> errorListener;
    /**
     * Replaced at each start and nulled by stopRAASR; callbacks compare their own engine with it
     * so that results of an older job are ignored.
     */
    private RAASR raasr;

    public RAASRModelImplIf() {
        // One thread, so the Uri copy, scheduled fetches and stopRAASR's reset run one at a time
        // in the order they become due.
        executorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void startRAASR(final Uri uri, final String language) {
        // A null Uri is only logged; no listener is told.
        if(uri == null) {
            LogUtil.error(TAG, "uri is null");
            return;
        }
        // 异步处理uri转换为file
        executorService.execute(() -> {
            // Runs on the executor thread. A null or missing file is only logged, and no listener
            // hears of it.
            File file = FileUtil.saveUriToPath(ContextUtil.getAppContext(),
                    uri, ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH);
            if(file == null || !file.exists()) {
                LogUtil.error(TAG, "file is null");
                return;
            }
            // Calls the path overload, still on the executor thread.
            startRAASR(file.getAbsolutePath(), language);
        });

    }

    @Override
    public void startRAASR(String path, String language) {
        // Passes an empty translation language with needTrans false, so transLanguage is never
        // set.
        startRAASR(path, language, "", false);
    }

    @Override
    public void startRAASR(final String path, final String language, final String transLanguage, final boolean needTrans) {
        // A second start while a job runs is dropped without notice; completion, failure, the
        // fetch cap and stopRAASR clear the flag.
        if(isASRRunning) {
            return;
        }
        LogUtil.debug(TAG, "startRAASR path = " + path + " language = " + language);
        isASRRunning = true;
        getResultTimes = 0;

        // 初始化AI引擎
        final RAASR engine = new RAASR(Key.getIflyRaasrKey());
        // The final local engine lets callbacks tell whether they belong to the current job.
        raasr = engine;

        //进行上传和获取结果的回调
        raasr.registerCallbacks(new RAASRCallbacks() {
            @Override
            public void onResult(RAASR.RaAsrResult result, Object usrTag) {
                //结果包括上传等回调，包含过程中的结果状态及错误信息
                // Callbacks from an engine that was stopped or replaced are ignored.
                if(engine != RAASRModelImplIf.this.raasr) {
                    return;
                }
                int status = result.getStatus();
                String orderId = result.getOrderId();
                long originalDuration = result.getOriginalDuration();
                long realDuration = result.getRealDuration();
                int taskEstimateTime = result.getTaskEstimateTime();

                //详细结果信息在orderResult字段中
                LogUtil.debug(TAG, "OrderId:" + orderId);
                LogUtil.debug(TAG, "orderResult:" + result.getOrderResult());
                LogUtil.debug(TAG, "status:" + status);
                LogUtil.debug(TAG, "tag:" + usrTag);

                LogUtil.debug(TAG, "originalDuration:" + originalDuration);
                LogUtil.debug(TAG, "realDuration:" + realDuration);
                LogUtil.debug(TAG, "taskEstimateTime:" + taskEstimateTime);

                RAASRModelImplIf.this.orderId = orderId;
                // A negative status ends the job: the flag is cleared, the code goes to onFail and
                // polling is cancelled; errorListener is not called here.
                if(status < 0) {
                    // 表示服务异常， 具体异常信息参考RAASR中详情
                    //异常逻辑
                    isASRRunning = false;
                    if (progressListener != null) {
                        int code = result.getCode();

                        progressListener.onFail(String.valueOf(code));
                    }
                    cancelGetTaskScheduled();
                    return;
                }

                // The tag given to uploadAsync or getResultOnceAsync comes back here and chooses
                // the branch.
                switch((String)usrTag) {
                    case TAG_UPLOAD: {
                        //上传结束后开始获取结果，tag不要求
                        //发起获取结果任务，保存orderId，tag不同
                        executorService.schedule(() -> {
                            // One-shot fetch 10 s after upload; it reads the orderId field when it
                            // runs.
                            getTaskResult(RAASRModelImplIf.this.orderId);
                        }, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
                        break;
                    }
                    case TAG_FETCH: {
                        //status==4,识别完毕，打印结果
                        if(progressListener != null) {
                            progressListener.onEstimatedCost(taskEstimateTime);
                        }
                        // Status 4 finishes the job: parse, clear the flag, onSuccess, stop
                        // polling. Any other non-negative status falls to the poll branch.
                        if(status == 4) {
                            //结果信息在getOrderResult中,包含所有子result的内容
                            //可以自行处理解析json文本提取其中的发音人等信息的结果
                            dealRAASRResult(orderId, path, result.getOrderResult());

                            isASRRunning = false;
                            if(progressListener != null) {
                                progressListener.onSuccess();
                            }
                            cancelGetTaskScheduled();
                        }else if(scheduledFuture == null || scheduledFuture.isCancelled()
                                || scheduledFuture.isDone()) {
                            // The guard keeps repeated unfinished results from stacking pollers.
                            // For example, a first fetch answered unfinished at about 10 s starts
                            // a single poll that fetches every 10 s from then on.
                            LogUtil.debug(TAG, "scheduledTask");
                            // 开启定时任务
                            scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
                                @Override
                                public void run() {
                                    getTaskResult(RAASRModelImplIf.this.orderId);
                                }
                            },
                                    TASK_RESULT_GET_PERIOD,
                                    TASK_RESULT_GET_PERIOD,
                                    TimeUnit.MILLISECONDS);
                        }
                    }
                }

            }
            @Override
            public void onError(RAASR.RaAsrError error, Object usrTag) {
                if(engine != RAASRModelImplIf.this.raasr) {
                    return;
                }
                int errorCode = error.getCode();
                String orderId = error.getOrderId(); //保存当前的orderId
                int failType = error.getFailType();//订单状态，区别是过程中还是成功、失败等
                LogUtil.debug(TAG, "errorcode:" + errorCode);
                LogUtil.debug(TAG, "orderId:" + orderId);
                LogUtil.debug(TAG, "errortag:" + usrTag);

                RAASRModelImplIf.this.orderId = error.getOrderId();

                // Clears the running flag and reports failType, not the error code, through
                // onFail; errorListener is not called.
                isASRRunning = false;
                if (progressListener != null) {
                    progressListener.onFail(String.valueOf(failType));
                }
            }

            @Override
            public void onProcess(double sliceId, double ret, double bg, double ed, Object usrTag) {
            }
        });

        //并非所有参数都替换需要补充
        raasr.language(language);
        //1为双声道，0或不赋值为单声道
        raasr.roleType(0);
        //增加翻译语种,逗号分割
        if(needTrans) {
            raasr.transLanguage(transLanguage);
        }

        //可自定义上传任务tag，在上传时赋值，后续获取结果时会在回调中带回,非必须
        int ret = raasr.uploadAsync(path, "transfer_" + System.currentTimeMillis(), TAG_UPLOAD);
        LogUtil.debug(TAG, "raasr.aRun ret:" + ret);

        // On a non-zero return, the flag is cleared so a later start can run, and both onFail and
        // errorListener are told. On zero, onStart fires and the outcome arrives through
        // callbacks.
        if (ret != 0) {
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("转写服务启动失败");
            }
            notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
        }else {
            if (progressListener != null) {
                progressListener.onStart();
            }
        }

    }

    private void cancelGetTaskScheduled() {
        if(scheduledFuture != null) {
            // cancel(true) may interrupt a fetch in progress; nulling the field lets the next
            // job's FETCH branch start a fresh poll.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }


    /**
     * Each lattice entry holds a json_1best string whose st object has bg, ed and rt→ws→cw→w
     * words. Words of an entry are joined with no separator into one part, and the parts are
     * concatenated into the full text. For example, entries with words "Hi","," and "there" give
     * parts "Hi," and "there" and the text "Hi,there". The total duration is the last entry's ed,
     * or 0 when there are no entries.
     */
    private void dealRAASRResult(String orderId, final String path, final String orderResult) {
        try {
            JSONObject resultJson = new JSONObject(orderResult);
            JSONArray latticeArray = resultJson.getJSONArray("lattice");
            List<RAASRData.RAASRPartData> partDataList = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            long ed = 0;
            for (int i = 0; i < latticeArray.length(); i++) {
                JSONObject item = latticeArray.getJSONObject(i);
                String jsonBest = item.getString("json_1best");
                // json_1best is a string holding JSON, so it is parsed before st can be read.
                jsonBest = new JSONObject(jsonBest).getJSONObject("st").toString();
                JSONObject stObj = new JSONObject(jsonBest);
                JSONArray rtArr = stObj.getJSONArray("rt");

                long bg = stObj.getLong("bg");
                ed = stObj.getLong("ed");
                //解析该部分content的拼接结果
                ArrayList<String> wsItems = new ArrayList<>();
                for (int j = 0; j < rtArr.length(); j++) {
                    JSONArray wsArr = rtArr.getJSONObject(j).getJSONArray("ws");
                    //收集每个词cw中的所有词项
                    for (int k = 0; k < wsArr.length(); k++) {
                        JSONArray cwArr = wsArr.getJSONObject(k).getJSONArray("cw");
                        for (int l = 0; l < cwArr.length(); l++) {
                            String curWord = cwArr.getJSONObject(l).getString("w");
                            wsItems.add(curWord);
                        }
                    }
                }
                StringBuilder w = new StringBuilder();
                for (String it : wsItems) {//拼接单段content最终结果
                    w.append(it);
                }
                sb.append(w);
                RAASRData.RAASRPartData rAASRPartData = new RAASRData.RAASRPartData(w.toString(), bg, ed);
                partDataList.add(rAASRPartData);
            }

            RAASRData rAASRTransferData = new RAASRData(orderId, ed, sb.toString(), partDataList);
            rAASRTransferData.setAudioFilePath(path);
            // 这里的回调是在非主线程
            notifyRAASRData(rAASRTransferData);
        } catch (Exception e) {
            // A parse failure is only logged: the listener gets no data, and the caller still goes
            // on to onSuccess.
            LogUtil.debug(TAG, "dealRAASRResult:" + e.getMessage());
        }
    }

    private void getTaskResult(String orderId) {
        // Returns without counting when the job was stopped (raasr is null) or no order id has
        // arrived yet.
        if(StringUtil.isNullOrEmpty(orderId) || raasr == null) {
            return;
        }

        //设定最大get次数，避免无限循环获取
        if(getResultTimes > MAX_GET_RESULT_TIMES) {
            isASRRunning = false;
            if (progressListener != null) {
                progressListener.onFail("MAX_GET_RESULT_TIMES");
            }
            cancelGetTaskScheduled();
            return;
        }
        getResultTimes++;

        LogUtil.debug(RAASRModelImplIf.TAG, "getTaskResult:" + orderId);
        //上传结束后时间后开始获取结果，tag不要求
        // 单次获取，无论是否识别完成，具体自行参考下面status的状态字段
        raasr.getResultOnceAsync(orderId, TAG_FETCH);
    }

    /**
     * 通知错误回调
     */
    private void notifyError(ErrorMsg errorInfo) {
        if (errorListener != null && errorInfo != null) {
            errorListener.onResult(errorInfo);
        }
    }

    private void notifyRAASRData(RAASRData asrData) {
        // With no listener set, a parsed result is dropped without notice.
        if (asrListener == null) {
            return;
        }

        LogUtil.debug(RAASRModelImplIf.TAG, "notifyRAASRData:" + asrData);
        asrListener.onResult(asrData);
    }

    public boolean isRAASRRunning() {
        // True from an accepted start until finish, failure, the fetch cap or the queued stop
        // runs.
        return isASRRunning;
    }

    @Override
    public void onClean() {
        // After shutdown the executor rejects new tasks, so the Uri start, result scheduling and
        // stopRAASR need a new instance.
        executorService.shutdown();
    }

    public void setErrorListener(IDataCallback<ErrorMsg> l) {
        this.errorListener = l;
    }

    public void setProgressListener(com.selviro.ai.model.RAASRModel.IProgressCallback l) {
        this.progressListener = l;
    }

    public void setRAASRListener(IDataCallback<RAASRData> l) {
        this.asrListener = l;
    }

    @Override
    public void stopRAASR() {
        // Runs after tasks already queued on the executor. Clears the flag, cancels polling and
        // drops the engine so later callbacks and fetches of the stopped job are ignored.
        executorService.execute(() -> {
            isASRRunning = false;
            cancelGetTaskScheduled();
            orderId = null;
            raasr = null;
        });
    }
}
