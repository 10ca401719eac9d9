/*
 * Loads a list of device records from the server and turns each record into a display row.
 * fetchAuthDeviceList sends the request asynchronously through Retrofit. It maps every returned
 * AuthDeviceInfo into an AuthDeviceInfoListItem and posts the finished list to the one LiveData
 * handed out by getAuthDeviceListLiveData. A failed or empty response only logs, so observers keep
 * the list they already had. fetchTestData posts a fixed three-row list through the same LiveData.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.data.AuthDeviceInfoListItem;
import com.selviro.ai.data.response.AuthDeviceInfo;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthDeviceListViewModel extends ViewModel {

    private static final String TAG = "AuthDeviceListViewModel";

    /**
     * Created lazily by getAuthDeviceListLiveData, and both fetch methods post through that
     * getter, so code should reach it through the getter rather than the field.
     */
    private MutableLiveData<List<AuthDeviceInfoListItem>> authDeviceListLiveData;

    public void fetchAuthDeviceList() {
        OriginalSoundApi.create()
                .getAuthDeviceList()
                .enqueue(new Callback<CommonResponse<List<AuthDeviceInfo>>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<List<AuthDeviceInfo>>> call, Response<CommonResponse<List<AuthDeviceInfo>>> response) {
                        // A non-2xx status, a missing body or missing data ends the call with only
                        // a log entry and leaves the LiveData value unchanged.
                        if (!response.isSuccessful()) {
                            LogUtil.error(TAG, "fetchAuthDeviceList error");
                            return;
                        }
                        CommonResponse<List<AuthDeviceInfo>> responseData = response.body();
                        if (responseData == null || responseData.getData() == null) {
                            LogUtil.error(TAG, "fetchAuthDeviceList error");
                            return;
                        }

                        LogUtil.info(TAG, "fetchAuthDeviceList" + responseData);

                        List<AuthDeviceInfo> deviceInfoList = responseData.getData();
                        // An empty server list still produces an empty list, which is posted and
                        // replaces the previous value.
                        List<AuthDeviceInfoListItem> deviceInfoListItemList = new ArrayList<>();
                        for (AuthDeviceInfo deviceInfo : deviceInfoList) {
                            AuthDeviceInfoListItem item = new AuthDeviceInfoListItem();
                            item.setName(deviceInfo.getDeviceName());
                            item.setMac(deviceInfo.getMac());
                            item.setBid(deviceInfo.getBid());
                            item.setPid(deviceInfo.getPid());
                            // A timeType of "1" marks a permanent entry, and the same test decides
                            // activation and validity below.
                            item.setPermanent("1".equals(deviceInfo.getTimeType()));
                            // The entry is active if it is permanent or if endTime, in epoch
                            // seconds, is later than the current second. For a permanent entry the
                            // || short-circuits, so endTime is never parsed. Example: at second
                            // 1000, endTime "1500" gives 1500 > 1000, so the entry is active.
                            item.setActivation("1".equals(deviceInfo.getTimeType()) || Long.parseLong(deviceInfo.getEndTime()) > System.currentTimeMillis() / 1000L);
                            // A permanent entry gets an empty validity string. Otherwise endTime
                            // seconds are scaled to milliseconds (86400 becomes 86400000) and
                            // formatted as yyyy-MM-dd.
                            item.setValidity("1".equals(deviceInfo.getTimeType()) ? "" : DateUtil.convertAbsoluteTime(Long.parseLong(deviceInfo.getEndTime()) * 1000L, "yyyy-MM-dd"));
                            deviceInfoListItemList.add(item);
                        }

                        // postValue hands the list to the main thread, so it works whichever
                        // thread runs this callback. The qualified this reaches the outer
                        // ViewModel from inside the anonymous Callback.
                        AuthDeviceListViewModel.this.getAuthDeviceListLiveData().postValue(deviceInfoListItemList);
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<List<AuthDeviceInfo>>> call, Throwable t) {
                        LogUtil.error(TAG, "fetchAuthDeviceList error" + t);
                    }
                });
    }

    /**
     * Posts three hard-coded rows without a network call, replacing whatever the LiveData
     * currently holds.
     */
    public void fetchTestData() {
        List<AuthDeviceInfoListItem> deviceInfoListItemList = new ArrayList<>();
        deviceInfoListItemList.add(new AuthDeviceInfoListItem("测试设备1", "11:22:33:44:55:66", true, "永久有效"));
        deviceInfoListItemList.add(new AuthDeviceInfoListItem("测试设备2", "11:22:33:44:55:67", false, "永久有效"));
        deviceInfoListItemList.add(new AuthDeviceInfoListItem("测试设备3", "11:22:33:44:55:68", true, "永久有效"));

        getAuthDeviceListLiveData().postValue(deviceInfoListItemList);
    }

    public MutableLiveData<List<AuthDeviceInfoListItem>> getAuthDeviceListLiveData() {
        if (authDeviceListLiveData == null) {
            authDeviceListLiveData = new MutableLiveData<>();
        }
        return authDeviceListLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
