// Stand-in for AIKit's AiHelper (com.iflytek.aikit, an on-device engine SDK served by no registry),
// with the wake-word ability that the code uses. Start-up succeeds and reports AUTH 0 to the
// CoreListener from a worker thread. loadData reads a keyword file (a keyword a line, ending in
// ";") into the data set of its index, specifyDataSet picks the sets a session listens for. The
// stand-in can't tell words apart: it hears a keyword when a phrase of 16 kHz 16-bit speech
// (SpeechStandIn) lasts about as long as saying it, 150 to 400 ms a character, choosing the keyword
// nearest 250 ms a character; the next read() reports it under "func_wake_up" as JSON with the
// keyword and the phrase's times, from the worker thread.
package com.iflytek.aikit.core;

import android.content.Context;

import com.iflytek.sparkchain.core.SpeechStandIn;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class AiHelper {

    private static final AiHelper INSTANCE = new AiHelper();
    private final ExecutorService worker = SpeechStandIn.worker("AIKit");
    private final Map<String, AiListener> listeners = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> dataSets = new ConcurrentHashMap<>();
    private volatile List<String> keywords = Collections.emptyList();
    private CoreListener coreListener;
    private int handles;

    private AiHelper() {
    }

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public int setConfig(String key, String value) {
        return 0;
    }

    public int setLogInfo(LogLvl level, int mode, String path) {
        // Nothing is logged here, whatever the level, mode and path, while AIKit logs to the given
        // path at that level.
        return 0;
    }

    public void registerListener(CoreListener listener) {
        coreListener = listener;
    }

    public void registerListener(String ability, AiListener listener) {
        listeners.put(ability, listener);
    }

    public int initEntry(Context context, BaseLibrary.Params params) {
        // The params, the app's credentials among them, are never checked, so authorisation can't
        // fail here as it can in AIKit.
        CoreListener listener = coreListener;
        worker.execute(() -> {
            if (listener != null) {
                listener.onAuthStateChange(ErrType.AUTH, 0);
            }
        });
        return 0;
    }

    public int unInit() {
        dataSets.clear();
        keywords = Collections.emptyList();
        return 0;
    }

    public int loadData(String ability, AiRequest request) {
        for (Map.Entry<Integer, String> data : request.customTexts.entrySet()) {
            List<String> words = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(new File(data.getValue()).toPath(), StandardCharsets.UTF_8)) {
                    String word = line.replace(";", "").trim();
                    if (!word.isEmpty()) {
                        words.add(word);
                    }
                }
            } catch (IOException e) {
                return 1;
            }
            dataSets.put(data.getKey(), words);
        }
        return 0;
    }

    /** Data sets need no preparing here: 0 when each one asked for is loaded. */
    public int preProcess(String ability, AiRequest request) {
        return dataSets.keySet().containsAll(request.customTexts.keySet()) ? 0 : 1;
    }

    public int specifyDataSet(String ability, String key, int[] indexes) {
        List<String> chosen = new ArrayList<>();
        for (int index : indexes) {
            chosen.addAll(dataSets.getOrDefault(index, Collections.emptyList()));
        }
        keywords = chosen;
        return chosen.isEmpty() ? 1 : 0;
    }

    public synchronized AiHandle start(String ability, AiRequest request, Object usrContext) {
        List<String> listening = keywords;
        AiHandle handle = new AiHandle(++handles, listening.isEmpty() ? 1 : 0, usrContext);
        handle.detector = new SpeechStandIn.Segmenter(32000, 300, 10000, (state, begin, end, level) -> {
            String best = null;
            for (String word : listening) {
                if (best == null || Math.abs(end - begin - 250L * word.length()) < Math.abs(end - begin - 250L * best.length())) {
                    best = word;
                }
            }
            if (state == 2 && best != null && end - begin >= 150L * best.length() && end - begin <= 400L * best.length()) {
                handle.heard.add("{\"keyword\":" + JSONObject.quote(best) + ",\"begin\":" + begin + ",\"end\":" + end + "}");
            }
        });
        return handle;
    }

    public int write(AiRequest request, AiHandle handle) {
        if (handle == null || handle.code != 0 || request.payload == null) {
            return 1;
        }
        handle.detector.write(request.payload.data);
        return 0;
    }

    public int read(String ability, AiHandle handle) {
        if (handle == null || handle.code != 0) {
            return 1;
        }
        List<AiResponse> responses = new ArrayList<>();
        for (String value : handle.heard) {
            responses.add(new AiResponse("func_wake_up", value.getBytes(StandardCharsets.UTF_8)));
        }
        handle.heard.clear();
        AiListener listener = listeners.get(ability);
        if (listener != null && !responses.isEmpty()) {
            worker.execute(() -> listener.onResult(handle.id, responses, handle.usrContext));
        }
        return 0;
    }

    public int end(AiHandle handle) {
        // Only a null handle fails and nothing is released, while AIKit's end closes the session.
        return handle == null ? 1 : 0;
    }
}
