/*
 * Holds one device's usage snapshot: three used amounts with their thresholds, its billing model,
 * its licence expiry and its quota. All fields are final and set by the single constructor.
 * Getters exist only for the usage amounts, thresholds, billing model and quota.
 */
package com.selviro.ai.data;

/** A device's AI usage against its thresholds, and how it is billed (0 = by usage, 1 = by licence). */
public class DeviceUsageInfo {

    private final int deviceId;
    private final String mac;
    private final String deviceName;
    /**
     * Each usage pairs with the threshold of the same kind: duration, token or photo.
     */
    private final int durationUsage;
    private final int tokenUsage;
    private final int photoUsage;
    private final int durationThreshold;
    private final int tokenThreshold;
    private final int photoThreshold;
    private final int billingModel;
    /**
     * A long, unlike the int amounts. It has no getter and is read only by toString, as are
     * deviceId, mac and deviceName.
     */
    private final long licenseExpiresAt;
    private final UsageQuotaInfo quota;

    public DeviceUsageInfo(int deviceId, String mac, String deviceName, int durationUsage, int tokenUsage, int photoUsage,
                           int durationThreshold, int tokenThreshold, int photoThreshold, int billingModel,
                           long licenseExpiresAt, UsageQuotaInfo quota) {
        this.deviceId = deviceId;
        this.mac = mac;
        this.deviceName = deviceName;
        this.durationUsage = durationUsage;
        this.tokenUsage = tokenUsage;
        this.photoUsage = photoUsage;
        this.durationThreshold = durationThreshold;
        this.tokenThreshold = tokenThreshold;
        this.photoThreshold = photoThreshold;
        this.billingModel = billingModel;
        this.licenseExpiresAt = licenseExpiresAt;
        this.quota = quota;
    }

    public int getDurationUsage() {
        return durationUsage;
    }

    public int getTokenUsage() {
        return tokenUsage;
    }

    public int getPhotoUsage() {
        return photoUsage;
    }

    public int getDurationThreshold() {
        return durationThreshold;
    }

    public int getTokenThreshold() {
        return tokenThreshold;
    }

    public int getPhotoThreshold() {
        return photoThreshold;
    }

    public int getBillingModel() {
        return billingModel;
    }

    public UsageQuotaInfo getQuota() {
        return quota;
    }

    /**
     * Prints the identity, billing model and expiry, and leaves out the usage amounts, thresholds
     * and quota.
     */
    @Override
    public String toString() {
        return "DeviceUsageInfo{deviceId=" + deviceId + ", mac='" + mac + "', deviceName='" + deviceName
                + "', billingModel=" + billingModel + ", licenseExpiresAt=" + licenseExpiresAt + '}';
    }
}
