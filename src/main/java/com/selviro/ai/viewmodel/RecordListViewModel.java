/*
 * Drives the screen for file-based transcription records. It loads saved records from the database
 * into list LiveData and deletes them. It also runs a recognition job on an audio Uri and saves
 * that job's latest result as a new record. The recognition model is RAASRModelImplIfOversea when
 * the oversea setting is on, otherwise RAASRModelImplIf. startRAASR must run before saveData,
 * because saveData uses the result stored by the model listener and the language recorded at
 * start. Database work finishes in DatabaseManager callbacks, which publish with postValue.
 */
package com.selviro.ai.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.AudioRecordListItem;
import com.selviro.ai.data.RAASRData;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.model.RAASRModel;
import com.selviro.ai.model.RAASRModelImplIf;
import com.selviro.ai.model.RAASRModelImplIfOversea;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import com.selviro.ai.data.ErrorMsg;

public class RecordListViewModel extends ViewModel {

    public static final String TAG = "AudioRecordViewModel";

    public static final long SAVE_ERROR = -1;

    private MutableLiveData<List<AudioRecordListItem>> audioRecordListLiveData;

    private MutableLiveData<ErrorMsg> errorMsgLiveData;

    /**
     * Set once in the constructor, used for every recognition call, and released in onCleared.
     */
    private final RAASRModel raasrModel;

    /**
     * Language of the latest startRAASR call; it is written into the saved record.
     */
    private String lastLanguage;

    /**
     * Latest result from the model listener. It is reset to null at each start, so saveData cannot
     * save a result from an earlier job.
     */
    private RAASRData raasrData;

    public void deleteRecord(long id) {
        // Looks the record up first and then removes it by the entity's id. Only a successful
        // removal reloads the list, so observers drop the deleted row.
        DatabaseManager.getInstance().getRecordInfo(id, entity -> DatabaseManager.getInstance().removeRecordInfo(entity.getId(), result -> {
            LogUtil.debug(TAG, "deleteRecord result " + result);

            if (result) {
                fetchAudioRecordList();
            }

        }));
    }

    public void fetchAudioRecordList() {
        DatabaseManager.getInstance().getRecordInfoListDesc(recordInfoList -> {
            List<AudioRecordListItem> list = new ArrayList<>();

            for (RecordInfoEntity recordInfo : recordInfoList) {
                // Records without transcript text are hidden. This includes draft rows that
                // RecordViewModel writes before any text has arrived.
                if (StringUtil.isNullOrEmpty(recordInfo.getTextData())){
                    continue;
                }

                AudioRecordListItem item = new AudioRecordListItem();
                item.setId(recordInfo.getId());
                item.setAddTime(recordInfo.getAddTime());
                item.setDuration(recordInfo.getDuration());
                String title=recordInfo.getTitle();
                // Untitled records show their add time, formatted by DateUtil, instead.
                if (TextUtils.isEmpty(title)){
                    title=DateUtil.convertAbsoluteTime(item.getAddTime());
                }

                item.setTitle(title);
                list.add(item);
            }

            // postValue is used because this runs inside a database callback, not necessarily on
            // the main thread.
            getAudioRecordListLiveData().postValue(list);
        });
    }

    public MutableLiveData<List<AudioRecordListItem>> getAudioRecordListLiveData() {
        if (audioRecordListLiveData == null) {
            audioRecordListLiveData = new MutableLiveData();
        }
        return audioRecordListLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            // The model's error listener is attached only here, on first call, so errors reach
            // this LiveData only after the getter has run once.
            errorMsgLiveData = new MutableLiveData();
            raasrModel.setErrorListener(errorMsgLiveData::postValue);
        }
        return errorMsgLiveData;
    }

    public RecordListViewModel() {
        if (SettingsManager.getInstance().isOversea()) {
            this.raasrModel = new RAASRModelImplIfOversea();
        } else {
            this.raasrModel = new RAASRModelImplIf();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        raasrModel.onClean();
    }

    public void startRAASR(Uri uri, String language, RAASRModel.IProgressCallback progressCallback) {
        lastLanguage = language;
        raasrData = null;
        raasrModel.startRAASR(uri, language);
        // Each result replaces the stored one, so saveData always uses the newest result.
        raasrModel.setRAASRListener(raasrData -> this.raasrData = raasrData);
        // Progress events are forwarded unchanged to the caller's callback.
        raasrModel.setProgressListener(new RAASRModel.IProgressCallback() {
            @Override
            public void onEstimatedCost(int time) {
                progressCallback.onEstimatedCost(time);
            }

            @Override
            public void onSuccess() {
                progressCallback.onSuccess();
            }

            @Override
            public void onFail(String errMsg) {
                progressCallback.onFail(errMsg);
            }

            @Override
            public void onStart() {
                progressCallback.onStart();
            }
        });
    }

    public void saveData(String title, IDataCallback<Long> callback) {
        if (StringUtil.isNullOrEmpty(title)) {
            // A missing title defaults to the current time, formatted by DateUtil.
            title = DateUtil.convertAbsoluteTime(System.currentTimeMillis());
        }

        // With no result yet, nothing is saved and the callback is not invoked.
        if (raasrData == null) {
            return;
        }

        List<RecordPartListItem> recordPartList = new ArrayList<>();
        List<RAASRData.RAASRPartData> partList = raasrData.getPartDataList();
        // Each recognized segment becomes one item carrying the job's order id, its text and its
        // start time. The list is stored as JSON in listData.
        for (RAASRData.RAASRPartData partData : partList) {
            RecordPartListItem item = new RecordPartListItem(raasrData.getOrderId(), partData.getData(), partData.getStartTime());
            recordPartList.add(item);
        }

        RecordInfoEntity recordInfo = new RecordInfoEntity();
        recordInfo.setTitle(title);
        // The add time is the moment of saving, not the moment the job started.
        recordInfo.setAddTime(System.currentTimeMillis());
        recordInfo.setDuration(raasrData.getDuration());
        recordInfo.setListData(GsonUtil.toJson(recordPartList, new TypeToken<List<RecordPartListItem>>() {
        }.getType()));
        recordInfo.setTextData(raasrData.getTextData());
        recordInfo.setFilePath(raasrData.getAudioFilePath());
        recordInfo.setLang(lastLanguage);
        // The callback receives the Long that the database insert reports.
        DatabaseManager.getInstance().addRecordInfo(recordInfo, result -> {
            callback.onResult(result);
        });

    }

    public interface IDataCallback<T> {

        void onResult(T data);

    }

}
