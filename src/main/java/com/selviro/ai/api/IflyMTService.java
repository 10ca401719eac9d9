package com.selviro.ai.api;

import com.selviro.ai.data.request.IflyMTRequest;
import com.selviro.ai.data.response.IflyMTResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The Ifly text translation on the ITS host (IflyMTApi signs each POST). */
public interface IflyMTService {

    /** Beside the IST host's /v2/ist and the TTS host's /v2/tts. */
    @POST("/v2/its")
    Call<IflyMTResponse> translate(@Body IflyMTRequest request);
}
