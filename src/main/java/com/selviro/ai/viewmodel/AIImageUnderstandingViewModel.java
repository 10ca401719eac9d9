/*
 * Runs an image question-and-answer chat. It keeps its own ordered map of list items, sends
 * prompts with image bytes to an AIImageUnderstandingModel, and turns that model's streamed
 * callbacks into list entries. Each added or updated item is posted twice: once as the single item
 * and once inside a fresh copy of the whole list. Chat ends, ASR results and TTS play state each
 * use their own lazily created LiveData. The isChatting flag blocks new requests from the moment
 * one starts until it fails to start, errors or delivers its final chunk. Speech is played by one
 * helper at a time, swapped under ttsLock by playTTS and stopTTS.
 */
package com.selviro.ai.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatImageUnderstandingListItem;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.model.AIImageUnderstandingModel;
import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.ASRModelImplIf;
import com.selviro.ai.util.BitmapUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

public class AIImageUnderstandingViewModel extends ViewModel implements AIImageUnderstandingModel.IDataCallback {
    private final static String TAG = "AIImageUnderstandingViewModel";

    private final Context appContext;

    /**
     * Insertion order is display order. Putting an existing key replaces its value but keeps its
     * position, which is how a streamed reply grows in place.
     */
    private Map<String, AIChatImageUnderstandingListItem> aiChatListItemMap = new LinkedHashMap<>();

    /**
     * Set by startChat and cleared by a refused start, onLLMError, or an onLLMResult with status
     * 2. startChat, startChatByFile and startChatPre refuse to run while it is set.
     */
    private volatile boolean isChatting = false; //是否正在追问、首次追问

    private MutableLiveData<AIChatImageUnderstandingListItem> aiChatAddLiveData;//新增item的livedata

    private MutableLiveData<List<AIChatImageUnderstandingListItem>> aiChatListLiveData;//列表监听的livedata

    private MutableLiveData<ASRData> asrDataLiveData;//ASR的livedata

    private MutableLiveData<String> aiChatEndLiveData;//AI会话完成的livedata

    private MutableLiveData<AIChatImageUnderstandingListItem> aiChatListItemPlayStateChangeLiveData;//TTS播放状态变化的livedata

    private volatile AIChatTTSHelper curTTSItem = null;

    /**
     * Guards curTTSItem, so removing the old helper and installing a new one cannot interleave.
     */
    private final Object ttsLock = new Object();

    public void stopTTS() {
        stopTTS(null);
    }

    /**
     * The field is cleared before the old helper is stopped, all under the lock. With nothing
     * playing, the runnable runs immediately while the lock is still held. playTTS can re-enter
     * ttsLock from that runnable because Java monitors are reentrant.
     */
    private void stopTTS(Runnable runnable) {
        synchronized (ttsLock) {
            if (curTTSItem != null) {
                AIChatTTSHelper oldItem = curTTSItem;
                curTTSItem = null;
                oldItem.stopPlay(runnable);
            } else if (runnable != null) {
                runnable.run();
            }
        }
    }


    /**
     * Binds one key of aiChatListItemMap to the shared TTS manager and flips that item's isPlaying
     * flag on play start and end. It holds the view model weakly, so pending speech does not keep
     * it alive.
     */
    private static class AIChatTTSHelper implements TTSManager.TTSCallbackListener {

        private final WeakReference<AIImageUnderstandingViewModel> vm;

        private final String curTag;

        public AIChatTTSHelper(AIImageUnderstandingViewModel vm, String tag) {
            this.vm = new WeakReference<>(vm);
            this.curTag = tag;
        }

        /**
         * The map is looked up again on each call, so the flag lands on whatever object currently
         * holds the tag. A post happens only on a real change. Nothing is posted if the view model
         * is gone, the play-state LiveData was never requested, the tag is empty, or the tag is
         * not in the map.
         */
        private void notifyPlayStateChanged(boolean isPlaying) {
            LogUtil.debug(AIImageUnderstandingViewModel.TAG, "notifyPlayStateChanged isPlaying = " + isPlaying + " --->" + curTag);

            AIImageUnderstandingViewModel vm = this.vm.get();

            MutableLiveData livedata = vm == null ? null : vm.aiChatListItemPlayStateChangeLiveData;

            AIChatImageUnderstandingListItem item = null;
            if (vm != null && !TextUtils.isEmpty(curTag)) {
                item = vm.aiChatListItemMap.get(curTag);
            }
            if (livedata != null && item != null) {
                if (item.isPlaying() != isPlaying) {
                    item.setPlaying(isPlaying);
                    livedata.postValue(item);
                }
            }
        }

