/*
 * Reads stored call transcription records from the local database through DatabaseManager, turns
 * them into list rows and posts them to a lazily created LiveData. deleteRecord looks a record up
 * and removes it. Only when removal reports success does it reload the whole list through
 * fetchCallTransInfoList.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.CallTransInfoListItem;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CallTransInfoListViewModel extends ViewModel {

    public static final String TAG = "CallTransInfoListViewModel";

    private MutableLiveData<List<CallTransInfoListItem>> callTransInfoListLiveData;

    public void deleteRecord(long id) {
        // The record is loaded first and then removed by the id taken from the loaded entity. A
        // false result leaves the posted list unchanged.
        DatabaseManager.getInstance().getCallTransInfo(id, transInfo ->
                DatabaseManager.getInstance().removeCallTransInfo(transInfo.getId(), result -> {
                    LogUtil.debug(TAG, "deleteRecord result " + result);
                    if (result) {
                        fetchCallTransInfoList();
                    }
                }));
    }

    public void fetchCallTransInfoList() {
        DatabaseManager.getInstance().getCallTransInfoListDesc(list -> {
            List<CallTransInfoListItem> infoListItems = new ArrayList<>();
            // Rows keep the order in which DatabaseManager returns them, and an empty result posts
            // an empty list.
            for (CallTransInfoEntity transInfo : list) {
                CallTransInfoListItem item = new CallTransInfoListItem();
                item.setId(transInfo.getId());
                item.setAddTime(transInfo.getAddTime());
                item.setDuration(transInfo.getDuration());
                String title = transInfo.getTitle();
                // A record with a null or empty title is shown under its add time, formatted by
                // DateUtil.
                if (TextUtils.isEmpty(title)) {
                    title = DateUtil.convertAbsoluteTime(item.getAddTime());
                }
                item.setTitle(title);
                infoListItems.add(item);
            }
            getCallTransInfoListLiveData().postValue(infoListItems);
        });
    }

    public MutableLiveData<List<CallTransInfoListItem>> getCallTransInfoListLiveData() {
        if (callTransInfoListLiveData == null) {
            callTransInfoListLiveData = new MutableLiveData<>();
        }
        return callTransInfoListLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
