/*
 * Reads and writes key bindings through the RCSP controller for the device currently in use, and
 * reports them to a listener as a UiInfo. resetKeySettings fetches the settings and passes the
 * response to applyKeySettings. applyKeySettings maps each entry's key number, action code and
 * function code to the shared enums and gives the result to the stored listener. bindKeyFunction
 * sends a single binding through sendKeySettings, and a successful write triggers
 * resetKeySettings. getKeySettings only stores the listener and fetches nothing, so data arrives
 * only after resetKeySettings or a successful bind.
 */
package com.daltetor.audio.model;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.daltetor.audio.bean.UiInfo;
import com.daltetor.audio.bean.enums.DeviceSide;
import com.daltetor.audio.bean.enums.JLUiAction;
import com.daltetor.audio.bean.enums.JLUiFunction;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.bean.enums.UiAction;
import com.daltetor.audio.bean.enums.UiFunction;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.manager.DeviceManager2;

/**
 * 杰理 按键功能
 */
public class KeySettingModelJlImpl implements KeySettingModel {
    private final String tag = "KeySettingModelJLImpl";

    /**
     * A singleton taken once at construction. The target device is still looked up on every call,
     * so each request goes to whichever device is in use at that time.
     */
    private final RCSPController controller;
    /**
     * Replaced by each getKeySettings call; applyKeySettings skips delivery while it is null.
     */
    private IDataListener dataListener;

    public KeySettingModelJlImpl() {
        controller = RCSPController.getInstance();
    }

    @Override
    public void resetKeySettings() {
        final BluetoothDevice device = controller.getUsingDevice();
        // On an error the listener is not called and nothing is logged.
        controller.getDeviceSettingsInfo(device, 4, new OnRcspActionCallback<ADVInfoResponse>() {

            @Override
            public void onSuccess(BluetoothDevice device, ADVInfoResponse message) {
                applyKeySettings(message);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }
        });
    }

    @Override
    public void bindKeyFunction(DeviceSide deviceSide, UiAction uiAction, UiFunction uiFunction) {

        // The list holds only this one binding.
        List<ADVInfoResponse.KeySettings> settings = new ArrayList<>();
        ADVInfoResponse.KeySettings keySettings = new ADVInfoResponse.KeySettings();
        // The side's value is used as the key number; applyKeySettings turns that number back into
        // a side with DeviceSide.valueOf.
        keySettings.setKeyNum(deviceSide.getValue());
        keySettings.setAction(JLUiAction.transformJL(uiAction).getValue());
        // Goes through toJlFunctionCode, so both game-mode variants are written as the same code.
        keySettings.setFunction(toJlFunctionCode(uiFunction));
        settings.add(keySettings);

        sendKeySettings(settings);
    }

    @Override
    public void getKeySettings(IDataListener listener) {
        dataListener = listener;
    }

    /**
     * Returns without notifying when the response is null, when its list is null or empty, or when
     * no product is current. Entries for sides other than LEFT and RIGHT, or for actions with no
     * case below, are skipped. A later entry for the same slot overwrites an earlier one.
     */
    private void applyKeySettings(ADVInfoResponse advInfoResponse) {
        if (advInfoResponse == null) {
            return;
        }
        List<ADVInfoResponse.KeySettings> keySettingsList = advInfoResponse.getKeySettingsList();
        if (keySettingsList == null || keySettingsList.isEmpty()) {
            return;
        }

        LogUtil.info(tag, keySettingsList.toString());

        UiInfo info = new UiInfo();

        Product product = DeviceManager2.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        info.setUiActionList(product.getUiActions());
        info.setUiFunctionList(product.getUiFunction());

        for (ADVInfoResponse.KeySettings keySettings : keySettingsList) {
            // Example: an entry whose key number is LEFT's value and whose action code decodes to
            // DOUBLE_CLICK sets the left two-click function to the decoded function.
            DeviceSide deviceSide = DeviceSide.valueOf(keySettings.getKeyNum());
            UiAction uiAction = JLUiAction.transformCommon(JLUiAction.valueOf(keySettings.getAction()));
            UiFunction uiFunction = JLUiFunction.transformCommon(JLUiFunction.valueOf(keySettings.getFunction()));

            switch (deviceSide) {
                case LEFT:
                    switch (uiAction) {
                        case CLICK: //一击
                            info.setLeftOneClickFunction(uiFunction);
                            break;
                        case DOUBLE_CLICK: //双击
                            info.setLeftTwoClickFunction(uiFunction);
                            break;
                        case TRIPLE_HIT: //三击
                            info.setLeftThreeClickFunction(uiFunction);
                            break;
                        case LONG_PRESS: //长按
                            info.setLeftLongClickFunction(uiFunction);
                            break;
                        case FOUR_HIT: //四击
                            info.setLeftFourClickFunction(uiFunction);
                            break;
                    }
                    break;
                case RIGHT:
                    switch (uiAction) {
                        case CLICK: //一击
                            info.setRightOneClickFunction(uiFunction);
                            break;
                        case DOUBLE_CLICK: //双击
                            info.setRightTwoClickFunction(uiFunction);
                            break;
                        case TRIPLE_HIT: //三击
                            info.setRightThreeClickFunction(uiFunction);
                            break;
                        case LONG_PRESS://长按
                            info.setRightLongClickFunction(uiFunction);
                            break;
                        case FOUR_HIT: //四击
                            info.setRightFourClickFunction(uiFunction);
                            break;
                    }
                    break;
            }
        }

        if (dataListener != null) {
            dataListener.onResult(info);
        }
    }

    private void sendKeySettings(List<ADVInfoResponse.KeySettings> settings) {
        LogUtil.info(tag, "setUI = " + settings);
        final BluetoothDevice device = controller.getUsingDevice();
        // On success the settings are read back, so the listener receives the device's state after
        // the write. An error is only logged.
        controller.configKeySettings(device, settings, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer message) {
                LogUtil.info(tag, "setUI onSuccess " + message);

                resetKeySettings();
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.info(tag, "setUI onError " + error);
            }
        });
    }

    /**
     * 查找键值
     * @param function UiFunction
     * @return int 功能code
     */
    private int toJlFunctionCode(UiFunction function) {
        // GAME_MODE and GAME_MODE_1 both become GAME_MODE_1's code; every other function goes
        // through transformJL.
        if (isGameMode(function)) {
            return JLUiFunction.GAME_MODE_1.getValue();
        } else {
            return JLUiFunction.transformJL(function).getValue();
        }
    }

    /**
     * True for exactly the two game-mode values, which toJlFunctionCode merges into one code.
     */
    private static boolean isGameMode(UiFunction function) {
        return function == UiFunction.GAME_MODE
                || function == UiFunction.GAME_MODE_1;
    }
}