        @Override
        public void onPlayStart(String requestId) {
            LogUtil.debug(AIImageUnderstandingViewModel.TAG, "onPlayStart--->" + curTag);
            notifyPlayStateChanged(true);
        }

        @Override
        public void onPlayEnd(String requestId) {
            LogUtil.debug(AIImageUnderstandingViewModel.TAG, "onPlayEnd--->" + curTag);
            // Removed first, so this helper receives no further manager callbacks after its
            // playback ends.
            TTSManager.getInstance().removeTTSCallbackListener(this);

            notifyPlayStateChanged(false);
        }

        public void startPlay() {
            LogUtil.debug(AIImageUnderstandingViewModel.TAG, "startPlay--->" + curTag);

            AIImageUnderstandingViewModel vm = this.vm.get();

            AIChatImageUnderstandingListItem item = null;
            if (vm != null && !TextUtils.isEmpty(curTag)) {
                item = vm.aiChatListItemMap.get(curTag);
            }
            if (item == null) {
                return;
            }

            // addSystemMsg puts a new object under the key for every chunk. This captured item
            // therefore holds the text as it was when playback was requested, and later chunks are
            // not spoken.
            AIChatImageUnderstandingListItem playItem = item;
            // The language is identified asynchronously before the listener is added and speech
            // requested. On failure, nothing is played and the flag stays unchanged.
            LanguageIdentifierUtil.getLanguageIdentifier()
                    .identifyLanguage(playItem.getMsg())
                    .addOnSuccessListener(languageCode -> {
                        LogUtil.debug(AIImageUnderstandingViewModel.TAG, "语言代码：" + languageCode);
                        TTSManager.getInstance().addTTSCallbackListener(AIChatTTSHelper.this);

                        TTSManager
                                .getInstance()
                                .playTTS(AIImageUnderstandingViewModel.TAG, playItem.getMsg(), languageCode);
                    })
                    .addOnFailureListener(e -> {

                    });
        }

        /**
         * The end is reported immediately, resetting the item's flag and removing the listener.
         * The runnable is then handed to the manager's stop call.
         */
        public void stopPlay(Runnable runnable) {
            LogUtil.debug(AIImageUnderstandingViewModel.TAG, "stopPlay--->" + curTag);

            onPlayEnd(AIImageUnderstandingViewModel.TAG);
            TTSManager.getInstance().stopTTS(runnable);
        }
    }


    private final ASRModel asrModel;

    private final AIImageUnderstandingModel aiImageUnderstandingModel;
    
    /**
     * Reads no settings and always uses ASRModelImplIf. Registering this object as the model's
     * callback is what routes onLLMResult and onLLMError into the list.
     */
    public AIImageUnderstandingViewModel() {
        appContext = ContextUtil.getAppContext();
        asrModel = new ASRModelImplIf();

        aiImageUnderstandingModel = new AIImageUnderstandingModel();
        aiImageUnderstandingModel.setDataCallback(this);
    }
    
    /**
     * 添加系统信息
     */
    public void addSystemMsg(String requestId, String msg, int status) {
        // A reply arrives in chunks under one requestId. Each chunk is appended to the stored text
        // unless the stored item has status 2, the placeholder set by startChat, which is replaced
        // instead. For example, a placeholder followed by chunks "Hel" and "lo" shows "Hel", then
        // "Hello".
        AIChatImageUnderstandingListItem oldSystemItem = aiChatListItemMap.get(requestId);
        if (oldSystemItem != null && oldSystemItem.getStatus() != 2) {
            msg = oldSystemItem.getMsg() + msg;//拼接消息
        }

        // A fresh item replaces any old one under the same key and keeps its position. System
        // items pass 1 as the second constructor argument and type 0, while user items pass 0.
        AIChatImageUnderstandingListItem item = new AIChatImageUnderstandingListItem(requestId, 1, msg);
        item.setType(0);
        item.setStatus(status);
        aiChatListItemMap.put(requestId, item);

        getAiChatAddLiveData().postValue(item);
        notifyDataSetChanged();

    }

    /**
     * 添加用户图像
     *
     * @param requestId     每个请求的id
     * @param imageFilePath 图片地址
     */
    public void addUserImage(String requestId, String imageFilePath) {
        // The path may be null when saving the image failed; the item is still added.
        AIChatImageUnderstandingListItem item = new AIChatImageUnderstandingListItem(requestId, 0);
        item.setType(1);
        item.setFilePath(imageFilePath);
        aiChatListItemMap.put(requestId, item);

        getAiChatAddLiveData().postValue(item);
        notifyDataSetChanged();
    }

