/*
 * Backs a screen for one stored call transcription: it loads the record by id from DatabaseManager
 * into LiveData, and produces a summary and a mind map from the transcript text in one of two
 * ways. In the chat route the transcript goes to an LLMModel, and the listeners set in initLLM
 * publish and save the reply. In the task route a remote request returns a task id, which is kept
 * in SpUtil under a key built from the record id and then polled on a scheduled thread until a
 * result arrives, the server reports failure or the attempt limit is passed. setId must come
 * before fetchRecordInfo and the generate calls, since every database write and preference key
 * uses id. Summary and mind map each keep their own callback, task id, counter, future and flags,
 * so the two can run at once.
 */
package com.selviro.ai.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.R;
import com.selviro.ai.api.IflySolApi;
import com.selviro.ai.api.IflySolService;
import com.selviro.ai.constant.SolTemplate;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ChatListItem;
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
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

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
 * 用于管理录音摘要和录音文稿的数据
 */
public class CallTransSummaryViewModel extends ViewModel {
    private final static String TAG = "CallTransSummaryViewModel";
    /**
     * Upper bound for the poll counter: a run fails the task once the counter is above 12, so at
     * most 13 result requests are sent per polling session and the 14th scheduled run posts FAILED
     * instead.
     */
    private static final int MAX_TEST_TIMES = 12;
    /**
     * Delay in milliseconds between the end of one poll run and the start of the next; with the
     * 5000 ms initial delay, runs start at about 5 s, 15 s, 25 s and so on, so the 14th run that
     * ends the loop comes at roughly 135 s.
     */
    public static final long TASK_RESULT_GET_PERIOD = 10 * 1000;
    /**
     * Record id used for every DatabaseManager call and both SpUtil keys; -1 means unset, and
     * fetchRecordInfo does nothing while it stays -1.
     */
    private long id = -1;
    /**
     * Remote summary task id from textSummaryIfly or restored from SpUtil; startQueryTaskResult
     * refuses to start while it is empty.
     */
    private String summaryTaskId;
    private String mindMapTaskId;
    /**
     * Transcript text loaded by fetchRecordInfo; both generate methods return at once while it is
     * null or empty, so they only work after the record has loaded.
     */
    private String originText;
    /**
     * Number of summary poll runs in the current session; reset to 0 by startQueryTaskResult and
     * checked against MAX_TEST_TIMES before each request.
     */
    private int getTimes = 0;
    private int mindMapGetTimes = 0;
    private MutableLiveData<String> recordNameLiveData;
    private MutableLiveData<List<ChatListItem>> recordPartListLiveData;
    private MutableLiveData<String> summaryLiveData;//总结内容
    private MutableLiveData<SummaryStatus> summaryStatusLiveData;//总结状态
    private MutableLiveData<String> mindMapLiveData;//思维导图内容
    private MutableLiveData<SummaryStatus> mindMapStatusLiveData;//思维导图状态
    private MutableLiveData<String> audioFilePathLiveData;
    /**
     * Language tag of the record, loaded by fetchRecordInfo; inserted as is into the chat prompts
     * and reduced to a short code by getSummaryLang for the task route.
     */
    private String langOur;
    /**
     * Chat model for summaries, picked in the constructor and wired in initLLM; its listeners
     * report through currentSummaryCallback.
     */
    @NonNull
    private final LLMModel llmSummaryModel;
    /**
     * Separate chat model for mind maps, so a summary reply and a mind map reply reach different
     * listeners and both requests can be in flight together.
     */
    @NonNull
    private final LLMModel llmMindMapModel;
    /**
     * Callback of the chat summary request in flight; set by textSummaryGpt and cleared after the
     * first success or error, so a later reply arriving with no callback is dropped.
     */
    private SummaryCallback currentSummaryCallback;
    private MindMapCallback currentMindMapCallback;
    /**
     * The scheduled runs of both pollers share this one thread and never run at the same time;
     * after onCleared shuts it down the start methods refuse to schedule.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> scheduledFuture;
    private ScheduledFuture<?> mindMapScheduledFuture;
    /**
     * True while summary polling is scheduled; keeps startQueryTaskResult from scheduling a second
     * loop and is reset only by stopQueryTaskResult.
     */
    private boolean isQuerying = false;
    private boolean isMindMapQuerying = false;
    /**
     * Set only on the chat route while the summary request is waiting, and cleared by either
     * summary listener.
     */
    private boolean isInSummary;
    private boolean isInMindMap;
    /**
     * True once a non-empty summary exists, whether from the database, a chat reply or a finished
     * task; textSummary resets it before a new run.
     */
    private boolean isSummary;
    private boolean isMindMap;

