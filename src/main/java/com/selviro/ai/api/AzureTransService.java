/*
 * Retrofit interface for one translation call: it posts text items to /translate, passes the API
 * version and the source and target languages as query parameters, and returns a list of
 * responses.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.Text;
import com.selviro.ai.data.response.AzureTranslationResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The Azure translator (AzureTransApi adds the key and region headers). */
public interface AzureTransService {

    @POST("/translate")
    Call<List<AzureTranslationResponse>> translate(
            @Query("api-version") String apiVersion,
            @Query("from") String from,
            @Query("to") String to,
            @Body List<Text> texts
    );
}
