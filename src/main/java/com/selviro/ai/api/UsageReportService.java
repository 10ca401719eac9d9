/*
 * Declares the Retrofit calls of the usage server: whether an account is registered, a device's
 * usage, granting a device its trial quota, and reporting usage. A device is always named by cid,
 * bid, pid and mac. grantTrialQuota also carries the licence with its own bid and pid.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.UsageReportingRequest;
import com.selviro.ai.data.response.GrantTrialQuotaResponse;
import com.selviro.ai.data.response.UsageInfoResponse;
import com.selviro.ai.data.response.UsageReportingResponse;
import com.selviro.ai.data.response.UserRegisteredResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The usage and quota server (UsageReportApi signs each request and adds the user token). */
public interface UsageReportService {

    /**
     * Sends only account; the overload below adds phone and posts to the same path.
     */
    @FormUrlEncoded
    @POST("/api/user/registered")
    Call<UserRegisteredResponse> isUserRegistered(@Field("account") String account);

    @FormUrlEncoded
    @POST("/api/user/registered")
    Call<UserRegisteredResponse> isUserRegistered(@Field("account") String account, @Field("phone") String phone);

    /**
     * This is the only GET here, so the device's four fields go as query parameters.
     */
    @GET("/api/device/usage")
    Call<UsageInfoResponse> getDeviceUsage(
            @Query("cid") String cid,
            @Query("bid") String bid,
            @Query("pid") String pid,
            @Query("mac") String mac
    );

    /**
     * license_expires is the only int field; every other field goes as a string.
     */
    @FormUrlEncoded
    @POST("/api/device/trial/grant")
    Call<GrantTrialQuotaResponse> grantTrialQuota(
            @Field("client_type") String clientType,
            @Field("cid") String cid,
            @Field("bid") String bid,
            @Field("pid") String pid,
            @Field("mac") String mac,
            @Field("license") String license,
            @Field("license_bid") String licenseBid,
            @Field("license_pid") String licensePid,
            @Field("device_name") String deviceName,
            @Field("license_expires") int licenseExpires
    );

    @POST("/api/usage/report")
    Call<UsageReportingResponse> reportUsage(@Body UsageReportingRequest request);
}
