/*
 * Holds a device's credentials by merging two sources. Parsing the reply fills only deviceId and
 * deviceSecret, since nothing else writes them, and fillData then copies the product and
 * device-number fields from the request that was sent. Call fillData after parsing, or those four
 * getters return null.
 */
package com.selviro.ai.data.response;

import com.selviro.ai.data.request.ChinaMobileDeviceInfoRequestBody;

/** A device's credentials on the operator platform. */
public class ChinaMobileDeviceInfo {

    private String deviceId;
    private String deviceSecret;
    private String productId;
    private String productKey;
    private String deviceNo;
    private String deviceNoType;

    /** The answer carries only the device's id and secret; the rest comes from the request. */
    public void fillData(ChinaMobileDeviceInfoRequestBody request) {
        // Overwrites whatever the reply may have set in these four fields with the request's
        // values.
        productId = request.getProductId();
        productKey = request.getProductKey();
        deviceNo = request.getDeviceNo();
        deviceNoType = request.getDeviceNoType();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDeviceNoType() {
        return deviceNoType;
    }
}