    /**
     * Values posted to the two status LiveData objects; both start at IDLE.
     */
    public enum SummaryStatus {
        IDLE, PROCESSING, SUCCESS, FAILED
    }

    /**
     * Progress of one summary request; on the task route onSuccess means the task was accepted,
     * not that the text is ready.
     */
    public interface SummaryCallback {
        void onSuccess();

        void onFail(String reason);

        void onStart();

        void onEstimatedCost(int time);
    }

    /**
     * Same shape as SummaryCallback, used by the mind map requests.
     */
    public interface MindMapCallback {
        void onSuccess();

        void onFail(String reason);

        void onStart();

        void onEstimatedCost(int time);
    }

    /**
     * Picks the model class for both outputs at creation: LLMModelImplIfApi only when the settings
     * ask for that API and the platform allows only it, otherwise LLMModelImplGptAzure. This
     * choice matters only on the chat route; whether the chat route or the task route runs is
     * decided per request in textSummary and generateMindMap.
     */
    public CallTransSummaryViewModel() {
        boolean isUseIfly = SettingsManager.getInstance().isUseIflyApi();
        boolean isAiPlatformSupportIflyOnly = AuthManager.getInstance().isAiPlatformSupportIflyOnly();
        llmSummaryModel = isUseIfly && isAiPlatformSupportIflyOnly ? new LLMModelImplIfApi() : new LLMModelImplGptAzure();
        llmMindMapModel = isUseIfly && isAiPlatformSupportIflyOnly ? new LLMModelImplIfApi() : new LLMModelImplGptAzure();
        initLLM();
    }

    /**
     * cancel(true) may interrupt a run in progress; the field is nulled so a repeated call does
     * nothing.
     */
    private void cancelGetMindMapTaskScheduled() {
        if (mindMapScheduledFuture != null) {
            mindMapScheduledFuture.cancel(true);
            mindMapScheduledFuture = null;
        }
    }

    private void cancelGetTaskScheduled() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    /**
     * Drops the saved mind map task id from both preferences and memory, so fetchRecordInfo will
     * not resume polling and hasPendingMindMapTask turns false. The key uses the current id, so
     * this must run before id changes.
     */
    private void clearMindMapTaskId() {
        SpUtil.getInstance().remove("call_trans_mind_map_task_id_" + id);
        mindMapTaskId = null;
    }

    /**
     * Summary counterpart of clearMindMapTaskId, with the same key pattern and the same effect on
     * fetchRecordInfo and hasPendingTask.
     */
    private void clearSummaryTaskId() {
        SpUtil.getInstance().remove("call_trans_summary_task_id_" + id);
        summaryTaskId = null;
    }

