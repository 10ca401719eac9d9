/*
 * Declares a single Retrofit call that posts an IflyAIChatRequest as the request body and answers
 * an IflyAIChatResponse.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.IflyAIChatRequest;
import com.selviro.ai.data.response.IflyAIChatResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The Ifly API chat (IflyAIChatApi signs each POST). */
public interface IflyAIChatService {

    @POST("/chat")
    Call<IflyAIChatResponse> chat(@Body IflyAIChatRequest request);
}
