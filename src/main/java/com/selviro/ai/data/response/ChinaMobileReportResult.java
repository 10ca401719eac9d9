/*
 * Maps only the device id the platform returns for a report.
 */
package com.selviro.ai.data.response;

/** The operator platform's answer to a device report. */
public class ChinaMobileReportResult {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
