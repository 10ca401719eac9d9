/*
 * Retrofit interface for two Azure OpenAI calls, chat completion and image generation. Each posts
 * a request body to a fixed deployment path and passes the API version as a query parameter.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.data.request.ImageGenerationAzureRequestBody;
import com.selviro.ai.data.response.ChatGptCompletionsResponse;
import com.selviro.ai.data.response.GptDrawResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The Azure OpenAI deployments (ChatGptAzureApi adds the api-key header). */
public interface ChatGptAzureService {

    /** The same deployment and path as LLMModelImplGptAzureStream's streamed requests. */
    @POST("/openai/deployments/gpt-4o-mini/chat/completions")
    Call<ChatGptCompletionsResponse> chatCompletions(
            @Query("api-version") String apiVersion,
            @Body ChatCompletionsAzureRequestBody body
    );

    /**
     * The deployment name is fixed in the path, so using another deployment means changing this
     * annotation.
     */
    @POST("/openai/deployments/dall-e-3/images/generations")
    Call<GptDrawResponse> imageGeneration(
            @Query("api-version") String apiVersion,
            @Body ImageGenerationAzureRequestBody body
    );
}
