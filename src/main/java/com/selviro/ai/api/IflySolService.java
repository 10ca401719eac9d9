/*
 * Declares the Retrofit calls of the summary service: two ways to start a summary of a text and
 * one to read the result. Both start calls post the same IflyTextSummaryRequest body. The task id
 * they answer is then passed as the taskId query of getTextSummaryResult.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.IflyTextSummaryRequest;
import com.selviro.ai.data.response.IflySummaryResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The summary service (IflySolApi adds the tenant, signature, time and device headers). The two
 * task calls answer a task id, the result call the task's SummaryTaskData as JSON.
 */
public interface IflySolService {

    @POST("/mindMapSummary")
    Call<IflySummaryResponse<String>> mindMapSummary(@Body IflyTextSummaryRequest request);

    @POST("/textTemplateSummary")
    Call<IflySummaryResponse<String>> textTemplateSummary(@Body IflyTextSummaryRequest request);

    /**
     * This is a GET, so the id goes in the query string and the call has no body.
     */
    @GET("/getTextSummaryResult")
    Call<IflySummaryResponse<String>> getTextSummaryResult(@Query("taskId") String taskId);
}
