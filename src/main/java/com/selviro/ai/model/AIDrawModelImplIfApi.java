/*
 * Generates images from text through a remote create-then-query API and keeps the results as a
 * list of chat items keyed by sid. chat() Base64-encodes the prompt and submits a task. On a zero
 * header code it hands the task id to startPolling, which re-queries every POLL_INTERVAL through
 * the main-looper handler until handleQueryResponse sees completion, failure or MAX_POLL_COUNT.
 * The first image of a finished task is decoded, saved to a file and merged into drawListItemMap
 * by addChatMsg, which pushes a fresh copy of the list to the chat listener. isDrawing is the
 * single in-flight flag: chat() sets it, and each terminal path clears it before reporting to the
 * error listener.
 */
package com.selviro.ai.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selviro.ai.api.IflyAIDrawApi;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.request.IflyAIDrawQueryRequest;
import com.selviro.ai.data.request.IflyAIDrawRequest;
import com.selviro.ai.data.response.IflyAIDrawQueryResponse;
import com.selviro.ai.data.response.IflyAIDrawResponse;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AIDrawModelImplIfApi implements AIDrawModel {

    private static final String TAG = "AIDrawModelImplIfApi";
    private AIDrawModel.IDataCallback<List<AIChatListItem>> drawListListener;
    private AIDrawModel.IDataCallback<ErrorMsg> errorListener;

    // 使用 LinkedHashMap 保持图片记录的有序性（根据 sid 去重）
    private final Map<String, AIChatListItem> drawListItemMap = new LinkedHashMap<>();
    private static final int POLL_INTERVAL = 2000; // 2秒轮询一次
    /**
     * Together these bound the wait for one task: at most 30 queries, each sent 2000 ms after the
     * previous step, so a timeout is reported only after at least 60 seconds of polling.
     */
    private static final int MAX_POLL_COUNT = 30;   // 最多轮询30次
    /**
     * volatile so that isChatting() sees the value written by network callbacks, by handler tasks
     * and by onClean().
     */
    private volatile boolean isDrawing = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts the queries for the current task; only chat() resets it, so every poll of one task
     * shares this count.
     */
    private int pollCount = 0;

    @Override
    public void addChatMsg(String sid, int type, String msg) {
        // Routes a plain text entry through the private overload with no file path, so the stored
        // item ends up as type 0.
        addChatMsg(sid, type, msg, "");
    }

    /**
     * A new item is created only for an unseen sid; an existing sid is updated in place. Whatever
     * type argument is passed, the stored type becomes 0 without a file path and 1 with one.
     */
    private void addChatMsg(String sid, int type, String msg, String filePath) {
        AIChatListItem chatListItem = drawListItemMap.get(sid);
        if (chatListItem == null) {
            chatListItem = new AIChatListItem(sid, type, msg);
        }
        if (TextUtils.isEmpty(filePath)) {
            chatListItem.setType(0);
            chatListItem.setMsg(msg);
        } else {
            chatListItem.setType(1);
            chatListItem.setMsg(msg);
            chatListItem.setFilePath(filePath);
        }

        // 按 sid 去重，相同内容会覆盖
        drawListItemMap.put(sid, chatListItem);
        // Hands out a new list copy, so later changes to the map do not alter a list the listener
        // already holds; the order is the order in which each sid was first inserted.
        notifyDrawList(new ArrayList<>(drawListItemMap.values()));
    }

    /**
     * 查询任务状态
     */
    private void startPolling(final String sessionId, final String taskId) {
        // Checked before counting. With MAX_POLL_COUNT 30, calls 1 to 30 each schedule a query,
        // and the 31st reports the timeout with code 3.
        if (pollCount >= MAX_POLL_COUNT) {
            isDrawing = false;
            notifyError(new ErrorMsg(TAG, 3, "Wait timeout"));
            return;
        }

        pollCount++;

        // The query is sent from the main looper after the delay, so onClean() removing handler
        // callbacks cancels a poll that has not fired yet; a query already in flight still
        // completes.
        mainHandler.postDelayed(() -> {
            IflyAIDrawQueryRequest request = new IflyAIDrawQueryRequest(
                    Key.getIflyAppId(true),
                    taskId
            );

            IflyAIDrawApi.create().query(request).enqueue(new Callback<IflyAIDrawQueryResponse>() {
                @Override
                public void onResponse(Call<IflyAIDrawQueryResponse> call,
                                       Response<IflyAIDrawQueryResponse> response) {
                    // Only a successful response with a body goes on to status handling; an HTTP
                    // error ends the task and reports the HTTP code.
                    if (response.isSuccessful() && response.body() != null) {
                        handleQueryResponse(sessionId, taskId, response.body());
                    } else {
                        isDrawing = false;
                        notifyError(new ErrorMsg(TAG, response.code(),
                                "Query failed: " + response.message()));
                    }
                }

                @Override
                public void onFailure(Call<IflyAIDrawQueryResponse> call, Throwable t) {
                    isDrawing = false;
                    LogUtil.error(TAG, "Query task error: " + t.getMessage());
                    notifyError(new ErrorMsg(TAG, 1, t.getMessage()));
                }
            });
        }, POLL_INTERVAL);
    }

    private void handleQueryResponse(String sessionId, String taskId, IflyAIDrawQueryResponse response) {
        String taskStatus = response.getHeader().getTaskStatus();
        LogUtil.debug(TAG, "Task " + taskId + " status: " + taskStatus);

        // Defaults to 0, so a status that is null or not a number counts as still running and
        // polling continues; for example, "abc" gives 0 and another poll.
        int statusNum = 0;
        try {
            statusNum = Integer.parseInt(taskStatus);
        } catch (Exception e) {
            LogUtil.debug(TAG, "statusNum error " + e.getMessage());
        }
        // Status 4 is the completion case. The flag is cleared before parsing, so a parse failure
        // below still leaves the model free for a new chat().
        if (4 == statusNum) {
            isDrawing = false;
            // 任务完成，获取结果
            String encodedString = response.getPayload().getOutput().getText();

            // The output text is Base64 of a JSON document that must hold a non-empty images
            // array.
            String decodedText = StringUtil.base64ToString(encodedString);

            try {
                JsonObject jsonObj = GsonUtil.fromJson(decodedText, JsonObject.class);
                if (jsonObj == null || !jsonObj.has("images")) {
                    LogUtil.error(TAG, "JSON 格式错误，缺少 images 字段");
                    notifyError(new ErrorMsg(TAG, 1, "返回数据格式错误"));
                    return;
                }

                JsonArray imagesArray = jsonObj.getAsJsonArray("images");
                if (imagesArray == null || imagesArray.size() <= 0) {
                    LogUtil.error(TAG, "图片数组为空");
                    notifyError(new ErrorMsg(TAG, 1, "未获取到图片数据"));
                    return;
                }

                // 获取第一张图片的 Base64 数据
                String base64Img = imagesArray.get(0).getAsString();
                // Only the first image is decoded; any further entries in the array are ignored.
                byte[] pixelData = Base64.decode(base64Img, Base64.DEFAULT);

                // The task id and the images/ai folder are passed to FileUtil to store the bytes,
                // and the returned path becomes the item's file path.
                String filePath = FileUtil.saveBytesToFile(pixelData, taskId,
                        "/images/ai/", ContextUtil.getAppContext());
                // Because items are keyed by sid, the finished image replaces any item the session
                // already had.
                addChatMsg(sessionId, 1, "", filePath);
            } catch (Exception e) {
                LogUtil.error(TAG, "解析图片数据失败：" + e.getMessage());
                notifyError(new ErrorMsg(TAG, 1, "解析图片失败"));
            }

        } else if (statusNum < 0) {
            // 任务失败
            isDrawing = false;
            notifyError(new ErrorMsg(TAG, 1, "Task failed"));
        } else {
            // 任务仍在处理中，继续轮询
            startPolling(sessionId, taskId);
        }
    }

    private void notifyDrawList(List<AIChatListItem> msgList) {
        if (drawListListener != null) {
            drawListListener.onResult(msgList);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null) {
            errorListener.onResult(errorMsg);
        }
    }

    @Override
    public synchronized boolean chat(final String sessionId, final String word) {
        // Rejects a second request while one is in progress. synchronized, together with setting
        // the flag before enqueuing, means that two racing calls start only one task.
        if (isDrawing) {
            return false;
        }
        isDrawing = true;
        pollCount = 0;

        // NO_WRAP keeps the encoded prompt on one line, with no newline characters.
        String encodedTextString = Base64.encodeToString(word.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP);
        // 创建文生图任务
        IflyAIDrawRequest request = new IflyAIDrawRequest(
                Key.getIflyAppId(true),
                encodedTextString
        );

        IflyAIDrawApi.create().create(request).enqueue(new Callback<IflyAIDrawResponse>() {
            @Override
            public void onResponse(Call<IflyAIDrawResponse> call, Response<IflyAIDrawResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    IflyAIDrawResponse drawResponse = response.body();
                    // A zero header code means the task was accepted; any other code ends the task
                    // and is forwarded together with the server's message.
                    if (drawResponse.getHeader().getCode() == 0) {
                        String taskId = drawResponse.getHeader().getTaskId();
                        LogUtil.debug(TAG, "Task created: " + taskId);
                        // 开始轮询查询任务状态
                        startPolling(sessionId, taskId);
                    } else {
                        isDrawing = false;
                        notifyError(new ErrorMsg(TAG,
                                drawResponse.getHeader().getCode(),
                                drawResponse.getHeader().getMessage()));
                    }
                } else {
                    isDrawing = false;
                    notifyError(new ErrorMsg(TAG, response.code(),
                            "Request failed: " + response.message()));
                }
            }

            @Override
            public void onFailure(Call<IflyAIDrawResponse> call, Throwable t) {
                isDrawing = false;
                LogUtil.error(TAG, "Create task error: " + t.getMessage());
                notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
            }

        });
        // true means only that the create request was queued; results and errors arrive later
        // through the listeners.
        return true;
    }

    @Override
    public void clearCacheList() {
        drawListItemMap.clear();
        // Writes an empty string instead of removing the key; fetchCacheList treats an empty value
        // as no cache.
        SpUtil.getInstance().putString("ai_draw_cache", "");
        notifyDrawList(new ArrayList<>());
    }

    @Override
    public void fetchCacheList() {
        String cacheJson = SpUtil.getInstance().getString("ai_draw_cache", "");
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                // TypeToken keeps the generic element type, so Gson builds AIChatListItem objects
                // instead of generic maps.
                java.lang.reflect.Type type = new TypeToken<List<AIChatListItem>>() {
                }.getType();
                List<AIChatListItem> list = GsonUtil.fromJson(cacheJson, type);
                if (list != null) {
                    // Replaces the current list. If the cache holds duplicate sids, the last
                    // entry's data wins but keeps the first entry's position.
                    drawListItemMap.clear();
                    for (AIChatListItem item : list) {
                        drawListItemMap.put(item.getSid(), item);
                    }
                    notifyDrawList(new ArrayList<>(drawListItemMap.values()));
                }
            } catch (Exception e) {
                // A parse error is only logged, and the stored cache is left as it is.
                LogUtil.error(TAG, "fetchCacheList error: " + e.getMessage());
            }
        }
    }

    @Override
    public AIChatListItem getChatListItem(String sid) {
        return drawListItemMap.get(sid);
    }

    @Override
    public boolean isChatting() {
        return isDrawing;
    }

    @Override
    public void onClean() {
        // Drops a poll still waiting for its delay and clears isDrawing so a new chat can start.
        mainHandler.removeCallbacksAndMessages(null);
        isDrawing = false;
    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> list = new ArrayList<>(drawListItemMap.values());
        // An empty list is not saved, so an earlier cache survives until clearCacheList() wipes
        // it.
        if (list.isEmpty()) {
            return;
        }
        SpUtil.getInstance().putString("ai_draw_cache", GsonUtil.toJson(list));
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        // Listeners are plain fields read at notify time; setting one to null stops that kind of
        // notification.
        this.drawListListener = listener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

}