    /**
     * @param requestId 每个请求的id
     * @param msg       消息
     */
    public void addUserMsg(String requestId, String msg) {
        AIChatImageUnderstandingListItem item = new AIChatImageUnderstandingListItem(requestId, 0, msg);
        item.setType(0);
        aiChatListItemMap.put(requestId, item);

        getAiChatAddLiveData().postValue(item);
        notifyDataSetChanged();
    }

    /**
     * Clears the model's history and the map, then posts an empty list. Nothing goes to the add
     * LiveData.
     */
    public void clearCacheList() {
        aiImageUnderstandingModel.clearHistory();
        aiChatListItemMap.clear();
        getAiChatListLiveData().postValue(new ArrayList<>());
    }

    public void fetchCacheList() {

    }

    public MutableLiveData<AIChatImageUnderstandingListItem> getAiChatAddLiveData() {
        if (aiChatAddLiveData == null) {
            aiChatAddLiveData = new MutableLiveData();
        }
        return aiChatAddLiveData;
    }

    public MutableLiveData<String> getAiChatEndLiveData() {
        if (aiChatEndLiveData == null) {
            aiChatEndLiveData = new MutableLiveData();
        }
        return aiChatEndLiveData;
    }

    public MutableLiveData<AIChatImageUnderstandingListItem> getAiChatListItemPlayStateChangeLiveData() {
        if (aiChatListItemPlayStateChangeLiveData == null) {
            aiChatListItemPlayStateChangeLiveData = new MutableLiveData();
        }
        return aiChatListItemPlayStateChangeLiveData;
    }

    public MutableLiveData<List<AIChatImageUnderstandingListItem>> getAiChatListLiveData() {
        if (aiChatListLiveData == null) {
            aiChatListLiveData = new MutableLiveData();
        }
        return aiChatListLiveData;
    }

    public MutableLiveData<ASRData> getAsrDataLiveData() {
        if (asrDataLiveData == null) {
            asrDataLiveData = new MutableLiveData();
            asrModel.setASRTextListener(new ASRModel.IDataCallback<ASRData>() {
                @Override
                public void onResult(ASRData result) {
                    asrDataLiveData.postValue(result);
                }
            });
        }
        return asrDataLiveData;
    }

    /**
     * @return 是否已开始聊天
     */
    public boolean isChatting() {
        return isChatting;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        aiImageUnderstandingModel.release();
        asrModel.onClean();

        stopTTS();
    }

    /**
     * 通知聊天完成
     */
    private void notifyChatEnded(String requestId) {
        if (TextUtils.isEmpty(requestId)) return;

        // Reads the field instead of calling the getter, so chat ends are dropped until some
        // caller has requested this LiveData.
        MutableLiveData livedata = aiChatEndLiveData;
        if (livedata != null) {
            livedata.postValue(requestId);
        }
    }

    /**
     * 更新列表
     */
    private void notifyDataSetChanged() {
        // Posts a new ArrayList copy, so observers never hold the map's live values view.
        ArrayList<AIChatImageUnderstandingListItem> values = new ArrayList<>(aiChatListItemMap.values());
        getAiChatListLiveData().postValue(values);
    }

