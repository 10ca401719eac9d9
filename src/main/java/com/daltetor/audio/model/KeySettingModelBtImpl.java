/*
 * Reads and changes the device's key bindings over the current device link and reports them to a
 * listener as a UiInfo. getKeySettings stores the listener and registers KeyPayloadHandler
 * callbacks, so that key-setting device-info replies and notifications both end in
 * notifyKeySettings. resetKeySettings asks the device for its key settings. bindKeyFunction sends
 * one side-and-gesture binding and, once that request completes, calls resetKeySettings. Results
 * reach a listener only after getKeySettings has stored it.
 */
package com.daltetor.audio.model;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.payloadhandler.KeyPayloadHandler;
import com.galvozo.devicemanager.cmd.payloadhandler.TlvResponsePayloadHandler;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.cmd.request.KeyRequest;
import com.daltetor.audio.bean.UiInfo;
import com.daltetor.audio.bean.enums.BTUiAction;
import com.daltetor.audio.bean.enums.BTUiFunction;
import com.daltetor.audio.bean.enums.DeviceSide;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.bean.enums.UiAction;
import com.daltetor.audio.bean.enums.UiFunction;
import com.selviro.ai.util.LogUtil;

import java.util.Map;
import java.util.Set;

import app.manager.DeviceManager2;

/**
 * 蓝牙 按键功能
 */
public class KeySettingModelBtImpl implements KeySettingModel {
    private final String tag = "KeySettingModelImpl";
    /**
     * Set by the latest getKeySettings call, and each call replaces the previous listener;
     * notifyKeySettings skips delivery while it is null.
     */
    private IDataListener dataListener;

    @Override
    public void resetKeySettings() {
        // Each public method looks up the link when it is called; with no current link the call
        // does nothing, and no callback or error follows.
        DeviceCommManager commManager = DeviceManager2.getInstance().getCurrentCommManager();
        if (commManager == null) {
            return;
        }
        // No callback is passed here, so this method never reads the reply itself.
        commManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireKeySettings());
    }

    @Override
    public void bindKeyFunction(DeviceSide deviceSide, UiAction uiAction, UiFunction uiFunction) {
        DeviceCommManager commManager = DeviceManager2.getInstance().getCurrentCommManager();
        if (commManager == null) {
            return;
        }

        // Stays NONE when the side is neither LEFT nor RIGHT, or when the gesture has no case
        // below, such as FOUR_HIT; the request is still sent, carrying NONE's value.
        BTUiAction action = BTUiAction.NONE;

        if (deviceSide == DeviceSide.LEFT) {
            switch (uiAction) {
                case CLICK:
                    action = BTUiAction.LEFT_CLICK;
                    break;
                case DOUBLE_CLICK:
                    action = BTUiAction.LEFT_DOUBLE_CLICK;
                    break;
                case TRIPLE_HIT:
                    action = BTUiAction.LEFT_TRIPLE_HIT;
                    break;
                case LONG_PRESS:
                    action = BTUiAction.LEFT_LONG_PRESS;
                    break;
            }
        } else if (deviceSide == DeviceSide.RIGHT) {
            switch (uiAction) {
                case CLICK:
                    action = BTUiAction.RIGHT_CLICK;
                    break;
                case DOUBLE_CLICK:
                    action = BTUiAction.RIGHT_DOUBLE_CLICK;
                    break;
                case TRIPLE_HIT:
                    action = BTUiAction.RIGHT_TRIPLE_HIT;
                    break;
                case LONG_PRESS:
                    action = BTUiAction.RIGHT_LONG_PRESS;
                    break;
            }
        }

        // Converts the shared function to the Bluetooth protocol's code. Both codes are cast to
        // byte when the request is built, so only their low 8 bits are sent.
        BTUiFunction function = BTUiFunction.transformBT(uiFunction);

        commManager.sendRequest(new KeyRequest((byte) action.getValue(), (byte) function.getValue()), new DeviceCommManager.RequestCallback() {
            @Override
            public void onTimeout(Request request) {

            }

            @Override
            public void onComplete(Request request, Object response) {
                // Reads the settings back after the write, so the listener is refreshed from the
                // device's own state.
                resetKeySettings();
            }
        });
    }

    @Override
    public void getKeySettings(IDataListener listener) {
        // Stored before the link check, so the listener is kept even when no link exists yet.
        dataListener = listener;

        DeviceCommManager commManager = DeviceManager2.getInstance().getCurrentCommManager();
        if (commManager == null) {
            return;
        }

        commManager.registerResponseCallable((byte) 34, TlvResponsePayloadHandler.class);
        // Device-info replies and unsolicited notifications of the same type share one handler
        // class and one target method, so both are parsed the same way.
        commManager.registerDeviceInfoCallback((byte) 5, KeyPayloadHandler.class, this::notifyKeySettings);
        commManager.registerNotificationCallback((byte) 5, KeyPayloadHandler.class, this::notifyKeySettings);
    }

    /**
     * Turns a map of key ids to function codes into a UiInfo. Keys and values must be Integers, or
     * the casts fail. Returns without notifying when the map is null or empty, when no product is
     * current, or at the first entry with a null key or value, which discards the entries already
     * read.
     */
    private void notifyKeySettings(Map payload) {
        if (payload == null || payload.size() == 0) {
            return;
        }

        LogUtil.info(tag, payload.toString());

        UiInfo info = new UiInfo();

        Product product = DeviceManager2.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        // The product's action and function lists are sent in the same UiInfo as the bindings.
        info.setUiActionList(product.getUiActions());
        info.setUiFunctionList(product.getUiFunction());

        Set keySet = payload.keySet();
        for (Object btTypeObj : keySet) {

            Integer btType = (Integer) btTypeObj;
            Integer btValue = (Integer) payload.get(btTypeObj);

            if (null == btType || null == btValue) {
                return;
            }

            // Key ids: odd = left, even = right; 1/2 click, 3/4 double, 5/6 triple, 7/8 long press, 9/10 four hits
            switch (btType) {
                case 1:
                    info.setLeftOneClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;
                case 2:
                    info.setRightOneClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;

                case 3:
                    info.setLeftTwoClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;
                case 4:
                    info.setRightTwoClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;

                case 5:
                    info.setLeftThreeClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;

                case 6:
                    info.setRightThreeClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;

                case 7:
                    info.setLeftLongClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;

                case 8:
                    info.setRightLongClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;

                case 9:
                    info.setLeftFourClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;

                case 10:
                    info.setRightFourClickFunction(BTUiFunction.transformCommon(BTUiFunction.valueOf(btValue)));
                    break;
            }
        }

        if (dataListener != null) {
            dataListener.onResult(info);
        }
    }
}
