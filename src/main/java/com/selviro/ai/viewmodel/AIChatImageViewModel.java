/*
 * Backs an image-drawing chat screen by pairing a drawing model with a speech-recognition model,
 * both chosen once from settings. Chat messages and recognized speech reach the UI through
 * LiveData. Each LiveData, and its model listener, is created on the first call to its getter. The
 * remaining methods forward to one of the two models, and onCleared releases both.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.AIDrawModel;
import com.selviro.ai.model.AIDrawModelImplIf;
import com.selviro.ai.model.AIDrawModelImplIfApi;
import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.ASRModelImplIf;
import com.selviro.ai.model.ASRModelImplIfApi;
import com.selviro.ai.model.ASRModelImplIfOversea;
import com.selviro.ai.model.ASRModelImplMs;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ASRData;
import java.util.List;

public class AIChatImageViewModel extends ViewModel {

    private final AIDrawModel aiDrawModel;
    private final ASRModel asrModel;

    private MutableLiveData<List<AIChatListItem>> aiChatListLiveData;
    private MutableLiveData<ASRData> asrDataLiveData;

    /**
     * Settings are read once. With Ms translation, AIDrawModelImplIf is paired with
     * ASRModelImplMs. Overseas with IflyApi, both models use the IfApi variants. Overseas without
     * it, AIDrawModelImplIf is paired with ASRModelImplIfOversea. Otherwise both use the If
     * variants, so AIDrawModelImplIf serves three of the four branches.
     */
    public AIChatImageViewModel() {
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isUseMsTranslation) {
            aiDrawModel = new AIDrawModelImplIf();
            asrModel = new ASRModelImplMs();
        } else if (isOversea) {
            if (isUseIflyApi) {
                aiDrawModel = new AIDrawModelImplIfApi();
                asrModel = new ASRModelImplIfApi();
            } else {
                aiDrawModel = new AIDrawModelImplIf();
                asrModel = new ASRModelImplIfOversea();
            }
        } else {
            aiDrawModel = new AIDrawModelImplIf();
            asrModel = new ASRModelImplIf();
        }
    }

    /**
     * Text, role and path are passed unchanged to the drawing model's message list.
     */
    public void addNewMsg(String text, int role, String path) {
        aiDrawModel.addChatMsg(text, role, path);
    }

    /**
     * The boolean comes straight from the drawing model, with no extra checks here.
     */
    public boolean chat(String text, String path) {
        return aiDrawModel.chat(text, path);
    }

    public void checkDeviceUsageSafe(final int from, final UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(from, callback);
    }

    public void clearCacheList() {
        aiDrawModel.clearCacheList();
    }

    public MutableLiveData<List<AIChatListItem>> getAiChatListLiveData() {
        if (null == aiChatListLiveData) {
            aiChatListLiveData = new MutableLiveData();
            // The list is posted without copying, so observers hold the same list object the model
            // passed in.
            aiDrawModel.setChatMsgListener(chatMsgs -> aiChatListLiveData.postValue(chatMsgs));
        }
        return aiChatListLiveData;
    }

    public MutableLiveData<ASRData> getAsrDataLiveData() {
        if (null == asrDataLiveData) {
            asrDataLiveData = new MutableLiveData<>();
            // postValue hands each recognition result to the main thread whatever thread the ASR
            // model calls back on.
            asrModel.setASRTextListener(asrData -> asrDataLiveData.postValue(asrData));
        }
        return asrDataLiveData;
    }

    /**
     * Despite its name this returns nothing and only asks the drawing model to fetch its cache
     * list.
     */
    public void getCacheList() {
        aiDrawModel.fetchCacheList();
    }

    public boolean isChatting() {
        return aiDrawModel.isChatting();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Speech recognition is released before the drawing model.
        asrModel.onClean();
        aiDrawModel.onClean();
    }

    public void savaCacheList() {
        aiDrawModel.saveCacheList();
    }

    public void startASR() {
        asrModel.startASR();
    }

    public void stopASR() {
        asrModel.stopASR();
    }
}
