/*
 * Wraps the account endpoints of OriginalSoundService in a ViewModel: each public method builds a
 * Retrofit call, enqueues it and turns the reply into callbacks. Methods that take an
 * IDataCallBack reduce every outcome to onSuccess or a bare onFail. Login, registration, reset and
 * verify-code methods pass results to the caller's Retrofit Callback instead. Successful edits,
 * logins and user-info loads also write the new values into the LoginManager singleton, so other
 * code reading that cache sees the change without refetching. Passwords go through
 * SecretUtil.genHmacSha1 with the service key before they enter any request, and area codes lose
 * their plus sign first.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.api.OriginalSoundService;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.LoginResponse;
import com.selviro.ai.data.response.TextReviewData;
import com.selviro.ai.data.response.UploadImageResponse;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.data.response.UserInfoResponse;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.SecretUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserViewModel extends ViewModel {

    private final static String TAG = "UserViewModel";

    /**
     * Created once per ViewModel and shared by every request method below.
     */
    private final OriginalSoundService originalSoundService;

    /**
     * Read once at construction and used as the key for every password transform in this class, so
     * all of them stay consistent with each other.
     */
    private final String key;

    public UserViewModel() {
        originalSoundService = OriginalSoundApi.create();
        key = Key.getServiceKey();
    }

    /**
     * 删除用户
     */
    public void deleteUser(IDataCallBack<Boolean> callBack) {
        // Deletion counts as done only when the server answers with error code 0. Transport
        // errors, HTTP errors and nonzero codes all end in onFail with no detail.
        originalSoundService.deleteUser().enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "deleteUser " + response);
                CommonResponse<JsonObject> body = response.body();
                // Retrofit leaves body() null for non-2xx statuses, so this check catches HTTP
                // errors as well as an empty reply.
                if (body == null) {
                    callBack.onFail();
                    return;
                }
                LogUtil.info(TAG, "deleteUser response " + body);

                if (body.getErrorCode() == 0) {
                    // Local login state is cleared before the caller hears of success, so a
                    // success handler that navigates away already sees the user as logged out.
                    LoginManager.getInstance().logout();
                    callBack.onSuccess(true);
                    return;
                }
                callBack.onFail();
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.info(TAG, "deleteUser " + t);
                callBack.onFail();
            }
        });
    }

    /**
     * 编辑头像
     */
    public void editAvatar(final String data,IDataCallBack<Boolean>callBack) {
        // The same string sent to the server is what gets cached as the icon URL, so the caller
        // must pass the value the profile should show.
        originalSoundService.editAvatar(data).enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "editAvatar " + response);
                CommonResponse<JsonObject> body = response.body();
                if(body == null){
                    callBack.onFail();
                    return;
                }
                LogUtil.info(TAG, "editAvatar response " + response);
                if(body.getErrorCode() == 0){
                    // The cache is only touched on error code 0; a failed edit leaves the previous
                    // icon in LoginManager.
                    LoginManager.getInstance().getUserInfo().setIconUrl(data);
                    callBack.onSuccess(true);
                }else{
                    callBack.onFail();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                callBack.onFail();
            }
        });
    }

    /**
     * 编辑邮箱
     *
     * @param email      邮箱
     * @param vcode      验证码
     * @param callback  编辑邮箱回调
     */
    public void editEmail(String iso,String email, String vcode,final IDataCallBack<CommonResponse<JsonObject>>callback) {
        // The area code loses its plus sign before sending, for example "+86" becomes "86"; an iso
        // without a plus sign passes through unchanged.
        iso = iso.replace("+","");
        originalSoundService.editEmail(iso,email, vcode).enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "editEmail " + response);
                CommonResponse<JsonObject> commonResponse = response.body();
                if (commonResponse == null) {
                    callback.onFail();
                    return;
                }
                // Unlike the Boolean-style edits, the whole response reaches the caller whenever a
                // body exists, including nonzero error codes. The caller must read getErrorCode
                // and getMessage itself to tell success from rejection.
                callback.onSuccess(commonResponse);
                if(commonResponse.getErrorCode() == 0){
                    LogUtil.info(TAG,"editEmail SUCCESS " + commonResponse.getMessage());
                    // The cached email is updated only after the callback has returned, so code
                    // running inside onSuccess still reads the old address from LoginManager.
                    LoginManager.getInstance().getUserInfo().setEmail(email);
                }else{
                    LogUtil.error(TAG,"editEmail error " + commonResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.info(TAG, "editEmail " + t);
                callback.onFail();
            }
        });
    }


    /**
     * 修改昵称
     */
    public void editNickname(String newNickname, IDataCallBack<Boolean> callback) {
        // With no callback there is nobody to report to, so the method returns without sending
        // anything.
        if (callback == null) {
            return;
        }

        // Empty or over-long names fail locally without a request. length() counts UTF-16 chars,
        // so a 21-character name fails here while a 20-character one is sent.
        if (StringUtil.isNullOrEmpty(newNickname) || newNickname.length() > 20) {
            callback.onFail();
            return;
        }

        originalSoundService.editNickname(newNickname).enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "editNickname " + response);
                CommonResponse<JsonObject> data = response.body();
                if (data == null) {
                    callback.onFail();
                    return;
                }
                if(data.getErrorCode() == 0){
                    LogUtil.info(TAG,"editNickname SUCCESS " + data.getMessage());
                    // Only a zero error code writes the new name into the cached user info, and
                    // that happens before success is reported.
                    LoginManager.getInstance().getUserInfo().setNickName(newNickname);
                    callback.onSuccess(true);
                }else{
                    LogUtil.error(TAG,"editNickname error " + data.getMessage());
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.info(TAG, "editNickname " + t);
                callback.onFail();
            }
        });
    }

    /**
     * 修改密码
     *
     * @param oldPwd      旧密码
     * @param newPwd      新密码
     * @param callback 修改密码回调
     */
    public void editPassword(String oldPwd, String newPwd, final IDataCallBack<CommonResponse<JsonObject>>callback) {
        // Both the old and the new password are transformed with the same key, so the server only
        // ever sees transformed values. Changing the transform or key here without changing login,
        // registerUser and resetPassword the same way would make the values sent by different
        // methods no longer match.
        String oldPassword = SecretUtil.genHmacSha1(oldPwd,key);
        String newPassword = SecretUtil.genHmacSha1(newPwd,key);
        final Call<CommonResponse<JsonObject>> call = originalSoundService.editPassword(oldPassword, newPassword);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "editPassword " + response);
                CommonResponse<JsonObject> commonResponse = response.body();
                if (commonResponse == null) {
                    callback.onFail();
                    return;
                }
                // As with editEmail, the caller gets the full response for any non-null body and
                // must check the error code itself. Nothing local is changed on success.
                callback.onSuccess(commonResponse);
                if (commonResponse.getErrorCode() == 0) {
                    LogUtil.info(TAG,"editPassword SUCCESS " + commonResponse.getMessage());
                } else {
                    LogUtil.error(TAG,"editPassword error " + commonResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.info(TAG, "editPassword " + t);
                callback.onFail();
            }
        });
    }

    /**
     * 编辑手机
     *
     * @param phone      手机
     * @param vcode      验证码
     * @param callback  编辑手机回调
     */
    public void editPhone(String iso,String phone, String vcode,final IDataCallBack<CommonResponse<JsonObject>>callback) {
        // Same plus-sign stripping as editEmail, for example "+1" becomes "1".
        iso = iso.replace("+","");
        final Call<CommonResponse<JsonObject>> call = originalSoundService.editPhone(iso,phone, vcode);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "editPhone " + response);
                CommonResponse<JsonObject> commonResponse = response.body();
                if (commonResponse == null) {
                    callback.onFail();
                    return;
                }
                callback.onSuccess(commonResponse);
                if(commonResponse.getErrorCode() == 0){
                    LogUtil.info(TAG,"editPhone SUCCESS " + commonResponse.getMessage());
                    // A successful phone change is stored through setUserName, and only after the
                    // caller's callback has run.
                    LoginManager.getInstance().getUserInfo().setUserName(phone);
                }else{
                    LogUtil.error(TAG,"editPhone error " + commonResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.info(TAG, "editPhone " + t);
                callback.onFail();
            }
        });
    }

    /**
     * 修改用户生日
     */
    public void editUserBirth(String date,IDataCallBack<Boolean>callback) {
        // date is sent and cached verbatim with no format check here, so the caller must supply
        // the format the server accepts.
        originalSoundService.editUserBirth(date).enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "editUserBirth " + response);
                CommonResponse<JsonObject> body = response.body();
                if(body == null){
                    callback.onFail();
                    return;
                }
                if (body.getErrorCode() == 0) {
                    LogUtil.info(TAG, "editUserBirth SUCCESS " + body.getMessage());
                    LoginManager.getInstance().getUserInfo().setBirth(date);
                    callback.onSuccess(true);
                } else {
                    LogUtil.error(TAG, "editUserBirth error " + body.getMessage());
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.info(TAG, "editUserBirth " + t);
                callback.onFail();
            }
        });
    }

    /**
     * 修改用户性别
     */
    public void editUserGender(String sequence,IDataCallBack<Boolean>callback){
        // sequence is sent and, on error code 0, cached through setSex as the same string, so the
        // cache holds whatever value the server was given.
        originalSoundService.editUserGender(sequence).enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "editUserGender " + response);
                CommonResponse<JsonObject> body = response.body();
                if(body == null){
                    callback.onFail();
                    return;
                }
                if (body.getErrorCode() == 0) {
                    LogUtil.info(TAG, "editUserGender SUCCESS " + body.getMessage());
                    LoginManager.getInstance().getUserInfo().setSex(sequence);
                    callback.onSuccess(true);
                } else {
                    LogUtil.error(TAG, "editUserGender error " + body.getMessage());
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.info(TAG, "editNickname " + t);
                callback.onFail();
            }
        });
    }

    /**
     * 修改用户地址
     */
    public void editUserLocation(String address,IDataCallBack<Boolean>callback){
        // address goes to the server and, on error code 0, into the cached location unchanged.
        originalSoundService.editUserLocation(address).enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "editUserLocation " + response);
                CommonResponse<JsonObject> body = response.body();
                if(body == null){
                    callback.onFail();
                    return;
                }
                if (body.getErrorCode() == 0) {
                    LogUtil.info(TAG, "editUserLocation SUCCESS " + body.getMessage());
                    LoginManager.getInstance().getUserInfo().setLocation(address);
                    callback.onSuccess(true);
                } else {
                    LogUtil.error(TAG, "editUserLocation error " + body.getMessage());
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                LogUtil.info(TAG, "editNickname " + t);
                callback.onFail();
            }
        });
    }

    /**
     * 获取用户信息，结果通过回调返回
     */
    public void getUserInfo(final IDataCallBack<UserInfo> callback) {
        // A null callback means nothing is sent and no login state changes.
        if(callback == null){
            return;
        }
        // The uid comes from the cached user info, so this request relies on earlier code having
        // stored a user in LoginManager.
        String uid = LoginManager.getInstance().getUserInfo().getUid();
        LogUtil.info(TAG,"getUserInfo UID = " + uid);
        final Call<UserInfoResponse> call = originalSoundService.getUserInfo(uid);
        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, final Response<UserInfoResponse> response) {
                LogUtil.info(TAG, "getUserInfo " + response);
                // Every failure branch here calls setLogin(false): HTTP error statuses, a null
                // body, a nonzero error code and, in onFailure, transport errors. A failed refresh
                // therefore leaves the app marked as logged out.
                if (response.isSuccessful()) {
                    UserInfoResponse data = response.body();
                    if (data == null) {
                        callback.onFail();
                        LoginManager.getInstance().setLogin(false);
                        return;
                    }
                    if(data.getErrorCode() != 0){
                        callback.onFail();
                        LogUtil.info(TAG, "getUserInfo " + data.getMessage());
                        LoginManager.getInstance().setLogin(false);
                        return;
                    }
                    // The caller is told first, and only then do the login flag and the freshly
                    // fetched user info replace the cache. A success handler therefore still reads
                    // the previous cached values from LoginManager.
                    callback.onSuccess(data.getData().getUserInfo());
                    LoginManager.getInstance().setLogin(true);
                    LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                } else {
                    callback.onFail();
                    LoginManager.getInstance().setLogin(false);
                }
            }
            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                LogUtil.info(TAG, "getUserInfo onFailure" + t);
                LoginManager.getInstance().setLogin(false);
                callback.onFail();
            }
        });
    }

    /**
     * 账号登录
     *
     * @param callback 登录回调
     */
    public void login(String account, String iso, String groupId, String pwd, final Callback<LoginResponse> callback) {
        // Plus sign removed from the area code, as in the edit methods.
        iso = iso.replace("+","");
        // Only the transformed password is sent, made with the same key as registerUser and
        // resetPassword so that the values match on the server side.
        String thePwd = SecretUtil.genHmacSha1(pwd,key);
        originalSoundService.login(account,iso,groupId,thePwd).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LogUtil.info(TAG, "login = " + response);
                // State is stored before forwarding. On a 2xx reply with a body and error code 0,
                // the login flag, token and user info are set, so the caller's onResponse already
                // sees a logged-in LoginManager.
                if (response.isSuccessful()) {
                    LoginResponse data = response.body();
                    LogUtil.info(TAG, "login data = " + data);
                    if (data != null) {
                        if (data.getErrorCode() == 0) {
                            LoginManager.getInstance().setLogin(true);
                            LoginManager.getInstance().setUserToken(data.getData().getToken());
                            LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                        }
                    }
                }
                // The response is forwarded for every outcome. The caller must inspect
                // isSuccessful, the body and its error code to decide what to show, because a
                // rejected login also arrives here.
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * 账号验证码登录
     */
    public void loginByVcode(String account, String iso, String groupId, String vcode, final Callback<LoginResponse> callback) {
        iso = iso.replace("+","");
        // Same flow as login, except that the verification code is sent as given, without the
        // password transform.
        originalSoundService.loginByVcode(account,iso,groupId,vcode).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LogUtil.info(TAG, "login = " + response);
                if (response.isSuccessful()) {
                    LoginResponse data = response.body();
                    LogUtil.info(TAG, "login data = " + data);
                    if (data != null) {
                        if (data.getErrorCode() == 0) {
                            LoginManager.getInstance().setLogin(true);
                            LoginManager.getInstance().setUserToken(data.getData().getToken());
                            LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                        }
                    }
                }
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });

    }

    /**
     * 登出当前用户
     */
    public void logout(){
        // The server reply is only logged and a transport failure is ignored; nothing reports back
        // to a caller.
        final Call<CommonResponse<JsonObject>> call = originalSoundService.logout();
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "logout = " + response);
                if (response.isSuccessful()) {
                    CommonResponse<JsonObject> data = response.body();
                    LogUtil.info(TAG, "logout = " + data);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
            }
        });
        // Local state is cleared right after enqueueing, without waiting for the server, so the
        // app logs out locally even when the request fails.
        LoginManager.getInstance().logout();
    }

    /**
     * 注册用户
     *
     * @param iso 手机区号
     * @param username    手机
     * @param vcode       验证码
     * @param pwd         密码
     * @param callback 注册回调
     */
    public void registerUser(final String iso, final String username, final String vcode, final String pwd, final Callback<CommonResponse<JsonObject>>callback) {
        // The password is transformed and the area code stripped before the request is built. This
        // method writes nothing to LoginManager, so registering does not log the user in here.
        final String password = SecretUtil.genHmacSha1(pwd,key);
        final String theIso = iso.replace("+","");
        final Call<CommonResponse<JsonObject>> call = originalSoundService.registerUser(theIso,username,vcode, password);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG, "registerUser response = " + response);
                // The reply is logged and forwarded unchanged, so the caller handles status, body
                // and error code itself.
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * 重置密码
     */
    public void resetPassword(String iso,String username, String vcode, String pwd, String checkPd, final Callback<CommonResponse<JsonObject>> callback) {

        // A null callback returns before any hashing or request.
        if(callback == null){
            return;
        }
        iso = iso.replace("+","");
        String password = SecretUtil.genHmacSha1(pwd,key);
        // pwd and checkPd are transformed separately with the same key, so equal inputs give equal
        // outputs and a server-side comparison of the two still works. The caller's callback is
        // enqueued directly and gets Retrofit's results unfiltered.
        Call<CommonResponse<JsonObject>>call = originalSoundService.resetPassword(iso,username,vcode,password,SecretUtil.genHmacSha1(checkPd,key));

        call.enqueue(callback);
    }

    /**
     * 获取验证码
     *
     * @param iso 手机区号
     * @param username 手机
     * @param type 类型
     * @param voice 语言
     * @param callback 结果回调
     */

    public void sendVerifyCode(String iso, final String username, String type, String voice, Callback<CommonResponse<JsonObject>> callback) {
        iso = iso.replace("+","");
        // The callback goes straight to Retrofit, so it receives every result unchanged. Unlike
        // resetPassword, there is no null check before the request.
        originalSoundService.sendVerifyCode(iso,username,type,voice).enqueue(callback);
    }

    /**
     * 提交反馈
     *
     * @param content 反馈内容
     * @param contact 反馈联系方式
     * @param images  反馈图片
     * @param order   问题类型
     */
    public void submitFeedback(String content, String contact, String images, String order, String oemCode, final IDataCallBack<Boolean> callback) {
        // All five strings pass to the service unchanged, and images travels as a single string.
        Call<CommonResponse<JsonObject>> call = originalSoundService.submitFeedback(content, contact, images, order, oemCode);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                // Success needs a 2xx status, a body and error code 0. Every other case ends in
                // onFail, and only the nonzero-code case is logged with the server message.
                if(response.isSuccessful()){
                    CommonResponse<JsonObject> data = response.body();
                    if(data==null){
                        callback.onFail();
                        return;
                    }
                    if(data.getErrorCode() == 0){
                        callback.onSuccess(true);
                    }else {
                        LogUtil.error(TAG,"submitFeedback error "+ data.getMessage());
                        callback.onFail();
                    }
                }else{
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                callback.onFail();
            }
        });
    }

    /**
     * 文本审核
     */
    public void textReview(String text,IDataCallBack<Boolean>callback) {
        Call<CommonResponse<TextReviewData>> call = originalSoundService.textReview(text);
        call.enqueue(new Callback<CommonResponse<TextReviewData>>() {
            @Override
            public void onResponse(Call<CommonResponse<TextReviewData>> call, Response<CommonResponse<TextReviewData>> response) {
                // onSuccess carries the server's verdict from isThrough, so a rejected text still
                // arrives through onSuccess with false. onFail means no verdict was obtained: a
                // transport or HTTP error, a nonzero code or missing data.
                if (response.isSuccessful() && response.body() != null) {
                    CommonResponse<TextReviewData> body = response.body();
                    if (body.getErrorCode() == 0 && body.getData() != null) {
                        callback.onSuccess(body.getData().isThrough());
                    } else {
                        callback.onFail();
                    }
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<TextReviewData>> call, Throwable t) {
                callback.onFail();
            }
        });
    }

    /**
     * 三方登录
     */
    public void thirdLogin(String uuid, String token, String tokenSecret, String nickname, Callback<LoginResponse> callback) {
        // Follows the login flow: on a 2xx reply with error code 0, the login flag, token and user
        // info are stored before the response is forwarded. The response is forwarded in every
        // case, so the caller still checks the outcome.
        originalSoundService.thirdLogin(uuid,token,tokenSecret,nickname).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LogUtil.info(TAG, "thirdLogin = " + response);
                if (response.isSuccessful()) {
                    LoginResponse data = response.body();
                    LogUtil.info(TAG, "thirdLogin data = " + data);
                    if (data != null) {
                        if (data.getErrorCode() == 0) {
                            LoginManager.getInstance().setLogin(true);
                            LoginManager.getInstance().setUserToken(data.getData().getToken());
                            LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                        }
                    }
                }
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                callback.onFailure(call,t);
            }
        });
    }


    /**
     * 上传图片
     */
    public void uploadPic(String path, IDataCallBack<String>callback) {
        // A null or empty path fails synchronously, before any request body is built.
        if(StringUtil.isNullOrEmpty(path)){
            callback.onFail();
            return;
        }
        File file = new File(path);
        // The file becomes a multipart part named "image" with the wildcard image type and its own
        // file name as the upload name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        final MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        originalSoundService.uploadPic(imagePart).enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                LogUtil.info(TAG, "uploadPic " + response);
                UploadImageResponse data = response.body();
                if(data == null){
                    callback.onFail();
                    return;
                }
                LogUtil.info(TAG, "uploadPic response " + data);
                // Success needs error code 0 and a data object, and the caller receives the path
                // reported by the server rather than the local path that was uploaded.
                if(data.getErrorCode() == 0){
                    UploadImageResponse.Data data1 = data.getData();
                    if(data1 != null){
                        callback.onSuccess(data1.getPath());
                    }else{
                        callback.onFail();
                    }
                }else{
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                LogUtil.info(TAG, "editAvatar " + t);
                callback.onFail();
            }
        });
    }


    /**
     * Result contract for the simpler methods. onSuccess receives the value, while onFail carries
     * no reason, so callers cannot tell a network error from a server rejection.
     */
    public interface IDataCallBack<T>{
        void onSuccess(T data);
        void onFail();
    }

}
