/*
 * Usage report reply whose data is split into device identity, amounts used, thresholds, billing
 * and a shared UsageQuotaInfo quota. @SerializedName maps the server's snake_case keys onto
 * camelCase fields, while keys without it, such as mac, must match the field name exactly. All
 * counts are Java primitives, so a key the reply omits reads as 0.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.UsageQuotaInfo;

/** The usage server's answer to a usage report: the device's usage as it stands. */
public class UsageReportingResponse extends UsageApiResponse<UsageReportingResponse.Data> {

    /**
     * Each part is a separate nested object that is null on its own when absent, so a reply
     * lacking billing still fills device and usage.
     */
    public static class Data {
        private DeviceInfo device;
        private UsageInfo usage;
        private ThresholdInfo threshold;
        private BillingInfo billing;
        /**
         * quota is typed with the shared UsageQuotaInfo class, not with a nested type.
         */
        private UsageQuotaInfo quota;

        public DeviceInfo getDevice() {
            return device;
        }

        public UsageInfo getUsage() {
            return usage;
        }

        public ThresholdInfo getThreshold() {
            return threshold;
        }

        public BillingInfo getBilling() {
            return billing;
        }

        public UsageQuotaInfo getQuota() {
            return quota;
        }

        public static class DeviceInfo {
            /**
             * device_id is an int here, unlike the string ids used by the other replies.
             */
            @SerializedName("device_id")
            private int deviceId;
            private String mac;
            @SerializedName("device_name")
            private String deviceName;

            public int getDeviceId() {
                return deviceId;
            }

            public String getMac() {
                return mac;
            }

            public String getDeviceName() {
                return deviceName;
            }
        }

        /**
         * Amounts used so far, one int per kind: duration, token and photo.
         */
        public static class UsageInfo {
            @SerializedName("duration_usage")
            private int durationUsage;
            @SerializedName("token_usage")
            private int tokenUsage;
            @SerializedName("photo_usage")
            private int photoUsage;

            public int getDurationUsage() {
                return durationUsage;
            }

            public int getTokenUsage() {
                return tokenUsage;
            }

            public int getPhotoUsage() {
                return photoUsage;
            }
        }

        /**
         * Limits for the same three kinds as UsageInfo, matched field by field; each reads as 0
         * when absent.
         */
        public static class ThresholdInfo {
            @SerializedName("duration_threshold")
            private int durationThreshold;
            @SerializedName("token_threshold")
            private int tokenThreshold;
            @SerializedName("photo_threshold")
            private int photoThreshold;

            public int getDurationThreshold() {
                return durationThreshold;
            }

            public int getTokenThreshold() {
                return tokenThreshold;
            }

            public int getPhotoThreshold() {
                return photoThreshold;
            }
        }

        public static class BillingInfo {
            @SerializedName("billing_model")
            private int billingModel;
            /**
             * Held as a long, so values beyond int range parse without overflow; billingModel
             * stays a bare int code.
             */
            @SerializedName("license_expires_at")
            private long licenseExpiresAt;

            public int getBillingModel() {
                return billingModel;
            }

            public long getLicenseExpiresAt() {
                return licenseExpiresAt;
            }
        }
    }
}
