/*
 * Runs text-to-speech playback through one shared manager. A settings-chosen TTSModel engine
 * synthesizes the audio, and the shared AudioPlayer plays it. playTTS checks the input, drops a
 * repeat of the text already playing, picks a speaker for the language, and can swap the engine
 * before sending a TTSRequest. The engine reports back through modelListener, which feeds audio
 * bytes to the player in chunks. It also keeps isTts current and passes start and end events to
 * two kinds of listener: global ones, and per-tag ones keyed by request tag. stopTTS resets that
 * shared state and tells every listener that playback has ended.
 */
package com.selviro.ai.manager;

import android.text.TextUtils;

import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.model.TTSModel;
import com.selviro.ai.model.TTSModelImpl;
import com.selviro.ai.model.TTSModelImplIfApi;
import com.selviro.ai.model.TTSModelImplIfOversea;
import com.selviro.ai.model.TTSModelImplMs;
import com.selviro.ai.util.AudioPlayer;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TTSManager {

    public static final String TAG = "TTSManager";
    private final AudioPlayer audioPlayer = new AudioPlayer();
    /**
     * CopyOnWriteArraySet iterates over a snapshot, so a listener can remove itself inside
     * onPlayStart or onPlayEnd while notification is running.
     */
    private final Set<TTSCallbackListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Holds one listener per tag, and adding under an existing tag replaces the earlier one. The
     * tag must not be null, because ConcurrentHashMap rejects null keys.
     */
    private final Map<String, TTSCallbackListener> tagListeners = new ConcurrentHashMap<>();
    private TTSModel ttsModel;
    /**
     * Only the engine callbacks and stopTTS write this flag, possibly from other threads, so it is
     * volatile to make the latest value visible to isTts() and to the play guards.
     */
    private volatile boolean isTts;
    /**
     * These hold the last requested text and language for duplicate suppression, and stopTTS
     * clears both.
     */
    private String lastText;
    private String lastLang;

    private TTSManager() {
        // Field initializers run before the constructor body, so modelListener already exists when
        // the first engine is created and registered here.
        checkTtsModelChange();
    }

    public static TTSManager getInstance() {
        return SingleTon.instance;
    }

    public void addTTSCallbackListener(TTSCallbackListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeTTSCallbackListener(TTSCallbackListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void addTTSCallbackListener(String tag, TTSCallbackListener listener) {
        if (listener != null) {
            tagListeners.put(tag, listener);
        }
    }

    public void removeTTSCallbackListener(String tag) {
        if (tag != null) {
            tagListeners.remove(tag);
        }
    }

    public synchronized void playTTS(String tag, String text, String lang) {
        playTTS(tag, text, lang, SettingsManager.getInstance().getTtsSpeed());
    }

    public void stopTTS() {
        stopTTS(null);
    }

    /**
     * The order is: stop the engine, reset the state, silence the player, notify listeners, and
     * finally run the optional runnable.
     */
    public void stopTTS(Runnable runnable) {
        if (ttsModel != null) {
            LogUtil.info(TAG, "stopTTS");
            ttsModel.stopTTS();
        }
        isTts = false;
        lastText = null;
        lastLang = null;
        audioPlayer.stopPlayer();
        // Using TAG as the tag makes notifyPlayEnd also report the end to every per-tag listener,
        // each under its own key.
        notifyPlayEnd(TAG);
        if (runnable != null) {
            runnable.run();
        }
    }

    public synchronized void playTTS(String tag, String text, String lang, int speedRate) {
        playTTS(tag, text, lang, speedRate, true);
    }

    /**
     * @param queue true 使用 startTTS 排队播放; false 使用 startTTSNoQueue 播放
     */
    private synchronized void playTTS(String tag, String text, String lang, int speedRate, boolean queue) {
        if (TextUtils.isEmpty(text)) {
            LogUtil.error(TAG, "text is null");
            return;
        }
        // A repeat is dropped only while playback is marked active. Once onPlayEnd or stopTTS
        // clears isTts, the same text and language play again.
        if (isTts && TextUtils.equals(text, lastText) && TextUtils.equals(lang, lastLang)) {
            LogUtil.debug(TAG, "Duplicate task detected, ignoring: " + text);
            return;
        }

        lastText = text;
        lastLang = lang;

        String spokenMan = LanguageHelper.getLanguageSpokesman(lang);
        // If the language has no speaker, the code falls back to the speaker of the default
        // Chinese language.
        if (TextUtils.isEmpty(spokenMan)) {
            LogUtil.error(TAG, "spokenMan is null for language: " + lang);
            spokenMan = LanguageHelper.getLanguageSpokesman(LanguageHelper.getDefaultChineseLang());
        }
        AudioUtil.pauseMusic(ContextUtil.getAppContext());
        LogUtil.debug(TAG, "playTTS tranStr = " + text + " spokenMan = " + spokenMan);
        // The player is started before the engine call so that chunks arriving in onPlay have a
        // running player to go to.
        audioPlayer.startPlayer();
        // This re-reads the settings on every play, so an engine switch made since the last
        // request takes effect here.
        checkTtsModelChange();
        TTSRequest request = new TTSRequest(tag, text, spokenMan, speedRate);
        if (queue) {
            ttsModel.startTTS(request);
        } else {
            ttsModel.startTTSNoQueue(request);
        }
    }

    public synchronized void playTTSNoQueue(String tag, String text, String lang) {
        // While something is playing, a no-queue request is dropped silently rather than queued.
        if (isTts) return;
        playTTS(tag, text, lang, SettingsManager.getInstance().getTtsSpeed(), false);
    }

    /**
     * This is the single listener attached to whichever engine is current. It turns engine events
     * into playback, the isTts state and listener notifications.
     */
    private final TTSModel.TTSCallbackListener modelListener = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlay(String tag, byte[] audioData) {
            if (audioData == null || audioData.length == 0) return;

            int minBuffer = audioPlayer.getMinBufferSize();
            int totalLength = audioData.length;

            // Split the audio into chunks no larger than the player's minimum buffer size
            int chunkSize = Math.min(minBuffer, totalLength);

            int totalChunks = 0;
            // When chunkSize is zero, this guard avoids division by zero: totalChunks stays 0 and
            // the loop plays nothing.
            if (chunkSize != 0) {
                totalChunks = (totalLength % chunkSize == 0) ? (totalLength / chunkSize) : (totalLength / chunkSize + 1);
            }
            int lastChunkIndex = totalChunks - 1;
            int lastChunkSize = totalLength - (lastChunkIndex * chunkSize);

            for (int i = 0; i < totalChunks; i++) {
                if (i == lastChunkIndex) {
                    audioPlayer.play(audioData, i * chunkSize, lastChunkSize);
                } else {
                    audioPlayer.play(audioData, i * chunkSize, chunkSize);
                }
            }
        }

        @Override
        public void onPlayStart(String tag) {
            isTts = true;
            notifyPlayStart(tag);
        }

        @Override
        public void onPlayEnd(String tag) {
            isTts = false;
            notifyPlayEnd(tag);
            LogUtil.debug(TAG, "TTS end from model callback");
        }
    };

    /**
     * The engine is chosen by priority. The Microsoft setting wins outright, then overseas picks
     * between the two Ifly variants, and anything else gets TTSModelImpl. For example, Ms off,
     * overseas on and IflyApi on selects TTSModelImplIfApi.
     */
    private synchronized void checkTtsModelChange() {
        boolean newUseMsEngine = SettingsManager.getInstance().isUseMsTranslation();
        boolean newUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean newIsOversea = SettingsManager.getInstance().isOversea();

        Class<?> currentTtsClass = ttsModel != null ? ttsModel.getClass() : null;
        final Class<?> expectedTtsClass;

        if (newUseMsEngine) {
            expectedTtsClass = TTSModelImplMs.class;
        } else if (newIsOversea) {
            expectedTtsClass = newUseIflyApi ? TTSModelImplIfApi.class : TTSModelImplIfOversea.class;
        } else {
            expectedTtsClass = TTSModelImpl.class;
        }

        // When the class already matches, the existing instance is kept along with any queue it
        // holds.
        if (currentTtsClass != null && currentTtsClass.equals(expectedTtsClass)) {
            return;
        }

        if (ttsModel != null) {
            // The old engine is cleaned up before it is replaced.
            ttsModel.onClean();
        }

        if (newUseMsEngine) {
            ttsModel = new TTSModelImplMs();
        } else if (newIsOversea) {
            ttsModel = newUseIflyApi ? new TTSModelImplIfApi() : new TTSModelImplIfOversea();
        } else {
            ttsModel = new TTSModelImpl();
        }

        // Every new instance needs modelListener, otherwise its callbacks would never reach the
        // player or the listeners.
        ttsModel.addListener(modelListener);
        LogUtil.debug(TAG, "useTTSModel = " + ttsModel.getClass().getName());
    }

    public void notifyPlayEnd(String tag) {
        LogUtil.debug(TAG, "notifyPlayEnd tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayEnd(tag);
        }
        // A per-tag listener is told only about its own tag.
        TTSCallbackListener singleTtsListener = tagListeners.get(tag);
        if (singleTtsListener != null) {
            singleTtsListener.onPlayEnd(tag);
        }
        // The TAG value, which stopTTS passes, acts as a broadcast to all per-tag listeners.
        if (TAG.equals(tag)) {
            Set<Map.Entry<String, TTSCallbackListener>> entries = tagListeners.entrySet();
            for (Map.Entry<String, TTSCallbackListener> entry : entries) {
                TTSCallbackListener listener = entry.getValue();
                listener.onPlayEnd(entry.getKey());
            }
        }
    }

    private void notifyPlayStart(String tag) {
        LogUtil.debug(TAG, "notifyPlayStart tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayStart(tag);
        }
        // Start events have no broadcast case; only the matching tag listener is called.
        TTSCallbackListener singleTtsListener = tagListeners.get(tag);
        if (singleTtsListener != null) {
            singleTtsListener.onPlayStart(tag);
        }
    }

    public boolean isTts() {
        return isTts;
    }

    public void setSessionId(int id) {
        audioPlayer.setSessionId(id);
    }

    public void setVoiceCommunication(boolean useCommunication) {
        audioPlayer.setVoiceCommunication(useCommunication);
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance.
     */
    private static final class SingleTon {
        public static final TTSManager instance = new TTSManager();
    }

    public interface TTSCallbackListener {
        void onPlayStart(String tag);
        void onPlayEnd(String tag);
    }
}
