/*
 * Holds a server-issued list of encrypted secrets plus a salt, and decrypts single entries on
 * request. The constructor restores both values from the SpUtil cache. init and checkInit call
 * fetchSecretKey, which signs a request. On a valid response it replaces the salt and the list,
 * writes them back to the cache, refreshes ServiceLocationManager and notifies the callback.
 * getDecryptedKey looks an entry up by one of the public secret-id constants and decrypts it with
 * the salt, so it returns null until both are present.
 */
package com.selviro.ai.manager;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.api.KeyApi;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.SecretKeyData;
import com.selviro.ai.util.AppSaltCryptoUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.SecretUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 密钥管理器
 * 负责从服务端获取密钥列表并提供解密
 */
public class KeyManager {

    /* ================== 单例 ================== */

    private static final class Singleton {
        private static final KeyManager INSTANCE = new KeyManager();
    }

    public static KeyManager getInstance() {
        return Singleton.INSTANCE;
    }



    /* ================== 常量 ================== */

    private static final String TAG = "KeyManager";

    /**
     * Read once when the class initializes. The id is sent as app_id, and the secret is used only
     * to sign the fetch request.
     */
    private static final String KEY_APP_ID = Key.getKeyAppId();
    private static final String KEY_APP_SECRET = Key.getKeyAppSecret();

    /* ================== 数据 ================== */

    private String salt;
    /**
     * Null until it is restored from the cache or fetched. A fetch response without a list sets it
     * back to null.
     */
    private List<SecretKeyData.SecretKeyItem> secretKeyList;


    /**
     * Secret ids that getDecryptedKey compares against SecretKeyItem.getSecretId.
     */
    public static final String IFLY_APP_ID = "ifly_app_id";
    public static final String IFLY_API_SECRET = "ifly_api_secret";
    public static final String IFLY_API_KEY = "ifly_api_key";
    public static final String IFLY_RTASR_KEY = "ifly_rtasr_key";
    public static final String IFLY_RAASR_KEY = "ifly_raasr_key";

    public static final String IFLY_SOL_TENANT_ID = "ifly_sol_tenant_id";
    public static final String IFLY_SOL_API_KEY = "ifly_sol_api_key";

    public static final String IFLY_APP_ID_OVERSEA = "ifly_app_id_oversea";
    public static final String IFLY_API_SECRET_OVERSEA = "ifly_api_secret_oversea";
    public static final String IFLY_API_KEY_OVERSEA = "ifly_api_key_oversea";
    public static final String IFLY_RTASR_KEY_OVERSEA = "ifly_rtasr_key_oversea";
    public static final String IFLY_RAASR_KEY_OVERSEA = "ifly_raasr_key_oversea";
    public static final String IFLY_AST_APP_ID_OVERSEA = "ifly_ast_app_id_oversea";
    public static final String IFLY_AST_ACCESS_KEY_OVERSEA = "ifly_ast_access_key_oversea";
    public static final String IFLY_AST_ACCESS_SECRET_OVERSEA = "ifly_ast_access_secret_oversea";
    public static final String IFLY_APP_ID_OVERSEA_NEW = "ifly_app_id_oversea_new";
    public static final String IFLY_API_SECRET_OVERSEA_NEW = "ifly_api_secret_oversea_new";
    public static final String IFLY_API_KEY_OVERSEA_NEW = "ifly_api_key_oversea_new";

    public static final String YS_LICENSE_API_SECRET = "ys_license_api_secret";
    public static final String DEVICE_INFO_KEY = "device_info_key";
    public static final String AZURE_API_KEY = "azure_api_key";
    public static final String AZURE_API_KEY_2 = "azure_api_key2";
    public static final String AZURE_API_KEY_UAE_NORTH = "azure_api_key_uae_north";
    public static final String AZURE_API_KEY_WEST_EU = "azure_api_key_west_eu";
    public static final String AZURE_API_KEY_UK_SOUTH = "azure_api_key_uk_south";
    public static final String AZURE_API_KEY_EAST_US = "azure_api_key_east_us";
    public static final String AZURE_API_KEY_BRAZIL_SOUTH = "azure_api_key_brazil_south";
    public static final String AZURE_API_KEY_EAST_ASIA = "azure_api_key_east_asia";
    public static final String AZURE_API_KEY_SOUTHEAST_ASIA = "azure_api_key_southeast_asia";

    public static final String USAGE_PAY_API_KEY = "usage_pay_api_key";

    /* ================== 构造 ================== */

    private KeyManager() {
        // Restoring the cache here lets isInit be true before any network call.
        loadFromCache();
    }


    /**
     * Linear search that returns the still-encrypted value of the first item whose id matches. It
     * returns null for a missing list, an empty id or no match.
     */
    private String getSecretKey(String secretId) {
        if (secretKeyList == null || StringUtil.isNullOrEmpty(secretId)) {
            return null;
        }
        for (SecretKeyData.SecretKeyItem item : secretKeyList) {
            if (secretId.equals(item.getSecretId())) {
                return item.getSecretKey();
            }
        }
        return null;
    }


    /* ================== 缓存 ================== */

