/*
 * Supplies credentials and region names for the speech and AI services. Three values come from
 * native methods in the key_jni library; every other value is looked up by name through
 * KeyManager.getDecryptedKey. The name is chosen from SettingsManager (the oversea flag and the
 * server node) and ServiceLocationManager (the detected node and the country code). Each
 * no-argument getter reads isOversea() on every call and forwards it to its boolean overload,
 * where true selects the oversea key name.
 */
package com.selviro.ai.constant;

import com.selviro.ai.manager.KeyManager;
import com.selviro.ai.manager.ServiceLocationManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.LogUtil;

public class Key {
    private static final String TAG = "Key";

    static {
        // Runs when Key is first initialized, before any method here can execute. If the library
        // cannot be loaded, initialization fails with UnsatisfiedLinkError, and every getter
        // becomes unusable, including those backed by KeyManager.
        System.loadLibrary("key_jni");
    }


    /**
     * These three are implemented in the native library and do not go through KeyManager.
     */
    public static native String getKeyAppId();

    public static native String getKeyAppSecret();

    public static native String getServiceKey();



    /*******************************************************
     *************************通用*************************
     ******************************************************/

    public static String getASTAccessKey(boolean china) {
        // The key name is fixed to the oversea entry whatever the argument is; the AST secret and
        // app id getters below follow the same pattern.
        return KeyManager.getInstance().getDecryptedKey("ifly_ast_access_key_oversea");
    }

    public static String getASTAccessKey() {
        return getASTAccessKey(SettingsManager.getInstance().isOversea());
    }

    /*******************************************************
     *************************通用*************************
     ******************************************************/

    public static String getASTAccessSecret(boolean china) {
        return KeyManager.getInstance().getDecryptedKey("ifly_ast_access_secret_oversea");
    }

    public static String getASTAccessSecret() {
        return getASTAccessSecret(SettingsManager.getInstance().isOversea());
    }

    /*******************************************************
     *************************通用*************************
     ******************************************************/

    public static String getASTAppId(boolean china) {
        return KeyManager.getInstance().getDecryptedKey("ifly_ast_app_id_oversea");
    }

    public static String getASTAppId() {
        return getASTAppId(SettingsManager.getInstance().isOversea());
    }

    /*******************************************************
     *************************通用*************************
     ******************************************************/

    public static String getIflyApiKey(boolean china) {
        // true, which getIflyApiKey() passes when isOversea() is true, selects
        // "ifly_api_key_oversea_new"; false selects "ifly_api_key".
        return KeyManager.getInstance().getDecryptedKey(china ? "ifly_api_key_oversea_new" : "ifly_api_key");
    }

    public static String getIflyApiKey() {
        return getIflyApiKey(SettingsManager.getInstance().isOversea());
    }

    public static String getIflyApiKeyOld(boolean china) {
        // Differs from getIflyApiKey(boolean) only when true, where it uses the older oversea
        // name. When false, both getters read the same entry; the secret and app id "Old" variants
        // follow the same rule.
        return KeyManager.getInstance().getDecryptedKey(china ? "ifly_api_key_oversea" : "ifly_api_key");
    }

    /*******************************************************
     *************************通用*************************
     ******************************************************/

    public static String getIflyApiSecret(boolean china) {
        return KeyManager.getInstance().getDecryptedKey(china ? "ifly_api_secret_oversea_new" : "ifly_api_secret");
    }

    public static String getIflyApiSecret() {
        return getIflyApiSecret(SettingsManager.getInstance().isOversea());
    }

    public static String getIflyApiSecretOld(boolean china) {
        return KeyManager.getInstance().getDecryptedKey(china ? "ifly_api_secret_oversea" : "ifly_api_secret");
    }

    /*******************************************************
     *************************通用*************************
     ******************************************************/

    public static String getIflyAppId(boolean china) {
        return KeyManager.getInstance().getDecryptedKey(china ? "ifly_app_id_oversea_new" : "ifly_app_id");
    }

    public static String getIflyAppId() {
        return getIflyAppId(SettingsManager.getInstance().isOversea());
    }

    public static String getIflyAppIdOld(boolean china) {
        return KeyManager.getInstance().getDecryptedKey(china ? "ifly_app_id_oversea" : "ifly_app_id");
    }

    /*******************************************************
     *************************通用*************************
     ******************************************************/

