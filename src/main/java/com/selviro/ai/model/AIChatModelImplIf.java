/*
 * Wraps the SDK's text-generation LLM as a chat model. The model reports progress through the
 * isChatting flag and fills a tag-keyed, ordered message list as results arrive. chat() starts an
 * asynchronous run with the tag as user context. The callbacks resolve that tag, update the list
 * and reset isChatting: on the final chunk, which also fires the end listener, or on an error,
 * which appends a localized error text. The list is saved to and loaded from the "ai_chat_cache"
 * preference as JSON. Clearing it also clears the SDK's history.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMConfig;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMFactory;
import com.iflytek.sparkchain.core.LLMResult;
import com.iflytek.sparkchain.core.Memory;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Streaming chat model on the ValdaTor LLM. Reply chunks arrive through llmCallbacks and are
 * appended under the request tag. Conversation context is held by the SDK's window memory, not
 * taken from the list.
 */
public class AIChatModelImplIf implements AIChatModel {

    public static final String TAG = "AIChatModelImplIf";

    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();
    private AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener;
    private AIChatModel.IDataCallback<String> chatEndListener;

    private final LLM llm;
    /**
     * Set by chat() and reset by the final-status result, by onLLMError, or by a non-zero return
     * from arun. It is written from the SDK callbacks and read by isChatting().
     */
    private boolean isChatting = false;