    /**
     * 保存图片到本地，返回文件路径，失败返回null
     */
    private String saveImageToLocal(String requestId, byte[] imageData) {
        // Null or empty bytes return null. For undecodable data, BitmapFactory returns null and
        // the getWidth call below throws. The catch turns that into a null path as well.
        if (imageData == null || imageData.length == 0) return null;
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            // Scaling to the bitmap's own width and height leaves its size unchanged.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            return BitmapUtil.saveBitmap(requestId, "/images/ai/", scaledBitmap, appContext);
        } catch (Exception e) {
            LogUtil.error(TAG, "saveImageToLocal error:" + e.getMessage());
            return null;
        }
    }


    @Override
    public void onLLMError(int errorCode, String operate, String errorMsg, String requestId) {
        // Error code 10003 gets status 3 and the max-chat tip, while any other code gets status 1
        // and an empty tip. For example, 500 becomes "Error:500 " with a trailing space. The text
        // is appended to partial reply text unless the stored item is the status-2 placeholder.
        int status = errorCode == 10003 ? 3 : 1;
        String errTip = errorCode == 10003 ? appContext.getString(R.string.ysai_max_chat_tip) : "";
        String finalMsg = String.format("Error:%s %s", errorCode, errTip);
        addSystemMsg(requestId, finalMsg, status);
        // Cleared after the message is shown, so the next request is allowed.
        isChatting = false;
    }

    @Override
    public void onLLMResult(int status, String content, String sid, String requestId) {
        // Each non-null chunk is stored with status 0, so later chunks append to it. Status 2
        // marks the final callback, which frees isChatting and posts the request id on the
        // chat-end LiveData.
        if (content != null) {
            addSystemMsg(requestId, content, 0);
        }
        if (status == 2) {
            isChatting = false;
            notifyChatEnded(requestId);
        }
    }


    public void playTTS(final String tag) {
        // The old helper is stopped first. The new one is created inside the stop callback under
        // ttsLock, so no other swap can interleave.
        stopTTS(() -> {
            synchronized (ttsLock) {
                curTTSItem = new AIChatTTSHelper(AIImageUnderstandingViewModel.this, tag);
                curTTSItem.startPlay();
            }
        });
    }

    /**
     * 缓存
     */
    public void savaCacheList() {

    }

    //启动ASR识别
    public void startASR() {
        asrModel.startASR();
    }

    /**
     * 开始会话
     *
     * @param addToCache      是否加入历史记录
     * @param prompt          追问文案
     * @param imageData       图片数据
     * @param imageSourceRaw  是否原图
     */
    public boolean startChat(boolean addToCache, String prompt, byte[] imageData, boolean imageSourceRaw) {
        // Rejects the call with a toast if a request is running. It also rejects an empty prompt,
        // and an image the model considers too large, but the size check applies only when
        // addToCache is true.
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            ToastUtil.showToast(appContext, appContext.getString(R.string.ysai_ai_running_tip));
            return false;
        }
        if (TextUtils.isEmpty(prompt)) return false;

        if (addToCache && aiImageUnderstandingModel.isImageMaxSize(imageData)) {
            LogUtil.error(TAG, "The image exceeds the maximum limit by 4M");
            return false;
        }
        //根据msg的hashcode，来保存对应的结果
        String requestId = String.valueOf(System.currentTimeMillis() + 1L + prompt.hashCode());
        // Set before the model call and reset below if the model refuses to start.
        this.isChatting = true;
        Pair<Boolean, Integer> result = aiImageUnderstandingModel.startChat(addToCache, prompt, imageData, requestId);

        boolean startChatResult = result.first;
        int errorCode = result.second;

        // Built the same way but without the +1, so within the same millisecond it differs from
        // requestId by one. This keeps the user entries and the reply on separate keys. The _img
        // and _msg suffixes separate the image entry from the text entry.
        String tag = String.valueOf(System.currentTimeMillis() + prompt.hashCode());

        String userTagImg = tag + "_img";
        String userTagMsg = tag + "_msg";

        //保存最大的图片到本地，占内存
        if (addToCache && imageSourceRaw) {
            String path = saveImageToLocal(tag, imageData);
            addUserImage(userTagImg, path);
            LogUtil.debug(TAG, "addUserImage saveImageToLocal--->userTagImg: " + userTagImg + " path:" + path);
        }

        // The prompt is added even if the model then refuses to start.
        addUserMsg(userTagMsg, prompt);

        if (startChatResult) {
            // The status-2 placeholder is replaced, not appended to, by the first reply chunk or
            // an error.
            addSystemMsg(requestId, appContext.getString(R.string.ysai_generating_content), 2);
            return startChatResult;
        }

        // After a refused start, the flag is released and the model's error code is shown under
        // requestId.
        this.isChatting = false;
        addSystemMsg(requestId, "Error:" + errorCode, 2);

        return startChatResult;
    }

    public boolean startChatByFile(boolean addToCache, String prompt, String filePath) {
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            ToastUtil.showToast(appContext, appContext.getString(R.string.ysai_ai_running_tip));
            return false;
        }
        // An empty path, or a read that returns null, gives false before any item is added.
        byte[] imageData = TextUtils.isEmpty(filePath) ? null : aiImageUnderstandingModel.readFileByBytes(filePath);
        if (imageData == null) {
            return false;
        }
        return startChat(addToCache, prompt, imageData, false);
    }

    public boolean startChatPre(String filePath) {
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            ToastUtil.showToast(appContext, appContext.getString(R.string.ysai_ai_running_tip));
            return false;
        }
        byte[] imageData = TextUtils.isEmpty(filePath) ? null : aiImageUnderstandingModel.readFileByBytes(filePath);
        if (imageData == null) {
            return false;
        }

        if (aiImageUnderstandingModel.isImageMaxSize(imageData)) {
            LogUtil.error(TAG, "The image exceeds the maximum limit by 4M");
            return false;
        }

        // The tag is the current milliseconds plus the path's hash code, added as numbers.
        String tag = String.valueOf(System.currentTimeMillis() + filePath.hashCode());

        // Only shows the picked image: the size check is unconditional here, the model is not
        // contacted and isChatting is left untouched.
        String path = saveImageToLocal(tag, imageData);
        addUserImage(tag, path);

        return true;
    }

    public void stopASR() {
        asrModel.stopASR();
    }

}
