/*
 * Checks that FeatureAi's chained setters pass their values through to AuthHub's singleton. The
 * device id must arrive there, then the model parts in cid, bid and pid order, then the auth type.
 */
package com.selviro.ai;

import static org.junit.Assert.assertEquals;

import com.selviro.ai.auth.AuthHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's device setters reach the licence check's device identity (mac as the id, then cid/bid/pid). */
@RunWith(RobolectricTestRunner.class)
public class FeatureAiTest {

    @Test
    public void deviceModelSetsCidBidPidOfTheDeviceSetBefore() {
        // The id is set before the model, as in the test's name.
        FeatureAi.getInstance().setDeviceId("AA:BB:CC:DD:EE:FF").setAuthType(1).setDeviceModel("12", "1", "34");

        AuthHub hub = AuthHub.getInstance();
        assertEquals("AA:BB:CC:DD:EE:FF", hub.getDeviceId());
        assertEquals("12", hub.getDeviceCid());
        assertEquals("1", hub.getDeviceBid());
        assertEquals("34", hub.getDevicePid());
        assertEquals(1, hub.getAuthType());
    }
}
