// Stand-in for the JL OTA SDK's upgrade manager (com.jieli.jl_bt_ota, not served by any registry; the
// earphone is a device): upgrades the simulated earphone that RCSPController is connected to. It
// checks the firmware file, then writes it in ten steps of 10 % (100 ms each) on the main looper,
// keeping the progress in SimulatedEarphone.otaProgress. Losing the link stops it with an error.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;

public class UpgradeManager {
    private static final long STEP_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String filePath;
    private IUpgradeCallback callback;
    private Runnable step;

    public UpgradeManager(Context context) {
    }

    public void setUpgradeFile(String filePath) {
        this.filePath = filePath;
    }

    public void startOTA(IUpgradeCallback callback) {
        handler.post(() -> {
            if (this.callback != null) {
                callback.onError(new BaseError(3, "Upgrade already running"));
                return;
            }
            BluetoothDevice device = RCSPController.getInstance().getUsingDevice();
            if (device == null) {
                callback.onError(new BaseError(1, "Earphone not connected"));
                return;
            }
            File file = filePath == null ? null : new File(filePath);
            if (file == null || !file.isFile() || file.length() == 0) {
                callback.onError(new BaseError(2, "No firmware file: " + filePath));
                return;
            }
            this.callback = callback;
            SimulatedEarphone.get().otaProgress = 0;
            callback.onStartOTA();
            step = new Runnable() {
                @Override
                public void run() {
                    if (!RCSPController.getInstance().isDeviceConnected(device)) {
                        stop();
                        callback.onError(new BaseError(1, "Earphone disconnected"));
                        return;
                    }
                    SimulatedEarphone earphone = SimulatedEarphone.get();
                    earphone.otaProgress = Math.min(100, earphone.otaProgress + 10);
                    callback.onProgress(1, earphone.otaProgress);
                    if (earphone.otaProgress < 100) {
                        handler.postDelayed(this, STEP_MS);
                    } else {
                        stop();
                        callback.onStopOTA();
                    }
                }
            };
            handler.postDelayed(step, STEP_MS);
        });
    }

    /** Stops a running upgrade without reporting it. */
    public void release() {
        handler.post(this::stop);
    }

    private void stop() {
        if (step != null) handler.removeCallbacks(step);
        step = null;
        callback = null;
    }
}