    private final LLMCallbacks llmCallbacks = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            LogUtil.debug(TAG, "onLLMResult sid:" + llmResult.getSid());
            String content = llmResult.getContent();
            LogUtil.error(TAG, "onLLMResult:" + content);
            int status = llmResult.getStatus();
            // usrContext is the tag passed to arun in chat(), which lets each chunk find its list
            // item without a shared current-tag field.
            String currentChatTag = (String) usrContext;
            if (content != null) {
                // Each non-null chunk is appended through addChatMsg, and each one triggers a full
                // list notification. For example, chunks "Hi" and " there" leave "Hi there" under
                // the tag.
                addChatMsg(currentChatTag, 1, content);
            }
            // Status 2 marks the last chunk. Its content has already been appended, so the list
            // holds the full text by the time the end listener is told.
            if (status == 2) {
                LogUtil.error(TAG, "completionTokens:" + llmResult.getCompletionTokens() + "promptTokens:" + llmResult.getPromptTokens() + "totalTokens:" + llmResult.getTotalTokens());
                isChatting = false;
                notifyChatEnded(currentChatTag);
            }
        }

        @Override
        public void onLLMEvent(LLMEvent llmEvent, Object usrContext) {
            LogUtil.debug(TAG, "onLLMEvent\n");
            Log.w(TAG, "onLLMEvent: " + llmEvent.getEventID() + " " + llmEvent.getEventMsg());
        }

        @Override
        public void onLLMError(LLMError llmError, Object usrContext) {
            LogUtil.debug(TAG, "onLLMError\n");
            LogUtil.debug(TAG, "onLLMError sid:" + llmError.getSid());
            String currentChatTag = (String) usrContext;
            LogUtil.error(TAG, "errCode:" + llmError.getErrCode() + "errDesc:" + llmError.getErrMsg());

            // The error text is appended after any chunks that already arrived under the tag. On
            // this path only isChatting is reset; the end listener is not called.
            String msg = ContextUtil.getAppContext().getString(R.string.ysai_generate_error_content);
            addChatMsg(currentChatTag, 1, msg);
            isChatting = false;
        }
    };

    public AIChatModelImplIf() {
        LLMConfig llmConfig = LLMConfig.builder()
                .domain("generalv3.5")//模型参数，必填
                .url("ws(s)://spark-api.xf-yun.com/v3.5/chat");//模型请求url，必填

        // The SDK keeps the last 5 rounds as context itself, which is why chat() sends only the
        // new prompt and no list history.
        Memory memory = Memory.windowMemory(5);//设置能够记住的历史对话的轮数
        llm = LLMFactory.textGeneration(llmConfig, memory);
        // Registered once, so every arun call on this instance reports through llmCallbacks.
        llm.registerLLMCallbacks(llmCallbacks);
    }

    private boolean isNeedAddLocation(String msg) {
        return false;
    }

    private void notifyChatEnded(String tag) {
        if (TextUtils.isEmpty(tag) || chatEndListener == null) {
            return;
        }

        chatEndListener.onResult(tag);
    }

    private void notifyChatList(List<AIChatListItem> chatItems) {
        if (chatItems == null || chatListListener == null) {
            return;
        }

        chatListListener.onResult(chatItems);
    }

    @Override
    public void addChatMsg(String msgTag, int role, String msg) {
        AIChatListItem existingItem = aiChatListItemMap.get(msgTag);
        String updatedMsg = msg;

        if (existingItem != null) {
            updatedMsg = existingItem.getMsg() + msg;  // 拼接消息
        }

        AIChatListItem updatedItem = new AIChatListItem(msgTag, role, updatedMsg);
        aiChatListItemMap.put(msgTag, updatedItem);

        // 通知列表变化
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public synchronized boolean chat(String tag, String msg) {
        // Raised before arun, so a callback that fires right away still sees a consistent flag
        // when it lowers it.
        this.isChatting = true;

        // 定位 可能需要携带定位
        final String loc = " 当前位置：" + SettingsManager.getInstance().getSimpleLocation().getAddressStr();
        // The location suffix is appended only when isNeedAddLocation(msg) returns true.
        if (isNeedAddLocation(msg)) {
            msg += loc;
        }

        // arun returns at once and the result comes through the callbacks. A non-zero code means
        // the run did not start, so the flag is lowered and false is returned.
        int flag = llm.arun(msg, tag);
        if (flag != 0) {
            LogUtil.error(TAG, "chat failed: " + flag);
            this.isChatting = false;
            return false;
        }
        return true;
    }

    @Override
    public void clearCacheList() {
        if (llm != null) {
            // The SDK memory is cleared too; otherwise the model would keep answering with context
            // from the erased conversation.
            llm.clearHistory();
        }
        aiChatListItemMap.clear();
        SpUtil.getInstance().putString("ai_chat_cache", "");

        notifyChatList(new ArrayList<>());
    }

    @Override
    public void fetchCacheList() {
        // Loaded items are keyed by getSid() and merged into the map without clearing it first, so
        // an equal sid overwrites a live item in place.
        String sp = SpUtil.getInstance().getString("ai_chat_cache", "");
        if (TextUtils.isEmpty(sp)) {
            return;
        }

        Type type = new TypeToken<List<AIChatListItem>>() {
        }.getType();
        // The Gson type token is needed because erasure would otherwise lose the element type, and
        // the list would not be rebuilt as AIChatListItem objects.
        List<AIChatListItem> chatListItems = GsonUtil.fromJson(sp, type);

        for (AIChatListItem item : chatListItems) {
            aiChatListItemMap.put(item.getSid(), item);
        }

        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public AIChatListItem getChatListItem(String tag) {
        if (TextUtils.isEmpty(tag)) return null;
        return aiChatListItemMap.get(tag);
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    @Override
    public boolean isStream() {
        // true: replies arrive in chunks, each appended to the tag's item.
        return true;
    }

    @Override
    public void onClean() {
        if (llm != null) {
            // Stops the SDK run in progress.
            llm.stop();
        }
    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> list = new ArrayList<>(aiChatListItemMap.values());
        // An empty list leaves the stored cache unchanged; only clearCacheList erases it.
        if (list.isEmpty()) return;

        Type type = new TypeToken<List<AIChatListItem>>() {
        }.getType();
        String json = GsonUtil.toJson(list, type);
        SpUtil.getInstance().putString("ai_chat_cache", json);
    }

    @Override
    public void setChatEndListener(AIChatModel.IDataCallback<String> chatEndListener) {
        this.chatEndListener = chatEndListener;
    }

    @Override
    public void setChatListItemPlayState(String tag, boolean isPlay) {
        if (TextUtils.isEmpty(tag)) return;

        AIChatListItem item = aiChatListItemMap.get(tag);
        if (item != null) {
            // The replacement item copies the tag, role and text and takes the new play flag.
            // Snapshots already handed out keep the old object and its old flag.
            AIChatListItem newItem = new AIChatListItem(tag, item.getRole(), item.getMsg());
            newItem.setPlaying(isPlay);
            aiChatListItemMap.put(tag, newItem);
            notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
        }
    }

    @Override
    public void setChatMsgListener(AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener) {
        this.chatListListener = chatListListener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {

    }
}
