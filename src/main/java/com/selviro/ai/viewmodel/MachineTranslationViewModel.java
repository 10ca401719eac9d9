/*
 * Sends one text at a time to a machine translation model chosen from settings and publishes each
 * result through LiveData. translate notifies TransResultDistHelper that source 5 started and
 * records the text length as usage. The result listener, registered when getTranslateDataLiveData
 * is first called, posts the result and sends the result and stop notifications, so that getter
 * must be called for each translation to be reported as finished.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.TransData;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.MTModel;
import com.selviro.ai.model.MTModelImplIf;
import com.selviro.ai.model.MTModelImplIfApi;
import com.selviro.ai.model.MTModelImplMs;
import com.selviro.ai.data.ErrorMsg;

public class MachineTranslationViewModel extends ViewModel {

    private static final String TAG = "MachineTranslationViewModel";

    private final MTModel mtModel;

    private MutableLiveData<TranslateData> translateDataLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;

    public MachineTranslationViewModel() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean oversea = SettingsManager.getInstance().isOversea();


        // The Ms flag takes priority, oversea selects the Api model, and otherwise MTModelImplIf
        // is used.
        if (useMsTranslation) {
            mtModel = new MTModelImplMs();
        } else if (oversea) {

            mtModel = new MTModelImplIfApi();
        } else {
            mtModel = new MTModelImplIf();
        }

    }

    public void translate(String srcLang, String role, String transLang, String text) {
        doTranslate(srcLang, role, transLang, text);
    }

    private void doTranslate(String srcLang, String role, String transLang, String text) {
        // text must not be null, because its length is read for usage only after the request is
        // passed to the model.
        mtModel.translate(srcLang, role, transLang, text);

        {
            int sourceId = 5;
            TransResultDistHelper.notifyStart(sourceId);

            int sense = sourceId;
            // The length is counted in UTF-16 units; for example "héllo" counts 5 and a single
            // emoji counts 2.
            UsageStatisticsManager.getInstance().recordToken(sense, text.length());
        }
    }

    public MutableLiveData<TranslateData> getTranslateDataLiveData() {
        if (translateDataLiveData == null) {
            translateDataLiveData = new MutableLiveData();

            mtModel.setTranslationResultListener(translateData -> {
                translateDataLiveData.postValue(translateData);

                {
                    // Result and stop are sent for every result received, which pairs each
                    // notifyStart in doTranslate with one stop.
                    int sourceId = 5;
                    TransData transData = TransResultDistHelper.getTransData(translateData);
                    TransResultDistHelper.notifyResult(sourceId, transData);
                    TransResultDistHelper.notifyStop(sourceId);
                }

            });
        }
        return translateDataLiveData;
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData();

            mtModel.setErrorListener(msg -> {
                errorMsgLiveData.postValue(msg);
            });
        }
        return errorMsgLiveData;
    }


    @Override
    protected void onCleared() {
        super.onCleared();

        mtModel.onClean();
    }


    public void checkDeviceUsageSafe(int devUsedTime, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(devUsedTime, callback);
    }
}