    public static String getIflyRtasrKey(boolean china) {
        // Unlike the API key, secret and app id, the RTASR and RAASR keys have a single oversea
        // name and no "_new" variant.
        return KeyManager.getInstance().getDecryptedKey(china ? "ifly_rtasr_key_oversea" : "ifly_rtasr_key");


    }

    public static String getIflyRtasrKey() {
        return getIflyRtasrKey(SettingsManager.getInstance().isOversea());
    }

    /*******************************************************
     *************************语音转写*************************
     ******************************************************/

    public static String getIflyRaasrKey(boolean china) {
        return KeyManager.getInstance().getDecryptedKey(china ? "ifly_raasr_key_oversea" : "ifly_raasr_key");
    }

    public static String getIflyRaasrKey() {
        return getIflyRaasrKey(SettingsManager.getInstance().isOversea());
    }

    /*******************************************************
     *************************ChatGpt*************************
     ******************************************************/
    public static String getUsagePayApiKey() {
        return KeyManager.getInstance().getDecryptedKey("usage_pay_api_key");
    }

    public static String getAzureRegion() {
        // Uses the node stored in settings unless it is 0, in which case ServiceLocationManager
        // supplies it. The node is then mapped to a region name and logged. For example, setting 0
        // with detected node 5 gives "brazilsouth", and setting 1 gives "eastus2".
        int serverNode = SettingsManager.getInstance().getMsServerNode();
        if (serverNode == 0) {
            serverNode = ServiceLocationManager.getInstance().getMicrosoftServerNode();
        }
        String region = getAzureRegion(serverNode);
        LogUtil.info(TAG, "Azure region: " + region);
        return region;
    }

    /**
     * Nodes 2 to 7 map to named regions; 0, 1 and any other value fall to the east-US default.
     */
    private static String getAzureRegion(int serverNode) {
        if (serverNode == 2) {
            return "westeurope";
        } else if (serverNode == 3) {
            return "eastasia";
        } else if (serverNode == 4) {
            return "southeastasia";
        } else if (serverNode == 5) {
            return "brazilsouth";
        } else if (serverNode == 6) {
            return "uksouth";
        } else if (serverNode == 7) {
            return "uaenorth";
        }
        return "eastus2";
    }

    public static String getAzureApiKey() {
        // In auto mode the node comes from the country code through the static resolver, not the
        // instance getter that getAzureRegion uses. The node is then mapped to a per-region key
        // name, and "azure_api_key2" covers unresolved or unknown nodes.
        int svrMsNode = SettingsManager.getInstance().getMsServerNode();
        boolean autoLocation = (svrMsNode == 0);
        String countryCode = ServiceLocationManager.getInstance().getCountryCode();
        int msServerNode = autoLocation ? ServiceLocationManager.resolveMicrosoftServerNode(countryCode) : svrMsNode;

        String keyName = "azure_api_key2";
        if (msServerNode == 1) {
            // Node 1 gets the east-US key when chosen in settings, but in auto mode only when the
            // country code also passes isMicrosoftEastUsCountry. For example, an auto-mode country
            // that resolves to node 1 but fails that check keeps "azure_api_key2".
            keyName = (!autoLocation || ServiceLocationManager.isMicrosoftEastUsCountry(countryCode))
                ? "azure_api_key_east_us" : "azure_api_key2";
        } else if (msServerNode == 2) {
            keyName = "azure_api_key_west_eu";
        } else if (msServerNode == 3) {
            keyName = "azure_api_key_east_asia";
        } else if (msServerNode == 4) {
            keyName = "azure_api_key_southeast_asia";
        } else if (msServerNode == 5) {
            keyName = "azure_api_key_brazil_south";
        } else if (msServerNode == 6) {
            keyName = "azure_api_key_uk_south";
        } else if (msServerNode == 7) {
            keyName = "azure_api_key_uae_north";
        }

        return KeyManager.getInstance().getDecryptedKey(keyName);
    }

    public static String getChatGptAzureKey() {
        // Reads "azure_api_key", a separate entry from the region-selected keys that
        // getAzureApiKey returns.
        return KeyManager.getInstance().getDecryptedKey("azure_api_key");
    }


    public static String getLicenseApiSecret() {
        return KeyManager.getInstance().getDecryptedKey("ys_license_api_secret");
    }

    public static String getIflySolApiKey() {
        return KeyManager.getInstance().getDecryptedKey("ifly_sol_api_key");
    }

    public static String getIflySolTenantId() {
        return KeyManager.getInstance().getDecryptedKey("ifly_sol_tenant_id");
    }
}
