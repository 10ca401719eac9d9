/*
 * Drives the detail screen of one recorded audio card: it loads the stored record, turns speech
 * into text, and produces a summary and a mind map from that text. Text reaches originText either
 * from the database in fetchRecordInfo or from the speech-recognition listener. textSummary and
 * generateMindMap then send it to one of two backends: a chat model that answers through
 * listeners, or a remote task API that returns a task id, which is then polled on a single
 * scheduled executor. Task ids are kept in preferences under keys built from the record id, so a
 * recreated view model can resume polling. All results reach the UI through LiveData and are
 * written back to the database.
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
import com.selviro.ai.data.RAASRData;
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
import com.selviro.ai.model.RAASRModel;
import com.selviro.ai.model.RAASRModelImplIf;
import com.selviro.ai.model.RAASRModelImplIfOversea;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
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
 * One instance serves one record. setId must be called before fetchRecordInfo or any save, because
 * every database and preference access is keyed by id.
 */
public class CardRecordSummaryViewModel extends ViewModel {
    private static final String TAG = "CardRecordSummaryViewModel";

    /**
     * Id of the remote mind-map task being polled; null or empty means no task is pending, which
     * hasPendingMindMapTask reports and startQueryMindMapResult checks.
     */
    private String mindMapTaskId;
    /**
     * Transcribed text that both summary paths send out; textSummary and generateMindMap do
     * nothing while it is null or empty.
     */
    private String originText;

    /**
     * Reports progress of one mind-map request; onSuccess on the task path only means the task was
     * accepted, while the chat path calls it when the final reply arrives.
     */
    public interface MindMapCallback {
        void onStart();

        void onSuccess();

        void onFail(String failMessage);

        void onEstimatedCost(int cost);
    }

    /**
     * Same contract as MindMapCallback, used for template summaries.
     */
    public interface SummaryCallback {
        void onStart();

        void onSuccess();

        void onFail(String failMessage);

        void onEstimatedCost(int cost);
    }

    /**
     * Forwarded one to one from the speech-recognition progress listener in transcribeAudio.
     */
    public interface TranscriptionCallback {
        void onStart();

        void onSuccess();

        void onFail(String failMessage);

        void onEstimatedCost(int cost);
    }

    // 总结状态枚举
    public enum SummaryStatus {
        IDLE,           // 空闲状态
        PROCESSING,     // 处理中
        SUCCESS,        // 成功
        FAILED          // 失败
    }

    /**
     * -1 means no record is bound; fetchRecordInfo and the transcription listener skip all
     * database work while it holds.
     */
    private long id = -1;

    /**
     * 语音识别大模型接口
     */
    private RAASRModel raasrModel;

    // 总结相关
    private String summaryTaskId;
    /**
     * Delay between the end of one poll and the start of the next; the first poll is scheduled
     * 5000 ms after polling starts.
     */
    public static final long TASK_RESULT_GET_PERIOD = 10 * 1000L; // 定时获取任务结果间隔(ms)
    private int getTimes = 0;
    /**
     * The counter is checked with > before it is incremented, so 13 queries go out. With the 5 s
     * initial delay and 10 s spacing, the 13th query runs at about 125 s and the run at about 135
     * s marks the task FAILED.
     */
    private final static int MAX_TEST_TIMES = 12; // 12次

    /**
     * A single thread runs both pollers, so summary and mind-map polls never overlap. After
     * onCleared shuts it down, both start methods return without scheduling.
     */
    private final ScheduledExecutorService executorService;
    private ScheduledFuture<?> scheduledFuture; // 定时获取总结结果
    /**
     * Stops a second summary poller from being scheduled while one runs; stopQueryTaskResult
     * resets it.
     */
    private boolean isQuerying = false;

    // 思维导图相关
    private int mindMapGetTimes = 0;
    private ScheduledFuture<?> mindMapScheduledFuture; // 定时获取思维导图结果
    private boolean isMindMapQuerying = false;

    /**
     * Raw language code of the recording, taken from the database or from transcribeAudio;
     * getSummaryLang turns it into the code the task API expects.
     */
    private String lang;
    /**
     * isSummary and isMindMap mean a result is available. isInSummary and isInMindMap are set only
     * while a chat-model request is in flight, and never on the task path.
     */
    private boolean isSummary;
    private boolean isMindMap;
    private boolean isInSummary;
    private boolean isInMindMap;

    /**
     * Holds the caller of the chat-model request still in flight; the listeners in initLLM finish
     * it once and then null it, so later replies or errors are ignored.
     */
    private SummaryCallback currentSummaryCallback;
    private MindMapCallback currentMindMapCallback;

