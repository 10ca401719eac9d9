/*
 * Report body built by buildRequest, which takes the device id, secret, product id and key from a
 * ChinaMobileDeviceInfo and adds the MAC, type code and version; it has no getters or setters.
 */
package com.selviro.ai.data.request;

import com.selviro.ai.data.response.ChinaMobileDeviceInfo;

/** Reports a device (its MAC, platform type code and firmware version) to the operator platform. */
public class ChinaMobileReportDeviceInfoRequestBody {

    private String deviceId;
    private String deviceSecret;
    private String productId;
    private String productKey;
    private String mac;
    private String typeCode;
    private String version;

    /**
     * deviceInfo must not be null, because its four getters are called at once; the other three
     * strings are stored as given.
     */
    public static ChinaMobileReportDeviceInfoRequestBody buildRequest(ChinaMobileDeviceInfo deviceInfo, String mac, String typeCode, String version) {
        ChinaMobileReportDeviceInfoRequestBody body = new ChinaMobileReportDeviceInfoRequestBody();
        body.deviceId = deviceInfo.getDeviceId();
        body.deviceSecret = deviceInfo.getDeviceSecret();
        body.productId = deviceInfo.getProductId();
        body.productKey = deviceInfo.getProductKey();
        body.mac = mac;
        body.typeCode = typeCode;
        body.version = version;
        return body;
    }
}
