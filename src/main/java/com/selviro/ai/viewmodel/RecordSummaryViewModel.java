/*
 * Backs a screen for one stored recording: it loads the record from the database and publishes its
 * title, segments, playable audio path, summary and mind map through LiveData. A summary or mind
 * map is made in one of two ways. One is a single chat request to an LLM model, whose listeners
 * post the final text. The other submits a task to the Ifly API and then polls for the task result
 * on a scheduled executor. Pending task ids are kept both in fields and in SpUtil under keys built
 * from the record id, so fetchRecordInfo can resume polling later. setId must come before
 * fetchRecordInfo, and fetchRecordInfo must have delivered the text before textSummary or
 * generateMindMap do anything.
 */
package com.selviro.ai.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.R;
import com.selviro.ai.api.IflySolApi;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.SolTemplate;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.data.request.IflyTextSummaryRequest;
import com.selviro.ai.data.request.ParagraphInfo;
import com.selviro.ai.data.response.IflySummaryResponse;
import com.selviro.ai.data.response.SummaryTaskData;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.model.LLMModel;
import com.selviro.ai.model.LLMModelImplGptAzure;
import com.selviro.ai.model.LLMModelImplIfApi;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds two parallel pipelines, summary and mind map, that share one executor but keep separate
 * task ids, counters, flags and callbacks.
 */
public class RecordSummaryViewModel extends ViewModel {
    private static final String TAG = "RecordSummaryViewModel";
    /**
     * Delay in milliseconds between the end of one poll run and the start of the next, because
     * polling uses scheduleWithFixedDelay.
     */
    public static final long TASK_RESULT_GET_PERIOD = 10000;
    /**
     * The check is getTimes > MAX_TEST_TIMES before incrementing, so 13 queries are sent (counts 0
     * to 12) and the 14th run reports FAILED. With a 5000 ms first delay and 10000 ms between
     * runs, that happens after about 5 + 13 × 10 = 135 seconds.
     */
    private static final int MAX_TEST_TIMES = 12;
    /**
     * -1 means no record is chosen; fetchRecordInfo returns early on it. The id also forms the
     * SpUtil keys and the database keys for every save.
     */
    private long id = -1;
    /**
     * Both are filled from the record in fetchRecordInfo; getSummaryLang later cuts lang down to
     * the part before the first hyphen.
     */
    private String originText;
    private String lang;
    private MutableLiveData<String> recordNameLiveData;
    private MutableLiveData<List<RecordPartListItem>> recordPartListLiveData;
    private MutableLiveData<String> summaryLiveData;
    private MutableLiveData<String> mindMapLiveData;
    private MutableLiveData<SummaryStatus> summaryStatusLiveData;
    private MutableLiveData<SummaryStatus> mindMapStatusLiveData;
    private MutableLiveData<String> audioFilePathLiveData;
    private MutableLiveData<Boolean> audioConvertingLiveData;
    /**
     * Mirrored in SpUtil under "summary_task_id_" + id; a non-empty value is what hasPendingTask
     * and startQueryTaskResult test.
     */
    private String summaryTaskId; // 后台处理的任务
    private String mindMapTaskId;
    /**
     * Poll counters compared with MAX_TEST_TIMES; each start call resets its counter to zero, so
     * every restart gets the full budget.
     */
    private int getTimes = 0;
    private int mindMapGetTimes = 0;

    /**
     * One thread serves both polls, so a summary run and a mind map run never overlap. Each run
     * only enqueues an async request, so runs stay short.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Kept so the stop methods can cancel the repeating polls; null means no poll of that kind is
     * scheduled.
     */
    private ScheduledFuture<?> scheduledFuture, mindMapScheduledFuture;

    /**
     * True once a result is known, either loaded from the database or produced by the LLM listener
     * or the poll. A new request sets it back to false.
     */
    private boolean isSummary;
    private boolean isMindMap;

    /**
     * Set to true only on the LLM path and cleared by that model's result or error listener; the
     * Ifly task path never sets it.
     */
    private boolean isInSummary;
    private boolean isInMindMap;

    /**
     * Chosen once in the constructor, so a settings change later does not affect this instance.
     */
    private final LLMModel llmMindMapModel, llmSummaryModel;
    /**
     * Non-null only while an LLM request is waiting. The listeners ignore events while it is null
     * and null it again after one result or error.
     */
    private MindMapCallback currentMindMapCallback;
    private SummaryCallback currentSummaryCallback;
    // 是否正在请求任务更新
    private boolean isQuerying = false;
    // 是否正在请求脑图更新
    private boolean isMindMapQuerying = false;

