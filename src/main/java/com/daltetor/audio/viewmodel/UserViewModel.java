/*
 * Wraps the account endpoints of WookService: account deletion, profile edits, password and phone
 * changes, feedback, picture upload, login, logout, registration, password reset and verification
 * codes. Each method enqueues one asynchronous Retrofit call and reports back through either
 * IDataCallBack or a raw Retrofit Callback. Passwords go through SecretUtil.genHmacSha1 with one
 * fixed key before they are sent, and prefix values have any "+" removed. Successful account
 * changes are mirrored into the shared LoginManager2 singleton, which keeps the cached login flag,
 * token and UserInfo in step with the server.
 */
package com.daltetor.audio.viewmodel;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import app.manager.LoginManager2;

import com.daltetor.audio.api.WookService;
import com.daltetor.audio.bean.CommonResponse;
import com.daltetor.audio.bean.LoginResponse;
import com.daltetor.audio.bean.UploadFileResponse;
import com.daltetor.audio.bean.UserInfo;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.SecretUtil;
import com.selviro.ai.util.StringUtil;

import api.ApiClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The only state here is the service handle, so every call stands alone and its result arrives
 * only through the callback passed in.
 */
public class UserViewModel extends ViewModel {
    /**
     * Fetched once when the view model is built and reused by every request below.
     */
    private final WookService wookService = ApiClient.getWookService();

