/*
 * Works out which country's servers the app should use, and maps a country code to a server-type
 * constant for one provider and a node number for the other. refresh reuses the value already
 * bound to the active session, or a cached value younger than three minutes when no VPN is up, or
 * else sends one IP-location request. Callers that arrive during that request join its callback
 * list. finishQuery stores the result, caches it only for a successful non-VPN lookup, re-applies
 * an AUTO server setting and notifies all waiting callers. When the lookup fails, the system
 * locale's country is used instead.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.IpLocationInfo;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceLocationManager {

    private static final String TAG = "ServiceLocationManager";
    /**
     * 3 * 60 * 1000 = 180000 ms. A cached lookup older than this is queried again.
     */
    private static final long CACHE_DURATION_MS = 3L * 60L * 1000L;

    /**
     * Country lists for resolveIflyServerType. No code appears in more than one of these four
     * sets.
     */
    private static final Set<String> IFLY_MEXICO_COUNTRIES = countrySet(
        "US", "CA", "MX", "GT", "BZ", "SV", "HN", "NI", "CR", "PA",
        "BS", "CU", "JM", "HT", "DO"
    );
    private static final Set<String> IFLY_BRAZIL_COUNTRIES = countrySet(
        "BR", "AR", "CL", "PY", "CO", "VE", "GY", "SR", "EC", "PE",
        "BO", "UY"
    );
    private static final Set<String> IFLY_MIDDLE_EAST_COUNTRIES = countrySet(
        "SA", "IR", "IQ", "KW", "AE", "OM", "QA", "BH", "IL", "JO",
        "SY", "LB", "PS", "YE", "CY", "TR", "EG", "LY", "TN", "DZ",
        "MA", "SD"
    );
    private static final Set<String> IFLY_IRELAND_COUNTRIES = countrySet(
        "GB", "IE", "FR", "DE", "NL", "BE", "LU", "ES", "PT", "IT",
        "CH", "AT", "SE", "NO", "DK", "FI", "IS", "PL", "CZ", "HU",
        "RO", "GR", "EE", "LV", "LT"
    );
    /**
     * Country lists for resolveMicrosoftServerNode. These sets do not overlap, so check order
     * changes no result.
     */
    private static final Set<String> MS_EAST_ASIA_COUNTRIES = countrySet("CN", "TW", "HK", "MO", "JP", "KR", "KP", "MN");
    private static final Set<String> MS_SOUTHEAST_ASIA_COUNTRIES = countrySet(
        "VN", "TH", "ID", "SG", "MY", "PH", "IN", "AU", "NZ", "MM",
        "KH", "LA", "BN", "LK", "BD", "NP", "PK"
    );
    private static final Set<String> MS_UK_SOUTH_COUNTRIES = countrySet("GB", "IE");
    private static final Set<String> MS_EAST_US_COUNTRIES = countrySet("US", "CA", "MX", "AR", "CL", "CO", "PE", "VE");
    private static final Set<String> MS_WEST_EUROPE_COUNTRIES = countrySet(
        "FR", "DE", "NL", "BE", "LU", "AT", "CH", "IT", "ES", "PT",
        "GR", "MT", "CY", "SE", "DK", "FI", "NO", "IS", "RU", "PL",
        "CZ", "SK", "HU", "RO", "BG", "UA", "BY", "MD", "TR", "RS",
        "HR", "SI", "BA", "AL", "MK", "ME", "XK", "EE", "LV", "LT",
        "GE", "AM", "AZ"
    );
    private static final Set<String> MS_UAE_NORTH_COUNTRIES = countrySet(
        "AE", "SA", "QA", "KW", "OM", "BH", "IL", "JO", "LB", "IQ",
        "IR", "SY", "YE", "EG"
    );

    /**
     * Guards pendingCallbacks, the cache, the session ids and queryInProgress. Callbacks and
     * settings updates run outside it.
     */
    private final Object lock = new Object();
    private final List<LocationCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Volatile so getCountryCode can read it without the lock. It may hold "" when the fallback
     * locale has no country.
     */
    private volatile String currentCountryCode;
    /**
     * Written only by a successful lookup made with no VPN active, so it is never a locale
     * fallback.
     */
    private String cachedCountryCode;
    /**
     * Taken from SystemClock.elapsedRealtime, so it is measured from boot and unaffected by
     * wall-clock changes.
     */
    private long lastSuccessfulQueryTimeMs;
    private boolean queryInProgress;
    /**
     * resolvedAiSessionId is the session the current code belongs to, and queryingAiSessionId is
     * the session the running request will be bound to. 0 means no session.
     */
    private long resolvedAiSessionId = 0L;
    private long queryingAiSessionId = 0L;

    private ServiceLocationManager() {
    }

    public static ServiceLocationManager getInstance() {
        return ServiceLocationManager.Singleton.getInstance();
    }

    public String getCountryCode() {
        // Read once into a local so the null check and the return use the same value. Before any
        // resolution, the system country is returned.
        String countryCode = currentCountryCode;
        return countryCode != null ? countryCode : getSystemCountryCode();
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Picks one of three paths under the lock: reuse the session's code, reuse the cache, or join
     * or start a request. The optional callback gets the code either before this method returns or
     * when the request finishes.
     */
    public void refresh(LocationCallback callback) {
        Context context = ContextUtil.getAppContext();
        long now = SystemClock.elapsedRealtime();
        boolean vpnActive = isVpnActive(context);
        long currentAiSessionId = ActivityManager.getInstance().getActiveSessionId();
        String cachedCountryToApply = null;
        synchronized (lock) {
            // Inside the same non-zero session the earlier result is reused even while a VPN is
            // up.
            if (isResolvedForAiSession(currentAiSessionId)) {
                cachedCountryToApply = currentCountryCode;
            } else if (!vpnActive && isCacheValid(now)) {
                currentCountryCode = cachedCountryToApply = cachedCountryCode;
                resolvedAiSessionId = currentAiSessionId;
            } else {
                // The callback is queued before checking queryInProgress, so a caller that joins a
                // running request is still notified by finishQuery.
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                if (queryInProgress) {
                    // A joining caller with a session moves the pending result to its own session.
                    // A caller without a session (id 0) leaves the existing id unchanged.
                    if (currentAiSessionId != 0L) {
                        queryingAiSessionId = currentAiSessionId;
                    }
                    return;
                }
                queryInProgress = true;
                queryingAiSessionId = currentAiSessionId;
            }
        }
        // Non-null only on the two reuse paths. The callback then runs on this thread, outside the
        // lock.
        if (cachedCountryToApply != null) {
            applyCurrentCountryCode();
            notifyCallback(callback, cachedCountryToApply);
            return;
        }

        LogUtil.info(TAG, "Query IP location, vpnActive=" + vpnActive);
        try {
            OriginalSoundApi.create().getUserIpAddress().enqueue(new Callback<CommonResponse<IpLocationInfo>>() {
                @Override
                public void onResponse(Call<CommonResponse<IpLocationInfo>> call, Response<CommonResponse<IpLocationInfo>> response) {
                    // Null when HTTP fails, the body is empty, errorCode is non-zero, or the code
                    // does not normalise. All of these fall back to the locale.
                    String countryCode = getCountryCode(response);
                    if (countryCode == null) {
                        LogUtil.warn(TAG, "IP location query failed, use system country");
                        finishQuery(getSystemCountryCode(), false);
                        return;
                    }
                    // A result seen through a VPN is published but not cached.
                    finishQuery(countryCode, !vpnActive);
                }

                @Override
                public void onFailure(Call<CommonResponse<IpLocationInfo>> call, Throwable t) {
                    LogUtil.warn(TAG, "IP location query error, use system country: " + t.getMessage());
                    finishQuery(getSystemCountryCode(), false);
                }
            });
        } catch (RuntimeException e) {
            LogUtil.warn(TAG, "Unable to start IP location query, use system country: " + e.getMessage());
            // If the request cannot even be started, queryInProgress is still cleared through
            // finishQuery, so later refreshes do not wait forever.
            finishQuery(getSystemCountryCode(), false);
        }
    }

    public int getIflyServerType() {
        return resolveIflyServerType(getCountryCode());
    }

    public int getMicrosoftServerNode() {
        return resolveMicrosoftServerNode(getCountryCode());
    }

    public static boolean isMicrosoftEastUsCountry(String countryCode) {
        return MS_EAST_US_COUNTRIES.contains(normalizeCountryCode(countryCode));
    }

    /**
     * Checks in order: CN with a HK, TW or MO system locale gives SG, then CN alone gives CHINA,
     * then the four regional sets. Any other code, including "", gives SG. Example: IP country
     * "CN" with system locale zh-HK returns SERVER_TYPE_SG.
     */
    public static int resolveIflyServerType(String countryCode) {
        String normalized = normalizeCountryCode(countryCode);
        String systemCountryCode = getSystemCountryCode();
        if ("CN".equals(normalized)
            && ("HK".equals(systemCountryCode) || "TW".equals(systemCountryCode) || "MO".equals(systemCountryCode))) {
            return Constant.SERVER_TYPE_SG;
        }
        if ("CN".equals(normalized)) {
            return Constant.SERVER_TYPE_CHINA;
        }
        if (IFLY_MEXICO_COUNTRIES.contains(normalized)) {
            return Constant.SERVER_TYPE_MEXICO;
        }
        if (IFLY_BRAZIL_COUNTRIES.contains(normalized)) {
            return Constant.SERVER_TYPE_BRAZIL;
        }
        if (IFLY_MIDDLE_EAST_COUNTRIES.contains(normalized)) {
            return Constant.SERVER_TYPE_RIYADH;
        }
        if (IFLY_IRELAND_COUNTRIES.contains(normalized)) {
            return Constant.SERVER_TYPE_IRELAND;
        }
        return Constant.SERVER_TYPE_SG;
    }

    /**
     * Returns node 3 for the East Asia set (CN with a HK, TW or MO locale also gives 3), 4 for the
     * Southeast Asia set, 6 for GB and IE, 5 for BR, 1 for the East US set, 2 for the West Europe
     * set and 7 for the UAE set. Any other code, including "", gives 1. Example: "fr" normalises
     * to "FR" and returns 2.
     */
    public static int resolveMicrosoftServerNode(String countryCode) {
        String normalized = normalizeCountryCode(countryCode);
        String systemCountryCode = getSystemCountryCode();
        if ("CN".equals(normalized)
            && ("HK".equals(systemCountryCode) || "TW".equals(systemCountryCode) || "MO".equals(systemCountryCode))) {
            return 3;
        }
        if (MS_EAST_ASIA_COUNTRIES.contains(normalized)) {
            return 3;
        }
        if (MS_SOUTHEAST_ASIA_COUNTRIES.contains(normalized)) {
            return 4;
        }
        if (MS_UK_SOUTH_COUNTRIES.contains(normalized)) {
            return 6;
        }
        // BR is matched on its own because it is in none of the Microsoft sets.
        if ("BR".equals(normalized)) {
            return 5;
        }
        if (MS_EAST_US_COUNTRIES.contains(normalized)) {
            return 1;
        }
        if (MS_WEST_EUROPE_COUNTRIES.contains(normalized)) {
            return 2;
        }
        if (MS_UAE_NORTH_COUNTRIES.contains(normalized)) {
            return 7;
        }
        return 1;
    }

    private static String getCountryCode(Response<CommonResponse<IpLocationInfo>> response) {
        if (!response.isSuccessful() || response.body() == null) {
            return null;
        }
        CommonResponse<IpLocationInfo> body = response.body();
        LogUtil.debug(TAG, "getCountryCode " + body);
        if (body.getErrorCode() != 0 || body.getData() == null) {
            return null;
        }
        String countryCode = normalizeCountryCode(body.getData().getCountryCode());
        // An empty result after normalising means the server sent no usable code, which is
        // reported as null so the caller falls back.
        return countryCode.isEmpty() ? null : countryCode;
    }

    /**
     * The result is "" when the preferred locale has no country.
     */
    private static String getSystemCountryCode() {
        Locale locale = MultiLanguageUtil.getSysPreferredLocale();
        return normalizeCountryCode(locale.getCountry());
    }

    /**
     * Returns a two-letter upper-case ASCII code, or "" for null or anything else. " us " becomes
     * "US", while "USA" and "1A" become "". Locale.ROOT keeps upper-casing the same in every
     * device locale.
     */
    static String normalizeCountryCode(String countryCode) {
        if (countryCode == null) {
            return "";
        }
        String normalized = countryCode.trim().toUpperCase(Locale.ROOT);
        if (normalized.length() != 2
            || normalized.charAt(0) < 'A'
            || normalized.charAt(0) > 'Z'
            || normalized.charAt(1) < 'A'
            || normalized.charAt(1) > 'Z') {
            return "";
        }
        return normalized;
    }

    /**
     * Exceptions from one callback are logged and swallowed, so the other waiting callbacks are
     * still notified.
     */
    private static void notifyCallback(LocationCallback callback, String countryCode) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResolved(countryCode);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "Location callback failed: " + e.getMessage());
        }
    }

    /**
     * Example: a success at 1,000,000 ms is still valid at 1,170,000 ms (170,000 < 180,000) but
     * not at 1,180,000 ms. The now >= check rejects a time earlier than the stored one.
     */
    private boolean isCacheValid(long now) {
        return cachedCountryCode != null
            && now >= lastSuccessfulQueryTimeMs
            && now - lastSuccessfulQueryTimeMs < CACHE_DURATION_MS;
    }

    /**
     * Needs a non-zero session that matches the resolved one and an existing code. Session 0 never
     * reuses a result through this check.
     */
    private boolean isResolvedForAiSession(long currentAiSessionId) {
        return currentAiSessionId != 0L && currentAiSessionId == resolvedAiSessionId && currentCountryCode != null;
    }

    /**
     * Publishes the result, binds it to the latest session that asked for it, and ends the
     * request. Re-normalising here turns any fallback value into a valid code or "".
     */
    private void finishQuery(String countryCode, boolean cacheResult) {
        String normalized = normalizeCountryCode(countryCode);
        List<LocationCallback> callbacks;
        synchronized (lock) {
            currentCountryCode = normalized;
            if (cacheResult) {
                cachedCountryCode = normalized;
                lastSuccessfulQueryTimeMs = SystemClock.elapsedRealtime();
            }
            // queryingAiSessionId may have been changed by callers who joined during the request,
            // so the result belongs to the most recent of them.
            resolvedAiSessionId = queryingAiSessionId;
            queryingAiSessionId = 0L;
            queryInProgress = false;
            // The list is copied and cleared under the lock, and callbacks run after the lock is
            // released. Callers that arrive from here on start a new lookup instead of joining
            // this one.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        // Runs before the callbacks, so settings already reflect the new country when they are
        // told.
        applyCurrentCountryCode();
        LogUtil.info(TAG, "Service country resolved: " + (normalized.isEmpty() ? "unknown" : normalized));
        for (LocationCallback callback : callbacks) {
            notifyCallback(callback, normalized);
        }
    }

    /**
     * Writes SERVER_TYPE_AUTO back through setServerType only when AUTO is already selected, so a
     * manually chosen server type is left unchanged.
     */
    private void applyCurrentCountryCode() {
        SettingsManager settingsManager = SettingsManager.getInstance();
        if (settingsManager.getServerType() == Constant.SERVER_TYPE_AUTO) {
            settingsManager.setServerType(Constant.SERVER_TYPE_AUTO);
        }
    }

    /**
     * Reports true if any network has VPN transport. A null context, a missing service or a
     * SecurityException all count as no VPN.
     */
    private static boolean isVpnActive(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        try {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            LogUtil.warn(TAG, "Unable to inspect VPN state: " + e.getMessage());
        }
        return false;
    }

    private static Set<String> countrySet(String... countryCodes) {
        // Wraps the codes in an unmodifiable set so the static tables cannot be changed at
        // runtime.
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(countryCodes)));
    }

    /**
     * Receives the normalised code, which may be "" when no country could be found.
     */
    public interface LocationCallback {
        void onResolved(String countryCode);
    }

    private static final class Singleton {
        /**
         * Holder-class singleton, created on the first getInstance call.
         */
        private static final ServiceLocationManager INSTANCE = new ServiceLocationManager();

        static ServiceLocationManager getInstance() {
            return INSTANCE;
        }
    }
}
