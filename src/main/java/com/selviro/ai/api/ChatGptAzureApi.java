/*
 * Lazily creates a single ChatGptAzureService for the chat endpoint at BASE_URL and returns that
 * same instance on later calls. A static OkHttp builder adds an interceptor that puts the key from
 * Key.getChatGptAzureKey() in the api-key header. create() extends that builder with IPv4-first
 * DNS, 300-second timeouts and basic logging routed to LogUtil.info.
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

public class ChatGptAzureApi {

    private static final String TAG = "ChatGptAzureApi";

    private static final String BASE_URL = "https://chat-resource.example";
    private static final String HEADER_AUTHORIZATION = "api-key";

    private static ChatGptAzureService chatGptService;
    /**
     * The key is fetched per request inside the interceptor, so a changed key takes effect on the
     * next call without rebuilding the service.
     */
    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
            .newBuilder()
            .addInterceptor(chain -> {
                Request request = chain.request().newBuilder()
                        .addHeader(HEADER_AUTHORIZATION, Key.getChatGptAzureKey())
                        .build();
                return chain.proceed(request);
            });

    public static ChatGptAzureService create() {
        if (chatGptService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message ->
                    LogUtil.info(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Each 300-second timeout applies separately to connecting, to each read and to each
            // write, not to the whole call.
            OkHttpClient okHttpClient = okHttpClientBuilder
                    .dns(new IPv4PreferDns())
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            chatGptService = retrofit.create(ChatGptAzureService.class);
        }
        return chatGptService;
    }
}
