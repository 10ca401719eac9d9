/*
 * Builds and caches one Retrofit service for the translation endpoint at BASE_URL. A static OkHttp
 * builder already carries an interceptor that stamps the subscription key and region headers on
 * every request. On its first call, create() finishes that builder with IPv4-first DNS, 100-second
 * timeouts and basic logging, then keeps the resulting AzureTransService for all later calls.
 */
package com.selviro.ai.api;

import com.selviro.ai.constant.Key;
import com.selviro.ai.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AzureTransApi {
    private static final String TAG = "AzureTransApi";
    private static AzureTransService azureTransService;

    private static final String BASE_URL = "https://api.cognitive.microsofttranslator.com";

    // Azure请求头
    private static final String HEADER_KEY = "Ocp-Apim-Subscription-Key";
    private static final String HEADER_REGION = "Ocp-Apim-Subscription-Region";

    /**
     * Key and region are read from Key inside the interceptor, so each request sends the values
     * current at send time rather than those present when the class loaded.
     */
    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
            .newBuilder()
            .addInterceptor(chain -> {
                Request request = chain.request()
                        .newBuilder()
                        .addHeader(HEADER_KEY, Key.getAzureApiKey())
                        .addHeader(HEADER_REGION, Key.getAzureRegion())
                        .build();
                return chain.proceed(request);
            });

    public static AzureTransService create() {
        if (azureTransService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message ->
                    LogUtil.debug(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // The logging interceptor is added after the header interceptor, and application
            // interceptors run in the order added, so the logged request already carries both
            // headers.
            OkHttpClient okHttpClient = okHttpClientBuilder
                    .dns(new IPv4PreferDns()) // 优先使用IPv4
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            azureTransService = retrofit.create(AzureTransService.class);
        }
        return azureTransService;
    }
}