    /**
     * Two separate model objects so that summary and mind-map replies come back through their own
     * listeners and cannot be confused.
     */
    private final LLMModel llmSummaryModel;
    private final LLMModel llmMindMapModel;

    // LiveData
    private MutableLiveData<String> summaryLiveData;
    private MutableLiveData<String> mindMapLiveData;
    private MutableLiveData<SummaryStatus> summaryStatusLiveData; // 总结状态
    private MutableLiveData<SummaryStatus> mindMapStatusLiveData;
    private MutableLiveData<List<RecordPartListItem>> recordPartListLiveData;
    private MutableLiveData<String> audioFilePathLiveData;
    private MutableLiveData<Boolean> audioConvertingLiveData;
    private MutableLiveData<String> recordNameLiveData;

    /**
     * The speech model is chosen before initRAASRModel installs its listener. The chat models are
     * chosen before initLLM installs theirs, so both init calls depend on this order.
     */
    public CardRecordSummaryViewModel() {
        SettingsManager settingsManager = SettingsManager.getInstance();
        if (settingsManager.isOversea()) {
            raasrModel = new RAASRModelImplIfOversea();
        } else {
            raasrModel = new RAASRModelImplIf();
        }
        executorService = Executors.newSingleThreadScheduledExecutor();
        initRAASRModel();

        // The task-API chat implementation is used only when both flags are true; any other
        // combination uses the other implementation for both models.
        boolean useIflyApi = settingsManager.isUseIflyApi();
        boolean aiPlatformSupportIflyOnly = AuthManager.getInstance().isAiPlatformSupportIflyOnly();
        if (useIflyApi && aiPlatformSupportIflyOnly) {
            llmSummaryModel = new LLMModelImplIfApi();
            llmMindMapModel = new LLMModelImplIfApi();
        } else {
            llmSummaryModel = new LLMModelImplGptAzure();
            llmMindMapModel = new LLMModelImplGptAzure();
        }

        initLLM();
    }

    /**
     * Each recognition result replaces the segment list shown in the UI and the text used for
     * summaries, then is saved into the stored record along with the current lang.
     */
    private void initRAASRModel() {
        raasrModel.setRAASRListener(raasrData -> {
            if (raasrData == null) {
                return;
            }

            List<RecordPartListItem> listItems = getRecordPartListItems(raasrData);
            getRecordPartListLiveData().postValue(listItems);
            // Set before the id check, so a summary can be made from a fresh transcription even
            // when no record is bound.
            originText = raasrData.getTextData();
            // 数据保存到数据库
            if (id == -1) return;
            // Reads the stored record and updates only its list data, text and language, then
            // writes the whole record back.
            DatabaseManager.getInstance().getRecordInfo(id, recordInfo -> {
                String json = GsonUtil.toJson(listItems, new TypeToken<List<RecordPartListItem>>() {
                }.getType());
                recordInfo.setListData(json);
                recordInfo.setTextData(raasrData.getTextData());
                recordInfo.setLang(lang);

                DatabaseManager.getInstance().addRecordInfo(recordInfo, id -> {
                    LogUtil.debug(TAG, "保存转写结果成功");
                });
            });
        });
    }

