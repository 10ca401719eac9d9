/*
 * Declares starting and stopping a find on one device side, with success or failure reported
 * through IResultCallback and the current find state delivered through IDataCallback.
 */
package com.daltetor.audio.model;

import com.daltetor.audio.bean.enums.DeviceFindState;
import com.daltetor.audio.bean.enums.DeviceSide;

public interface DeviceFindModel {

    void stopFind();

    void startFind(DeviceSide deviceSide, DeviceFindState findState, IResultCallback resultCallback);

    void getFindState(IDataCallback dataCallback);

    interface IDataCallback<T> {
        void onResult(Object data);
    }

    interface IResultCallback {
        void onSuccess();
        void onFail();
    }
}
