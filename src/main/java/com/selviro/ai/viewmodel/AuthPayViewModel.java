/*
 * Runs the paid and free-trial activation flow for a device against the server. Charge options,
 * free-trial eligibility and the demo video URL are fetched asynchronously and published through
 * three lazily created LiveData fields. Order lookups, payment data and trial activation report
 * back through the nested IDataCallback instead. checkOrderPayState builds on getOrderInfo: a
 * CountDownTimer queries one order repeatedly until its status is "1" or the time runs out,
 * sharing the isPay flag and the checkOrderCountDownTimer field. Device identifiers from AuthHub
 * and the user id from LoginManager are read at call time and sent with the requests.
 */
package com.selviro.ai.viewmodel;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.data.response.ChargeInfo;
import com.selviro.ai.data.response.ChargeListResponse;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.FreeTrialChargeResponse;
import com.selviro.ai.data.response.OrderInfo;
import com.selviro.ai.data.response.PayDataInfo;
import com.selviro.ai.data.response.SetInfo;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthPayViewModel extends ViewModel {

    public static final String TAG = "AuthPayViewModel";

    /**
     * Each of these is created on first access by its getter. Each fetch method posts only on a
     * usable response, so a failed fetch leaves the earlier value in place.
     */
    private MutableLiveData<List<ChargeInfo>> chargeInfoListLiveData;
    private MutableLiveData<ChargeInfo> freeTrialChargeInfoLiveData;
    private MutableLiveData<String> videoDemoLiveData;

    /**
     * Holds the active order poll. A new checkOrderPayState call cancels it before replacing it,
     * so only one timer runs per ViewModel.
     */
    private CountDownTimer checkOrderCountDownTimer;
    /**
     * Set when a poll sees a paid order, so that onFinish can tell a timeout from a success. It is
     * reset at the start of every poll.
     */
    private boolean isPay = false;

    public void checkOrderPayState(String orderId, IDataCallback<OrderInfo> callback) {
        // An empty order id returns without touching the callback, so the caller receives neither
        // onResult nor onFail.
        if (StringUtil.isNullOrEmpty(orderId)) {
            LogUtil.error(TAG, "checkOrderPayState error");
            return;
        }

        // Cancelling the previous timer stops an earlier poll from sending further requests before
        // this one starts.
        if (checkOrderCountDownTimer != null) {
            checkOrderCountDownTimer.cancel();
        }

        isPay = false;

        // Poll the order state every 3 seconds for up to 30 seconds
        checkOrderCountDownTimer = new CountDownTimer(30 * 1000, 3 * 1000) {
            // CountDownTimer calls onTick once right after start and then about every 3 s, so up
            // to roughly ten requests go out. Each request is asynchronous, and its answer may
            // arrive after later ticks.
            @Override
            public void onTick(long l) {
                getOrderInfo(orderId, new IDataCallback<OrderInfo>() {
                    @Override
                    public void onResult(OrderInfo orderInfo) {
                        if (orderInfo == null) {
                            LogUtil.error(TAG, "checkOrderPayState error");
                        } else {
                            // Only status "1" counts as paid. Any other status lets the poll
                            // continue to the next tick or to the timeout.
                            if ("1".equals(orderInfo.getStatus())) {
                                isPay = true;
                                callback.onResult(orderInfo);
                                // cancel stops further ticks and also prevents onFinish from
                                // running, so the onFail branch is skipped after this success.
                                checkOrderCountDownTimer.cancel();
                            }
                        }
                    }

                    // A single failed lookup is only logged, and the next tick asks again.
                    @Override
                    public void onFail() {
                        LogUtil.error(TAG, "checkOrderPayState error");
                    }
                });
            }

            @Override
            public void onFinish() {
                // This runs once the 30 s window ends without a paid status having been seen, and
                // the caller then gets onFail.
                if (!isPay) {
                    callback.onFail();
                }
            }
        };

        checkOrderCountDownTimer.start();
    }

    public void fetchChargeList(String bid, String pid) {
        OriginalSoundApi.create()
                .getChargeList(bid, pid)
                .enqueue(new Callback<ChargeListResponse>() {
                    @Override
                    public void onResponse(Call<ChargeListResponse> call, Response<ChargeListResponse> response) {
                        // An unsuccessful HTTP status returns silently, while a null body or null
                        // data is logged.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        ChargeListResponse chargeListResponse = response.body();
                        if (chargeListResponse == null || chargeListResponse.getData() == null) {
                            LogUtil.error(TAG, "fetchChargeList error");
                            return;
                        }
                        LogUtil.info(TAG, "fetchChargeList" + chargeListResponse);
                        getChargeInfoListLiveData().postValue(chargeListResponse.getData());
                    }

                    @Override
                    public void onFailure(Call<ChargeListResponse> call, Throwable t) {
                        LogUtil.error(TAG, "fetchChargeList error" + t);
                    }
                });
    }

    public void fetchUserEligibleForTrial() {
        // The user id comes from the current login and the license from AuthHub. A null or empty
        // license is sent as an empty string, but an empty uid stops the method before any request
        // is made.
        String uid = LoginManager.getInstance().getUserInfo().getUid();
        String license = AuthHub.getInstance().getDeviceLicense();
        if (StringUtil.isNullOrEmpty(license)) {
            license = "";
        }

        if (StringUtil.isNullOrEmpty(uid)) {
            LogUtil.error(TAG, "fetchUserEligibleForTrial params invalid");
            return;
        }

        OriginalSoundApi.create()
                .isUserEligibleForTrial(uid, license)
                .enqueue(new Callback<FreeTrialChargeResponse>() {
                    @Override
                    public void onResponse(Call<FreeTrialChargeResponse> call, Response<FreeTrialChargeResponse> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }

                        FreeTrialChargeResponse responseData = response.body();
                        if (responseData == null || responseData.getData() == null) {
                            LogUtil.error(TAG, "fetchUserEligibleForTrial error: response data is null");
                            return;
                        }

                        ChargeInfo chargeInfo = responseData.getData();
                        // Only a ChargeInfo carrying a charge id is posted. A response without one
                        // leaves freeTrialChargeInfoLiveData untouched.
                        if (chargeInfo == null || chargeInfo.getChargeId() == null) {
                            LogUtil.error(TAG, "fetchUserEligibleForTrial error: ChargeInfo is null");
                            return;
                        }

                        LogUtil.info(TAG, "fetchUserEligibleForTrial result: " + chargeInfo);
                        getFreeTrialChargeInfoLiveData().postValue(chargeInfo);
                    }

                    @Override
                    public void onFailure(Call<FreeTrialChargeResponse> call, Throwable t) {
                        LogUtil.error(TAG, "fetchUserEligibleForTrial failed: " + t.getMessage());
                    }
                });
    }

    public void fetchVideoDemoUrl() {
        OriginalSoundApi.create()
                .getSetInfo()
                .enqueue(new Callback<CommonResponse<SetInfo>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<SetInfo>> call, Response<CommonResponse<SetInfo>> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        CommonResponse<SetInfo> responseData = response.body();
                        if (responseData == null || responseData.getData() == null) {
                            LogUtil.error(TAG, "fetchVideoDemoUrl error");
                            return;
                        }
                        SetInfo setInfo = responseData.getData();
                        // Only a non-empty demo URL reaches videoDemoLiveData. A null or empty
                        // value is logged and dropped.
                        if (StringUtil.isNullOrEmpty(setInfo.getDemoVideoUrl())) {
                            LogUtil.error(TAG, "fetchVideoDemoUrl null");
                            return;
                        }
                        getVideoDemoLiveData().postValue(setInfo.getDemoVideoUrl());
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<SetInfo>> call, Throwable t) {
                        LogUtil.error(TAG, "fetchVideoDemoUrl error" + t);
                    }
                });
    }

    public MutableLiveData<List<ChargeInfo>> getChargeInfoListLiveData() {
        if (chargeInfoListLiveData == null) {
            chargeInfoListLiveData = new MutableLiveData<>();
        }
        return chargeInfoListLiveData;
    }

    public MutableLiveData<ChargeInfo> getFreeTrialChargeInfoLiveData() {
        if (freeTrialChargeInfoLiveData == null) {
            freeTrialChargeInfoLiveData = new MutableLiveData<>();
        }
        return freeTrialChargeInfoLiveData;
    }

    /**
     * Once orderId is non-empty, every path ends in exactly one callback call. That call is
     * onResult with the order, or onFail on an HTTP error, a missing body or data, or a transport
     * failure. An empty orderId only logs and returns.
     */
    public void getOrderInfo(String orderId, IDataCallback<OrderInfo> callback) {
        if (StringUtil.isNullOrEmpty(orderId)) {
            LogUtil.error(TAG, "getOrderInfo error");
            return;
        }
        OriginalSoundApi.create()
                .getOrderInfo(orderId)
                .enqueue(new Callback<CommonResponse<OrderInfo>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<OrderInfo>> call, Response<CommonResponse<OrderInfo>> response) {
                        if (!response.isSuccessful()) {
                            callback.onFail();
                            return;
                        }
                        CommonResponse<OrderInfo> orderInfoCommonResponse = response.body();
                        if (orderInfoCommonResponse == null || orderInfoCommonResponse.getData() == null) {
                            LogUtil.error(TAG, "getOrderInfo error");
                            callback.onFail();
                            return;
                        }
                        OrderInfo orderInfo = orderInfoCommonResponse.getData();
                        LogUtil.info(TAG, "getOrderInfo" + orderInfo);
                        if (orderInfo == null) {
                            LogUtil.error(TAG, "getOrderInfo error");
                            callback.onFail();
                            return;
                        }
                        callback.onResult(orderInfo);
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<OrderInfo>> call, Throwable t) {
                        LogUtil.error(TAG, "getOrderInfo error" + t);
                        callback.onFail();
                    }
                });
    }

    public void getPayData(String chargeId,
                           String payWay,
                           String bid,
                           String pid,
                           String mac,
                           String deviceName,
                           IDataCallback<PayDataInfo> callback) {
        LogUtil.info(TAG, "getPayData chargeId:" + chargeId + " payType:" + payWay + " bid:" + bid + " pid:" + pid + " mac:" + mac + " deviceName:" + deviceName);
        // Any invalid argument fails at once through callback.onFail. bid and pid are checked only
        // for null, so empty strings pass. mac must pass BluetoothUtil.isBluetoothAddress.
        if (StringUtil.isNullOrEmpty(chargeId)
                || StringUtil.isNullOrEmpty(payWay)
                || bid == null
                || pid == null
                || StringUtil.isNullOrEmpty(deviceName)
                || !BluetoothUtil.isBluetoothAddress(mac)) {
            callback.onFail();
            return;
        }

        // The cid, bid and pid held by AuthHub are read fresh on each call and sent alongside the
        // caller's own bid and pid.
        String cid = AuthHub.getInstance().getDeviceCid();
        String deviceBid = AuthHub.getInstance().getDeviceBid();
        String devicePid = AuthHub.getInstance().getDevicePid();

        OriginalSoundApi.create()
                .getPayData(chargeId, payWay, bid, pid, mac, deviceName, "0", cid, deviceBid, devicePid)
                .enqueue(new Callback<CommonResponse<PayDataInfo>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<PayDataInfo>> call, Response<CommonResponse<PayDataInfo>> response) {
                        if (!response.isSuccessful()) {
                            callback.onFail();
                            return;
                        }
                        CommonResponse<PayDataInfo> payDataInfoCommonResponse = response.body();
                        if (payDataInfoCommonResponse == null || payDataInfoCommonResponse.getData() == null) {
                            LogUtil.error(TAG, "getPayData error");
                            callback.onFail();
                            return;
                        }
                        PayDataInfo payDataInfo = payDataInfoCommonResponse.getData();
                        LogUtil.info(TAG, "payDataInfo" + payDataInfo);
                        // A PayDataInfo without payData is treated as a failure, so onResult only
                        // ever receives an object whose payData is non-null.
                        if (payDataInfo.getPayData() == null) {
                            LogUtil.error(TAG, "getPayData error");
                            callback.onFail();
                            return;
                        }
                        callback.onResult(payDataInfo);
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<PayDataInfo>> call, Throwable t) {
                        LogUtil.error(TAG, "getPayData error" + t);
                        callback.onFail();
                    }
                });
    }

    public MutableLiveData<String> getVideoDemoLiveData() {
        if (videoDemoLiveData == null) {
            videoDemoLiveData = new MutableLiveData<>();
        }
        return videoDemoLiveData;
    }

    public void userTrialActivation(String bid,
                                    String pid,
                                    String mac,
                                    String deviceName,
                                    IDataCallback<Boolean> callback) {
        String uid = LoginManager.getInstance().getUserInfo().getUid();
        // The charge id is fixed to "0" for trial activation, so its emptiness check below never
        // fails.
        String chargeId = "0";
        String packageName = ContextUtil.getAppContext().getPackageName();
        LogUtil.info(TAG, "userTrialActivation uid:" + uid + " chargeId:" + chargeId + " packageName:" + packageName + " bid:" + bid + " pid:" + pid + " mac:" + mac + " deviceName:" + deviceName);
        // Unlike getPayData, this method checks mac only for being non-empty, not for Bluetooth
        // address format.
        if (StringUtil.isNullOrEmpty(uid)
                || StringUtil.isNullOrEmpty(chargeId)
                || StringUtil.isNullOrEmpty(packageName)
                || bid == null
                || pid == null
                || StringUtil.isNullOrEmpty(deviceName)
                || StringUtil.isNullOrEmpty(mac)) {
            LogUtil.error(TAG, "userTrialActivation params invalid");
            callback.onFail();
            return;
        }

        String cid = AuthHub.getInstance().getDeviceCid();
        String deviceBid = AuthHub.getInstance().getDeviceBid();
        String devicePid = AuthHub.getInstance().getDevicePid();

        OriginalSoundApi.create()
                .userTrialActivation(uid, chargeId, packageName, bid, pid, mac, deviceName, "0", cid, deviceBid, devicePid)
                .enqueue(new Callback<CommonResponse<List<Object>>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<List<Object>>> call, Response<CommonResponse<List<Object>>> response) {
                        if (!response.isSuccessful()) {
                            callback.onFail();
                            return;
                        }
                        CommonResponse<List<Object>> commonResponse = response.body();
                        if (commonResponse == null) {
                            LogUtil.error(TAG, "userTrialActivation error: response is null");
                            callback.onFail();
                            return;
                        }
                        // Success is judged by errorCode 0 alone. The list payload is ignored, and
                        // onResult always receives true.
                        if (commonResponse.getErrorCode() == 0) {
                            LogUtil.info(TAG, "userTrialActivation success");
                            callback.onResult(true);
                        } else {
                            LogUtil.error(TAG, "userTrialActivation failed with code: " + commonResponse);
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<List<Object>>> call, Throwable t) {
                        LogUtil.error(TAG, "userTrialActivation failed: " + t.getMessage());
                        callback.onFail();
                    }
                });
    }

    /**
     * Used by the request methods to report their outcome. getPayData and userTrialActivation end
     * every call in exactly one of onResult or onFail. getOrderInfo and checkOrderPayState return
     * without calling either when the order id is empty.
     */
    public interface IDataCallback<T> {

        void onResult(T data);

        void onFail();
    }
}
