/*
 * Calls startUpgrade twice on one model, with a listener that only records errors, and changes
 * AppConstants.leftBattery between the calls. The errors list is read right after both calls
 * without waiting, so the test relies on each call reporting its error before it returns.
 */
package com.daltetor.audio.model;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.daltetor.audio.bean.enums.UpgradeError;
import com.selviro.ai.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import config.AppConstants;

/** The JL firmware update refuses a low left battery, as the device page last reported it. */
@RunWith(RobolectricTestRunner.class)
public class BtUpgradeModelImpl2Test {

    @Test
    public void upgradeChecksTheBatteryTheDevicePageReports() {
        // Set before the model is built, so anything the model reads through ContextUtil finds the
        // application.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        BtUpgradeModelImpl2 model = new BtUpgradeModelImpl2();
        List<UpgradeError> errors = new ArrayList<>();
        BtUpgradeModel.IUpgradeListener listener = new BtUpgradeModel.IUpgradeListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(UpgradeError upgradeError) {
                // Records errors in call order, which is what lets the assertions below tell the
                // two calls apart.
                errors.add(upgradeError);
            }
        };

        // DeviceActivity.updateBattery hands the left battery on in AppConstants.leftBattery
        AppConstants.leftBattery = 20;
        model.startUpgrade(listener);
        AppConstants.leftBattery = 80;
        model.startUpgrade(listener);

        // a charged earphone passes the battery check and stops at the next one (no current device)
        assertEquals(2, errors.size());
        // Index 0 comes from the call made at 20 and index 1 from the call made at 80.
        assertEquals(UpgradeError.LOW_BATTERY, errors.get(0));
        assertEquals(UpgradeError.UPGRADE_INFO_ERROR, errors.get(1));
    }
}