    /**
     * Both chat listeners complete a request only when a callback is pending, so a reply that
     * arrives after an error has already completed the request has no effect.
     */
    private void initLLM() {
        llmSummaryModel.setLLMTextListener(llmText -> {
            // 状态2：回复结束
            if (llmText.getState() == 2) {
                String summaryText = llmText.getText();
                LogUtil.debug(TAG, "LLM summary reply: " + summaryText);
                // The reply is cleaned of markdown code markers before it is shown and saved, so
                // the stored summary matches what the UI displays.
                if (currentSummaryCallback != null) {
                    isSummary = true;
                    isInSummary = false;
                    String cleanSummary = StringUtil.cleanMarkdownCode(summaryText);
                    getSummaryLiveData().postValue(cleanSummary);
                    DatabaseManager.getInstance().saveRecordInfoSummary(id, cleanSummary);
                    getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                    currentSummaryCallback.onSuccess();
                    currentSummaryCallback = null;
                }
            }
        });
        // Marks only the pending summary as failed; the error message goes to the caller
        // unchanged, and may be null.
        llmSummaryModel.setErrorListener(error -> {
            if (currentSummaryCallback != null) {
                isInSummary = false;
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                currentSummaryCallback.onFail(error.getMessage());
                currentSummaryCallback = null;
            }
        });
        // Only the final reply (state 2) completes the pending mind map request. Clearing the
        // callback makes later replies for the same request fall through.
        llmMindMapModel.setLLMTextListener(llmText -> {
            if (llmText.getState() != 2) {
                return;
            }
            String summaryText = llmText.getText();
            LogUtil.debug(TAG, "LLM mindmap reply: " + summaryText);
            if (currentMindMapCallback != null) {
                isMindMap = true;
                isInMindMap = false;
                String cleanSummary = StringUtil.cleanMarkdownCode(summaryText);
                getMindMapLiveData().postValue(cleanSummary);
                DatabaseManager.getInstance().saveRecordInfoMind(id, cleanSummary);
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                currentMindMapCallback.onSuccess();
                currentMindMapCallback = null;
            }
        });
        // Mirrors the summary error path for the mind-map model.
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
     * Removes the database row and the audio file, and drops both stored task ids so no later
     * fetch resumes polling for this id. Nothing happens if the record is not found.
     */
    public void deleteRecord() {
        DatabaseManager.getInstance().getRecordInfo(id, recordInfo -> {
            if (recordInfo == null) {
                return;
            }
            // Records the id in CardRecordListViewModel.deletedIds before the asynchronous delete
            // completes.
            CardRecordListViewModel.deletedIds.add(recordInfo.getId());
            DatabaseManager.getInstance().removeRecordInfo(recordInfo.getId(), result -> {
                LogUtil.debug(TAG, "deleteRecord result " + result);
            });

            FileUtil.deleteFile(recordInfo.getFilePath());
            // Runs only inside the lookup callback, after the record was found; running pollers
            // are not stopped here.
            clearSummaryTaskId();
            clearMindMapTaskId();
        });
    }

    /**
     * Empty or null titles are ignored, so a record name can never be cleared this way.
     */
    public void editRecordName(String title) {
        if (StringUtil.isNullOrEmpty(title)) return;
        DatabaseManager.getInstance().saveRecordInfoName(id, title);
    }

    /**
     * Restores the whole screen from the database: title, segments, playable audio path, text,
     * language, and the summary and mind-map states. An unfinished remote task is resumed from its
     * stored id.
     */
    public void fetchRecordInfo() {
        LogUtil.debug(TAG, "fetchRecordInfo id = " + id);
        if (id == -1) return;

        DatabaseManager.getInstance().getRecordInfo(id, recordInfo -> {
            if (recordInfo == null) {
                LogUtil.debug(TAG, "获取录音信息失败");
                return;
            }

            getRecordNameLiveData().postValue(recordInfo.getTitle());

            String json = recordInfo.getListData();
            if (!StringUtil.isNullOrEmpty(json)) {
                List<RecordPartListItem> recordPartListItems = GsonUtil.fromJson(json, new TypeToken<List<RecordPartListItem>>() {
                }.getType());
                // Stored list JSON that fails to parse, or parses to an empty list, is shown as an
                // empty list rather than left unset.
                if (recordPartListItems == null || recordPartListItems.isEmpty()) { // 数据损坏
                    getRecordPartListLiveData().postValue(new ArrayList<>());
                } else {
                    getRecordPartListLiveData().postValue(recordPartListItems);
                }
            } else {
                getRecordPartListLiveData().postValue(new ArrayList<>());
            }

            String filePath = recordInfo.getFilePath();
            LogUtil.debug(TAG, "filePath " + filePath);
            // Only a non-empty .pcm file is converted. A missing or empty PCM file posts "" as the
            // path, and any other path, including null, is posted as it is.
            if (!StringUtil.isNullOrEmpty(filePath) && filePath.endsWith(".pcm")) {
                File file = new File(filePath);
                if (file.exists() && file.length() > 0) {
                    getAudioConvertingLiveData().postValue(true);
                    // The output name comes from the record's add time, so converting the same
                    // record again writes to the same .aac path.
                    String aacFilePath = ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(recordInfo.getAddTime()) + ".aac";
                    File audioFile = new File(aacFilePath);
                    if (!audioFile.exists()) {
                        audioFile.getParentFile().mkdirs();
                    }

                    // Conversion runs on its own thread. audioConvertingLiveData stays true until
                    // it ends, and is reset on both success and failure.
                    new Thread(() -> {
                        // The PCM is treated as 16000 Hz mono. On success the record is repointed
                        // to the AAC file before the PCM is deleted, so the stored path always
                        // names an existing file.
                        if (PcmToAacUtil.convertAudioFiles(filePath, aacFilePath, 16000, 1)) {
                            // 转换成功，更新文件路径
                            recordInfo.setFilePath(aacFilePath);
                            DatabaseManager.getInstance().addRecordInfo(recordInfo, id -> {

                            });
                            // 删除pcm文件
                            file.delete();
                            // 更新文件路径
                            getAudioFilePathLiveData().postValue(aacFilePath);
                        } else {
                            getAudioFilePathLiveData().postValue("");
                        }

                        getAudioConvertingLiveData().postValue(false);
                    }).start();
                } else {
                    getAudioFilePathLiveData().postValue("");
                }
            } else {
                getAudioFilePathLiveData().postValue(filePath);
            }

            // Restores the text and language that the summary and mind-map requests need.
            originText = recordInfo.getTextData();
            lang = recordInfo.getLang();

            // 获取本地缓存总结数据
            String summaryData = recordInfo.getSummaryData();
            if (!StringUtil.isNullOrEmpty(summaryData)) {
                isSummary = true;
                getSummaryLiveData().postValue(summaryData);
                getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                // With no stored summary, a saved task id means a remote summary was still running
                // when the screen was left, so polling restarts with a fresh query count.
                String taskId = SpUtil.getInstance().getString("summary_task_id_" + id, null);
                if (!StringUtil.isNullOrEmpty(taskId)) {
                    summaryTaskId = taskId;
                    // 状态修改为总结中
                    getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);

                    startQueryTaskResult();
                } else {
                    getSummaryStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }

            // 获取本地缓存思维导图数据
            String mindMapData = recordInfo.getMindMapData();
            if (!StringUtil.isNullOrEmpty(mindMapData)) {
                isMindMap = true;
                // Stored mind-map text is cleaned again on load; results saved by the polling path
                // are stored uncleaned.
                getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMapData));
                getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
            } else {
                String taskId = SpUtil.getInstance().getString("mind_map_task_id_" + id, null);
                if (!StringUtil.isNullOrEmpty(taskId)) {
                    mindMapTaskId = taskId;
                    // 状态修改为处理中
                    getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);

                    startQueryMindMapResult();
                } else {
                    getMindMapStatusLiveData().postValue(SummaryStatus.IDLE);
                }
            }
        });
    }

    /**
     * Removes the persisted id as well as the field, so neither hasPendingTask nor the next
     * fetchRecordInfo sees the task.
     */
    private void clearSummaryTaskId() {
        SpUtil.getInstance().remove("summary_task_id_" + id);
        summaryTaskId = null;
    }

    /**
     * Mind-map counterpart of clearSummaryTaskId.
     */
    private void clearMindMapTaskId() {
        SpUtil.getInstance().remove("mind_map_task_id_" + id);
        mindMapTaskId = null;
    }

    /**
     * Interrupts the summary poll if it is running, and clears the handle so a later start can
     * reschedule.
     */
    private void cancelGetTaskScheduled() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    /**
     * Builds one item per recognized segment, all sharing the result's order id. A null segment
     * list yields an empty list, never null.
     */
    @NonNull
    private List<RecordPartListItem> getRecordPartListItems(RAASRData raasrData) {
        List<RecordPartListItem> listItems = new ArrayList<>();
        if (raasrData.getPartDataList() == null) return listItems;
        for (RAASRData.RAASRPartData partData : raasrData.getPartDataList()) {
            RecordPartListItem listItem = new RecordPartListItem(raasrData.getOrderId(), partData.getData(), partData.getStartTime());
            listItems.add(listItem);
        }
        return listItems;
    }

    /**
     * 获取内容总结语言编码
     */
    private String getSummaryLang() {
        // Empty or null lang falls back to "cn".
        if (StringUtil.isNullOrEmpty(lang)) {
            return "cn";
        }

        // Only the part before the first hyphen counts. For example, "en-US" gives "en" and
        // "zh-CN" gives "zh", which the next branch maps to "cn".
        String lang = this.lang.split("-")[0];
        if ("cn".equals(lang) || "en".equals(lang) || "ko".equals(lang) || "ru".equals(lang) || "es".equals(lang) || "fr".equals(lang) || "ja".equals(lang)) {
            return lang;
        } else if ("zh".equals(lang) || lang.startsWith("cn")) {
            return "cn";
        }

        // Anything unsupported, such as "de" from "de-DE", is sent as "en".
        return "en";
    }

    /**
     * Sends the raw lang field, not the mapped code, in the instruction; a null lang is formatted
     * as "null".
     */
    @NonNull
    private ChatCompletionsAzureRequestBody getMindMapRequestBody() {
        List<ChatGptMessages> messagesList = new ArrayList<>();
        ChatGptMessages chatGptMessagesSystem = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages chatGptMessagesUser = new ChatGptMessages("user", String.format("To summarize the following(All output must return this language: %s, Must markdown format, Used for displaying mind maps.): %s", lang, originText));
        messagesList.add(chatGptMessagesSystem);
        messagesList.add(chatGptMessagesUser);
        ChatCompletionsAzureRequestBody body = new ChatCompletionsAzureRequestBody();
        body.setMessages(messagesList);
        return body;
    }

    /**
     * The system message is the prompt of the chosen template; the user message asks for markdown
     * in the recording's raw language.
     */
    @NonNull
    private ChatCompletionsAzureRequestBody getSummaryRequestBody(int templateId) {
        List<ChatGptMessages> messagesList = new ArrayList<>();
        ChatGptMessages chatGptMessagesSystem = new ChatGptMessages("system", SolTemplate.getTemplatePrompt(templateId));
        ChatGptMessages chatGptMessagesUser = new ChatGptMessages("user", String.format("To summarize the following(All output must return this language: %s, Must markdown format): %s", lang, originText));
        messagesList.add(chatGptMessagesSystem);
        messagesList.add(chatGptMessagesUser);
        ChatCompletionsAzureRequestBody body = new ChatCompletionsAzureRequestBody();
        body.setMessages(messagesList);
        return body;
    }

    /**
     * Submits the text as a single paragraph to the remote mind-map task API. Success means the
     * task was accepted: the id is stored, the caller is told, and polling starts.
     */
    private void iflyMindMap(MindMapCallback callback) {
        callback.onStart();
        String lang = getSummaryLang();
        List<ParagraphInfo> paragraphInfoList = new ArrayList<>();
        ParagraphInfo paragraphInfo = new ParagraphInfo();
        paragraphInfo.setWs(originText);
        paragraphInfoList.add(paragraphInfo);

        IflyTextSummaryRequest request = new IflyTextSummaryRequest(lang, paragraphInfoList);
        Call<IflySummaryResponse<String>> call = IflySolApi.create().mindMapSummary(request);
        call.enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "mindMapSummary response error");
                    callback.onFail("mindMapSummary response error");
                    return;
                }

                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    // Code 20003 with no data is reported with the localized recording-too-short
                    // message; every other empty response gets a generic message.
                    if (iflySummaryResponse != null && 20003 == iflySummaryResponse.getCode()) {
                        LogUtil.error(TAG, "mindMapSummary commonResponse error");
                        callback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                    } else {
                        LogUtil.error(TAG, "mindMapSummary commonResponse error");
                        callback.onFail("mindMapSummary commonResponse error");
                    }
                    return;
                }

                LogUtil.info(TAG, "mindMapSummary response " + iflySummaryResponse);
                String taskId = iflySummaryResponse.getData();
                if (taskId == null) {
                    LogUtil.error(TAG, "mindMapSummary taskId error");
                    callback.onFail("mindMapSummary taskId error");
                    return;
                }

                // Persisted under the record id so fetchRecordInfo can resume polling if the
                // screen is rebuilt before the task finishes.
                mindMapTaskId = taskId;
                //存储taskId
                SpUtil.getInstance().putString("mind_map_task_id_" + id, taskId);
                // 状态修改为处理中
                getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);
                // 调用返回
                callback.onEstimatedCost(5000);
                // Called before any mind map exists; the result arrives later only through
                // mindMapLiveData and the status LiveData.
                callback.onSuccess();
                // 定时获取思维导图结果
                startQueryMindMapResult();
            }

            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "mindMapSummary onFailure " + t.getMessage());
                getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
                callback.onFail("mindMapSummary onFailure");
            }
        });
    }

    /**
     * Runs on the executor for each tick. It counts the attempt, asks the task API for the result
     * and reacts to the reply's code. HTTP errors, empty bodies, unparsable data and network
     * failures are logged and left to the next tick.
     */
    private void queryMindMapResult(String taskId) {
        // 查询次数已用完
        if (mindMapGetTimes > MAX_TEST_TIMES) {
            // 状态修改为失败
            getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryMindMapResult();
            clearMindMapTaskId();
            return;
        }

        // Incremented before the request, so failed or unanswered requests still use up attempts.
        mindMapGetTimes++;
        Call<IflySummaryResponse<String>> call = IflySolApi.create().getTextSummaryResult(taskId);
        call.enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "queryMindMapResult response error");
                    return;
                }

                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "queryMindMapResult iflySummaryResponse error");
                    return;
                }

                String data = iflySummaryResponse.getData();
                if (data == null || StringUtil.isNullOrEmpty(data)) {
                    LogUtil.error(TAG, "queryMindMapResult data error");
                    return;
                }
                LogUtil.info(TAG, "queryMindMapResult response " + iflySummaryResponse);
                SummaryTaskData summaryTaskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                // A reply without both task result and task info is treated as not ready yet, and
                // polling continues.
                if (summaryTaskData == null || summaryTaskData.getTaskResult() == null || summaryTaskData.getTaskInfo() == null) {
                    return;
                }

                // 业务成功
                if (iflySummaryResponse.getCode() == 0) {
                    String mindMap = summaryTaskData.getTaskResult().getMindMap();
                    // Code 0 with an empty mind map means the task is still running, so the poller
                    // keeps going until the limit.
                    if (!StringUtil.isNullOrEmpty(mindMap)) {
                        isMindMap = true;
                        // 思维导图生成成功后展示
                        getMindMapLiveData().postValue(StringUtil.cleanMarkdownCode(mindMap));
                        // 保存到本地
                        DatabaseManager.getInstance().saveRecordInfoMind(id, mindMap);
                        // 清空taskId
                        clearMindMapTaskId();
                        // 状态修改为成功
                        getMindMapStatusLiveData().postValue(SummaryStatus.SUCCESS);
                        // 停止查询
                        stopQueryMindMapResult();
                    }
                } else if (9 == iflySummaryResponse.getCode()) { // 任务失败
                    // 状态修改为失败
                    getMindMapStatusLiveData().postValue(SummaryStatus.FAILED);

                    clearMindMapTaskId();

                    stopQueryMindMapResult();
                }
            }

            @Override
            public void onFailure(@NonNull Call<IflySummaryResponse<String>> call, @NonNull Throwable t) {
                LogUtil.error(TAG, "queryMindMapResult onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Summary counterpart of queryMindMapResult with the same limit and codes. Code 0 with a
     * non-empty template summary finishes the task, and code 9 fails it.
     */
    private void queryTaskResult(String taskId) {
        // 查询次数已用完
        if (getTimes > MAX_TEST_TIMES) {
            // 状态修改为失败
            getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
            stopQueryTaskResult();
            clearSummaryTaskId();
            return;
        }

        getTimes++;
        Call<IflySummaryResponse<String>> call = IflySolApi.create().getTextSummaryResult(taskId);
        call.enqueue(new Callback<IflySummaryResponse<String>>() {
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

                SummaryTaskData summaryTaskData = GsonUtil.fromJson(data, SummaryTaskData.class);
                if (summaryTaskData == null || summaryTaskData.getTaskResult() == null || summaryTaskData.getTaskInfo() == null) {
                    return;
                }

                // 业务成功
                if (iflySummaryResponse.getCode() == 0) {
                    // An empty template summary under code 0 is treated as not ready, and polling
                    // continues.
                    String templateSummary = summaryTaskData.getTaskResult().getTemplateSummary();
                    if (!StringUtil.isNullOrEmpty(templateSummary)) {
                        isSummary = true;
                        // 总结生成成功后展示
                        getSummaryLiveData().postValue(templateSummary);
                        // 保存到本地
                        DatabaseManager.getInstance().saveRecordInfoSummary(id, templateSummary);
                        // 清空taskId
                        clearSummaryTaskId();
                        // 状态修改为成功
                        getSummaryStatusLiveData().postValue(SummaryStatus.SUCCESS);
                        // 停止查询
                        stopQueryTaskResult();
                    }
                } else if (9 == iflySummaryResponse.getCode()) { // 任务失败
                    // 状态修改为失败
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
     * Clears the shown and stored mind map first, then chooses the chat model for overseas builds
     * or when Microsoft translation is enabled, and the remote task API otherwise.
     */
    public void generateMindMap(MindMapCallback callback) {
        if (StringUtil.isNullOrEmpty(originText) || callback == null) {
            return;
        }

        isMindMap = false;

        // 清空UI原数据
        saveRecordInfoMind("");

        SettingsManager settingsManager = SettingsManager.getInstance();
        // Only the chat path sets isInMindMap; the task path reports progress through the status
        // LiveData instead.
        if (settingsManager.isOversea() || settingsManager.isUseMsTranslation()) {
            isInMindMap = true;
            mindMapSummaryGpt(callback);
        } else {
            iflyMindMap(callback);
        }
    }

    /**
     * Every LiveData getter creates its field on first use, so posting before any observer exists
     * is fine. The two status holders start at IDLE, the converting flag at false, and the rest
     * with no value.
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
     * True from the moment a task id is accepted or restored until it is cleared on success,
     * failure or retry exhaustion.
     */
    public boolean hasPendingMindMapTask() {
        return !StringUtil.isNullOrEmpty(mindMapTaskId);
    }

    public boolean hasPendingTask() {
        return !StringUtil.isNullOrEmpty(summaryTaskId);
    }

    /**
     * Tells callers whether textSummary and generateMindMap would do anything.
     */
    public boolean isHasOriginText() {
        return !StringUtil.isNullOrEmpty(originText);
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
     * Public entry that skips the guards in generateMindMap, so the caller must supply a non-null
     * callback; originText is sent as it is. The reported cost is fixed at 0 on this path.
     */
    public void mindMapSummaryGpt(MindMapCallback callback) {
        // 总结开始
        callback.onStart();

        // 状态修改为总结中
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);

        // TODO: Token消耗量计算
        callback.onEstimatedCost(0);

        // Stored before the chat starts, so a reply or error that arrives at once still finds its
        // callback.
        currentMindMapCallback = callback;

        // 思维导图请求体
        ChatCompletionsAzureRequestBody requestBody = getMindMapRequestBody();

        // 启动LLM调用
        llmMindMapModel.chat(requestBody.getMessages());
    }

    /**
     * Stops both pollers before shutting the executor down, so no scheduled query runs after the
     * view model is gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stopQueryTaskResult();
        stopQueryMindMapResult();
        // After shutdown, the isShutdown checks make both start methods return without doing
        // anything.
        executorService.shutdown();
        if (raasrModel != null) {
            raasrModel.onClean();
        }
    }

    /**
     * Posts and stores the same text; generateMindMap calls it with "" to clear the previous
     * result.
     */
    public void saveRecordInfoMind(String mindMap) {
        getMindMapLiveData().postValue(mindMap);
        DatabaseManager.getInstance().saveRecordInfoMind(id, mindMap);
    }

    /**
     * Summary counterpart of saveRecordInfoMind, used with "" by textSummary.
     */
    public void saveRecordInfoSummary(String summary) {
        getSummaryLiveData().postValue(summary);
        DatabaseManager.getInstance().saveRecordInfoSummary(id, summary);
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Starts at most one mind-map poller, and only while a task id exists and the executor is
     * alive. Each start resets the attempt count, so a resumed task gets the full 13 queries
     * again.
     */
    public void startQueryMindMapResult() {
        if (isMindMapQuerying || executorService.isShutdown() || StringUtil.isNullOrEmpty(mindMapTaskId)) {
            return;
        }
        isMindMapQuerying = true;
        mindMapGetTimes = 0; // 重置查询次数

        // 状态修改为总结中
        getMindMapStatusLiveData().postValue(SummaryStatus.PROCESSING);

        // 定时获取总结结果
        mindMapScheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Reads the field on every run, so after clearMindMapTaskId any later run sends a
                // null id.
                queryMindMapResult(mindMapTaskId);
            }
        }, 5000L, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Summary counterpart of startQueryMindMapResult, with the same guards, reset and timing.
     */
    public void startQueryTaskResult() {
        if (isQuerying || executorService.isShutdown() || StringUtil.isNullOrEmpty(summaryTaskId)) {
            return;
        }
        isQuerying = true;
        getTimes = 0; // 重置查询次数

        // 状态修改为总结中
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);

        // 定时获取总结结果
        scheduledFuture = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryTaskResult(summaryTaskId);
            }
        }, 5000L, TASK_RESULT_GET_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Resets the guard flag before cancelling, so a new poller can be started straight after.
     */
    public void stopQueryMindMapResult() {
        isMindMapQuerying = false;
        if (mindMapScheduledFuture != null) {
            mindMapScheduledFuture.cancel(true);
            mindMapScheduledFuture = null;
        }
    }

    /**
     * Resets the guard, then cancels through cancelGetTaskScheduled.
     */
    public void stopQueryTaskResult() {
        isQuerying = false;
        cancelGetTaskScheduled();
    }

    /**
     * Clears the previous summary, then chooses the backend the same way generateMindMap does; the
     * guards make it a no-op without text or a callback.
     */
    public void textSummary(int templateId, SummaryCallback callback) {
        if (StringUtil.isNullOrEmpty(originText) || callback == null) {
            return;
        }

        isSummary = false;

        // 清空UI原数据
        saveRecordInfoSummary("");

        // 国内版且不使用微软翻译时使用科大讯飞API
        SettingsManager settingsManager = SettingsManager.getInstance();
        if (settingsManager.isOversea() || settingsManager.isUseMsTranslation()) {
            isInSummary = true;
            textSummaryGpt(templateId, callback);
        } else {
            textSummaryIfly(templateId, callback);
        }
    }

    /**
     * Chat-model summary: reports start and a cost of 0, marks the status PROCESSING, and lets the
     * summary listener in initLLM deliver the final reply.
     */
    public void textSummaryGpt(int templateId, SummaryCallback callback) {
        // 总结开始
        callback.onStart();

        // 状态修改为总结中
        getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);

        // TODO: Token消耗量计算
        callback.onEstimatedCost(0);

        currentSummaryCallback = callback;

        // 总结请求体
        ChatCompletionsAzureRequestBody requestBody = getSummaryRequestBody(templateId);

        // 启动LLM调用
        llmSummaryModel.chat(requestBody.getMessages());
    }

    /**
     * Remote template summary: the text goes as a single paragraph and the mapped language code
     * goes with the template id. Success only means the task was accepted; the summary itself
     * arrives through polling.
     */
    public void textSummaryIfly(int templateId, SummaryCallback callback) {
        // 总结开始
        callback.onStart();

        // 原录音文本
        List<ParagraphInfo> paragraphInfoList = new ArrayList<>();
        ParagraphInfo paragraphInfo = new ParagraphInfo();
        paragraphInfo.setWs(originText);
        paragraphInfoList.add(paragraphInfo);

        // 语言
        String lang = getSummaryLang();

        // Unlike the mind-map request, this one also carries the template id.
        IflyTextSummaryRequest request = new IflyTextSummaryRequest(lang, paragraphInfoList, templateId);
        Call<IflySummaryResponse<String>> call = IflySolApi.create().textTemplateSummary(request);
        call.enqueue(new Callback<IflySummaryResponse<String>>() {
            @Override
            public void onResponse(Call<IflySummaryResponse<String>> call, Response<IflySummaryResponse<String>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, "textSummary response error");
                    // 状态修改为失败
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    callback.onFail("textSummary response error");
                    return;
                }

                IflySummaryResponse<String> iflySummaryResponse = response.body();
                if (iflySummaryResponse == null || iflySummaryResponse.getData() == null) {
                    LogUtil.error(TAG, "textSummary commonResponse error");
                    if (iflySummaryResponse != null && 20003 == iflySummaryResponse.getCode()) {
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        callback.onFail(ContextUtil.getAppContext().getString(R.string.ysai_record_too_short));
                    } else {
                        // 状态修改为失败
                        getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                        callback.onFail("textSummary commonResponse error");
                    }
                    return;
                }

                LogUtil.info(TAG, "textSummary response " + iflySummaryResponse);
                String taskId = iflySummaryResponse.getData();
                if (taskId == null) {
                    LogUtil.error(TAG, "textSummary taskId error");
                    // 状态修改为失败
                    getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                    callback.onFail("textSummary taskId error");
                    return;
                }

                // Stored in the field and in preferences before polling starts, because
                // startQueryTaskResult refuses to run with an empty task id.
                summaryTaskId = taskId;
                //存储taskId
                SpUtil.getInstance().putString("summary_task_id_" + id, taskId);
                // 状态修改为处理中
                getSummaryStatusLiveData().postValue(SummaryStatus.PROCESSING);
                // 调用返回
                callback.onEstimatedCost(5000);
                callback.onSuccess();
                // 定时获取总结结果
                startQueryTaskResult();
            }

            @Override
            public void onFailure(Call<IflySummaryResponse<String>> call, Throwable t) {
                LogUtil.error(TAG, "textSummary onFailure " + t.getMessage());
                // 状态修改为失败
                getSummaryStatusLiveData().postValue(SummaryStatus.FAILED);
                callback.onFail("textSummary onFailure");
            }
        });
    }

    /**
     * Starts speech recognition for a file. Progress goes to the caller through the progress
     * listener, while the text itself arrives through the listener installed in initRAASRModel.
     */
    public void transcribeAudio(String audioFile, String lang, TranscriptionCallback callback) {
        if (StringUtil.isNullOrEmpty(audioFile) || callback == null) {
            return;
        }

        if (raasrModel == null) {
            callback.onFail("转写服务未初始化");
            return;
        }

        // Kept so the recognition listener saves it with the record, and later summaries use the
        // same language.
        this.lang = lang;

        raasrModel.setProgressListener(new RAASRModel.IProgressCallback() {
            @Override
            public void onEstimatedCost(int cost) {
                callback.onEstimatedCost(cost);
            }

            @Override
            public void onFail(String failMessage) {
                callback.onFail(failMessage);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });

        // Each call replaces the progress listener, so only the latest caller receives progress
        // for this model.
        raasrModel.startRAASR(audioFile, lang);
    }
}
