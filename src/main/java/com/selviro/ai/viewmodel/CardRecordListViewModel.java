/*
 * Builds the list of saved card recordings from the records DatabaseManager returns. While doing
 * so, it converts leftover .pcm files to .aac on background threads. Two static sets are shared by
 * every instance: convertingPaths stops a second thread from converting the same file, and
 * deletedIds stops a conversion that finishes late from saving a record that was deleted. The
 * constructor starts the card-record service. deleteRecord refetches the list after a successful
 * removal.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.AiService;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.CardRecordListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.service.CardRecordBgService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardRecordListViewModel extends ViewModel {
    public static final String TAG = "CardRecordListViewModel";
    private MutableLiveData<List<CardRecordListItem>> cardRecordListLiveData;
    /**
     * Static, so a conversion started by one instance is still seen by a later instance and not
     * started again.
     */
    private static final Set<String> convertingPaths = Collections.synchronizedSet(new HashSet<>());
    static final Set<Long> deletedIds = Collections.synchronizedSet(new HashSet<>());

    public CardRecordListViewModel() {
        AiService.getInstance().startCardRecordService();
    }

    public void fetchCardRecordList() {
        DatabaseManager.getInstance().getRecordInfoListDesc(list -> {
            List<CardRecordListItem> tranDataList = new ArrayList<>();
            for (RecordInfoEntity infoEntity : list) {
                String filePath = infoEntity.getFilePath();
                // The record currently being recorded and records without a file path are left
                // untouched.
                if (!CardRecordBgService.isCurrentRecord(infoEntity.getId())
                        && !StringUtil.isNullOrEmpty(filePath)) {
                    // pcm 转 aac
                    if (filePath.endsWith(".pcm")) {
                        File file = new File(filePath);
                        if (file.exists() && file.length() > 0) {
                            // The target is the files directory plus RECORD_AUDIO_PATH plus the
                            // record's add time formatted by DateUtil, with ".aac" appended.
                            String aacFilePath = ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(infoEntity.getAddTime()) + ".aac";
                            File aacFile = new File(aacFilePath);
                            if (!aacFile.exists()) {
                                aacFile.getParentFile().mkdirs();
                            }

                            // add returns false when the path is already being converted, so each
                            // path has at most one thread at a time. The finally block removes the
                            // path even if the conversion throws, so a later fetch can try again.
                            if (convertingPaths.add(filePath)) {
                                new Thread(() -> {
                                    try {
                                        boolean isSuccess = PcmToAacUtil.convertAudioFiles(filePath, aacFilePath, 16000, 1);
                                        // Only a successful conversion of a record that has not
                                        // been deleted updates the stored path and removes the
                                        // .pcm file. After a failure the .pcm file stays, and the
                                        // next fetch converts it again.
                                        if (isSuccess && !deletedIds.contains(infoEntity.getId())) {
                                            infoEntity.setFilePath(aacFilePath);
                                            DatabaseManager.getInstance().addRecordInfo(infoEntity, id -> {
                                            });
                                            file.delete();
                                        }
                                    } finally {
                                        convertingPaths.remove(filePath);
                                    }
                                }).start();
                            }

                            infoEntity.setFilePath(aacFilePath);
                        } else {
                            // A .pcm file that is missing or empty has its path cleared in the
                            // database, so it is not processed again.
                            infoEntity.setFilePath("");
                            DatabaseManager.getInstance().addRecordInfo(infoEntity, id -> {
                            });
                        }
                    }
                }

                CardRecordListItem cardRecordListItem = new CardRecordListItem();
                cardRecordListItem.setId(infoEntity.getId());
                cardRecordListItem.setAddTime(infoEntity.getAddTime());

                String title = infoEntity.getTitle();
                // An empty title falls back to the record's add time formatted by DateUtil.
                if (TextUtils.isEmpty(title)) {
                    title = DateUtil.convertAbsoluteTime(infoEntity.getAddTime());
                }

                cardRecordListItem.setTitle(title);
                cardRecordListItem.setTag(infoEntity.getTag());
                tranDataList.add(cardRecordListItem);
            }

            // Posted with postValue, so the database callback may run on any thread.
            getCardRecordListLiveData().postValue(tranDataList);
        });
    }

    public MutableLiveData<List<CardRecordListItem>> getCardRecordListLiveData() {
        if (cardRecordListLiveData == null) {
            cardRecordListLiveData = new MutableLiveData();
        }
        return cardRecordListLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void deleteRecord(long id) {
        // The id is marked before removal, so a conversion that finishes in the meantime will not
        // save the record again. The mark is removed if the removal fails, and kept after success.
        // The list is refetched only on success.
        deletedIds.add(id);
        DatabaseManager.getInstance().removeRecordInfo(id, result -> {
            LogUtil.debug(TAG, "deleteRecord result " + result);
            if (!result) {
                deletedIds.remove(id);
            }
            if (result) {
                fetchCardRecordList();
            }
        });
    }


    public LiveData<Boolean> getIsRecordingLiveData() {
        return CardRecordBgService.getIsRecordingLiveData();
    }

    public LiveData<Long> getRecordVersionLiveData() {
        return CardRecordBgService.getRecordVersionLiveData();
    }
}
