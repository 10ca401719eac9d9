package com.selviro.ai.api;

import com.selviro.ai.data.IpLocationInfo;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.UserInfoResponse;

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
}
