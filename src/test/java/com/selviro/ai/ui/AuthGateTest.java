package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.selviro.ai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The licence gate with the licence server's stand-in (always refuses) and the key server's (no
 * key): a feature asked for through the gate does not open, and a typed activation code ends in the
 * refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthGateTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.start();
    }

    @Test
    public void refusedLicenceKeepsTheFeatureClosed() throws Exception {
        Intent feature = new Intent(app, MachineTranslationActivity.class);
        AuthProxyActivity gate = Robolectric.buildActivity(AuthProxyActivity.class,
                new Intent(app, AuthProxyActivity.class).putExtra(AuthProxyActivity.TARGET_INTENT, feature)).setup().get();

        // The server knows no licence for the device: the gate asks for an activation code.
        Screens.await(() -> Screens.dialog(gate, app.getString(R.string.ysai_auth_code_tip)) != null);
        Screens.dialog(gate, app.getString(R.string.ysai_auth_code_tip)).findViewById(R.id.tv_ok).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(QRCodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The code is typed on the scan screen: a malformed one is refused there, a well-formed one returned.
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan.intent).setup().get();
        typeCode(scanner, "12,34");
        Screens.await(() -> Screens.dialog(scanner, app.getString(R.string.ysai_license_format_error)) != null);
        assertTrue(!scanner.isFinishing());
        typeCode(scanner, "12，34,ABCDEF");
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("12,34,ABCDEF", result.getStringExtra(com.king.camera.scan.CameraScan.SCAN_RESULT));

        shadowOf(gate).receiveResult(scan.intent, Activity.RESULT_OK, result);
        Screens.await(() -> Screens.dialog(gate, Screens.MAC) != null);
        Screens.dialog(gate, Screens.MAC).findViewById(R.id.tv_ok).performClick();

        // The licence server refuses the code; closing the message closes the gate, not opening the feature.
        String fail = app.getString(R.string.ysai_auth_fail);
        Screens.await(() -> Screens.dialog(gate, fail) != null);
        Dialog refused = Screens.dialog(gate, fail);
        assertTrue(((android.widget.TextView) refused.findViewById(R.id.tv_msg)).getText().toString().contains("3101"));
        refused.findViewById(R.id.tv_ok).performClick();
        assertTrue(gate.isFinishing());
        assertEquals(scan.intent, shadowOf(gate).getNextStartedActivity());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void homeFeatureButtonAsksForActivationInsteadOfOpening() throws Exception {
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.binding.btMt.performClick();

        Screens.await(() -> Screens.dialog(home, app.getString(R.string.ysai_auth_code_tip)) != null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static void typeCode(QRCodeScanActivity scanner, String code) throws InterruptedException {
        Screens.await(() -> {
            for (androidx.fragment.app.Fragment f : scanner.getSupportFragmentManager().getFragments()) {
                if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                        && ((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(R.id.tv_msg) instanceof EditText) {
                    Dialog d = ((androidx.fragment.app.DialogFragment) f).getDialog();
                    ((EditText) d.findViewById(R.id.tv_msg)).setText(code);
                    d.findViewById(R.id.tv_ok).performClick();
                    return true;
                }
            }
            scanner.findViewById(R.id.tv_manual_input).performClick();
            return false;
        });
        Screens.await(() -> true);
        assertNotNull(scanner);
    }
}
