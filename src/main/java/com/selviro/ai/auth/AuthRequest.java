/*
 * Holds an immutable set of parameters that AuthValidator checks and sends to the license service:
 * feature type, license code, bid, pid, MAC, and the device cid, bid, pid and name. Instances are
 * created only by a Builder, which copies every field into the new object once. newBuilder and
 * builder(request) work the other way, seeding a fresh Builder with every current value so a
 * changed copy can be made while the original stays unchanged. Strings that are never set stay
 * null, and an unset featureType stays 0.
 */
package com.selviro.ai.auth;

import androidx.annotation.Nullable;

/**
 * 授权请求参数
 * 仅保存授权接口调用需要的业务参数
 */
public final class AuthRequest {
    private final int featureType;
    private final String license;
    private final String bid;
    private final String pid;
    private final String mac;
    private final String deviceCid;
    private final String deviceBid;
    private final String devicePid;
    private final String deviceName;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A null request yields an empty builder instead of throwing.
     */
    public static Builder builder(AuthRequest request) {
        if (request == null) {
            return new Builder();
        }
        return request.newBuilder();
    }

    /**
     * Fields are copied when build runs, so setter calls on the builder afterwards do not change
     * this instance.
     */
    private AuthRequest(Builder builder) {
        featureType = builder.featureType;
        license = builder.license;
        bid = builder.bid;
        pid = builder.pid;
        mac = builder.mac;
        deviceCid = builder.deviceCid;
        deviceBid = builder.deviceBid;
        devicePid = builder.devicePid;
        deviceName = builder.deviceName;
    }

    /**
     * @return 授权的 bid
     */
    @Nullable
    public String getBid() {
        return bid;
    }

    /**
     * @return 授权设备的 cid
     */
    @Nullable
    public String getDeviceCid() {
        return deviceCid;
    }

    /**
     * @return 授权设备的 bid
     */
    @Nullable
    public String getDeviceBid() {
        return deviceBid;
    }

    /**
     * @return 授权设备名称, 可为空
     */
    @Nullable
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * @return 授权设备的 pid
     */

    @Nullable
    public String getDevicePid() {
        return devicePid;
    }

    /**
     * @return 授权的功能类型
     */
    public int getFeatureType() {
        return featureType;
    }

    /**
     * @return 授权码
     */
    @Nullable
    public String getLicense() {
        return license;
    }

    /**
     * @return 授权设备的 mac 地址
     */
    @Nullable
    public String getMac() {
        return mac;
    }

    /**
     * @return 授权的 pid
     */
    @Nullable
    public String getPid() {
        return pid;
    }

    /**
     * 基于当前请求创建后续链式构造器
     */
    public Builder newBuilder() {
        // Copies every field, including deviceName, so newBuilder().build() produces a request
        // with equal values.
        return new Builder()
                .setFeatureType(featureType)
                .setLicense(license)
                .setBid(bid)
                .setPid(pid)
                .setMac(mac)
                .setDeviceIdentity(deviceCid, deviceBid, devicePid)
                .setDeviceName(deviceName);
    }

    /**
     * Mutable and unsynchronized. One Builder can build several requests, each capturing the field
     * values at the moment build is called.
     */
    public static final class Builder {
        /**
         * Defaults to 0 when never set, which falls inside the 0..4 range that AuthValidator's
         * write check accepts.
         */
        private int featureType;
        private String license;
        private String bid;
        private String pid;
        private String mac;
        private String deviceCid;
        private String deviceBid;
        private String devicePid;
        private String deviceName;

        /**
         * No validation happens here; AuthValidator checks the fields before any request is sent.
         */
        public AuthRequest build() {
            return new AuthRequest(this);
        }

        public Builder setBid(String bid) {
            this.bid = bid;
            return this;
        }

        public Builder setDeviceBid(String deviceBid) {
            this.deviceBid = deviceBid;
            return this;
        }

        public Builder setDeviceCid(String deviceCid) {
            this.deviceCid = deviceCid;
            return this;
        }

        /**
         * Sets all three device ids in one call. AuthValidator judges them as a triple: all must
         * be -1, or all must be positive.
         */
        public Builder setDeviceIdentity(String deviceCid, String deviceBid, String devicePid) {
            this.deviceCid = deviceCid;
            this.deviceBid = deviceBid;
            this.devicePid = devicePid;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setDevicePid(String devicePid) {
            this.devicePid = devicePid;
            return this;
        }

        public Builder setFeatureType(int featureType) {
            this.featureType = featureType;
            return this;
        }

        public Builder setLicense(String license) {
            this.license = license;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }
    }
}
