/*
 * Loads one simultaneous-interpretation record by id, parses its JSON data field into a list of
 * SimulInterpListItem, and posts that list to a lazily created LiveData. It also deletes records
 * by id and only logs the outcome.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SimulInterpShowViewModel extends ViewModel {

    public static final String TAG = "SimulInterpShowViewModel";

    private MutableLiveData<List<SimulInterpListItem>> simulInterpListLiveData;

    public SimulInterpShowViewModel() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public MutableLiveData<List<SimulInterpListItem>> getSimulInterpListLiveData() {
        if (simulInterpListLiveData == null) {
            simulInterpListLiveData = new MutableLiveData();
        }
        return simulInterpListLiveData;
    }

    public void fetchData(long id) {
        DatabaseManager.getInstance().getSimulInterpInfo(id, simulInterpInfo -> {
            String listDataJson = simulInterpInfo.getData();
            // When the stored JSON is empty, nothing is posted and observers keep their previous
            // value.
            if (TextUtils.isEmpty(listDataJson)) {
                return;
            }

            // Passes the full generic list type so that each element is parsed as a
            // SimulInterpListItem. The result is copied into a new ArrayList before posting.
            List<SimulInterpListItem> list = GsonUtil.fromJson(listDataJson, new TypeToken<List<SimulInterpListItem>>() {
            }.getType());
            getSimulInterpListLiveData().postValue(new ArrayList<>(list));
        });
    }

    public void deleteData(long id) {
        // Only logs the Boolean outcome; the list shown here is not refreshed or cleared.
        DatabaseManager.getInstance().removeSimulInterpInfo(id, new DatabaseManager.IDataCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                LogUtil.debug(TAG, "deleteData " + data);
            }
        });
    }

}
