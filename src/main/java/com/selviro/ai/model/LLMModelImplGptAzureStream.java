/*
 * Streams a chat completion with OkHttp and reports the text as it grows. chat sets a busy flag,
 * bumps a session counter and queues a task on one background thread. The task posts a JSON body
 * with streaming on and reads the server-sent event lines, merging each chunk's delta text. After
 * each chunk it calls the result listener with the whole text so far, then once more with the
 * final text and token total. stopChat raises a cancel flag that the read loop checks, and the
 * session counter ends a task that a newer chat has replaced. Listeners are called on that
 * background thread.
 */
package com.selviro.ai.model;

import com.google.gson.Gson;
import com.selviro.ai.api.IPv4PreferDns;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.LLMData;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LLMModelImplGptAzureStream implements LLMModel {
    private static final String TAG = "LLMModelImplGptAzureStream";
    private static final String BASE_URL = "https://openai-resource.example";
    private static final String CHAT_PATH = "/openai/deployments/gpt-4o-mini/chat/completions?api-version=";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private LLMModel.IDataCallback<LLMData> llmTextListener;
    private LLMModel.IDataCallback<ErrorMsg> errorListener;
    private volatile boolean isChatting = false;
    /**
     * Set by stopChat and reset by each accepted chat; the read loop checks it after every line.
     */
    private volatile boolean isCancelled = false;
    /**
     * Incremented by each accepted chat; a task keeps its own value and stops reading once the
     * field no longer matches.
     */
    private volatile int sessionId = 0;

    private final OkHttpClient client;
    /**
     * With one thread, tasks run in order, so a new chat's task waits until the previous task has
     * returned.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LLMModelImplGptAzureStream() {
        // The read timeout applies to each read, so a stream that stays silent for 300 seconds
        // ends in an IOException, which is reported through the catch below.
        client = new OkHttpClient.Builder()
                .dns(new IPv4PreferDns())
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void chat(String text) {
        // Builds the same system-plus-user pair as the other models, then takes the list path.
        List<ChatGptMessages> messages = new ArrayList<>();
        messages.add(new ChatGptMessages("system", "You are a assistant."));
        messages.add(new ChatGptMessages("user", text));
        chat(messages);
    }

    @Override
    public void chat(List<ChatGptMessages> messagesList) {
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        isChatting = true;
        isCancelled = false;
        // For example, the first chat runs as session 1; if it is stopped and chat is called
        // again, sessionId becomes 2, so task 1's loop sees 1 != 2 and exits.
        final int session = ++sessionId;

        executor.execute(() -> {
            StringBuilder fullContent = new StringBuilder();
            int totalTokens = 0;
            Response response = null;

            try {
                // 构建请求体（手动添加 stream: true）
                ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
                requestBody.setMessages(messagesList);
                requestBody.setStream(true);

                String requestJson = GsonUtil.toJson(requestBody);
                LogUtil.debug(TAG, "stream request: " + requestJson);

                Request request = new Request.Builder()
                        .url(BASE_URL + CHAT_PATH + "2024-02-15-preview")
                        .addHeader("api-key", Key.getChatGptAzureKey())
                        .post(RequestBody.create(requestJson, JSON))
                        .build();

                // Blocks the background thread until the response headers arrive.
                response = client.newCall(request).execute();

                if (!response.isSuccessful()) {
                    // For example, "HTTP 404: Not Found"; no start notice is sent in this case.
                    notifyError("HTTP " + response.code() + ": " + response.message());
                    isChatting = false;
                    return;
                }

                // 通知开始
                notifyResult(new LLMData(0, ""));

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.body().byteStream(), "UTF-8"));
                String line;

                // readLine blocks, so a stop or a newer session takes effect only when the next
                // line arrives.
                while ((line = reader.readLine()) != null && !isCancelled && session == sessionId) {
                    // Blank separator lines and any line without the "data: " prefix are skipped.
                    if (!line.startsWith("data: ")) continue;

                    // Drops the six-character prefix, so "data: {...}" leaves "{...}".
                    String data = line.substring(6).trim();
                    // This marker ends the stream before the reader runs out of lines.
                    if ("[DONE]".equals(data)) {
                        break;
                    }

                    try {
                        // A chunk that fails to parse is logged in the catch below and skipped;
                        // reading goes on with the next line.
                        ChatCompletionChunk chunk = new Gson().fromJson(data, ChatCompletionChunk.class);
                        if (chunk != null && chunk.choices != null) {
                            // Deltas from every choice in the chunk are appended to one buffer in
                            // arrival order.
                            for (ChatCompletionChunk.Choice choice : chunk.choices) {
                                if (choice.delta != null && choice.delta.content != null) {
                                    fullContent.append(choice.delta.content);
                                }
                            }
                        }
                        if (chunk != null && chunk.usage != null) {
                            // The last chunk that carries usage wins; the total stays 0 if no
                            // chunk has it.
                            totalTokens = chunk.usage.total_tokens;
                        }
                        // 流式回调
                        String current = fullContent.toString();
                        if (!current.isEmpty()) {
                            // Each update carries the whole text so far, not just the delta.
                            // Deltas "Hel" then "lo" give "Hel" and then "Hello". A chunk with no
                            // text re-sends the previous text.
                            notifyResult(new LLMData(1, current));
                        }
                    } catch (Exception e) {
                        LogUtil.error(TAG, "parse chunk error: " + e.getMessage());
                    }
                }

                reader.close();
                response.close();

                // 通知结束
                String finalContent = fullContent.toString();
                // This is also reached after a stop, so text gathered so far is still delivered. A
                // stream that produced no text ends with neither a result nor an error.
                if (!finalContent.isEmpty()) {
                    notifyResult(new LLMData(2, finalContent, totalTokens));
                }
                isChatting = false;

            } catch (IOException e) {
                LogUtil.error(TAG, "stream error: " + e.getMessage());
                // Errors from a stopped or replaced session are only logged, so the listener hears
                // nothing from a stream the caller has abandoned.
                if (!isCancelled && session == sessionId) {
                    notifyError(e.getMessage());
                }
                isChatting = false;
            }
        });
    }

    private void notifyError(String errMsg) {
        if (this.errorListener != null) {
            this.errorListener.onResult(new ErrorMsg(TAG, 1, errMsg));
        }
    }

    private void notifyResult(LLMData data) {
        if (this.llmTextListener != null) {
            this.llmTextListener.onResult(data);
        }
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> callback) {
        errorListener = callback;
    }

    @Override
    public void setLLMTextListener(IDataCallback<LLMData> callback) {
        llmTextListener = callback;
    }

    @Override
    public void stopChat() {
        // Nothing is closed here; the background task notices the flag after its next line and
        // closes the reader and response itself.
        isCancelled = true;
        isChatting = false;
    }

    // ==================== SSE 解析数据模型 ====================

    private static class ChatCompletionChunk {
        /**
         * Gson fills these fields by matching JSON key names; keys that are missing leave null or
         * 0.
         */
        String id;
        String object;
        long created;
        String model;
        List<Choice> choices;
        Usage usage;

        static class Choice {
            int index;
            /**
             * Streaming chunks put their partial text under delta rather than under a full
             * message.
             */
            Delta delta;
            String finish_reason;
        }

        static class Delta {
            /**
             * Null in chunks that carry no text; the loop skips those chunks.
             */
            String content;
        }

        static class Usage {
            int prompt_tokens;
            int completion_tokens;
            /**
             * Read into totalTokens when a chunk includes usage.
             */
            int total_tokens;
        }
    }
}
