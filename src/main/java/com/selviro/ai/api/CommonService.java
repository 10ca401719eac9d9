/*
 * Declares the Retrofit calls to the licence server, each a form-encoded POST that answers a
 * LicensesResponse: reading a device's activation state, binding a licence to a device and
 * extending a bound licence. All three name the device by mac, cid, bid and pid. The two licence
 * calls also send the licence's own license_bid and license_pid beside the device's pair.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.response.LicensesResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The licence server (CommonApi signs each request). */
public interface CommonService {

    /**
     * Reads the licence state of the device named by mac, cid, bid and pid, sent with
     * device_token.
     */
    @FormUrlEncoded
    @POST("/api/license/device/state")
    Call<LicensesResponse> checkDeviceActivation(
            @Field("mac") String mac,
            @Field("cid") String cid,
            @Field("bid") String bid,
            @Field("pid") String pid,
            @Field("device_token") String deviceToken
    );

    /**
     * Binds a licence of one feature type to the device. It differs from extendLicense only by the
     * extra device_name field.
     */
    @FormUrlEncoded
    @POST("/api/license/bind")
    Call<LicensesResponse> bindLicense(
            @Field("feature_type") String featureType,
            @Field("license") String license,
            @Field("license_bid") String licenseBid,
            @Field("license_pid") String licensePid,
            @Field("mac") String mac,
            @Field("cid") String cid,
            @Field("bid") String bid,
            @Field("pid") String pid,
            @Field("device_name") String deviceName
    );

    /**
     * Sends the same fields as bindLicense except device_name.
     */
    @FormUrlEncoded
    @POST("/api/license/extend")
    Call<LicensesResponse> extendLicense(
            @Field("feature_type") String featureType,
            @Field("license") String license,
            @Field("license_bid") String licenseBid,
            @Field("license_pid") String licensePid,
            @Field("mac") String mac,
            @Field("cid") String cid,
            @Field("bid") String bid,
            @Field("pid") String pid
    );
}
