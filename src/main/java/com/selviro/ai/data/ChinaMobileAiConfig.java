/*
 * Mutable device configuration built by chaining setters, each of which returns this. isValid and
 * getInvalidTip check the same three required fields, productId, productKey and deviceNo. A caller
 * can therefore test validity and then report which fields are missing, while buildCacheKey
 * derives a key from two of those fields.
 */
package com.selviro.ai.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ChinaMobileAiConfig {

    /**
     * One hour in milliseconds: 60*60*1000 = 3,600,000, computed in int and then widened, which
     * fits; the longer durations below multiply this long, so they stay in long arithmetic.
     */
    public static final long TIME_HOUR = 60 * 60 * 1000;

    private String productId;

    private String productKey;

    private String deviceNo;

    /**
     * Defaults to "SN", and platform defaults to "RTOS", unless a setter replaces them; neither is
     * checked by isValid.
     */
    private String deviceNoType = "SN";

    private String mac;

    private String platform = "RTOS";

    private String firmwareVersion;

    /**
     * Defaults to seven days: 3,600,000 × 24 × 7 = 604,800,000 ms.
     */
    private long expiryDeviceInfo = TIME_HOUR * 24 * 7;

    /**
     * Defaults to twelve hours, 43,200,000 ms.
     */
    private long reportInterval = TIME_HOUR * 12;

    public String getProductId() {
        return productId;
    }

    public ChinaMobileAiConfig setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductKey() {
        return productKey;
    }

    public ChinaMobileAiConfig setProductKey(String productKey) {
        this.productKey = productKey;
        return this;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public ChinaMobileAiConfig setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
        return this;
    }

    public String getDeviceNoType() {
        return deviceNoType;
    }

    public ChinaMobileAiConfig setDeviceNoType(String deviceNoType) {
        this.deviceNoType = deviceNoType;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public ChinaMobileAiConfig setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ChinaMobileAiConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public ChinaMobileAiConfig setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    public long getExpiryDeviceInfo() {
        return expiryDeviceInfo;
    }

    public ChinaMobileAiConfig setExpiryDeviceInfo(long expiryDeviceInfo) {
        this.expiryDeviceInfo = expiryDeviceInfo;
        return this;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public ChinaMobileAiConfig setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
        return this;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one fails the check; mac,
     * firmwareVersion and the two durations are not required.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(productId)
                && !TextUtils.isEmpty(productKey)
                && !TextUtils.isEmpty(deviceNo);
    }

    /**
     * Returns an empty string when all three fields are set. Otherwise each missing field adds one
     * line ending in a newline; for example, missing productKey and deviceNo gives
     * "productKey：null\ndeviceNo：null\n". The label says null even when the field is an empty
     * string.
     */
    public String getInvalidTip() {
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(productId)) {
            stringBuilder.append("productId：null");
            stringBuilder.append("\n");
        }
        if (TextUtils.isEmpty(productKey)) {
            stringBuilder.append("productKey：null");
            stringBuilder.append("\n");
        }
        if (TextUtils.isEmpty(deviceNo)) {
            stringBuilder.append("deviceNo：null");
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null when productId or deviceNo is empty, otherwise joins them with an underscore;
     * for example, "p1" and "SN01" give "p1_SN01". productKey is not part of the key.
     */
    public String buildCacheKey() {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(deviceNo)) {
            return null;
        }
        return productId + "_" + deviceNo;
    }

    @NonNull
    @Override
    public String toString() {
        return "ChinaMobileConfig{" +
                "productId='" + productId + '\'' +
                ", productKey='" + productKey + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", deviceNoType='" + deviceNoType + '\'' +
                ", mac='" + mac + '\'' +
                ", platform='" + platform + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", expiryDeviceInfo=" + expiryDeviceInfo +
                ", reportInterval=" + reportInterval +
                '}';
    }

}
