/*
 * Gson maps a license record onto this plain holder through the @SerializedName keys, and the
 * setters let code fill or change the record afterwards.
 */
package com.selviro.ai.data;

import com.google.gson.annotations.SerializedName;

public class LicenseInfo {

    /**
     * Primitive int fields stay 0 when their JSON keys are absent.
     */
    @SerializedName("feature_type")
    private int featureType;

    @SerializedName("feature_mask")
    private int featureMask;

    @SerializedName("license")
    private String license;

    /**
     * The JSON key here is camelCase, unlike the snake_case keys around it, so the incoming key
     * must match it exactly. When the key is absent, the initializer leaves "0", because Gson runs
     * the class's no-argument constructor.
     */
    @SerializedName("licenseType")
    private String licenseType = "0";

    /**
     * Kept as a String, like the type, platform and expiry fields, so any parsing of these values
     * into numbers, flags or times happens outside this class.
     */
    @SerializedName("is_translation")
    private String isTranslation;

    @SerializedName("license_ai_platform")
    private String licenseAiPlatform;

    @SerializedName("license_expires_at")
    private String licenseExpiresAt;

    public int getFeatureType() {
        return featureType;
    }

    public int getFeatureMask() {
        return featureMask;
    }

    public String getLicense() {
        return license;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public String getIsTranslation() {
        return isTranslation;
    }

    public String getLicenseAiPlatform() {
        return licenseAiPlatform;
    }

    public String getLicenseExpiresAt() {
        return licenseExpiresAt;
    }

    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }

    public void setFeatureMask(int featureMask) {
        this.featureMask = featureMask;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public void setIsTranslation(String isTranslation) {
        this.isTranslation = isTranslation;
    }

    public void setLicenseAiPlatform(String licenseAiPlatform) {
        this.licenseAiPlatform = licenseAiPlatform;
    }

    public void setLicenseExpiresAt(String licenseExpiresAt) {
        this.licenseExpiresAt = licenseExpiresAt;
    }

    /**
     * Prints every field, with string values in single quotes.
     */
    @Override
    public String toString() {
        return "LicenseInfo{" +
                "featureType=" + featureType +
                ", featureMask=" + featureMask +
                ", license='" + license + '\'' +
                ", licenseType='" + licenseType + '\'' +
                ", isTranslation='" + isTranslation + '\'' +
                ", licenseAiPlatform='" + licenseAiPlatform + '\'' +
                ", licenseExpiresAt='" + licenseExpiresAt + '\'' +
                '}';
    }
}
