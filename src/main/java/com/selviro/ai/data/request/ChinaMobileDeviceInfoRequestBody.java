/*
 * Request body built through the static buildRequest factory, which copies its four arguments onto
 * a fresh object. There are no setters, so once the object is built its fields can only be read.
 */
package com.selviro.ai.data.request;

/** Asks the operator platform for a device's credentials. */
public class ChinaMobileDeviceInfoRequestBody {

    private String productId;
    private String productKey;
    private String deviceNo;
    private String deviceNoType;

    /**
     * All four arguments are Strings, in the order productId, productKey, deviceNo, deviceNoType;
     * swapping two compiles but stores wrong values, and none is checked for null.
     */
    public static ChinaMobileDeviceInfoRequestBody buildRequest(String productId, String productKey, String deviceNo, String deviceNoType) {
        ChinaMobileDeviceInfoRequestBody body = new ChinaMobileDeviceInfoRequestBody();
        body.productId = productId;
        body.productKey = productKey;
        body.deviceNo = deviceNo;
        body.deviceNoType = deviceNoType;
        return body;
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
