/*
 * Two parts: appConfig carries the salt, and secretKeyList carries the encrypted keys, each tagged
 * with a secretId so a caller can pick one key by id. The keys stay encrypted here; nothing in
 * this class decrypts them or uses the salt.
 */
package com.selviro.ai.data.response;

import java.util.List;

/** The key server's answer: the app salt and the encrypted keys by id. */
public class SecretKeyData {

    private AppConfig appConfig;
    private List<SecretKeyItem> secretKeyList;

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public List<SecretKeyItem> getSecretKeyList() {
        return secretKeyList;
    }

    public static class AppConfig {
        private String salt;

        public String getSalt() {
            return salt;
        }
    }

    public static class SecretKeyItem {
        private String secretId;
        private String secretKey;

        public String getSecretId() {
            return secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }
    }
}
