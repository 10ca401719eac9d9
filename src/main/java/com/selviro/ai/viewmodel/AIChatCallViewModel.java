/*
 * Wraps one AI chat-call model, chosen once from settings, and exposes its call state, mute state,
 * chat messages and errors to the UI as LiveData. Each LiveData is created on the first call to
 * its getter, which also registers the matching listener on the model. Updates therefore only flow
 * after that getter has run. Commands such as start, stop, mute, unmute and save go straight to
 * the model, and onCleared releases it and records usage.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.constant.State;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.AIChatCallModel;
import com.selviro.ai.model.AIChatCallModelImplIfApi;
import com.selviro.ai.model.AIChatCallModelImplMs;
import com.selviro.ai.model.AIChatCallModelImplOversea;
import com.selviro.ai.model.AIChatCallModelImplSpark;

import java.util.ArrayList;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import java.util.List;

public class AIChatCallViewModel extends ViewModel {

    private static final String TAG = "AIChatCallViewModel";

    private final AIChatCallModel aiChatCallModel;

    private MutableLiveData<Boolean> muteStateLiveData;

    private MutableLiveData<StateInfo> stateInfoLiveData;

    private MutableLiveData<List<AIChatListItem>> chatMsgLiveData;

    private MutableLiveData<ErrorMsg> errorMsgLiveData;

    /**
     * Settings are checked in order. The Ms translation setting wins and gives
     * AIChatCallModelImplMs. Otherwise an overseas setup picks AIChatCallModelImplIfApi when the
     * IflyApi setting is on, or AIChatCallModelImplOversea when it is off. All other cases use
     * AIChatCallModelImplSpark, and the choice is fixed for the ViewModel's life.
     */
    public AIChatCallViewModel() {
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            aiChatCallModel = new AIChatCallModelImplMs();
        } else if (SettingsManager.getInstance().isOversea()) {
            if (SettingsManager.getInstance().isUseIflyApi()) {
                aiChatCallModel = new AIChatCallModelImplIfApi();
            } else {
                aiChatCallModel = new AIChatCallModelImplOversea();
            }
        } else {
            aiChatCallModel = new AIChatCallModelImplSpark();
        }
    }

    private void doStartAICall() {
        aiChatCallModel.startAICall();
    }

    public void checkDeviceUsageSafe(final int from, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(from, callback);
    }

    public MutableLiveData<List<AIChatListItem>> getChatMsgLiveData() {
        if (null == chatMsgLiveData) {
            chatMsgLiveData = new MutableLiveData<>();
            // postValue lets the model call back from any thread. The list is copied, so observers
            // get a snapshot rather than a reference to the list the model passed in.
            aiChatCallModel.setChatMsgListener(chatMsgs -> chatMsgLiveData.postValue(new ArrayList<>(chatMsgs)));
        }
        return chatMsgLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (null == errorMsgLiveData) {
            errorMsgLiveData = new MutableLiveData<>();
            aiChatCallModel.setErrorListener(errorMsgLiveData::postValue);
        }
        return errorMsgLiveData;
    }

    public MutableLiveData<Boolean> getMuteStateLiveData() {
        if (null == muteStateLiveData) {
            muteStateLiveData = new MutableLiveData<>();
            aiChatCallModel.setMuteStateListener(muteStateLiveData::postValue);
        }
        return muteStateLiveData;
    }

    public MutableLiveData<StateInfo> getStateInfoLiveData() {
        if (null == stateInfoLiveData) {
            stateInfoLiveData = new MutableLiveData<>();
            aiChatCallModel.setStateListener(stateInfoLiveData::postValue);
        }
        return stateInfoLiveData;
    }

    public boolean isAiCallMuted() {
        // Calling the getter ensures the listener is registered. The value stays null until the
        // model posts one and it reaches the main thread, so this returns false until then.
        Boolean muted = (Boolean) getMuteStateLiveData().getValue();
        return muted != null && muted;
    }

    public boolean isAiCallRunning() {
        StateInfo stateInfo = (StateInfo) getStateInfoLiveData().getValue();
        // Only a state of RUNNING counts. A null StateInfo, as before any state is posted, gives
        // false.
        return null != stateInfo && State.RUNNING == stateInfo.getState();
    }

    public void mute() {
        aiChatCallModel.mute();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The model is released before usage time is recorded.
        aiChatCallModel.onClean();
        UsageStatisticsManager.getInstance().recordStopDuration(10);
    }

    public void saveAICallList() {
        aiChatCallModel.saveAICallList();
    }

    public void startAICall() {
        doStartAICall();
    }

    public void stopAICall() {
        aiChatCallModel.stopAICall();
    }

    public void unMute() {
        aiChatCallModel.unMute();
    }
}
