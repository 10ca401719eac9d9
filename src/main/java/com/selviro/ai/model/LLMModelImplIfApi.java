/*
 * Sends a chat request whose chat-completion JSON travels Base64-encoded inside an
 * IflyAIChatRequest, and reads the reply the same way. chat serializes the messages, encodes them,
 * adds the app id from Key and enqueues the Retrofit call. handleResponse checks the header code,
 * decodes the Base64 output and takes the first choice's content and token total from the JSON
 * inside. A volatile busy flag allows one request at a time; the callbacks, a failure while
 * building the request, or stopChat clear it.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selviro.ai.api.IflyAIChatApi;
import com.selviro.ai.api.IflyAIChatService;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.LLMData;
import com.selviro.ai.data.request.IflyAIChatRequest;
import com.selviro.ai.data.request.OpenAIChatRequestBody;
import com.selviro.ai.data.response.IflyAIChatResponse;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LLMModelImplIfApi implements LLMModel {
    private static final String TAG = "LLMModelImplIfApi";
    private LLMModel.IDataCallback<LLMData> llmTextListener;
    private LLMModel.IDataCallback<ErrorMsg> errorListener;
    private volatile boolean isChatting = false;
    /**
     * Replaced on each accepted chat so stopChat can cancel the latest request.
     */
    private Call<IflyAIChatResponse> currentCall;

    @Override
    public void chat(String text) {
        List<ChatGptMessages> messagesList = new ArrayList<>();
        ChatGptMessages systemMessage = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessage = new ChatGptMessages("user", text);
        messagesList.add(systemMessage);
        messagesList.add(userMessage);
        chat(messagesList);
    }

    @Override
    public void chat(List<ChatGptMessages> messagesList) {
        // A call while busy is dropped with a log line only; no listener is told.
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        isChatting = true;

        // Only the synchronous steps are covered here: serializing, encoding, key lookup and
        // service creation. Any failure clears the flag and goes to the error listener. Errors
        // after enqueue arrive through the callbacks instead.
        try {
            OpenAIChatRequestBody requestBody = new OpenAIChatRequestBody(messagesList);
            String openAIRequestJson = GsonUtil.toJson(requestBody);
            LogUtil.debug(TAG, "OpenAI JSON: " + openAIRequestJson);

            // NO_WRAP keeps the encoded payload on one line with no inserted line breaks.
            String base64Payload = android.util.Base64.encodeToString(
                    openAIRequestJson.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    android.util.Base64.NO_WRAP
            );
            IflyAIChatRequest iflyRequest = new IflyAIChatRequest(Key.getIflyAppId(true), base64Payload);

            IflyAIChatService chatApi = IflyAIChatApi.create();
            currentCall = chatApi.chat(iflyRequest);

            currentCall.enqueue(new Callback<IflyAIChatResponse>() {
                @Override
                public void onResponse(@NonNull Call<IflyAIChatResponse> call, @NonNull Response<IflyAIChatResponse> response) {
                    // A cancelled call clears the flag and stays silent.
                    if (call.isCanceled()) {
                        isChatting = false;
                        return;
                    }

                    // Cleared before handleResponse runs, so a listener can start another chat
                    // from its callback.
                    isChatting = false;

                    // A non-2xx status or an empty body is reported with the HTTP status message.
                    if (response.isSuccessful() && response.body() != null) {
                        handleResponse(response.body());
                    } else {
                        notifyError("Request failed: " + response.message());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<IflyAIChatResponse> call, @NonNull Throwable t) {
                    if (call.isCanceled()) {
                        isChatting = false;
                        return;
                    }

                    isChatting = false;
                    LogUtil.error(TAG, "Chat request error: " + t.getMessage());
                    notifyError(t.getMessage());
                }
            });

        } catch (Exception e) {
            isChatting = false;
            LogUtil.error(TAG, "chat error: " + e.getMessage());
            notifyError(e.getMessage());
        }
    }

    private void handleResponse(IflyAIChatResponse response) {
        try {
            IflyAIChatResponse.Header header = response.getHeader();
            // A nonzero code passes the service's own message to the error listener. A missing
            // header throws, and the catch below reports that.
            if (header.getCode() != 0) {
                notifyError(header.getMessage());
                return;
            }

            IflyAIChatResponse.Payload payload = response.getPayload();
            if (payload == null || payload.getOutput() == null) {
                notifyError("No content in response");
                return;
            }

            String base64Text = payload.getOutput().getText();
            if (!TextUtils.isEmpty(base64Text)) {
                // The output is decoded and read as UTF-8, matching how chat encoded the request.
                String jsonText = new String(
                        android.util.Base64.decode(base64Text, android.util.Base64.DEFAULT),
                        java.nio.charset.StandardCharsets.UTF_8
                );

                com.google.gson.JsonObject jsonObject = GsonUtil.fromJson(jsonText, com.google.gson.JsonObject.class);

                // If any level is missing (choices, a first entry, message or content), the code
                // falls through to the generic error below.
                if (jsonObject.has("choices")) {
                    com.google.gson.JsonArray choices = jsonObject.getAsJsonArray("choices");
                    if (choices.size() > 0) {
                        com.google.gson.JsonObject firstChoice = choices.get(0).getAsJsonObject();
                        com.google.gson.JsonObject message = firstChoice.getAsJsonObject("message");
                        if (message != null && message.has("content")) {
                            // A JSON null content makes getAsString throw, and the catch reports
                            // that.
                            String chatResponse = message.get("content").getAsString();

                            int totalToken = 0;
                            if (jsonObject.has("usage")) {
                                com.google.gson.JsonObject usage = jsonObject.getAsJsonObject("usage");
                                if (usage.has("total_tokens")) {
                                    // Stays 0 when usage or total_tokens is absent.
                                    totalToken = usage.get("total_tokens").getAsInt();
                                }
                            }

                            // Empty content, or no result listener, sends nothing. The return
                            // below also skips the error, so the caller hears nothing.
                            if (!TextUtils.isEmpty(chatResponse) && llmTextListener != null) {
                                llmTextListener.onResult(new LLMData(2, chatResponse, totalToken));
                            }
                            return;
                        }
                    }
                }
            }
            // Reached when the output text is empty or the decoded JSON lacks any part of
            // choices[0].message.content.
            notifyError("No content in response");
        } catch (Exception e) {
            // Every exception while unpacking, from decoding, parsing or a missing field, ends
            // here and goes to the error listener.
            LogUtil.error(TAG, "handleResponse error: " + e.getMessage());
            notifyError(e.getMessage());
        }
    }

    private void notifyError(String errMsg) {
        if (this.errorListener != null) {
            this.errorListener.onResult(new ErrorMsg(TAG, 1, errMsg));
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
        // The flag is cleared at once; the isCanceled checks in both callbacks keep the cancelled
        // call from notifying anyone.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        isChatting = false;
    }
}
