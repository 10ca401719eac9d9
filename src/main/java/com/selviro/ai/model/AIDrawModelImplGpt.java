/*
 * Generates an image from a text prompt through the Azure image-generation API, downloads the
 * first returned image URL to local storage, and records the prompt and file path as a chat item
 * keyed by sid. Items live in an insertion-ordered map, and each change pushes a fresh list of all
 * items to the listener set by setChatMsgListener, so that listener must be set first for updates
 * to reach it. saveCacheList and fetchCacheList move the map to and from the ai_draw_cache
 * preference as JSON. isChatting reports whether a request or download is still in progress.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.api.ChatGptAzureApi;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.request.ImageGenerationAzureRequestBody;
import com.selviro.ai.data.response.GptDrawResponse;
import com.selviro.ai.util.DownloadUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AIDrawModelImplGpt implements AIDrawModel {
    public static final String TAG = "AIDrawModelImplGpt";
    /**
     * Keyed by sid, so a later message for the same sid updates the existing item and keeps its
     * original position in iteration order.
     */
    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();

    private IDataCallback<List<AIChatListItem>> chatListListener;

    /**
     * Set by chat and cleared on each exit path of the network and download callbacks, which run
     * after chat has returned.
     */
    private boolean isChatting = false;

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> callback) {

    }


    @Override
    public void addChatMsg(String sid, int type, String msg) {
        addChatMsg(sid, type, msg, "");
    }

    /**
     * The type argument only seeds a newly created item and is then overwritten: 0 when path is
     * empty, 1 when a path is given; for example addChatMsg(sid, 0, prompt, "/a.png") stores type
     * 1, msg prompt and that file path.
     */
    private void addChatMsg(String sid, int type, String msg, String path) {
        AIChatListItem item = aiChatListItemMap.get(sid);
        if (item == null) {
            item = new AIChatListItem(sid, type, msg);
        }
        if (TextUtils.isEmpty(path)) {
            item.setType(0);
            item.setMsg(msg);
        } else {
            item.setType(1);
            item.setMsg(msg);
            item.setFilePath(path);
        }

        aiChatListItemMap.put(sid, item);
        // The listener gets a new list built from the map's values, so later puts do not change
        // the list it holds, though the items are the same objects.
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }


    @Override
    public synchronized boolean chat(String sid, String prompt) {
        // Marked before the request is enqueued so isChatting reads true as soon as chat returns.
        this.isChatting = true;

        ImageGenerationAzureRequestBody requestBody = new ImageGenerationAzureRequestBody();
        requestBody.setPrompt(prompt);

        Call<GptDrawResponse> call = ChatGptAzureApi.create().imageGeneration("2024-04-01-preview", requestBody);
        // enqueue is asynchronous, so the true returned below means the request was queued, not
        // that an image exists.
        call.enqueue(new Callback<GptDrawResponse>() {
            @Override
            public void onResponse(Call<GptDrawResponse> call, Response<GptDrawResponse> response) {
                // Each early return below only resets the flag; no item is added and the listener
                // is not notified.
                if (!response.isSuccessful()) {
                    isChatting = false;
                    return;
                }
                GptDrawResponse body = response.body();
                if (body == null) {
                    isChatting = false;
                    return;
                }
                List<GptDrawResponse.DataBean> imageList = body.getData();
                if (imageList == null || imageList.isEmpty()) {
                    isChatting = false;
                    return;
                }
                // Only the first entry of data is used.
                String imageUrl = imageList.get(0).getUrl();
                if (TextUtils.isEmpty(imageUrl)) {
                    isChatting = false;
                    return;
                }
                // isChatting stays true until the download reports onFinish or onFailure.
                DownloadUtil.saveNetworkFile(sid, "/images/ai/", imageUrl, new DownloadUtil.DownloadListener() {
                    @Override
                    public void onStart() {
                        LogUtil.info(TAG, "ChatDraw onStart result ");
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtil.info(TAG, "ChatDraw onProgress result " + progress);
                    }

                    @Override
                    public void onFinish(File result) {
                        if (result == null) {
                            isChatting = false;
                            return;
                        }
                        LogUtil.info(TAG, "ChatDraw onFinish result " + result.getAbsolutePath());
                        // Because a path is given, the item for sid becomes type 1 with the prompt
                        // as its text and the downloaded file's absolute path.
                        addChatMsg(sid, 0, prompt, result.getAbsolutePath());
                        isChatting = false;
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.error(TAG, "ChatDraw onFailure result ");
                        isChatting = false;
                    }
                });

            }

            @Override
            public void onFailure(Call<GptDrawResponse> call, Throwable t) {
                LogUtil.error(TAG, "Chat onFailure result " + t.getMessage());
                isChatting = false;
            }
        });

        return true;
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    @Override
    public void onClean() {

    }

    @Override
    public void clearCacheList() {
        aiChatListItemMap.clear();
        // An empty string is written explicitly because saveCacheList skips an empty map, and
        // fetchCacheList treats an empty string as nothing stored.
        SpUtil.getInstance().putString("ai_draw_cache", "");
        notifyChatList(new ArrayList<>());
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> callback) {
        this.chatListListener = callback;
    }


    @Override
    public void saveCacheList() {
        ArrayList<AIChatListItem> dataList = new ArrayList<>(aiChatListItemMap.values());
        // An empty map leaves the previously stored JSON unchanged.
        if (dataList.isEmpty()) {
            return;
        }
        SpUtil.getInstance().putString("ai_draw_cache", GsonUtil.toJson(dataList, new TypeToken<List<AIChatListItem>>() {
        }.getType()));
    }

    @Override
    public void fetchCacheList() {
        String json = SpUtil.getInstance().getString("ai_draw_cache", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<AIChatListItem> list = GsonUtil.fromJson(json, new TypeToken<List<AIChatListItem>>() {
        }.getType());
        // Restored items are merged into the current map; an item whose sid already exists
        // overwrites that entry but keeps its earlier position.
        for (AIChatListItem item : list) {
            aiChatListItemMap.put(item.getSid(), item);
        }
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    private void notifyChatList(List<AIChatListItem> list) {
        if (list == null) {
            return;
        }
        if (chatListListener != null) {
            chatListListener.onResult(list);
        }
    }

    @Override
    public AIChatListItem getChatListItem(String sid) {
        // A null or empty sid returns null without a map lookup.
        if (TextUtils.isEmpty(sid)) {
            return null;
        }
        return aiChatListItemMap.get(sid);
    }
}
