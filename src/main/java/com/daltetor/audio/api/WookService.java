/*
 * Declares the backend's HTTP endpoints as a Retrofit interface: account registration, login,
 * verification codes and password reset, product, category and media lists, single-field user
 * profile edits, feedback, picture upload and streamed file download. Each method returns a
 * Retrofit Call that the caller must execute or enqueue; nothing is sent until then. Form-encoded
 * methods put their arguments in the POST body as named fields, all passed as strings. Every path
 * starts with "/", so Retrofit resolves it against the host of the base URL and drops any path the
 * base URL carries. downloadFile is the only method that takes its whole target URL from the
 * caller.
 */
package com.daltetor.audio.api;

import com.daltetor.audio.bean.CommonResponse;
import com.daltetor.audio.bean.EqResponse;
import com.daltetor.audio.bean.LoginResponse;
import com.daltetor.audio.bean.ProductCateResponse;
import com.daltetor.audio.bean.ProductInfoResponse;
import com.daltetor.audio.bean.UploadFileResponse;
import com.daltetor.audio.bean.UserInfoResponse;
import com.selviro.ai.data.response.BannerListResponse;
import com.selviro.ai.data.response.MusicListResponse;
import com.selviro.ai.data.response.ProductInfoListResponse;
import com.selviro.ai.data.response.QuestionListResponse;
import com.selviro.ai.data.response.VideoListResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Several methods share one path and differ only in the single field they send, so the server
 * tells the edits apart by which field is present.
 */
public interface WookService {

    // 用户注册接口
    @FormUrlEncoded
    @POST("/index.php/home/account/register")
    Call<CommonResponse> registerUser(
            @Field("areaCode") String areaCode,
            @Field("userName") String userName,
            @Field("vcode") String vcode,
            @Field("password") String password
    );

    // 用户登录接口
    @FormUrlEncoded
    @POST("/index.php/home/account/login")
    Call<LoginResponse> login(
            @Field("loginType") String loginType,
            @Field("areaCode") String areaCode,
            @Field("userName") String userName,
            @Field("password") String password
    );

    /**
     * No fields are declared, so the POST carries an empty body.
     */
    @POST("/index.php/home/common/goodsBannerList")
    Call<BannerListResponse> getBannerList();

    /**
     * The product id goes out as the "pid" form field, as a string even if it is numeric.
     */
    @FormUrlEncoded
    @POST("/index.php/home/Product/getProductInfo")
    Call<ProductInfoResponse> getProductInfo(
            @Field("pid") String productId
    );

    /**
     * Page index and page size are strings, so the caller formats the numbers, for example "1" and
     * "20".
     */
    @FormUrlEncoded
    @POST("/index.php/home/common/videoList")
    Call<VideoListResponse> getVideoList(
            @Field("pageIndex") String pageIndex,
            @Field("pageSize") String pageSize
    );

    /**
     * Like getBannerList, this posts with no parameters.
     */
    @POST("/index.php/home/Product/getProductList")
    Call<ProductInfoListResponse> getAllProductList();

    /**
     * 发送验证码
     * @param areaCode areaCode
     * @param userName userName
     * @param vcodeType vcodeType
     * @param lang lang
     * @return response
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/sendVerify")
    Call<CommonResponse> sendVerifyCode(
            @Field("areaCode")
            String areaCode,
            @Field("userName")
            String userName,
            @Field("vcodeType")
            String vcodeType,
            @Field("lang")
            String lang
    );

    /**
     * Both password fields are sent exactly as given; no local comparison happens here.
     */
    @FormUrlEncoded
    @POST("/index.php/home/account/forgetPwd")
    Call<CommonResponse> resetPassword(
            @Field("areaCode")
            String areaCode,
            @Field("userName")
            String userName,
            @Field("vcode")
            String vcode,
            @Field("password")
            String password,
            @Field("surePassword")
            String surePassword
    );

    /**
     * This is a parameterless POST, like the other list fetches.
     */
    @POST("/index.php/home/Product/getCate")
    Call<ProductCateResponse> getCateList();

    @Multipart
    @POST("/index.php/home/system/picUpload")
    Call<UploadFileResponse> uploadPic(
            @Part
            MultipartBody.Part file
    );

    /**
     * No fields are declared, so the request itself identifies no account.
     */
    @POST("/index.php/home/user/logoff")
    Call<CommonResponse> deleteUser();

    /**
     * The Java parameter originalPassword is sent under the field name "oldPassword".
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editPassword")
    Call<CommonResponse> editPassword(
            @Field("oldPassword")
            String originalPassword,
            @Field("newPassword")
            String newPassword
    );

    /**
     * This method and the next five all post to editUserinfo, each with exactly one field:
     * nickName, iconUrl, profile, sex, age or productName.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse> editNickname(
            @Field("nickName")
            String nickname
    );

    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse> editAvatar(
            @Field("iconUrl")
            String iconPath
    );

    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse> editUserProfile(
            @Field("profile")
            String userProfile
    );

    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse> editUserGender(
            @Field("sex")
            String userGender
    );

    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse> editUserAge(
            @Field("age")
            String userAge
    );

    @FormUrlEncoded
    @POST("/index.php/home/user/editUserinfo")
    Call<CommonResponse> updateUserProduct(
            @Field("productName")
            String productName
    );

    /**
     * The image travels as base64 text inside a form field, so a large image grows the URL-encoded
     * body accordingly.
     */
    @FormUrlEncoded
    @POST("/index.php/home/system/feedback")
    Call<CommonResponse> submitFeedback(
            @Field("image")
            String base64Image,
            @Field("type")
            String type,
            @Field("content")
            String content,
            @Field("contact")
            String contact
    );

    @POST("/index.php/home/user/logout")
    Call<CommonResponse> logout();

    /**
     * The user id is sent as the "uid" field.
     */
    @FormUrlEncoded
    @POST("/index.php/home/user/getOtherinfo")
    Call<UserInfoResponse> getUserInfo(
            @Field("uid")
            String userId
    );

    // 修改邮箱
    @FormUrlEncoded
    @POST("/index.php/home/user/editAccount")
    Call<CommonResponse> editEmail(
            @Field("areaCode")
            String userCode,
            @Field("userName")
            String userName,
            @Field("vcode")
            String verifyCode
    );

    // 修改手机号
    @FormUrlEncoded
    @POST("/index.php/home/user/editAccount")
    Call<CommonResponse> editPhone(
            @Field("areaCode")
            String userCode,
            @Field("userName")
            String userName,
            @Field("vcode")
            String verifyCode
    );

    /**
     * This is a parameterless POST.
     */
    @POST("/index.php/home/common/getMusicList")
    Call<MusicListResponse> getMusicList();

    /**
     * Paging works as in getVideoList: both values are strings.
     */
    @FormUrlEncoded
    @POST("/index.php/home/common/questionList")
    Call<QuestionListResponse> getQuestionList(
            @Field("pageIndex")
            String pageIndex,
            @Field("pageSize")
            String pageSize
    );

    /**
     * The sound list is parsed into EqResponse.
     */
    @POST("/index.php/home/common/soundList")
    Call<EqResponse> getSoundList();

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
