// Stand-in for the JL Bluetooth SDK's settings answer (com.jieli.bluetooth, not served by any
// registry): what the simulated earphone reports of its name, battery levels (percent), work mode and
// key settings. Fields that were not asked for stay null or 0.
package com.jieli.bluetooth.bean.response;

import java.util.List;

public class ADVInfoResponse {
    private final String deviceName;
    private final int left;
    private final int right;
    private final int chargingBin;
    private final int workModel;
    private final List<KeySettings> keySettingsList;

    public ADVInfoResponse(String deviceName, int left, int right, int chargingBin, int workModel,
                           List<KeySettings> keySettingsList) {
        this.deviceName = deviceName;
        this.left = left;
        this.right = right;
        this.chargingBin = chargingBin;
        this.workModel = workModel;
        this.keySettingsList = keySettingsList;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getLeftDeviceQuantity() {
        return left;
    }

    public int getRightDeviceQuantity() {
        return right;
    }

    public int getChargingBinQuantity() {
        return chargingBin;
    }

    public int getWorkModel() {
        return workModel;
    }

    public List<KeySettings> getKeySettingsList() {
        return keySettingsList;
    }

    @Override
    public String toString() {
        return "ADVInfoResponse{name=" + deviceName + ", left=" + left + ", right=" + right + ", bin="
                + chargingBin + ", workModel=" + workModel + ", keys=" + keySettingsList + "}";
    }

    /** One key binding: which earphone's key (keyNum), which gesture (action), which function. */
    public static class KeySettings {
        private int keyNum;
        private int action;
        private int function;

        public KeySettings() {
        }

        public KeySettings(int keyNum, int action, int function) {
            this.keyNum = keyNum;
            this.action = action;
            this.function = function;
        }

        public int getKeyNum() {
            return keyNum;
        }

        public void setKeyNum(int keyNum) {
            this.keyNum = keyNum;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getFunction() {
            return function;
        }

        public void setFunction(int function) {
            this.function = function;
        }

        @Override
        public String toString() {
            return "KeySettings{keyNum=" + keyNum + ", action=" + action + ", function=" + function + "}";
        }
    }
}