    public void deleteUser(IDataCallBack dataCallBack) {
        // Success is reported only when the server answers with errorCode 0; a network failure, an
        // empty body or any other code all end in onFail.
        wookService.deleteUser().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtil.info("UserViewModel", "deleteUser " + t);
                dataCallBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "deleteUser " + response);
                // Retrofit leaves body() null for non-2xx HTTP replies as well as for empty ones,
                // so this one null check also covers HTTP errors.
                CommonResponse commonResponse = (CommonResponse) response.body();
                if (commonResponse == null) {
                    dataCallBack.onFail();
                    return;
                }
                LogUtil.info("UserViewModel", "deleteUser response " + commonResponse);
                if (commonResponse.getErrorCode() == 0) {
                    // The local session is cleared before the caller hears of success, so code
                    // reacting to onSuccess already sees the user as logged out.
                    LoginManager2.getInstance().logout();
                    dataCallBack.onSuccess(true);
                } else {
                    dataCallBack.onFail();
                }
            }
        });
    }

    public void editAvatar(String path, IDataCallBack dataCallBack) {
        // The path string is sent as is; no file is read or uploaded by this method.
        wookService.editAvatar(path).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                dataCallBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "editAvatar " + response);
                CommonResponse commonResponse = (CommonResponse) response.body();
                if (commonResponse == null) {
                    dataCallBack.onFail();
                    return;
                }
                LogUtil.info("UserViewModel", "editAvatar response " + response);
                if (commonResponse.getErrorCode() == 0) {
                    // On success the cached UserInfo object is updated in place rather than
                    // refetched, so the new icon appears without another request; if no user is
                    // cached, the change exists only on the server.
                    UserInfo userInfo = LoginManager2.getInstance().getUserInfo2();
                    if (userInfo != null) {
                        userInfo.setIconUrl(path);
                    }
                    dataCallBack.onSuccess(true);
                } else {
                    dataCallBack.onFail();
                }
            }
        });
    }

    public void editNickname(String nickName, IDataCallBack dataCallBack) {
        wookService.editNickname(nickName).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtil.info("UserViewModel", "editNickname " + t);
                dataCallBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "editNickname " + response);
                CommonResponse commonResponse = (CommonResponse) response.body();
                if (commonResponse == null) {
                    dataCallBack.onFail();
                    return;
                }
                if (commonResponse.getErrorCode() == 0) {
                    LogUtil.info("UserViewModel", "editNickname SUCCESS " + commonResponse.getMessage());
                    // Same in-place update of the cached UserInfo as in editAvatar, here for the
                    // nickname.
                    UserInfo userInfo = LoginManager2.getInstance().getUserInfo2();
                    if (userInfo != null) {
                        userInfo.setNickName(nickName);
                    }
                    dataCallBack.onSuccess(true);
                } else {
                    LogUtil.error("UserViewModel", "editNickname error " + commonResponse.getMessage());
                    dataCallBack.onFail();
                }
            }
        });
    }

    public void editPassword(String oldPassword, String newPassword, IDataCallBack dataCallBack) {
        // Both passwords go through the same transform and key as login, registration and reset,
        // so all of these calls send passwords in one form.
        String _oldPassword = SecretUtil.genHmacSha1(oldPassword, "YOUR_PASSWORD_HMAC_KEY");
        String _newPassword = SecretUtil.genHmacSha1(newPassword, "YOUR_PASSWORD_HMAC_KEY");
        wookService.editPassword(_oldPassword, _newPassword).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtil.info("UserViewModel", "editPassword " + t);
                dataCallBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "editPassword " + response);
                CommonResponse commonResponse = (CommonResponse) response.body();
                if (commonResponse == null) {
                    dataCallBack.onFail();
                    return;
                }
                // Unlike deleteUser and the profile edits, onSuccess here receives the whole
                // CommonResponse whatever its errorCode, so the caller must check getErrorCode
                // itself; onFail means only a transport failure or a missing body.
                dataCallBack.onSuccess(commonResponse);
                if (commonResponse.getErrorCode() == 0) {
                    LogUtil.info("UserViewModel", "editPassword SUCCESS " + commonResponse.getMessage());
                } else {
                    LogUtil.error("UserViewModel", "editPassword error " + commonResponse.getMessage());
                }
            }
        });
    }

    public void editPhone(String phone, String code, String token, IDataCallBack dataCallBack) {
        // Every "+" is stripped, e.g. "+4412345" becomes "4412345", while code and token are
        // passed on untouched.
        String _phone = phone.replace("+", "");
        wookService.editPhone(_phone, code, token).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtil.info("UserViewModel", "editPhone " + t);
                dataCallBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "editPhone " + response);
                CommonResponse commonResponse = (CommonResponse) response.body();
                if (commonResponse == null) {
                    dataCallBack.onFail();
                    return;
                }
                // Same contract as editPassword: the CommonResponse goes to onSuccess even when
                // its errorCode is non-zero.
                dataCallBack.onSuccess(commonResponse);
                if (commonResponse.getErrorCode() == 0) {
                    LogUtil.info("UserViewModel", "editPhone SUCCESS " + commonResponse.getMessage());
                } else {
                    LogUtil.error("UserViewModel", "editPhone error " + commonResponse.getMessage());
                }
            }
        });
    }

    public void submitFeedback(String content, String lang, String type, String deviceUuid, IDataCallBack dataCallBack) {
        wookService.submitFeedback(content, lang, type, deviceUuid).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                dataCallBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The HTTP status is checked explicitly, so a non-2xx reply fails before the body
                // is looked at.
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = (CommonResponse) response.body();
                    if (commonResponse == null) {
                        dataCallBack.onFail();
                        return;
                    }
                    if (commonResponse.getErrorCode() == 0) {
                        dataCallBack.onSuccess(true);
                    } else {
                        LogUtil.error("UserViewModel", "submitFeedback error " + commonResponse.getMessage());
                        dataCallBack.onFail();
                    }
                } else {
                    dataCallBack.onFail();
                }
            }
        });
    }

    public void uploadPic(String path, IDataCallBack dataCallBack) {
        // A null or empty path fails at once, before any request is built, so onFail runs on the
        // calling thread.
        if (StringUtil.isNullOrEmpty(path)) {
            dataCallBack.onFail();
            return;
        }
        File file = new File(path);
        // The file goes up as a multipart form field named "image" with its own file name and a
        // generic image media type; its existence is not checked here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        wookService.uploadPic(part).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtil.info("UserViewModel", "editAvatar " + t);
                dataCallBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "uploadPic " + response);
                UploadFileResponse uploadFileResponse = (UploadFileResponse) response.body();
                if (uploadFileResponse == null) {
                    dataCallBack.onFail();
                    return;
                }
                LogUtil.info("UserViewModel", "uploadPic response " + uploadFileResponse);
                if (uploadFileResponse.getErrorCode() == 0) {
                    UploadFileResponse.UploadFileData data = uploadFileResponse.getData();
                    if (data == null) {
                        dataCallBack.onFail();
                        return;
                    }
                    // onSuccess receives the path String from the upload response, not the Boolean
                    // that the edit methods deliver.
                    dataCallBack.onSuccess(data.getPath());
                } else {
                    dataCallBack.onFail();
                }
            }
        });
    }

    public void login(String type, String extend, String account, String password, Callback callback) {
        // The extend value loses its "+" and is sent as the account type, e.g. "+12" becomes "12".
        String accountType = extend.replace("+", "");
        String _password = SecretUtil.genHmacSha1(password, "YOUR_PASSWORD_HMAC_KEY");
        wookService.login(type, accountType, account, _password).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "login = " + response);
                if (response.isSuccessful()) {
                    LoginResponse data = (LoginResponse) response.body();
                    LogUtil.info("UserViewModel", "login data = " + data);
                    // Session state is written only for a 2xx reply whose errorCode is 0: the
                    // logged-in flag first, then the token, then the user info.
                    if (data != null && data.getErrorCode() == 0) {
                        LoginManager2.getInstance().setLoggedIn(true);
                        LoginManager2.getInstance().saveToken(data.getData().getToken());
                        UserInfo userInfo = data.getData().getUserInfo();

                        LoginManager2.getInstance().saveUserInfo(userInfo);
                    }
                }
                // The raw Retrofit response is always forwarded, whether or not login succeeded,
                // and only after LoginManager2 has been updated, so the caller can already read
                // the new session inside onResponse.
                callback.onResponse(call, response);
            }
        });
    }

    public void logout() {
        // The server request is fire-and-forget: a failure is ignored and a reply is only logged.
        wookService.logout().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "logout = " + response);
                if (response.isSuccessful()) {
                    CommonResponse data = (CommonResponse) response.body();
                    LogUtil.info("UserViewModel", "logout = " + data);
                }
            }
        });
        // Runs right after enqueue without waiting for the server, so the local session ends even
        // when the request fails or the device is offline.
        LoginManager2.getInstance().logout();
    }

    public void registerUser(String type, String account, String code, String password, Callback callback) {
        String _password = SecretUtil.genHmacSha1(password, "YOUR_PASSWORD_HMAC_KEY");
        // The "+" is stripped from type and that result is sent as the first field, with account
        // second, pairing a prefix with the account as login does.
        String _account = type.replace("+", "");
        wookService.registerUser(_account, account, code, _password).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("UserViewModel", "registerUser response = " + response);
                callback.onResponse(call, response);
            }
        });
    }

    /**
     * Reset password
     */
    public void resetPassword(String type, String account, String code, String password, String method, Callback callback) {
        // With no callback the method returns without sending anything.
        if (callback == null) {
            return;
        }
        String _type = type.replace("+", "");
        String _password = SecretUtil.genHmacSha1(password, "YOUR_PASSWORD_HMAC_KEY");
        // The transformed password is passed twice, filling both password fields of the request
        // with the same value; the caller's callback receives Retrofit's results directly.
        wookService.resetPassword(_type, account, code, _password, _password).enqueue(callback);
    }

    public void sendVerifyCode(String type, String account, String authType, String authValue, Callback callback) {
        String _type = type.replace("+", "");
        Log.d("UserViewModel", "sendVerifyCode: " + _type + " " + account + " " + authType + " " + authValue);
        // The callback is handed straight to Retrofit, so success, HTTP errors and network
        // failures are all the caller's to tell apart.
        wookService.sendVerifyCode(_type, account, authType, authValue).enqueue(callback);
    }

    /**
     * Callback used by the wrapped calls; T depends on the method: Boolean true for deletion and
     * profile edits, CommonResponse for password and phone changes, and the uploaded path String
     * for uploadPic.
     */
    public interface IDataCallBack<T> {
        void onSuccess(T data);
        void onFail();
    }
}
