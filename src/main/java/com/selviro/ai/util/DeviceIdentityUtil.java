/*
 * Builds a JSON device token from a persisted random UUID, os type 2 and the app's package name,
 * then encrypts it. The key is fetched from KeyManager under "device_info_key" and decoded from
 * hex. The UUID is generated once, stored in SpUtil under DEVICE_UUID_SP, and reused after that.
 */
package com.selviro.ai.util;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.manager.KeyManager;
import com.selviro.lib.util.SecretUtil;

import java.util.UUID;

public final class DeviceIdentityUtil {

    private final static String DEVICE_UUID_SP = "device_uuid_sp";
    private static final Object LOCK = new Object();
    private static final String TAG = "DeviceIdentityUtil";

    private DeviceIdentityUtil() {
    }


    /**
     * Returns "" when the key is null or empty, or when the key lookup, hex decoding or encryption
     * throws; a thrown exception is also logged.
     */
    public static String getDeviceTokenEncrypt() {
        try {
            String keyStr = KeyManager.getInstance().getDecryptedKey("device_info_key");
            if (StringUtil.isNullOrEmpty(keyStr)) {
                return "";
            }
            return  SecretUtil.encrypt(getDeviceTokenStr(), ByteUtil.hexStringToBytes(keyStr));
        }catch (Exception e){
            LogUtil.error(TAG, "getDeviceTokenEncrypt error "+e.getMessage());
        }
        return "";
    }


    public static String getDeviceTokenStr() {

        // os_type 2 = Android
        DeviceToken deviceToken = new DeviceToken(getDeviceUuid(), 2, getPackageName());
        // Gson writes the fields under their @SerializedName names: device_id, os_type and
        // package_name.
        return GsonUtil.toJson(deviceToken);
    }


    /**
     * Returns "" while SpUtil is not initialized, so the token then carries an empty device_id.
     */
    private static String getDeviceUuid() {
        if(!SpUtil.getInstance().isInit()){
            return "";
        }
        String uuidStr = SpUtil.getInstance().getString(DEVICE_UUID_SP, "");
        if (!StringUtil.isNullOrEmpty(uuidStr)) {
            return uuidStr;
        }
        // The value is read again under the lock so that two threads racing past the first check
        // do not each store a different UUID.
        synchronized (LOCK) {
            uuidStr = SpUtil.getInstance().getString(DEVICE_UUID_SP, "");
            if (StringUtil.isNullOrEmpty(uuidStr)) {
                uuidStr = UUID.randomUUID().toString();
                SpUtil.getInstance().putString(DEVICE_UUID_SP, uuidStr);
            }
            return uuidStr;
        }
    }


    private static String getPackageName() {
        Context context = ContextUtil.getAppContext();
        // The package name is empty until ContextUtil has been given a context.
        if (context == null){
            return "";
        }
        return context.getPackageName();
    }


    private static final class DeviceToken {

        @SerializedName("device_id")
        private String deviceId;
        @SerializedName("os_type")
        private int osType;
        @SerializedName("package_name")
        private String packageName;

        public DeviceToken() {
        }

        public DeviceToken(String deviceId, int osType, String packageName) {
            this.deviceId = deviceId;
            this.osType = osType;
            this.packageName = packageName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getOsType() {
            return osType;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setOsType(int osType) {
            this.osType = osType;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
