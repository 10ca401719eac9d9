/*
 * Generates 1024 by 1024 images through the LLM built by LLMFactory.imageGeneration and stores
 * each result as a chat item keyed by sid. chat checks state and starts llm.arun with the sid as
 * user context. The llmCallbacks registered in the constructor later write the image bytes to a
 * file and update the item. They clear isChatting when the result status is 2 or when an error
 * arrives. Items are kept in an insertion-ordered map, pushed as a fresh list to the listener on
 * every change, and saved to or restored from the ai_draw_cache preference as JSON.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMFactory;
import com.iflytek.sparkchain.core.LLMResult;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draw model built on the ValdaTor image-generation LLM. Results arrive through the registered
 * callbacks, keyed by the sid given to arun.
 */
public class AIDrawModelImplIf implements AIDrawModel {
    public static final String TAG = "AIDrawModelImplIf";
    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();
    private IDataCallback<List<AIChatListItem>> chatListListener;
    private boolean isChatting = false;

    private LLM llm;

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> callback) {

    }


    /**
     * Results and errors use usrContext, the sid given to arun, as the map key; the sid reported
     * by the LLM is only logged.
     */
    LLMCallbacks llmCallbacks = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            String sid = llmResult.getSid();
            LogUtil.debug(TAG, "onLLMResult sid:" + sid);
            LogUtil.debug(TAG, "onLLMResult Status:" + llmResult.getStatus());

            byte[] imgBytes = llmResult.getImage();
            int status = llmResult.getStatus();
            // Every result, whatever its status, is written to a file and updates the same item,
            // so a later result for a sid replaces the path an earlier one stored.
            String path = FileUtil.saveBytesToFile(imgBytes, sid, "/images/ai/", ContextUtil.getAppContext());
            addChatMsg((String) usrContext, 1, "", path);

            // Only status 2 ends the request; other statuses leave isChatting true, so chat keeps
            // refusing new prompts.
            if (status == 2) {
                LogUtil.error(TAG, "completionTokens:" + llmResult.getCompletionTokens() + "promptTokens:" + llmResult.getPromptTokens() + "totalTokens:" + llmResult.getTotalTokens());
                isChatting = false;
            }
        }

        @Override
        public void onLLMEvent(LLMEvent llmEvent, Object usrContext) {
            LogUtil.debug(TAG, "onLLMEvent\n");
            Log.w(TAG, "onLLMEvent: " + llmEvent.getEventID() + " " + llmEvent.getEventMsg());
        }

        @Override
        public void onLLMError(LLMError llmError, Object usrContext) {
            String sid = (String) usrContext;
            LogUtil.debug(TAG, "onLLMError\n");
            LogUtil.debug(TAG, "onLLMError sid:" + llmError.getSid());
            LogUtil.error(TAG, "errCode:" + llmError.getErrCode() + "errDesc:" + llmError.getErrMsg());
            // No path is passed, so the item becomes type 0 with text "code = " plus the error
            // code, a newline, and the localized error string.
            addChatMsg(sid, 1, "code = " + llmError.getErrCode() + "\n" + ContextUtil.getAppContext().getString(R.string.ysai_generate_error_content));
            isChatting = false;
        }
    };

    @Override
    public void addChatMsg(String sid, int type, String msg) {
        addChatMsg(sid, type, msg, "");
    }

    /**
     * The type argument only seeds a newly created item and is then overwritten: 0 when path is
     * empty, 1 when a file path is given.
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
        // The listener gets a new list of the map's values, so later puts do not alter the list it
        // already holds.
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    /**
     * Registering the callbacks here means results and errors from every arun call made by chat
     * are delivered to llmCallbacks.
     */
    public AIDrawModelImplIf() {
        llm = LLMFactory.imageGeneration(1024, 1024);
        llm.registerLLMCallbacks(llmCallbacks);
    }

    @Override
    public synchronized boolean chat(String sid, String prompt) {
        if (llm == null) {
            LogUtil.error(TAG, "startChat failed,please setLLMConfig before!");
            return false;
        }

        // Only one generation may run at a time; a call made while one is running returns false
        // without starting anything.
        if (isChatting()) {
            LogUtil.error(TAG, "isChatting");
            return false;
        }

        if (prompt == null || TextUtils.isEmpty(prompt)) {
            LogUtil.error(TAG, "param");
            return false;
        }

        LogUtil.debug(TAG, "用户输入：" + prompt);

        // Set before arun so that a callback arriving during arun sees the request as running; a
        // nonzero return code undoes this and reports failure.
        isChatting = true;
        // sid is passed as usrContext, which the callbacks cast back to a String and use as the
        // item key.
        int ret = llm.arun(prompt, sid);
        if (ret != 0) {
            LogUtil.error(TAG, "draw chat failed:" + "\n" + ret);
            isChatting = false;
            return false;
        }
        isChatting = true;
        return true;
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    @Override
    public void onClean() {
        if (llm == null) {
            LogUtil.error(TAG, "startChat failed,please setLLMConfig before!");
            return;
        }

        llm.stop();
    }

    @Override
    public void clearCacheList() {
        aiChatListItemMap.clear();
        SpUtil.getInstance().putString("ai_draw_cache", "");
        notifyChatList(new ArrayList<>());

        if (llm != null) {
            // Besides the stored items, the LLM's own history is cleared.
            llm.clearHistory();
        }
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> callback) {
        this.chatListListener = callback;
    }


    @Override
    public void saveCacheList() {
        ArrayList<AIChatListItem> dataList = new ArrayList<>(aiChatListItemMap.values());
        // An empty map leaves the previously stored JSON unchanged; clearCacheList writes the
        // empty string itself.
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