    /**
     * Reads the settings once and builds both models, then registers their listeners through
     * initLLM before any chat can be sent.
     */
    public RecordSummaryViewModel() {
        super();

        SettingsManager settingsManager = SettingsManager.getInstance();
        boolean isUseIfly = settingsManager.isUseIflyApi();
        boolean isSupportIflyOnly = AuthManager.getInstance().isAiPlatformSupportIflyOnly();
        // The Ifly implementation is used only when both flags are true. For example, isUseIfly
        // true but isSupportIflyOnly false still gives the Azure GPT model.
        llmSummaryModel = isUseIfly && isSupportIflyOnly ? new LLMModelImplIfApi() : new LLMModelImplGptAzure();
        llmMindMapModel = isUseIfly && isSupportIflyOnly ? new LLMModelImplIfApi() : new LLMModelImplGptAzure();
        initLLM();
    }

    /**
     * cancel(true) may interrupt a run in progress; nulling the field lets the next
     * startQueryTaskResult schedule a fresh future.
     */
    private void cancelGetTaskScheduled() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    /**
     * Removes both the stored copy and the field, so hasPendingMindMapTask turns false and
     * fetchRecordInfo will not resume this task. It uses the current id, so it must run before id
     * changes.
     */
    private void clearMindMapTaskId() {
        SpUtil.getInstance().remove("mind_map_task_id_" + id);
        mindMapTaskId = null;
    }

    private void clearSummaryTaskId() {
        SpUtil.getInstance().remove("summary_task_id_" + id);
        summaryTaskId = null;
    }