    /**
     * Builds a two-message chat request: a fixed system role plus a user message that puts langOur
     * and the whole transcript into one instruction asking for markdown usable as a mind map.
     */
    @NonNull
    private ChatCompletionsAzureRequestBody getMindMapRequestBody() {
        String markdown = String.format("To summarize the following(All output must return this language: %s, Must markdown format, Used for displaying mind maps.): %s", langOur, originText);
        List<ChatGptMessages> messages = new ArrayList<>();
        ChatGptMessages systemMessages = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessages = new ChatGptMessages("user", markdown);
        messages.add(systemMessages);
        messages.add(userMessages);
        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messages);
        return requestBody;
    }

    /**
     * Maps langOur to a language code for the task route. Only the part before the first '-'
     * counts; codes outside cn, en, ko, ru, es, fr and ja fall back to en, and zh or anything
     * starting with cn becomes cn. Examples: "zh-CN" gives prefix zh, first en, then cn; "ja-JP"
     * gives ja; "de-DE" gives en; null or empty gives cn.
     */
    private String getSummaryLang() {
        if (StringUtil.isNullOrEmpty(langOur)) {
            return "cn";
        }
        String prefix = langOur.split("-")[0];
        String lang = prefix;
        if (!"cn".equals(lang) && !"en".equals(lang) &&
                !"ko".equals(lang) && !"ru".equals(lang) && !"es".equals(lang) &&
                !"fr".equals(lang) && !"ja".equals(lang)) {
            lang = "en";
        }
        // Checked after the fallback so that zh, which is not in the list above, still ends as cn.
        if ("zh".equals(prefix) || prefix.startsWith("cn")) {
            lang = "cn";
        }
        return lang;
    }

    /**
     * Like getMindMapRequestBody, but the system message is the prompt SolTemplate holds for
     * templateId, so the template shapes the summary.
     */
    @NonNull
    private ChatCompletionsAzureRequestBody getSummaryRequestBody(int templateId) {
        String string = SolTemplate.getTemplatePrompt(templateId);
        String markdown = String.format("To summarize the following(All output must return this language: %s, Must markdown format): %s", langOur, originText);
        List<ChatGptMessages> messages = new ArrayList<>();
        ChatGptMessages systemMessages = new ChatGptMessages("system", string);
        ChatGptMessages userMessages = new ChatGptMessages("user", markdown);
        messages.add(systemMessages);
        messages.add(userMessages);
        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messages);
        return requestBody;
    }

    /**
     * Wires the model listeners once, from the constructor. Each handler acts only while its
     * callback is set and clears it after one use, so at most one outcome is reported per request.
     */
    private void initLLM() {
        llmSummaryModel.setLLMTextListener(data -> {
            // Replies with any state other than 2 are skipped, so only that state leads to
            // publishing and saving.
            if (data.getState() != 2) {
                return;
            }
            String text = data.getText();
            LogUtil.debug(TAG, "LLM summary reply: " + text);
            if (currentSummaryCallback != null) {
                isSummary = true;
                isInSummary = false;
                // Code fences are stripped before the text is shown and saved, so the database
                // holds the cleaned form.
                text = StringUtil.cleanMarkdownCode(text);
                getSummaryLiveData().postValue(text);
                DatabaseManager.getInstance().saveCallTransInfoSummary(id, text);
                getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                currentSummaryCallback.onSuccess();
                currentSummaryCallback = null;
            }
        });
        // On error only the status and callback change; the summary text stays as it was before
        // the request, which after textSummary is the empty string it posted.
        llmSummaryModel.setErrorListener(error -> {
            if (currentSummaryCallback != null) {
                isInSummary = false;
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                currentSummaryCallback.onFail(error.getMessage());
                currentSummaryCallback = null;
            }
        });
        // Like the summary listener, this one uses only replies with state 2. It acts only while a
        // request started by mindMapSummaryGpt is waiting.
        llmMindMapModel.setLLMTextListener(data -> {
            if (data.getState() != 2) {
                return;
            }
            String text = data.getText();
            LogUtil.debug(TAG, "LLM mindmap reply: " + text);
            if (currentMindMapCallback != null) {
                isMindMap = true;
                isInMindMap = false;
                text = StringUtil.cleanMarkdownCode(text);
                getMindMapLiveData().postValue(text);
                DatabaseManager.getInstance().saveCallTransInfoMindMap(id, text);
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                currentMindMapCallback.onSuccess();
                currentMindMapCallback = null;
            }
        });
        llmMindMapModel.setErrorListener(error -> {
            if (currentMindMapCallback != null) {
                isInMindMap = false;
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                currentMindMapCallback.onFail(error.getMessage());
                currentMindMapCallback = null;
            }
        });
    }

    /**
     * One poll run for the mind map task, fired by the scheduler. The counter check comes first,
     * so once the counter passes MAX_TEST_TIMES the status turns FAILED, polling stops and the
     * saved id is removed. Every other run sends one request; responses that are unsuccessful,
     * empty, unparsable or lacking result or info only log or return, leaving the loop to try
     * again.
     */
    private void queryMindMapTaskResult(String taskId) {
        if (mindMapGetTimes > MAX_TEST_TIMES) {
            getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryMindMapResult();
            clearMindMapTaskId();
            return;
        }
        mindMapGetTimes++;
        IflySolService iflySolApi = IflySolApi.create();
        iflySolApi.getTextSummaryResult(taskId).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "queryMindMapTaskResult response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "queryMindMapTaskResult iflySummaryResponse error");
                    return;
                }
                String data = iflySummaryResponse.getData();
                if (data == null || StringUtil.isNullOrEmpty(data)) {
                    LogUtil.error(TAG, "queryMindMapTaskResult data error");
                    return;
                }
                LogUtil.info(TAG, "queryMindMapTaskResult response " + iflySummaryResponse);
                SummaryTaskData taskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                // A missing result or info section counts as not ready yet; the next run asks
                // again.
                if (taskData == null) return;
                if (taskData.getTaskResult() == null || taskData.getTaskInfo() == null) return;
                // Code 0 with an empty mind map also keeps polling; only a non-empty mind map ends
                // the loop with SUCCESS. Codes other than 0 and 9 change nothing.
                if (iflySummaryResponse.getCode() == 0) {
                    //任务完成
                    String mindMap = taskData.getTaskResult().getMindMap();
                    if (!StringUtil.isNullOrEmpty(mindMap)) {
                        isMindMap = true;
                        // The shown text is cleaned while the raw text is saved; fetchRecordInfo
                        // cleans it again when it reloads.
                        getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMap));
                        DatabaseManager.getInstance().saveCallTransInfoMindMap(id, mindMap);
                        clearMindMapTaskId();
                        getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                        stopQueryMindMapResult();
                    }
                } else if (9 == iflySummaryResponse.getCode()) {
                    //任务失败
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    clearMindMapTaskId();
                    stopQueryMindMapResult();
                }
            }

            @Override
            public void onFailure(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Throwable t) {
                // Network failures only log; the counter has already advanced, so repeated
                // failures still end in FAILED after the limit.
                LogUtil.error(TAG, "queryMindMapTaskResult onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Summary counterpart of queryMindMapTaskResult, with the same limit, skip rules and codes,
     * reading templateSummary from the task result and using getTimes and the summary fields.
     */
    private void queryTaskResult(String taskId) {
        if (getTimes > MAX_TEST_TIMES) {
            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryTaskResult();
            clearSummaryTaskId();
            return;
        }
        getTimes++;
        IflySolService iflySolApi = IflySolApi.create();
        iflySolApi.getTextSummaryResult(taskId).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "queryTaskResult response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "queryTaskResult iflySummaryResponse error");
                    return;
                }
                String data = iflySummaryResponse.getData();
                if (data == null || StringUtil.isNullOrEmpty(data)) {
                    LogUtil.error(TAG, "queryTaskResult data error");
                    return;
                }
                LogUtil.info(TAG, "queryTaskResult response " + iflySummaryResponse);
                SummaryTaskData taskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                if (taskData == null) return;
                if (taskData.getTaskResult() == null || taskData.getTaskInfo() == null) return;
                if (iflySummaryResponse.getCode() == 0) {
                    //任务完成
                    String temSum = taskData.getTaskResult().getTemplateSummary();
                    if (!StringUtil.isNullOrEmpty(temSum)) {
                        isSummary = true;
                        // Unlike the mind map result, the summary is shown and saved without
                        // cleanMarkdownCode.
                        getSummaryLiveData().postValue(temSum);
                        DatabaseManager.getInstance().saveCallTransInfoSummary(id, temSum);
                        clearSummaryTaskId();
                        getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                        stopQueryTaskResult();
                    }
                } else if (9 == iflySummaryResponse.getCode()) {
                    //任务失败
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    clearSummaryTaskId();
                    stopQueryTaskResult();
                }
            }

            @Override
            public void onFailure(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Throwable t) {
                LogUtil.error(TAG, "queryTaskResult onFailure " + t.getMessage());
            }
        });
    }

    /**
     * 删除录音
     */
    public void deleteRecord() {
        // The work happens in the database callback after the entity loads: the row is removed,
        // the audio file at its path deleted and both saved task ids dropped. LiveData values and
        // any running poll are left as they are.
        DatabaseManager.getInstance().getCallTransInfo(id, callTransInfoEntity -> {
            DatabaseManager.getInstance().removeCallTransInfo(callTransInfoEntity.getId(), aBoolean -> LogUtil.debug(TAG, "removeCallTransInfo result " + aBoolean));
            FileUtil.deleteFile(callTransInfoEntity.getFilePath());
            clearSummaryTaskId();
            clearMindMapTaskId();
        });
    }

    /**
     * 编辑录音名称
     */
    public void editRecordName(String newName) {
        // Empty names are ignored. Only the database changes; the name LiveData gets the new title
        // on the next fetchRecordInfo.
        if (StringUtil.isNullOrEmpty(newName)) return;
        DatabaseManager.getInstance().saveCallTransInfoName(id, newName);
    }

    /**
     * 获取录音信息
     */
    public void fetchRecordInfo() {
        LogUtil.debug(TAG, "fetchRecordInfo id = " + id);
        // -1 is the unset value, so nothing loads before setId.
        if (id == -1) return;
        // The callback fills every LiveData and also sets originText and langOur, which the
        // generate methods need.
        DatabaseManager.getInstance().getCallTransInfo(id, callTransInfo -> {
            LogUtil.debug(TAG, "fetchRecordInfo data = " + callTransInfo);
            getRecordNameLiveData().postValue(callTransInfo.getTitle());
            String listData = callTransInfo.getListData();
            if (!StringUtil.isNullOrEmpty(listData)) {
                List<ChatListItem> chatListItems = GsonUtil.fromJson(listData, new TypeToken<List<ChatListItem>>() {
                }.getType());
                // A null or empty list is not posted, so observers keep whatever value they had.
                if (chatListItems != null && !chatListItems.isEmpty()) {
                    getRecordPartListLiveData().postValue(chatListItems);
                }
            }

            getAudioFilePathLiveData().postValue(callTransInfo.getFilePath());
            originText = callTransInfo.getTextData();
            langOur = callTransInfo.getLangOur();

            // Stored text wins over a pending task; only when no summary is stored is the saved
            // task id read, and then polling resumes with a fresh counter. With neither, the
            // status goes back to IDLE.
            String summaryData = callTransInfo.getSummaryData();
            if (!StringUtil.isNullOrEmpty(summaryData)) {
                isSummary = true;
                getSummaryLiveData().postValue(summaryData);
                getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                String string = SpUtil.getInstance().getString("call_trans_summary_task_id_" + this.id, null);
                if (!StringUtil.isNullOrEmpty(string)) {
                    this.summaryTaskId = string;
                    getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
                    startQueryTaskResult();
                } else {
                    getSummaryStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }

            String mindMapData = callTransInfo.getMindMapData();
            if (!StringUtil.isNullOrEmpty(mindMapData)) {
                isMindMap = true;
                // Stored mind maps are cleaned on load because the task route saves them raw.
                getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMapData));
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                String string = SpUtil.getInstance().getString("call_trans_mind_map_task_id_" + this.id, null);
                if (!StringUtil.isNullOrEmpty(string)) {
                    this.mindMapTaskId = string;
                    getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
                    startQueryMindMapResult();
                } else {
                    getMindMapStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }
        });
    }

    /**
     * 获取思维导图
     */
    public void generateMindMap(MindMapCallback mindMapCallback) {
        // Returns silently, without calling the callback, when the transcript is not loaded or the
        // callback is null.
        if (StringUtil.isNullOrEmpty(originText) || mindMapCallback == null) return;
        isMindMap = false;
        // The old mind map is cleared in the UI and the database before the new request, so a
        // failed run leaves it empty.
        saveRecordInfoMind("");
        // The chat route is taken when either setting is on, otherwise the task route; isInMindMap
        // is set only for the chat route.
        if (SettingsManager.getInstance().isOversea() || SettingsManager.getInstance().isUseMsTranslation()) {
            isInMindMap = true;
            mindMapSummaryGpt(mindMapCallback);
        } else {
            mindMapSummaryIfly(mindMapCallback);
        }
    }

    /**
     * Each LiveData getter creates its object on first use and returns the same one after, so
     * observers and postValue calls share it.
     */
    public MutableLiveData<String> getAudioFilePathLiveData() {
        if (audioFilePathLiveData == null) {
            audioFilePathLiveData = new MutableLiveData<>();
        }
        return audioFilePathLiveData;
    }

    public MutableLiveData<String> getMindMapLiveData() {
        if (mindMapLiveData == null) {
            mindMapLiveData = new MutableLiveData<>();
        }
        return mindMapLiveData;
    }

    public MutableLiveData<SummaryStatus> getMindMapStatusLiveData() {
        if (mindMapStatusLiveData == null) {
            // Starts at IDLE so an observer sees a status before fetchRecordInfo posts one.
            mindMapStatusLiveData = new MutableLiveData<>(SummaryStatus.IDLE);
        }
        return mindMapStatusLiveData;
    }

    public String getOriginText() {
        return originText;
    }

    public MutableLiveData<String> getRecordNameLiveData() {
        if (recordNameLiveData == null) {
            recordNameLiveData = new MutableLiveData<>();
        }
        return recordNameLiveData;
    }

    public MutableLiveData<List<ChatListItem>> getRecordPartListLiveData() {
        if (recordPartListLiveData == null) {
            recordPartListLiveData = new MutableLiveData<>();
        }
        return recordPartListLiveData;
    }

    public MutableLiveData<String> getSummaryLiveData() {
        if (summaryLiveData == null) {
            summaryLiveData = new MutableLiveData<>();
        }
        return summaryLiveData;
    }

    public MutableLiveData<SummaryStatus> getSummaryStatusLiveData() {
        if (summaryStatusLiveData == null) {
            summaryStatusLiveData = new MutableLiveData<>(SummaryStatus.IDLE);
        }
        return summaryStatusLiveData;
    }

    /**
     * True from task submission or restore until clearMindMapTaskId runs on success, failure, the
     * poll limit or delete.
     */
    public boolean hasPendingMindMapTask() {
        return !StringUtil.isNullOrEmpty(mindMapTaskId);
    }

    public boolean hasPendingTask() {
        return !StringUtil.isNullOrEmpty(summaryTaskId);
    }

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
     * Chat route for mind maps: reports start and a zero estimate, posts PROCESSING, stores the
     * callback for the listeners in initLLM and sends the messages. The outcome arrives only
     * through those listeners; a second call before a reply replaces the stored callback.
     */
    public void mindMapSummaryGpt(MindMapCallback mindMapCallback) {
        mindMapCallback.onStart();
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
        mindMapCallback.onEstimatedCost(0);
        currentMindMapCallback = mindMapCallback;
        ChatCompletionsAzureRequestBody requestBody = getMindMapRequestBody();
        llmMindMapModel.chat(requestBody.getMessages());
    }

    /**
     * Task route for mind maps: submits the whole transcript as one paragraph with the code from
     * getSummaryLang. The response data is taken as the task id, stored in memory and under the
     * record's preference key, and the callback gets a 5000 ms estimate and onSuccess. Polling
     * begins through startQueryMindMapResult, which fetchRecordInfo calls when it finds a saved
     * id.
     */
    public void mindMapSummaryIfly(MindMapCallback mindMapCallback) {
        mindMapCallback.onStart();
        List<ParagraphInfo> paragraphInfoList = new ArrayList<>();
        ParagraphInfo paragraphInfoI = new ParagraphInfo();
        paragraphInfoI.setWs(originText);
        paragraphInfoList.add(paragraphInfoI);
        String lang = getSummaryLang();
        IflySolService iflySolApi = IflySolApi.create();

        iflySolApi.mindMapSummary(new IflyTextSummaryRequest(lang, paragraphInfoList)).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "mindMapSummaryIfly onFailure " + t.getMessage());
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                mindMapCallback.onFail("mindMapSummaryIfly onFailure");
            }

            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "mindMapSummaryIfly response error");
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    mindMapCallback.onFail("mindMapSummaryIfly response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "mindMapSummaryIfly commonResponse error");
                    // Code 20003 is reported with the localized too-short message; any other
                    // missing body or data gets a fixed text.
                    if (iflySummaryResponse != null && 20003 == iflySummaryResponse.getCode()) {
                        getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                        mindMapCallback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                    } else {
                        getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                        mindMapCallback.onFail("mindMapSummaryIfly commonResponse error");
                    }
                    return;
                }
                LogUtil.info(TAG, "mindMapSummaryIfly response " + iflySummaryResponse);
                String data = iflySummaryResponse.getData();
                if (data == null) {
                    LogUtil.error(TAG, "mindMapSummaryIfly taskId error");
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                    mindMapCallback.onFail("mindMapSummaryIfly taskId error");
                    return;
                }
                mindMapTaskId = data;
                SpUtil.getInstance().putString("call_trans_mind_map_task_id_" + id, data);
                getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
                mindMapCallback.onEstimatedCost(1000 * 5);
                mindMapCallback.onSuccess();
            }
        });
    }

    /**
     * Stops both loops, then shuts the executor down; after that the start methods return early
     * because isShutdown is true.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stopQueryTaskResult();
        stopQueryMindMapResult();
        executorService.shutdown();
    }

    /**
     * Posts and saves the given mind map text as is; generateMindMap calls it with an empty string
     * to clear the old one.
     */
    public void saveRecordInfoMind(String mindMap) {
        getMindMapLiveData().postValue(mindMap);
        DatabaseManager.getInstance().saveCallTransInfoMindMap(id, mindMap);
    }

    public void saveRecordInfoSummary(String summary) {
        getSummaryLiveData().postValue(summary);
        DatabaseManager.getInstance().saveCallTransInfoSummary(id, summary);
    }

    /**
     * Must be called before fetchRecordInfo and the other methods, since id forms both the
     * database calls and the preference keys.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Starts mind map polling only if none is running, the executor is alive and a task id exists.
     * Resets the counter, posts PROCESSING and schedules queryMindMapTaskResult after 5000 ms,
     * then TASK_RESULT_GET_PERIOD after each run ends.
     */
    public void startQueryMindMapResult() {
        if (isMindMapQuerying || executorService.isShutdown() || StringUtil.isNullOrEmpty(mindMapTaskId)) return;
        isMindMapQuerying = true;
        mindMapGetTimes = 0;
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
        mindMapScheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryMindMapTaskResult(mindMapTaskId);
            }
        }, 5000, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Summary counterpart of startQueryMindMapResult, called by fetchRecordInfo and once
     * textSummaryIfly has a task id. A call while isQuerying is true is ignored, so the counter is
     * not reset mid-loop.
     */
    public void startQueryTaskResult() {
        if (isQuerying || executorService.isShutdown() || StringUtil.isNullOrEmpty(summaryTaskId)) return;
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
     * Clears the flag before cancelling so a later start call is allowed; used on success,
     * failure, the poll limit and in onCleared.
     */
    public void stopQueryMindMapResult() {
        isMindMapQuerying = false;
        cancelGetMindMapTaskScheduled();
    }

    public void stopQueryTaskResult() {
        isQuerying = false;
        cancelGetTaskScheduled();
    }

    /**
     * Same guards and routing as generateMindMap: the old summary is cleared in the UI and
     * database first, and the chat route sets isInSummary. template picks the system prompt on the
     * chat route and is sent with the request on the task route.
     */
    public void textSummary(int template, SummaryCallback summaryCallback) {
        if (StringUtil.isNullOrEmpty(originText) || summaryCallback == null) return;
        isSummary = false;
        saveRecordInfoSummary("");
        if (SettingsManager.getInstance().isOversea() || SettingsManager.getInstance().isUseMsTranslation()) {
            isInSummary = true;
            textSummaryGpt(template, summaryCallback);
        } else {
            textSummaryIfly(template, summaryCallback);
        }

    }

    /**
     * Chat route for summaries, the counterpart of mindMapSummaryGpt, with the system prompt
     * chosen by template.
     */
    public void textSummaryGpt(int template, SummaryCallback summaryCallback) {
        summaryCallback.onStart();
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
        summaryCallback.onEstimatedCost(0);
        currentSummaryCallback = summaryCallback;
        ChatCompletionsAzureRequestBody requestBody = getSummaryRequestBody(template);
        llmSummaryModel.chat(requestBody.getMessages());
    }

    /**
     * Task route for summaries: like mindMapSummaryIfly, but it sends template and, once the task
     * id is stored, starts polling itself.
     */
    public void textSummaryIfly(int template, SummaryCallback summaryCallback) {
        summaryCallback.onStart();
        List<ParagraphInfo> paragraphInfoList = new ArrayList<>();
        ParagraphInfo paragraphInfoI = new ParagraphInfo();
        paragraphInfoI.setWs(originText);
        paragraphInfoList.add(paragraphInfoI);
        String lang = getSummaryLang();
        IflySolService iflySolApi = IflySolApi.create();

        iflySolApi.textTemplateSummary(new IflyTextSummaryRequest(lang, paragraphInfoList, template)).enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "textSummary onFailure " + t.getMessage());
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                summaryCallback.onFail("textSummary onFailure");
            }

            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "textSummary response error");
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    summaryCallback.onFail("textSummary response error");
                    return;
                }
                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "textSummary commonResponse error");
                    if (iflySummaryResponse != null && 20003 == iflySummaryResponse.getCode()) {
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        summaryCallback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                    } else {
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        summaryCallback.onFail("textSummary commonResponse error");
                    }
                    return;
                }
                LogUtil.info(TAG, "textSummary response " + iflySummaryResponse);
                String data = iflySummaryResponse.getData();
                if (data == null) {
                    LogUtil.error(TAG, "textSummary taskId error");
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    summaryCallback.onFail("textSummary taskId error");
                    return;
                }
                // The id must be stored before startQueryTaskResult, which returns early while
                // summaryTaskId is empty.
                summaryTaskId = data;
                SpUtil.getInstance().putString("call_trans_summary_task_id_" + id, data);
                getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
                summaryCallback.onEstimatedCost(1000 * 5);
                summaryCallback.onSuccess();
                //开启轮询获取任务结果
                startQueryTaskResult();
            }
        });
    }
}
