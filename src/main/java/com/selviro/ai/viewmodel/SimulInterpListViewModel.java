/*
 * Loads saved simultaneous-interpretation sessions through DatabaseManager and posts them as list
 * items holding the id, title, both languages, and start and end times. Observers read the lazily
 * created LiveData, which is refreshed each time fetchSimulInterpInfoList runs.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.SimulInterpInfoListItem;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.manager.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class SimulInterpListViewModel extends ViewModel {

    private MutableLiveData<List<SimulInterpInfoListItem>> simulInterpInfoListLiveData;

    public SimulInterpListViewModel() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public MutableLiveData<List<SimulInterpInfoListItem>> getSimulInterpInfoListLiveData() {
        // Created on first request, so every caller shares one instance.
        if (simulInterpInfoListLiveData == null) {
            simulInterpInfoListLiveData = new MutableLiveData();
        }
        return simulInterpInfoListLiveData;
    }

    public void fetchSimulInterpInfoList() {
        // Copies each entity into a list item field by field, keeping the order the database
        // returns. postValue is used because this runs inside the database callback.
        DatabaseManager.getInstance().getSimulInterpInfoListDesc(simulInterpInfoList -> {
            List<SimulInterpInfoListItem> list = new ArrayList<>();

            for (SimulInterpInfoEntity item : simulInterpInfoList) {
                SimulInterpInfoListItem listItem = new SimulInterpInfoListItem();
                listItem.setId(item.getId());
                listItem.setTitle(item.getTitle());
                listItem.setSrcLanguage(item.getSrcLanguage());
                listItem.setTranLanguage(item.getTranLanguage());
                listItem.setStartTime(item.getStartTime());
                listItem.setEndTime(item.getEndTime());
                list.add(listItem);
            }

            getSimulInterpInfoListLiveData().postValue(list);
        });
    }

}
