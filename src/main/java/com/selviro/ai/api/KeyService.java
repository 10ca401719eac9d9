package com.selviro.ai.api;

import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.SecretKeyData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The key server: the app's encrypted service keys and their salt. */
public interface KeyService {

    /** The last argument narrows the list to one key id; null asks for all. */
    @GET("/api/secret/key/list")
    Call<CommonResponse<SecretKeyData>> getSecretKey(
            @Query("app_id") String appId,
            @Query("key_os_type") int keyOsType,
            @Query("timestamp") long timestamp,
            @Query("sign") String sign,
            @Query("secret_id") String secretId
    );
}