    /**
     * Builds a fixed system message plus a user message that embeds lang and the whole transcript.
     * lang may already be shortened if getSummaryLang ran earlier.
     */
    @NonNull
    private ChatCompletionsAzureRequestBody getMindMapRequestBody() {
        List<ChatGptMessages> messagesList = new ArrayList<>();
        ChatGptMessages messages1 = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages messages2 = new ChatGptMessages("user", String.format("To summarize the following(All output must return this language: %s, " +
                "Must markdown format, Used for displaying mind maps.): %s", lang, originText));
        messagesList.add(messages1);
        messagesList.add(messages2);
        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messagesList);
        return requestBody;
    }

    /**
     * Maps the record language to a code for the Ifly request. Null or empty gives "cn". Otherwise
     * only the part before the first hyphen is kept, and it is also written back into lang. Codes
     * cn, en, ko, ru, es, fr and ja pass through, and any other code becomes "en". Then "zh", or
     * anything starting with "cn", becomes "cn". For example "zh-CN" becomes "zh", is first mapped
     * to "en", and is then set to "cn"; "de-DE" gives "en".
     */
    private String getSummaryLang() {
        if (StringUtil.isNullOrEmpty(lang)) {
            return "cn";
        }
        String[] split = lang.split("-");
        lang = split[0];
        String ll = lang;
        if (!"cn".equals(lang)) {
            if ("en".equals(lang) || "ko".equals(lang) || "ru".equals(lang) ||
                    "es".equals(lang) || "fr".equals(lang) || "ja".equals(lang)) {
                ll = lang;
            } else {
                ll = "en";
            }
            
        }
        // Runs after the list check, so it overrides the "en" fallback for "zh".
        if ("zh".equals(lang) || lang.startsWith("cn")) {
            ll = "cn";
        }

        return ll;
    }

    /**
     * type selects the system prompt from SolTemplate; the user message has the same layout as the
     * mind map prompt, without the mind map hint.
     */
    @NonNull
    private ChatCompletionsAzureRequestBody getSummaryRequestBody(int type) {
        List<ChatGptMessages> messagesList = new ArrayList<>();
        ChatGptMessages messages1 = new ChatGptMessages("system", SolTemplate.getTemplatePrompt(type));
        ChatGptMessages messages2 = new ChatGptMessages("user", String.format("To summarize the following(All output must return this language: %s, Must markdown format): %s", lang, originText));
        messagesList.add(messages1);
        messagesList.add(messages2);
        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messagesList);
        return requestBody;
    }

    /**
     * Only submits the task. On acceptance, onSuccess means a task id was stored, not that a mind
     * map exists; the result comes later from queryMindMapResult once startQueryMindMapResult
     * runs, which this method does not call.
     */
    private void iflyMindMap(MindMapCallback mindMapCallback) {
        mindMapCallback.onStart();

        List<ParagraphInfo> paragraphInfoList = new ArrayList<>();
        ParagraphInfo paragraphInfo = new ParagraphInfo();
        paragraphInfo.setWs(originText);
        paragraphInfoList.add(paragraphInfo);

        String ss = getSummaryLang();

        IflyTextSummaryRequest iflyTextSummaryRequest = new IflyTextSummaryRequest(ss, paragraphInfoList);

        IflySolApi.create().mindMapSummary(iflyTextSummaryRequest)
                .enqueue(new Callback<IflySummaryResponse<String>>() {
                    @Override
                    public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                        if (!response.isSuccessful()) {
                            LogUtil.error(TAG, "mindMapSummary response error");
                            mindMapCallback.onFail("mindMapSummary response error");
                            return;
                        }

                        IflySummaryResponse<String> commonResponse = response.body();
                        if (commonResponse == null || commonResponse.getData() == null) {
                            LogUtil.error(TAG, "mindMapSummary commonResponse error");
                            // Code 20003 with no data is reported with the localized too-short
                            // message; every other empty reply gets a generic reason.
                            if (commonResponse != null &&
                                    20003 == commonResponse.getCode()) {
                                mindMapCallback.onFail(ContextUtil.getAppContext()
                                        .getString(R.string.ysai_record_too_short));
                            } else {
                                mindMapCallback.onFail("mindMapSummary commonResponse error");
                            }
                            return;
                        }

                        LogUtil.info(TAG, "mindMapSummary response " + commonResponse);

                        String taskId = commonResponse.getData();
                        if (taskId == null) {
                            LogUtil.error(TAG, "mindMapSummary taskId error");
                            mindMapCallback.onFail("mindMapSummary taskId error");
                            return;
                        }
                        // 保存 taskId 并获取任务结果
                        mindMapTaskId = taskId;
                        // Persisting the id lets fetchRecordInfo pick the task up again after this
                        // view model is gone.
                        SpUtil.getInstance().putString("mind_map_task_id_" + id, taskId);

                        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);

                        // The Ifly path reports 5000 as its estimate, while both LLM paths report
                        // 0.
                        mindMapCallback.onEstimatedCost(5000);
                        mindMapCallback.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                        LogUtil.error(TAG, "mindMapSummary onFailure " + t.getMessage());
                        getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                        mindMapCallback.onFail("mindMapSummary onFailure");
                    }
                });
    }

    /**
     * Wires the two models to the shared state. A result is accepted only when its state is 2 and
     * a callback is waiting. It then marks the result present, posts the cleaned text, saves it to
     * the database, posts SUCCESS, and notifies and drops the callback.
     */
    private void initLLM() {
        llmSummaryModel.setLLMTextListener(ttsResult -> {
            // Results in any other state are ignored, so only the final text is published.
            if (ttsResult.getState() == 2) {
                String resultText = ttsResult.getText();
                if (currentSummaryCallback != null) {
                    isSummary = true;
                    isInSummary = false;
                    resultText = StringUtil.cleanMarkdownCode(resultText);
                    // 摘要结果
                    getSummaryLiveData().postValue(resultText);

                    // 保存到数据库
                    DatabaseManager.getInstance().saveRecordInfoSummary(id, resultText);

                    getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                    currentSummaryCallback.onSuccess();
                    currentSummaryCallback = null;
                }
            }
        });
        // An error ends the request the same way as a result: FAILED is posted and the callback is
        // dropped, so a late result for that request is ignored.
        llmSummaryModel.setErrorListener(errorMsg -> {
            if (currentSummaryCallback != null) {
                isInSummary = false;
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                currentSummaryCallback.onFail(errorMsg.getMessage());
                currentSummaryCallback = null;
            }
        });

        // Only a result with state 2 ends the request. The callback is cleared, so any later
        // events are ignored until a new request sets it again.
        llmMindMapModel.setLLMTextListener(ttsResult -> {
            String resultText = ttsResult.getText();
            if (ttsResult.getState() == 2 && currentMindMapCallback != null) {
                isMindMap = true;
                isInMindMap = false;
                resultText = StringUtil.cleanMarkdownCode(resultText);
                // 脑图结果
                getMindMapLiveData().postValue(resultText);
                // 保存到数据库
                DatabaseManager.getInstance().saveRecordInfoMind(id, resultText);

                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                currentMindMapCallback.onSuccess();
                currentMindMapCallback = null;
            }
        });
        llmMindMapModel.setErrorListener(errorMsg -> {
            if (currentMindMapCallback != null) {
                isInMindMap = false;
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                currentMindMapCallback.onFail(errorMsg.getMessage());
                currentMindMapCallback = null;
            }
        });
    }

    /**
     * Runs on the executor thread for each scheduled tick. Replies that are not successful, empty,
     * or not parseable return early and simply wait for the next tick, and each such tick still
     * uses up one try.
     */
    private void queryMindMapResult(String taskId) {
        // Past the try limit, the poll gives up for good: it posts FAILED, stops polling and
        // forgets the task id, so a restart does nothing.
        if (mindMapGetTimes > MAX_TEST_TIMES) {
            getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryMindMapResult();
            clearMindMapTaskId();
            return;
        }
        mindMapGetTimes++;

        // Summary and mind map both poll this same endpoint and read different fields of the
        // parsed result.
        IflySolApi.create().getTextSummaryResult(taskId)
                .enqueue(new Callback<IflySummaryResponse<String>>() {
                    @Override
                    public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                        if (!response.isSuccessful()) {
                            LogUtil.error(TAG, "queryMindMapResult response error");
                            return;
                        }

                        IflySummaryResponse<String> commonResponse = response.body();
                        if (commonResponse == null || commonResponse.getData() == null) {
                            LogUtil.error(TAG, "queryMindMapResult iflySummaryResponse error");
                            return;
                        }

                        String data = commonResponse.getData();
                        if (data == null || StringUtil.isNullOrEmpty(data)) {
                            LogUtil.error(TAG, "queryMindMapResult data error");
                            return;
                        }

                        LogUtil.info(TAG, "queryMindMapResult response " + commonResponse);

                        // data is a JSON string in its own right, parsed a second time into
                        // SummaryTaskData.
                        SummaryTaskData summaryTaskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                        if (summaryTaskData == null ||
                                summaryTaskData.getTaskResult() == null ||
                                summaryTaskData.getTaskInfo() == null
                        ) {
                            return;
                        }
                        // 判断是否获取到结果
                        if (commonResponse.getCode() == 0) {
                            // With code 0 but an empty mind map, nothing happens, so polling goes
                            // on. The database keeps the raw text while the LiveData gets the
                            // cleaned text; fetchRecordInfo cleans it again on load.
                            String mindMap = summaryTaskData.getTaskResult().getMindMap();
                            if (!StringUtil.isNullOrEmpty(mindMap)) {
                                isMindMap = true;
                                // 脑图结果
                                getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMap));
                                // 保存到数据库
                                DatabaseManager.getInstance().saveRecordInfoMind(id, mindMap);

                                clearMindMapTaskId();
                                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                                // 停止获取脑图结果
                                stopQueryMindMapResult();
                            }
                        } else if (9 == commonResponse.getCode()) {
                            // Code 9 is treated as final failure; any code other than 0 and 9 just
                            // leaves polling running.
                            getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                            clearMindMapTaskId();
                            stopQueryMindMapResult();
                        }
                    }

                    @Override
                    public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                        LogUtil.error(TAG, "queryMindMapResult onFailure " + t.getMessage());
                    }
                });
    }

    /**
     * Same flow as queryMindMapResult but reads templateSummary; the summary is posted and saved
     * as received, without markdown cleaning.
     */
    private void queryTaskResult(String taskId) {
        // Past the try limit it posts FAILED and clears the id, so hasPendingTask turns false.
        if (getTimes > MAX_TEST_TIMES) {
            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
            // 停止获取摘要结果
            stopQueryTaskResult();
            clearSummaryTaskId();
            return;
        }
        getTimes++;

        IflySolApi.create().getTextSummaryResult(taskId)
                .enqueue(new Callback<IflySummaryResponse<String>>() {
                    @Override
                    public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                        if (!response.isSuccessful()) {
                            LogUtil.error(TAG, "queryTaskResult response error");
                            return;
                        }

                        IflySummaryResponse<String> commonResponse = response.body();
                        if (commonResponse == null || commonResponse.getData() == null) {
                            LogUtil.error(TAG, "queryTaskResult iflySummaryResponse error");
                            return;
                        }

                        String data = commonResponse.getData();
                        if (data == null || StringUtil.isNullOrEmpty(data)) {
                            LogUtil.error(TAG, "queryTaskResult data error");
                            return;
                        }

                        LogUtil.info(TAG, "queryTaskResult response " + commonResponse);

                        SummaryTaskData summaryTaskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                        if (summaryTaskData == null ||
                                summaryTaskData.getTaskResult() == null ||
                                summaryTaskData.getTaskInfo() == null
                        ) {
                            return;
                        }
                        // 判断是否获取到结果
                        if (commonResponse.getCode() == 0) {
                            // With code 0 and no summary text yet, the task is still running; the
                            // next tick asks again.
                            String templateSummary = summaryTaskData.getTaskResult().getTemplateSummary();
                            if (!StringUtil.isNullOrEmpty(templateSummary)) {
                                isSummary = true;
                                // 摘要结果
                                getSummaryLiveData().postValue(templateSummary);
                                // 保存到数据库
                                DatabaseManager.getInstance().saveRecordInfoSummary(id, templateSummary);

                                clearSummaryTaskId();
                                getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                                // 停止获取摘要结果
                                stopQueryTaskResult();
                            }
                        } else if (9 == commonResponse.getCode()) {
                            // Code 9 ends the task as failed, and clearing the id stops
                            // fetchRecordInfo from resuming it.
                            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                            clearSummaryTaskId();
                            stopQueryTaskResult();
                        }
                    }

                    @Override
                    public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                        LogUtil.error(TAG, "queryTaskResult onFailure " + t.getMessage());
                    }
                });
    }

    /**
     * Looks the record up by id and then deletes its database row, its audio file and both stored
     * task ids. Scheduled polls are not stopped here.
     */
    public void deleteRecord() {
        // 根据id获取数据库中转换的信息
        DatabaseManager.getInstance().getRecordInfo(id, recordInfo -> {
            // 根据id删除数据库中的信息
            DatabaseManager.getInstance().removeRecordInfo(recordInfo.getId(), b ->
                    LogUtil.debug(TAG, "deleteRecord result " + b));

            // The path is whatever the record holds now, which is the .aac file once
            // fetchRecordInfo has converted it.
            String filePath = recordInfo.getFilePath();
            FileUtil.deleteFile(filePath);

            clearSummaryTaskId();
            clearMindMapTaskId();
        });
    }

    /**
     * Empty names are ignored. Only the database is updated, so the name LiveData keeps its old
     * value until the record is fetched again.
     */
    public void editRecordName(String newName) {
        if (StringUtil.isNullOrEmpty(newName)) {
            return;
        }

        // 保存 db
        DatabaseManager.getInstance().saveRecordInfoName(id, newName);
    }

    /**
     * Everything happens in the database callback, so originText and lang are unset until it runs.
     * A missing record posts nothing at all.
     */
    public void fetchRecordInfo() {
        LogUtil.debug(TAG, "fetchRecordInfo id = " + id);
        // Without setId the id is -1, and the lookup is skipped.
        if (id == -1) {
            return;
        }
        DatabaseManager.getInstance().getRecordInfo(id, recordInfo -> {
            if (recordInfo == null) {
                LogUtil.debug(TAG, "获取录音信息失败");
                return;
            }

            // 标题
            getRecordNameLiveData().postValue(recordInfo.getTitle());

            // 分割信息
            String listData = recordInfo.getListData();
            if (!StringUtil.isNullOrEmpty(listData)) {
                Type type = new TypeToken<List<RecordPartListItem>>() {
                }.getType();
                List<RecordPartListItem> recordPartList = GsonUtil.fromJson(listData, type);
                if (recordPartList != null && !recordPartList.isEmpty()) {
                    getRecordPartListLiveData().postValue(recordPartList);
                }
            }

            String filePath = recordInfo.getFilePath();
            // A .pcm path gets converted to AAC before playback; any other path, including null or
            // empty, is posted as it is in the else branch.
            if (!StringUtil.isNullOrEmpty(filePath) && filePath.endsWith(".pcm")) {
                File pcmFile = new File(filePath);
                if (!pcmFile.exists() || pcmFile.length() <= 0) {
                    getAudioFilePathLiveData().postValue("");
                } else {
                    getAudioConvertingLiveData().postValue(true);

                    // The target is files dir + RECORD_AUDIO_PATH + formatted add time + ".aac",
                    // so records with the same add time would map to the same file.
                    String streamPath = ContextUtil.getAppContext().getFilesDir() +
                            Constant.RECORD_AUDIO_PATH +
                            DateUtil.convertAbsoluteTime(recordInfo.getAddTime()) +
                            ".aac";
                    File file = new File(streamPath);
                    // 判断文件是否存在
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    }

                    // Conversion runs on a new thread. It posts false to the converting LiveData
                    // when done, whether or not it succeeded.
                    new Thread(() -> {
                        boolean convert = PcmToAacUtil.convertAudioFiles(filePath, streamPath, 16 * 1000, 1);
                        if (convert) {
                            recordInfo.setFilePath(streamPath);
                            // The record is saved again with the .aac path before the .pcm file is
                            // deleted, so later fetches take the non-pcm branch.
                            DatabaseManager.getInstance().addRecordInfo(recordInfo, l -> {
                            });
                            // 删除pcm文件
                            pcmFile.delete();

                            getAudioFilePathLiveData().postValue(streamPath);
                        } else {
                            getAudioFilePathLiveData().postValue("");
                        }

                        getAudioConvertingLiveData().postValue(false);


                    }).start();
                }
            } else {
                // A missing or empty .pcm file posts "" above, so observers get an empty path for
                // every unplayable case.
                getAudioFilePathLiveData().postValue(filePath);
            }

            // These two values feed every later summary or mind map request; before this line
            // runs, textSummary and generateMindMap return without effect.
            originText = recordInfo.getTextData();
            lang = recordInfo.getLang();

            // 总结
            String summaryData = recordInfo.getSummaryData();
            // A stored summary wins. If there is none, a persisted task id resumes polling; if
            // that is absent too, the status is IDLE.
            if (!StringUtil.isNullOrEmpty(summaryData)) {
                isSummary = true;
                getSummaryLiveData().postValue(summaryData);
                getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                // The task id read back here is the one textSummaryIfly stored, so a task sent
                // before the screen closed is polled again now.
                String id1 = SpUtil.getInstance().getString("summary_task_id_" + id, null);
                if (!StringUtil.isNullOrEmpty(id1)) {
                    summaryTaskId = id1;
                    getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);

                    // 查询总结结果
                    startQueryTaskResult();
                    
                } else {
                    getSummaryStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }

            // 脑图
            String mindMapData = recordInfo.getMindMapData();
            if (!StringUtil.isNullOrEmpty(mindMapData)) {
                isMindMap = true;
                // Stored mind map text is cleaned on load because the poll path saves it
                // uncleaned.
                getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMapData));
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                String id1 = SpUtil.getInstance().getString("mind_map_task_id_" + id, null);
                if (!StringUtil.isNullOrEmpty(id1)) {
                    mindMapTaskId = id1;
                    getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);

                    // 查询脑图结果
                    startQueryMindMapResult();

                } else {
                    getMindMapStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }
        });
    }

    /**
     * Needs loaded text and a callback; otherwise the call is ignored and the callback is never
     * told.
     */
    public void generateMindMap(MindMapCallback mindMapCallback) {
        if (StringUtil.isNullOrEmpty(originText) || mindMapCallback == null) {
            return;
        }

        isMindMap = false;
        // The old mind map is wiped in LiveData and the database before the new request starts, so
        // a failed request leaves none behind.
        saveRecordInfoMind("");

        // Oversea or MS translation settings route to the chat model, which may still be the Ifly
        // model chosen in the constructor; otherwise the Ifly task API is used.
        if (SettingsManager.getInstance().isOversea() ||
                SettingsManager.getInstance().isUseMsTranslation()) {
            isInMindMap = true;
            mindMapSummaryGpt(mindMapCallback);
        } else {
            iflyMindMap(mindMapCallback);
        }
    }

    /**
     * Lazily created. The converting flag starts false and both status LiveData start IDLE, while
     * the text and path LiveData have no value until something is posted.
     */
    public MutableLiveData<Boolean> getAudioConvertingLiveData() {
        if (audioConvertingLiveData == null) {
            audioConvertingLiveData = new MutableLiveData(false);
        }
        return audioConvertingLiveData;
    }

    public MutableLiveData<String> getAudioFilePathLiveData() {
        if (audioFilePathLiveData == null) {
            audioFilePathLiveData = new MutableLiveData();
        }
        return audioFilePathLiveData;
    }

    public MutableLiveData<String> getMindMapLiveData() {
        if (mindMapLiveData == null) {
            mindMapLiveData = new MutableLiveData();
        }
        return mindMapLiveData;
    }

    /**
     * Shared state for the mind map pipeline; LLM listeners, poll callbacks and fetchRecordInfo
     * all post to it from background threads.
     */
    public MutableLiveData<SummaryStatus> getMindMapStatusLiveData() {
        if (mindMapStatusLiveData == null) {
            mindMapStatusLiveData = new MutableLiveData(SummaryStatus.IDLE);
        }
        return mindMapStatusLiveData;
    }

    public String getOriginText() {
        return originText;
    }

    public MutableLiveData<String> getRecordNameLiveData() {
        if (recordNameLiveData == null) {
            recordNameLiveData = new MutableLiveData();
        }
        return recordNameLiveData;
    }

    public MutableLiveData<List<RecordPartListItem>> getRecordPartListLiveData() {
        if (recordPartListLiveData == null) {
            recordPartListLiveData = new MutableLiveData();
        }
        return recordPartListLiveData;
    }

    public MutableLiveData<String> getSummaryLiveData() {
        if (summaryLiveData == null) {
            summaryLiveData = new MutableLiveData();
        }
        return summaryLiveData;
    }

    public MutableLiveData<SummaryStatus> getSummaryStatusLiveData() {
        if (summaryStatusLiveData == null) {
            summaryStatusLiveData = new MutableLiveData(SummaryStatus.IDLE);
        }
        return summaryStatusLiveData;
    }

    /**
     * True from task submission until success, code 9, timeout or deletion clears the id; stopping
     * the poll does not clear it.
     */
    public boolean hasPendingMindMapTask() {
        return !StringUtil.isNullOrEmpty(mindMapTaskId);
    }

    public boolean hasPendingTask() {
        return !StringUtil.isNullOrEmpty(summaryTaskId);
    }

    /**
     * Set only on the LLM path, so it stays false while an Ifly mind map task is being polled.
     */
    public boolean isInMindMap() {
        return isInMindMap;
    }

    public boolean isInSummary() {
        return isInSummary;
    }

    public boolean isMindMap() {
        return isMindMap;
    }

    public boolean isSummary() {
        return isSummary;
    }

    /**
     * Calling this directly skips generateMindMap's text check and its reset of isMindMap and the
     * stored mind map.
     */
    public void mindMapSummaryGpt(MindMapCallback mindMapCallback) {
        mindMapCallback.onStart();
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);

        mindMapCallback.onEstimatedCost(0);

        // Stored before chat is sent so the listener can match the result; it overwrites any
        // callback still waiting.
        currentMindMapCallback = mindMapCallback;

        ChatCompletionsAzureRequestBody requestBody = getMindMapRequestBody();
        llmMindMapModel.chat(requestBody.getMessages());
    }

    /**
     * Stops both polls and shuts the executor down; the start methods check isShutdown, so later
     * calls do nothing.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        stopQueryTaskResult();
        stopQueryMindMapResult();
        executorService.shutdown();
    }

    /**
     * Posts and saves the same string; textSummary and generateMindMap pass "" to clear the old
     * result.
     */
    public void saveRecordInfoMind(String ss) {
        getMindMapLiveData().postValue(ss);
        DatabaseManager.getInstance().saveRecordInfoMind(id, ss);
    }

    public void saveRecordInfoSummary(String summaryText) {
        getSummaryLiveData().postValue(summaryText);

        DatabaseManager.getInstance().saveRecordInfoSummary(id, summaryText);
    }

    /**
     * Only sets the id; call it before fetchRecordInfo, because every database save and SpUtil key
     * afterwards uses it.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Ignored while polling runs, after onCleared, or with no task id. The first query fires after
     * 5000 ms, then TASK_RESULT_GET_PERIOD after each run ends.
     */
    public void startQueryMindMapResult() {
        if (isMindMapQuerying || executorService.isShutdown() || StringUtil.isNullOrEmpty(mindMapTaskId)) {
            return;
        }

        isMindMapQuerying = true;
        mindMapGetTimes = 0;
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
        // The runnable reads the field at each run rather than capturing it, so it always polls
        // the current task id.
        mindMapScheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryMindMapResult(mindMapTaskId);
            }
        }, 5000, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    public void startQueryTaskResult() {
        // A call is a no-op when polling is already running, the view model is cleared or no
        // summary task id is held.
        if (isQuerying || executorService.isShutdown() || StringUtil.isNullOrEmpty(summaryTaskId)) {
            return;
        }

        // The flag goes up before scheduling, so a second call made right after returns early
        // instead of scheduling a duplicate poll.
        isQuerying = true;
        getTimes = 0;
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
        scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryTaskResult(summaryTaskId);
            }
        }, 5000, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the flag first so a later start is allowed. The task id is kept, so polling can be
     * restarted for the same task.
     */
    public void stopQueryMindMapResult() {
        isMindMapQuerying = false;

        if (mindMapScheduledFuture != null) {
            mindMapScheduledFuture.cancel(true);
            mindMapScheduledFuture = null;
        }
    }

    /**
     * Same as stopQueryMindMapResult for the summary poll; summaryTaskId stays set.
     */
    public void stopQueryTaskResult() {
        isQuerying = false;

        cancelGetTaskScheduled();
    }

    /**
     * type is the template passed to SolTemplate on the LLM path, or the template id on the Ifly
     * path. Like generateMindMap, it ignores the call without text or a callback, and it clears
     * the stored summary first.
     */
    public void textSummary(int type, SummaryCallback summaryCallback) {
        if (StringUtil.isNullOrEmpty(originText) ||
                summaryCallback == null) {
            return;
        }

        isSummary = false;

        // The summary is emptied in both LiveData and the database before the new request, so a
        // failure leaves it empty.
        saveRecordInfoSummary("");

        if (SettingsManager.getInstance().isOversea() ||
                SettingsManager.getInstance().isUseMsTranslation()) {
            isInSummary = true;
            textSummaryGpt(type, summaryCallback);
        } else {
            textSummaryIfly(type, summaryCallback);
        }
    }

    public void textSummaryGpt(int type, SummaryCallback summaryCallback) {
        summaryCallback.onStart();
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);

        summaryCallback.onEstimatedCost(0);

        currentSummaryCallback = summaryCallback;

        ChatCompletionsAzureRequestBody requestBody = getSummaryRequestBody(type);
        llmSummaryModel.chat(requestBody.getMessages());
    }

    /**
     * Unlike iflyMindMap, every failure branch here also posts FAILED to the summary status.
     * onSuccess only means the task id was stored; the result comes later, from polling.
     */
    public void textSummaryIfly(int tempId, SummaryCallback summaryCallback) {
        summaryCallback.onStart();


        List<ParagraphInfo> paragraphInfoList = new ArrayList<>();
        ParagraphInfo paragraphInfo = new ParagraphInfo();
        paragraphInfo.setWs(originText);
        paragraphInfoList.add(paragraphInfo);

        String ss = getSummaryLang();

        // The language code comes from getSummaryLang, which also shortens the lang field as a
        // side effect.
        IflyTextSummaryRequest iflyTextSummaryRequest = new IflyTextSummaryRequest(ss, paragraphInfoList, tempId);

        IflySolApi.create().textTemplateSummary(iflyTextSummaryRequest)
                .enqueue(new Callback<IflySummaryResponse<String>>() {
                    @Override
                    public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                        if (!response.isSuccessful()) {
                            LogUtil.error(TAG, "textSummary response error");
                            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                            summaryCallback.onFail("textSummary response error");
                            return;
                        }

                        IflySummaryResponse<String> commonResponse = response.body();
                        if (commonResponse == null || commonResponse.getData() == null) {
                            LogUtil.error(TAG, "textSummary commonResponse error");
                            if (commonResponse != null &&
                                    20003 == commonResponse.getCode()) {
                                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                                summaryCallback.onFail(ContextUtil.getAppContext()
                                        .getString(R.string.ysai_record_too_short));
                            } else {
                                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                                summaryCallback.onFail("textSummary commonResponse error");
                            }
                            return;
                        }

                        LogUtil.info(TAG, "textSummary response " + commonResponse);

                        String taskId = commonResponse.getData();
                        if (taskId == null) {
                            LogUtil.error(TAG, "textSummary taskId error");
                            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                            summaryCallback.onFail("textSummary taskId error");
                            return;
                        }
                        // 保存 taskId 并获取任务结果
                        summaryTaskId = taskId;
                        // The task id is saved under the record id so fetchRecordInfo can restart
                        // polling for it later.
                        SpUtil.getInstance().putString("summary_task_id_" + id, taskId);

                        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);

                        // onEstimatedCost comes before onSuccess here, while the LLM path reports
                        // it right after onStart.
                        summaryCallback.onEstimatedCost(5000);
                        summaryCallback.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                        LogUtil.error(TAG, "textSummary onFailure " + t.getMessage());
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        summaryCallback.onFail("textSummary onFailure");
                    }
                });
    }


    /**
     * One status set is shared by both the summary and the mind map LiveData.
     */
    public enum SummaryStatus {
        IDLE, PROCESSING, SUCCESS, FAILED
        ;
    }

    /**
     * onStart always comes first. On the Ifly path onEstimatedCost and then onSuccess, or onFail,
     * follow the submit reply. On the LLM path onEstimatedCost(0) comes at once, and onSuccess or
     * onFail comes later from a listener.
     */
    public interface MindMapCallback {
        void onStart();

        void onEstimatedCost(int estimatedCost);

        void onSuccess();

        void onFail(String reason);
    }

    /**
     * Same call order as MindMapCallback: onStart first, then the estimate, then exactly one of
     * onSuccess or onFail for the request.
     */
    public interface SummaryCallback {
        void onStart();

        void onEstimatedCost(int estimatedCost);

        void onSuccess();

        void onFail(String reason);
    }
}
