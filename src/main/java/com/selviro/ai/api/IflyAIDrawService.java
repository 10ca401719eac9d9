/*
 * Declares the two Retrofit calls of a drawing task, each posting its request object as the body.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.IflyAIDrawQueryRequest;
import com.selviro.ai.data.request.IflyAIDrawRequest;
import com.selviro.ai.data.response.IflyAIDrawQueryResponse;
import com.selviro.ai.data.response.IflyAIDrawResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The Ifly API drawing tasks (IflyAIDrawApi signs each POST): create one, then query its state. */
public interface IflyAIDrawService {

    /**
     * Starts a task; its state is read afterwards by posting an IflyAIDrawQueryRequest to query.
     */
    @POST("/create")
    Call<IflyAIDrawResponse> create(@Body IflyAIDrawRequest request);

    @POST("/query")
    Call<IflyAIDrawQueryResponse> query(@Body IflyAIDrawQueryRequest request);
}
