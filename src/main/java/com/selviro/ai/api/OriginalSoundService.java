/*
 * Declares the Retrofit calls of the account server: user info and IP location; the AI licence's
 * plans, trials, orders and licensed devices; login, registration, verification codes and account
 * edits; and uploads, text review and feedback. Calls such as logout, deleteUser and
 * getAuthDeviceList send no fields that name an account, so they act on whatever account the
 * request otherwise carries. Several paths are declared more than once with different fields
 * (login, editAccount, editUserinfo, feedback), and each form sends only the fields in its own
 * signature. Most calls answer a CommonResponse around their payload; the rest have their own
 * response types.
 */
package com.selviro.ai.api;

import com.google.gson.JsonObject;
import com.selviro.ai.data.IpLocationInfo;
import com.selviro.ai.data.response.AuthDeviceInfo;
import com.selviro.ai.data.response.ChargeListResponse;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.FreeTrialChargeResponse;
import com.selviro.ai.data.response.LoginResponse;
import com.selviro.ai.data.response.OrderInfo;
import com.selviro.ai.data.response.PayDataInfo;
import com.selviro.ai.data.response.SetInfo;
import com.selviro.ai.data.response.TextReviewData;
import com.selviro.ai.data.response.UploadFileResponse;
import com.selviro.ai.data.response.UploadImageResponse;
import com.selviro.ai.data.response.UserInfoResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The account server of the AI part (OriginalSoundApi signs each request and adds the user token). */
public interface OriginalSoundService {

    /**
     * Reads the info of the user with this uid. Unlike most calls here, it answers its own
     * response type rather than a CommonResponse.
     */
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

    /**
     * Reads the OrderInfo of one order. The id goes as a form field, not in the path.
     */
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

    // Account: the same server and fields as the earphone part's WookService. The dialing code
    // goes without "+", passwords only as the HMAC that UserViewModel derives.

    /** loginType "1" is a password login. */
    @FormUrlEncoded
    @POST("/index.php/home/account/login")
    Call<LoginResponse> login(@Field("loginType") String loginType, @Field("areaCode") String areaCode,
                              @Field("userName") String userName, @Field("password") String password);

    /** The same login with a verification code in place of the password. */
    @FormUrlEncoded
    @POST("/index.php/home/account/login")
    Call<LoginResponse> loginByVcode(@Field("loginType") String loginType, @Field("areaCode") String areaCode,
                                     @Field("userName") String userName, @Field("vcode") String vcode);

    /** Login with a third party's account (WeChat: loginType "1"). */
    @FormUrlEncoded
    @POST("/index.php/home/account/thirdLogin")
    Call<LoginResponse> thirdLogin(@Field("openId") String openId, @Field("loginType") String loginType,
                                   @Field("nickName") String nickName, @Field("iconUrl") String iconUrl);

    /**
     * Needs the code that sendVerifyCode sends with vcodeType 1, so that call comes first with the
     * same areaCode and userName.
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/register")
    Call<CommonResponse<JsonObject>> registerUser(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                                  @Field("vcode") String vcode, @Field("password") String password);

    /** vcodeType: 1 registering, 2 resetting the password, 3 changing the phone or email; lang: the server's language code. */
    @FormUrlEncoded
    @POST("/index.php/home/account/sendVerify")
    Call<CommonResponse<JsonObject>> sendVerifyCode(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                                    @Field("vcodeType") String vcodeType, @Field("lang") String lang);

    /**
     * Needs a code from sendVerifyCode with vcodeType 2. The new password goes twice, as password
     * and surePassword, in separate fields.
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/forgetPwd")
    Call<CommonResponse<JsonObject>> resetPassword(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                                   @Field("vcode") String vcode, @Field("password") String password,
                                                   @Field("surePassword") String surePassword);

    @POST("/index.php/home/user/logout")
    Call<CommonResponse<JsonObject>> logout();

    /** Deletes the signed-in account. */
    @POST("/index.php/home/user/logoff")
    Call<CommonResponse<JsonObject>> deleteUser();

    /**
     * Sends the old and the new password together and no verification code.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editPassword")
    Call<CommonResponse<JsonObject>> editPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * Needs a code from sendVerifyCode with vcodeType 3. It posts the same field names to the same
     * path as editEmail, so the two requests differ only in their values.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editAccount")
    Call<CommonResponse<JsonObject>> editPhone(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                               @Field("vcode") String vcode);

    /**
     * Has the same path and fields as editPhone; only the Java name tells them apart.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editAccount")
    Call<CommonResponse<JsonObject>> editEmail(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                               @Field("vcode") String vcode);

    // editUserinfo takes one field a request.

    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editNickname(@Field("nickName") String nickName);

    /**
     * Sets the avatar through the iconUrl field, the same field name that thirdLogin uses for a
     * third party's picture.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editAvatar(@Field("iconUrl") String iconUrl);

    /**
     * Sends the gender as the string field sex; nothing in this declaration limits its values.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editUserGender(@Field("sex") String sex);

    /**
     * Sends birth as a string, in whatever format the caller passes.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editUserBirth(@Field("birth") String birth);

    /**
     * Sends location as one plain string field; like the other editUserinfo calls, it changes
     * nothing else.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse<JsonObject>> editUserLocation(@Field("location") String location);

    /** Whether a text (a nickname, feedback) passes the content review. */
    @FormUrlEncoded
    @POST("/index.php/home/system/textReview")
    Call<CommonResponse<TextReviewData>> textReview(@Field("text") String text);

    /** Stores a picture (part "image") and answers its path. */
    @Multipart
    @POST("/index.php/home/system/picUpload")
    Call<UploadImageResponse> uploadPic(@Part MultipartBody.Part image);

    /** Stores a file (part "file") and answers its address. */
    @Multipart
    @POST("/index.php/home/system/fileUpload")
    Call<UploadFileResponse> uploadFile(@Part MultipartBody.Part file);

    /** Feedback: a text, a contact, an uploaded picture's path, its type and the maker's OEM code. */
    @FormUrlEncoded
    @POST("/index.php/home/system/feedback")
    Call<CommonResponse<JsonObject>> submitFeedback(@Field("content") String content, @Field("contact") String contact,
                                                    @Field("image") String image, @Field("type") String type,
                                                    @Field("oemCode") String oemCode);

    /** The same feedback with the addresses of uploaded log files. */
    @FormUrlEncoded
    @POST("/index.php/home/system/feedback")
    Call<CommonResponse<JsonObject>> submitFeedback(@Field("image") String image, @Field("type") String type,
                                                    @Field("oemCode") String oemCode, @Field("content") String content,
                                                    @Field("contact") String contact, @Field("online_docs") List<String> onlineDocs);
}
