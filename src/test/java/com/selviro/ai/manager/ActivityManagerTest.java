/*
 * Drives the ActivityManager singleton through a first visit, a rotation and a later visit, using
 * Robolectric activities, and checks the session id it hands out. The singleton lives for the
 * whole JVM, so the stack is emptied first and ids are only compared with the first one seen.
 */
package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The AI session id that the server-region cache is keyed by: new per visit, kept across a rotation. */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    @Test
    public void sessionIdIsKeptAcrossRotationAndRenewedAfterLeaving() {
        ActivityManager manager = ActivityManager.getInstance();
        // screens that earlier tests in this JVM left open
        for (Activity left; (left = manager.getCurrentActivity()) != null; ) {
            // Each pass removes the current activity, so the loop ends only once
            // getCurrentActivity returns null.
            manager.removeActivity(left);
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        manager.addActivity(controller.get());
        long first = manager.getActiveSessionId();
        assertSame(controller.get(), manager.getCurrentActivity());

        // a rotation: the only activity leaves while changing configurations, its new instance arrives
        Activity old = controller.get();
        // recreate builds a new Activity instance inside the same controller, so controller.get()
        // now returns it, while old still holds the former instance.
        controller.recreate();
        manager.removeActivity(old);
        manager.addActivity(controller.get());
        assertEquals(first, manager.getActiveSessionId());

        // leaving for good ends the session; the next visit gets a new id
        manager.removeActivity(controller.get());
        assertEquals(ActivityManager.NO_ACTIVE_SESSION_ID, manager.getActiveSessionId());
        assertNull(manager.getCurrentActivity());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        manager.addActivity(next);
        // The next visit must get the number right after the ended one, e.g. 5 then 6.
        assertEquals(first + 1, manager.getActiveSessionId());
        // Left empty again so later code in the same JVM starts with no open screen.
        manager.removeActivity(next);
    }
}
