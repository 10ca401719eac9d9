/*
 * Declares choosing built-in EQ presets and editing custom ones. Custom frequencies and gains are
 * given as parallel arrays for a preset index, and the presets are returned through IDataListener.
 */
package com.daltetor.audio.model;

import com.daltetor.audio.bean.enums.EqPreset;
import com.daltetor.audio.database.EqInfoEntity;

public interface EqModel {
    void setEqPreset(EqPreset eqPreset);
    void getEqPresets(IDataListener dataListener);
    void selectPreset(int presetIndex);
    void resetEq();
    void setCustomEq(final int presetIndex, final int[] customFreq, final int[] customGain);
    void saveCustomEq(final int presetIndex, final int[] customFreq, final int[] customGain);
    void onClean();

    interface IDataListener<T> {
        void onResult(Object eqPresets);
    }

    interface IEqInfoEntityCallback {
        void onEqInfo(EqInfoEntity eqInfo);
        void onFail();
    }
}
