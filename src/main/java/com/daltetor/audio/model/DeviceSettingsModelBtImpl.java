/*
 * Bridges the settings screen to a device reached through the current communication manager from
 * DeviceManager2. Each command method looks that manager up again on every call and stops when
 * there is none, reporting false where the method takes a callback. Three LiveData observers turn
 * device language, listen-tip and volume-limit updates into values for their callbacks. onClean
 * detaches those observers from the manager's live data.
 */
package com.daltetor.audio.model;

import androidx.lifecycle.Observer;

import com.galvozo.devicemanager.DefaultDeviceCommManager;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.request.BluetoothNameRequest;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.cmd.request.FactoryResetRequest;
import com.galvozo.devicemanager.models.VolumeLimitSetting;
import com.daltetor.audio.bean.enums.CommonSwitch;
import com.daltetor.audio.bean.enums.PromptToneType;
import com.selviro.ai.util.StringUtil;

import app.manager.DeviceManager2;

public class DeviceSettingsModelBtImpl implements DeviceSettingsModel {

    private IDataCallback languageCallback;

    /**
     * Converts the raw language byte into a PromptToneType; a null update, or an update that
     * arrives with no callback set, is dropped.
     */
    private final Observer<Byte> languageObserver = new Observer<Byte>() {
        @Override
        public void onChanged(Byte language) {
            onLanguageChanged(language);
        }

        protected void onLanguageChanged(Byte language) {
            if (language != null && languageCallback != null) {
                languageCallback.onResult(PromptToneType.valueOf(language));
            }
        }

    };

    private IDataCallback listenTipCallback;

    /**
     * The Boolean tip flag is mapped to CommonSwitch.ON or OFF before delivery, so the callback
     * never sees a raw Boolean.
     */
    private final Observer<Boolean> listenTipObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean listenTip) {
            onListenTipChanged(listenTip);
        }

        protected void onListenTipChanged(Boolean listenTip) {
            if (listenTip != null && listenTipCallback != null) {
                listenTipCallback.onResult(listenTip ? CommonSwitch.ON : CommonSwitch.OFF);
            }
        }
    };

    private IDataCallback volumeLimitCallback;

    /**
     * Unlike the other two observers, this one also needs a current product, so volume-limit
     * updates that arrive while no product is selected are discarded.
     */
    private final Observer<VolumeLimitSetting> volumeLimitObserver = new Observer<VolumeLimitSetting>() {
        @Override
        public void onChanged(VolumeLimitSetting volumeLimitSetting) {
            onVolumeLimitChanged(volumeLimitSetting);
        }

        private void onVolumeLimitChanged(VolumeLimitSetting volumeLimitSetting) {
            if (volumeLimitSetting != null && DeviceManager2.getInstance().getCurrentProduct() != null
                    && volumeLimitCallback != null) {
                volumeLimitCallback.onResult(volumeLimitSetting);
            }
        }
    };


    @Override
    public void getSettings(IDataCallback callback) {
        DeviceCommManager manager = DeviceManager2.getInstance().getCurrentCommManager();
        if (manager == null) {
            callback.onResult(false);
            return;
        }
        FactoryResetRequest factoryResetRequest = new FactoryResetRequest();
        manager.sendRequest(factoryResetRequest);
        // True is reported as soon as the factory-reset request is handed to the manager, without
        // waiting for any reply; false only means that no manager was current.
        callback.onResult(true);
    }

    @Override
    public void getAutoOff(IDataCallback callback) {

    }

    @Override
    public void resetSettings() {
        DeviceCommManager manager = DeviceManager2.getInstance().getCurrentCommManager();
        if (manager == null) {
            return;
        }
        // Both a manager and a current product are required; if either is missing, the request is
        // skipped and the caller gets no signal.
        if (DeviceManager2.getInstance().getCurrentProduct() == null) {
            return;
        }
        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest((byte) 51);
        manager.sendRequest(deviceInfoRequest);
    }

    @Override
    public void setSettingValue(String name, IDataCallback callback) {
        // The limit counts encoded bytes, not characters: with Android's UTF-8 default, "Café" is
        // 5 bytes and passes, while six CJK characters take 18 bytes and are rejected.
        if (StringUtil.isNullOrEmpty(name) || name.getBytes().length > 16) {
            callback.onResult(false);
            return;
        }

        DeviceCommManager manager = DeviceManager2.getInstance().getCurrentCommManager();
        if (manager == null) {
            callback.onResult(false);
            return;
        }
        manager.sendRequest(new BluetoothNameRequest(name));
        // Success is reported once the name request is sent, before the device confirms it; the
        // local record for the current address is then renamed to match.
        callback.onResult(true);
        DeviceManager2.getInstance().renameDevice(DeviceManager2.getInstance().getCurrentAddress(), name);
    }

    @Override
    public void setVolumeLevel(Integer level) {

    }

    @Override
    public void onClean() {
        // Observers are removed from whichever manager is current at clean-up time; removing an
        // observer that LiveData does not hold has no effect.
        DefaultDeviceCommManager manager = DeviceManager2.getInstance().getCurrentCommManager();
        if (manager == null) {
            return;
        }
        manager.getDeviceLanguageSetting().removeObserver(languageObserver);
        manager.getDeviceListenTip().removeObserver(listenTipObserver);
        manager.getDeviceVolumeLimit().removeObserver(volumeLimitObserver);
    }
}
