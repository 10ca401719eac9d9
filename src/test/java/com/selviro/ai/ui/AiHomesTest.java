/*
 * Checks that FeatureAi.startAIHome picks the home screen from SettingsManager's ui mode and
 * device type, and then builds that home from the started intent. Before each test, VendorServers
 * is started, FeatureAi is initialised and the user is marked as logged in. The mode-one home must
 * reset the ui mode to 0 when it finishes, and the record-card home must start
 * CardRecordBgService.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.service.CardRecordBgService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.VendorServers;

/** The mode-one and record-card homes: the host's settings pick them, and each shows its own entries. */
@RunWith(RobolectricTestRunner.class)
public class AiHomesTest {

    /**
     * The Robolectric application, given to FeatureAi.init and read back for the activities and
     * services it starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void init() throws Exception {
        VendorServers.start(); // the servers that the AI part's start asks
        FeatureAi.getInstance().init(app);
        LoginManager.getInstance().setLogin(true);
    }

    private Intent startedHome() {
        // startAIHome starts its activity from the application, so the intent is read from the
        // application's shadow, not an activity's.
        FeatureAi.getInstance().startAIHome();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void modeOneHomeListsLanguagesOpensSettingsAndLeavesModeOneOnExit() {
        // Ui mode 1 must lead startAIHome to the mode-one home.
        SettingsManager.getInstance().setUiMode(1);
        Intent intent = startedHome();
        assertEquals(AIHomeModeOneActivity.class.getName(), intent.getComponent().getClassName());

        AIHomeModeOneActivity home = Robolectric.buildActivity(AIHomeModeOneActivity.class, intent).setup().get();
        assertTrue("top row, header and language cells", home.binding.rvContent.getAdapter().getItemCount() > 3);
        home.binding.ivSettings.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // finish alone, without destroying through the controller, is enough to set the ui mode
        // back to 0.
        home.finish();
        assertEquals(0, SettingsManager.getInstance().getUiMode());
    }

    @Test
    public void recordCardHomeHidesDrawingAndRunsTheCardService() {
        // Device type 2 must lead startAIHome to the record-card home.
        SettingsManager.getInstance().setDeviceType(2);
        Intent intent = startedHome();
        assertEquals(AIHomeRecordCardActivity.class.getName(), intent.getComponent().getClassName());

        AIHomeRecordCardActivity home = Robolectric.buildActivity(AIHomeRecordCardActivity.class, intent).setup().get();
        assertEquals(View.GONE, home.binding.llAiDraw.getVisibility());
        assertEquals(home.getString(R.string.ysai_ai_assistant), home.binding.tvTitle.getText().toString());
        // The service is read from the application's shadow, so the home must have started it
        // during setup.
        assertEquals(CardRecordBgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        home.binding.ivSettings.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
