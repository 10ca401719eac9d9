/*
 * Declares binding a UI function to an action on one device side, resetting those bindings and
 * reading them back through IDataListener.
 */
package com.daltetor.audio.model;

import com.daltetor.audio.bean.enums.DeviceSide;
import com.daltetor.audio.bean.enums.UiAction;
import com.daltetor.audio.bean.enums.UiFunction;

public interface KeySettingModel {

    void bindKeyFunction(DeviceSide deviceSide, UiAction uiAction, UiFunction uiFunction);

    void resetKeySettings();

    void getKeySettings(IDataListener dataListener);

    interface IDataListener<T> {
        void onResult(Object keySettings);
    }
}
