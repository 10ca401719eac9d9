/*
 * Tests that the AI home carries out a voice-assistant task by calling its private
 * dealVoiceAssistantTask through reflection. A task looked up from VoiceAssistantTaskManager opens
 * its screen. A call command opens the dialer with the number. A farewell task starts no activity.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.manager.VoiceAssistantTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import server.VendorServers;

/** The voice assistant on the home: a heard command is matched to its task and the home carries it out. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

    @Test
    public void heardCommandsOpenTheirScreenDialOrJustCloseTheDialog() throws Exception {
        VendorServers.start(); // the servers that the AI part's start asks
        // Runs after the vendor servers are up, since the AI part's start asks them.
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // Drops what the home started while setting up, so each next-started activity below comes
        // from the command just given.
        shadow.clearNextStartedActivities();
        // what the dialog hands the home for a command its model heard
        Method onCommand = AIHomeActivity.class.getDeclaredMethod("dealVoiceAssistantTask",
                com.selviro.ai.data.VoiceAssistantTask.class);
        // The method is private; this lets the test call it as the dialog would.
        onCommand.setAccessible(true);
        VoiceAssistantTaskManager tasks = VoiceAssistantTaskManager.getInstance();

        onCommand.invoke(home, tasks.getTask("Text to image"));
        assertEquals(AIDrawActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        onCommand.invoke(home, tasks.getTask("Simultaneous interpretation"));
        assertEquals(SimulInterpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The call task is looked up by the heard text itself.
        com.selviro.ai.data.VoiceAssistantTask call = tasks.getTask("打电话给 10086");
        // The task's content is set to the full heard text; the assertions below expect the dial
        // number "tel:10086" from it.
        call.setContent("打电话给 10086");
        onCommand.invoke(home, call);
        // getNextStartedActivity takes the intent off the queue, so the null check at the end sees
        // only what "Goodbye" started.
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        onCommand.invoke(home, tasks.getTask("Goodbye"));
        assertNull("good-bye only closes the dialog", shadow.getNextStartedActivity());
    }
}
