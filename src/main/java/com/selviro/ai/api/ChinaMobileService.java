/*
 * Retrofit interface for the operator's device platform. One call fetches a device's info and the
 * other reports device info; both post a request body.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.ChinaMobileDeviceInfoRequestBody;
import com.selviro.ai.data.request.ChinaMobileReportDeviceInfoRequestBody;
import com.selviro.ai.data.response.ChinaMobileCommonResponse;
import com.selviro.ai.data.response.ChinaMobileDeviceInfo;
import com.selviro.ai.data.response.ChinaMobileReportResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The operator's AI device platform: device credentials and the device report. */
public interface ChinaMobileService {

    /**
     * Both calls wrap their typed result in ChinaMobileCommonResponse, so callers take the data
     * out of that envelope.
     */
    @POST("/v1/device/info")
    Call<ChinaMobileCommonResponse<ChinaMobileDeviceInfo>> getDeviceInfo(@Body ChinaMobileDeviceInfoRequestBody body);

    @POST("/v1/device/report")
    Call<ChinaMobileCommonResponse<ChinaMobileReportResult>> reportDeviceInfo(@Body ChinaMobileReportDeviceInfoRequestBody body);
}
