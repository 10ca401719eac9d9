/*
 * An OkHttp interceptor that passes the same request down the chain again after an I/O failure,
 * sleeping on the calling thread between tries. A response with an error status is returned as it
 * is and is not retried, because only an IOException leads to another try.
 */
package com.selviro.ai.api;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request that fails with an IOException, up to maxRetries more times, waiting baseDelayMs,
 * then twice that, and so on, capped at maxDelayMs. A canceled call is not retried.
 */
public class RetryInterceptor implements Interceptor {

    /**
     * Counts retries after the first try. For example, 2 allows at most three tries, and 0 allows
     * one try with no retry.
     */
    private final int maxRetries;
    private final long baseDelayMs;
    private final long maxDelayMs;

    public RetryInterceptor(int maxRetries, long baseDelayMs, long maxDelayMs) {
        this.maxRetries = maxRetries;
        this.baseDelayMs = baseDelayMs;
        this.maxDelayMs = maxDelayMs;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Example: a base of 500 and a cap of 2000 give waits of 500, 1000, 2000 and 2000.
        long delay = baseDelayMs;
        for (int attempt = 0; ; attempt++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // The last IOException is rethrown unchanged once the retries are used up or the
                // call has been canceled.
                if (attempt >= maxRetries || chain.call().isCanceled()) {
                    throw e;
                }
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before wrapping the interrupt, because intercept may
                // throw only IOException.
                Thread.currentThread().interrupt();
                throw new IOException("retry interrupted", e);
            }
            delay = Math.min(delay * 2, maxDelayMs);
        }
    }
}
