// Stand-in for the JL OTA SDK's upgrade callback (com.jieli.jl_bt_ota, not served by any registry):
// the steps of a firmware upgrade of the simulated earphone (see impl.UpgradeManager).
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

public interface IUpgradeCallback {

    void onStartOTA();

    void onNeedReconnect(String address, boolean useBle);

    /** type: the stage (the stand-in writes in one stage, 1); progress in percent. */
    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
