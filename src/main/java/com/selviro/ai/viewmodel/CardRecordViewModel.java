/*
 * Thin wrapper over CardRecordBgService's static API. The constructor starts the card-record
 * service, and every control and query call, along with most LiveData, comes straight from that
 * service, so all instances share one recording state. The only state this class holds itself is
 * the loading flag, which saveRecord raises before calling saveCurrentRecord and clears when the
 * service reports back.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.AiService;
import com.selviro.ai.service.CardRecordBgService;

public class CardRecordViewModel extends ViewModel {
    /**
     * Sent to saveRecord callers when the service reports a null id.
     */
    public static final long SAVE_ERROR = -1;

    public CardRecordViewModel() {
        AiService.getInstance().startCardRecordService();
    }

    public void cleanTempFile() {
    }

    public void setLanguage(String language) {
        CardRecordBgService.setLanguage(language);
    }

    public void uiEnter() {
        CardRecordBgService.uiEnter();
    }

    public void uiExit() {
        CardRecordBgService.uiExit();
    }

    public void startRecord() {
        CardRecordBgService.startRecord();
    }

    public void stopRecord() {
        CardRecordBgService.stopRecord();
    }

    public void pauseRecord() {
        CardRecordBgService.pauseRecord();
    }

    public void resumeRecord() {
        CardRecordBgService.resumeRecord();
    }

    /**
     * Forwards to discardCurrentRecord on the service.
     */
    public void discardDraft() {
        CardRecordBgService.discardCurrentRecord();
    }

    public boolean isRecording() {
        return CardRecordBgService.isRecording();
    }

    public boolean isPaused() {
        return CardRecordBgService.isPaused();
    }

    public boolean isCalling() {
        return CardRecordBgService.isCalling();
    }

    public boolean isFinalizing() {
        return CardRecordBgService.isFinalizing();
    }

    public long getRecordDuration() {
        return CardRecordBgService.getRecordDuration();
    }

    public String getOriginText() {
        return CardRecordBgService.getOriginText();
    }

    public String getRecordPartListStr() {
        return CardRecordBgService.getRecordPartListStr();
    }

    public LiveData<Boolean> getIsRecordingLiveData() {
        return CardRecordBgService.getIsRecordingLiveData();
    }

    public LiveData<Boolean> getIsPausedLiveData() {
        return CardRecordBgService.getIsPausedLiveData();
    }

    public LiveData<Long> getRecordDurationLiveData() {
        return CardRecordBgService.getRecordDurationLiveData();
    }

    public LiveData<CardRecordBgService.RecordState> getRecordStateLiveData() {
        return CardRecordBgService.getRecordStateLiveData();
    }

    public LiveData<short[]> getPcmDataLiveData() {
        return CardRecordBgService.getPcmDataLiveData();
    }

    public interface IDataCallback<T> {
        void onResult(T data);
    }

    /**
     * Per instance and starting at false, unlike the recording LiveData, which is shared through
     * the service.
     */
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData<Long> getSavedRecordIdLiveData() {
        return CardRecordBgService.getSavedRecordIdLiveData();
    }

    /**
     * Loading is cleared before the callback runs. A null id from the service becomes SAVE_ERROR
     * (-1), so callers always get a non-null Long, and a null callback is allowed.
     */
    public void saveRecord(String name, IDataCallback<Long> callback) {
        loadingLiveData.postValue(true);
        CardRecordBgService.saveCurrentRecord(name, id -> {
            loadingLiveData.postValue(false);
            if (callback != null) {
                callback.onResult(id != null ? id : SAVE_ERROR);
            }
        });
    }
}
