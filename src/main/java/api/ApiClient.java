/*
 * Lazily builds one Retrofit WookService for the content server and hands that same instance to
 * every caller through four equivalent getters. The first call reads the base URL from resources,
 * so ContextUtil must already hold the app context. Later calls return the cached service. The
 * OkHttp interceptor calls LoginManager2 for the token on every request, not once at build time,
 * so a sign-in after the service exists still reaches later requests.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.daltetor.audio.api.WookService;
import com.selviro.ai.util.ContextUtil;

import android.os.Handler;
import android.os.Looper;

import app.manager.LoginManager2;
import okhttp3.OkHttpClient;
import res.StringRes2;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The content server's Retrofit service, built once. The host comes from the string resource
 * api_base_url (a setting; it points at this machine by default). Each request carries the
 * signed-in user's token in the "token" header, as the AI part's client of the same server sends it.
 */
public final class ApiClient {
    private static WookService service;

    private ApiClient() {
    }

    /**
     * Synchronized so that concurrent first calls build only one client: the null check and the
     * assignment both run under the class lock.
     */
    public static synchronized WookService getService() {
        if (service == null) {
            String baseUrl = ContextUtil.getAppContext().getString(StringRes2.api_base_url);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("token", LoginManager2.getInstance().getToken()).build()))
                    .build();
            // replies reach the screens on the main thread, as Retrofit does on a device
            Handler main = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .client(client)
                    .callbackExecutor(main::post)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(WookService.class);
        }
        return service;
    }

    /**
     * Alias of getService; getInstance and getWookService behave the same, and all three share the
     * one service.
     */
    public static WookService getApi() {
        return getService();
    }

    public static WookService getInstance() {
        return getService();
    }

    public static WookService getWookService() {
        return getService();
    }
}
