package com.selviro.ai.api;

import com.selviro.ai.data.IpLocationInfo;
import com.selviro.ai.data.response.AuthDeviceInfo;
import com.selviro.ai.data.response.ChargeListResponse;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.FreeTrialChargeResponse;
import com.selviro.ai.data.response.OrderInfo;
import com.selviro.ai.data.response.PayDataInfo;
import com.selviro.ai.data.response.SetInfo;
import com.selviro.ai.data.response.UserInfoResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The account server of the AI part (OriginalSoundApi signs each request and adds the user token). */
public interface OriginalSoundService {

    @FormUrlEncoded
    @POST("/index.php/home/user/getOtherinfo")
    Call<UserInfoResponse> getUserInfo(@Field("uid") String uid);

    /** Where the server places the caller's IP address. */
    @POST("/index.php/home/common/getIpAddress")
    Call<CommonResponse<IpLocationInfo>> getUserIpAddress();

    /** The paid plans of the AI licence for a product. */
    @FormUrlEncoded
    @POST("/index.php/home/charge/getChargeList")
    Call<ChargeListResponse> getChargeList(@Field("bid") String bid, @Field("pid") String pid);

    /** The free trial plan this user may take with this licence, if any. */
    @FormUrlEncoded
    @POST("/index.php/home/charge/isUserEligibleForTrial")
    Call<FreeTrialChargeResponse> isUserEligibleForTrial(@Field("uid") String uid, @Field("license") String license);

    /** The devices licensed to the signed-in account. */
    @POST("/index.php/home/charge/getAuthDeviceList")
    Call<CommonResponse<List<AuthDeviceInfo>>> getAuthDeviceList();

    @POST("/index.php/home/charge/getSetInfo")
    Call<CommonResponse<SetInfo>> getSetInfo();

    @FormUrlEncoded
    @POST("/index.php/home/charge/getOrderInfo")
    Call<CommonResponse<OrderInfo>> getOrderInfo(@Field("orderId") String orderId);

    /** Opens an order for a plan; the device is named by mac and cid/bid/pid. */
    @FormUrlEncoded
    @POST("/index.php/home/charge/getPayData")
    Call<CommonResponse<PayDataInfo>> getPayData(@Field("chargeId") String chargeId, @Field("payWay") String payWay,
                                                 @Field("bid") String bid, @Field("pid") String pid,
                                                 @Field("mac") String mac, @Field("deviceName") String deviceName,
                                                 @Field("type") String type, @Field("cid") String cid,
                                                 @Field("deviceBid") String deviceBid, @Field("devicePid") String devicePid);

    /** Takes the free trial plan for the device. */
    @FormUrlEncoded
    @POST("/index.php/home/charge/userTrialActivation")
    Call<CommonResponse<List<Object>>> userTrialActivation(@Field("uid") String uid, @Field("chargeId") String chargeId,
                                                           @Field("packageName") String packageName,
                                                           @Field("bid") String bid, @Field("pid") String pid,
                                                           @Field("mac") String mac, @Field("deviceName") String deviceName,
                                                           @Field("type") String type, @Field("cid") String cid,
                                                           @Field("deviceBid") String deviceBid, @Field("devicePid") String devicePid);
}
