/*
 * Sends one non-streaming chat-completion request through a Retrofit service. It passes the first
 * choice's text and the token total to the result listener, or a message to the error listener. A
 * volatile busy flag allows one request at a time: chat sets it, and the callbacks or stopChat
 * clear it. The text overload wraps its input with a fixed system message and delegates to the
 * list overload, which keeps the Call so stopChat can cancel it. Notifications are skipped while a
 * listener is null, so listeners must be set before chat.
 */
package com.selviro.ai.model;

import androidx.annotation.NonNull;

import com.selviro.ai.api.ChatGptAzureApi;
import com.selviro.ai.api.ChatGptAzureService;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.LLMData;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.data.response.ChatGptCompletionsResponse;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LLMModelImplGptAzure implements LLMModel {
    private static final String TAG = "LLMModelImplGptAzure";
    private LLMModel.IDataCallback<LLMData> llmTextListener;
    private LLMModel.IDataCallback<ErrorMsg> errorListener;
    private volatile boolean isChatting = false;
    /**
     * Replaced on each accepted chat, so stopChat only ever cancels the most recent request.
     */
    private Call<ChatGptCompletionsResponse> currentCall;

    @Override
    public void chat(String text) {
        // The request body built here is used only for its message list; the list overload wraps
        // that list in a fresh body of its own.
        chat(getChatCompletionsAzureRequestBody(text).getMessages());
    }

    @Override
    public void chat(List<ChatGptMessages> messagesList) {
        // A second call while a request is pending is dropped with a log line only; neither
        // listener hears about it.
        if (isChatting) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        isChatting = true;

        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messagesList);

        ChatGptAzureService api = ChatGptAzureApi.create();
        // The version string passed first is the same one the streaming model appends to its URL.
        currentCall = api.chatCompletions("2024-02-15-preview", requestBody);

        currentCall.enqueue(new Callback<ChatGptCompletionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ChatGptCompletionsResponse> call, @NonNull Response<ChatGptCompletionsResponse> response) {
                // After stopChat the call is silent: the flag is cleared and no listener is told.
                if (call.isCanceled()) {
                    isChatting = false;
                    return;
                }

                // The flag is cleared before any listener runs, so a listener may start the next
                // chat from inside its callback without being rejected by the busy check.
                isChatting = false;

                // Each missing level reports its own message, and only the first choice is read. A
                // null content is an error, but an empty string is still delivered as a result.
                if (response.isSuccessful()) {
                    ChatGptCompletionsResponse responseBody = response.body();
                    LogUtil.debug(TAG, "chat response: " + responseBody);
                    if (responseBody != null) {
                        List<ChatGptCompletionsResponse.Choices> choices = responseBody.getChoices();
                        if (choices != null && !choices.isEmpty()) {
                            ChatGptMessages message = choices.get(0).getMessage();
                            if (message != null) {
                                String content = message.getContent();
                                LogUtil.debug(TAG, "chat response content: " + content);

                                ChatGptCompletionsResponse.Usage usage = responseBody.getUsage();
                                // Stays 0 when the response carries no usage block.
                                int totalToken = 0;
                                if (usage != null) {
                                    totalToken = usage.getTotalTokens();
                                }

                                if (content != null) {
                                    // Code 2 is the same final-result code the streaming model
                                    // sends after its last chunk.
                                    notifyResult(new LLMData(2, content, totalToken));
                                } else {
                                    notifyError("content is empty");
                                }
                            } else {
                                notifyError("message is null");
                            }
                        } else {
                            notifyError("choices is empty");
                        }
                    } else {
                        notifyError("response body is null");
                    }
                } else {
                    // A non-2xx status is reported with its code, for example a 401 becomes
                    // "response failed: 401".
                    LogUtil.error(TAG, "chat response failed: " + response.code());
                    notifyError("response failed: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChatGptCompletionsResponse> call, @NonNull Throwable t) {
                // A cancelled call notifies neither listener. stopChat has already cleared the busy
                // flag.
                if (call.isCanceled()) {
                    return;
                }
                LogUtil.error(TAG, "chat onFailure: " + t.getMessage());
                isChatting = false;
                // The throwable's message is passed on as it is, so the error text may be null.
                notifyError(t.getMessage());
            }
        });
    }

    @NonNull
    private ChatCompletionsAzureRequestBody getChatCompletionsAzureRequestBody(String text) {
        List<ChatGptMessages> messages = new ArrayList<>();
        ChatGptMessages systemMessage = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessage = new ChatGptMessages("user", text);
        messages.add(systemMessage);
        messages.add(userMessage);

        ChatCompletionsAzureRequestBody requestBody = new ChatCompletionsAzureRequestBody();
        requestBody.setMessages(messages);
        return requestBody;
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
        // The busy flag is cleared right away, so a new chat may start before the cancelled call's
        // callback arrives; the isCanceled checks in both callbacks keep that old call silent.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        isChatting = false;
    }
}