    private void loadFromCache() {
        // The salt defaults to empty, which keeps isInit false until a salt is stored.
        salt = SpUtil.getInstance().getString("secret_key_salt", "");
        String json = SpUtil.getInstance().getString("secret_key_list", "");
        if (!StringUtil.isNullOrEmpty(json)) {
            try {
                // A parse failure is logged and leaves secretKeyList null.
                secretKeyList = GsonUtil.fromJson(json,
                        new TypeToken<List<SecretKeyData.SecretKeyItem>>() {
                        }.getType());
            } catch (Exception e) {
                LogUtil.error(TAG, "loadFromCache error: " + e.getMessage());
            }
        }
    }

    /* ================== 初始化 ================== */

    public void init() {
        // Fetches every time and passes no callback, even when cached values already exist.
        fetchSecretKey(KEY_APP_ID, null);
    }

    /**
     * 初始化密钥（如果未获取过则从网络获取）
     * @param callback 回调，可为null
     */
    public void checkInit(IKeyCallback callback) {
        // Already initialized means both a non-empty salt and a list are present; then the
        // callback succeeds at once with no request.
        if (isInit()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        fetchSecretKey(KEY_APP_ID, callback);
    }

    public boolean isInit() {
        return !StringUtil.isNullOrEmpty(salt) && secretKeyList != null;
    }

    /* ================== 获取密钥 ================== */

    /**
     * 回调接口
     */
    public interface IKeyCallback {
        void onSuccess();
        void onFail();
    }

    /**
     * 从服务端获取密钥列表
     */
    public void fetchSecretKey(String appId, IKeyCallback callback) {
        // The time is in seconds. The same value goes into the signed params and into the request,
        // so the two stay in step.
        long timestamp = System.currentTimeMillis() / 1000;

        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("key_os_type", String.valueOf(1));
        params.put("timestamp", String.valueOf(timestamp));

        // Signs app_id, key_os_type and timestamp with the app secret, and these must be the
        // values sent in getSecretKey.
        String signature = SecretUtil.genReverseSignature(params, KEY_APP_SECRET);

        KeyApi.create().getSecretKey(appId, 1, timestamp, signature, null)
                .enqueue(new Callback<CommonResponse<SecretKeyData>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<SecretKeyData>> call,
                                           Response<CommonResponse<SecretKeyData>> response) {
                        // An HTTP failure, an empty body, a nonzero error code or missing data
                        // each log the problem and call onFail, and none of them change the stored
                        // salt or list.
                        if (!response.isSuccessful() || response.body() == null) {
                            LogUtil.error(TAG, "fetchSecretKey failed: " + (response.body() != null ? response.body().getMessage() : "unknown error"));
                            if (callback != null) callback.onFail();
                            return;
                        }

                        CommonResponse<SecretKeyData> body = response.body();
                        if (body.getErrorCode() != 0 || body.getData() == null) {
                            LogUtil.error(TAG, "fetchSecretKey failed: " + body.getMessage());
                            if (callback != null) callback.onFail();
                            return;
                        }

                        SecretKeyData data = body.getData();

                        // 缓存 salt
                        if (data.getAppConfig() != null) {
                            salt = data.getAppConfig().getSalt();
                            SpUtil.getInstance().putString("secret_key_salt", salt);
                        }

                        // 缓存密钥列表
                        secretKeyList = data.getSecretKeyList();
                        // A null list clears the in-memory list but leaves the cached JSON, so the
                        // old list comes back the next time the cache is loaded.
                        if (secretKeyList != null) {
                            SpUtil.getInstance().putString("secret_key_list", GsonUtil.toJson(secretKeyList));
                        }
                        LogUtil.info(TAG, "fetchSecretKey success");

                        // Runs after the new salt and list are in place, so the refresh can
                        // already decrypt keys, and before the success callback.
                        ServiceLocationManager.getInstance().refresh();

                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<SecretKeyData>> call, Throwable error) {
                        LogUtil.error(TAG, "fetchSecretKey onFailure: " + error.getMessage());
                        if (callback != null) callback.onFail();
                    }
                });
    }


    /**
     * 获取并解密密钥
     */
    public String getDecryptedKey(String secretId) {
        // Returns null when the id is unknown or its stored value is empty. Otherwise the result
        // comes from decrypt.
        String encryptedKey = getSecretKey(secretId);
        if (StringUtil.isNullOrEmpty(encryptedKey)) {
            return null;
        }
        return decrypt(encryptedKey);
    }

    public String getSalt() {
        return salt;
    }

    /**
     * Returns the list held here, not a copy.
     */
    public List<SecretKeyData.SecretKeyItem> getSecretKeyList() {
        return secretKeyList;
    }

    /* ================== 密钥操作 ================== */

    /**
     * 解密密钥
     */
    public String decrypt(String encryptedKey) {
        // Returns null, after logging, when there is no salt or when decryption throws.
        if (StringUtil.isNullOrEmpty(salt)) {
            LogUtil.error(TAG, "decrypt failed: salt is empty");
            return null;
        }
        try {
            return AppSaltCryptoUtil.decryptWithAppSalt(encryptedKey, salt);
        } catch (Exception e) {
            LogUtil.error(TAG, "decrypt error: " + e.getMessage());
            return null;
        }
    }

}
