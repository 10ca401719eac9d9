/*
 * Defines the voice assistant call. Besides start, stop and mute, it can stop or hold back the
 * auto-spoken reply and add system messages. It reports chat, mute, state, errors, TTS play state
 * and parsed voice commands through listeners.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.VoiceAssistantTask;

import java.util.List;

/**
 * The voice assistant: spoken commands go to the command callback, other speech to the language
 * model, whose reply is spoken.
 */
public interface VoiceAssistantModel {
    void startAICall();

    void stopAICall();

    void mute();

    void unMute();

    void stopAutoTTS();

    void stopAutoTTSAudio();

    /**
     * Suppressing holds back automatic speaking of replies; stopAutoTTS and stopAutoTTSAudio stop
     * speech that has already begun.
     */
    void setSuppressAutoTTS(boolean suppress);

    /**
     * When true, the reply is spoken only after language processing has finished.
     */
    void setDelayTTSUntilNLPDone(boolean delay);

    /**
     * Returns a String that the implementation defines.
     */
    String addSystemMessage(String message);

    void saveAICallList();

    void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener);

    void setMuteStateListener(IDataCallback<Boolean> listener);

    void setStateListener(IDataCallback<StateInfo> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void setTTSPlayStateListener(IDataCallback<String> listener);

    void setVoiceCommandCallback(VoiceCommandCallback callback);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /**
     * Parsed commands arrive as a VoiceAssistantTask.
     */
    interface VoiceCommandCallback {
        void onVoiceCommand(VoiceAssistantTask task);
    }
}
