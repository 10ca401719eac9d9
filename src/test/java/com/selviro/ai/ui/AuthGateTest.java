/*
 * Exercises the licence gate against servers that refuse. AuthProxyActivity receives the feature
 * under TARGET_INTENT, and its code prompt starts QRCodeScanActivity for a result. The text the
 * scan screen returns goes back into the gate, which asks to confirm the device and then shows the
 * refusal. The home-screen paths share tapBehindTheGate, and the gate's yes is simulated by
 * running the runnable that AuthHelper stores. typeCode drives the scan screen's manual-entry
 * dialog.
 */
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selviro.ai.R;
import com.selviro.ai.helper.AuthHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The licence gate with the licence server's stand-in (always refuses) and the key server's (no
 * key): a feature asked for through the gate does not open, and a typed activation code ends in the
 * refusal; a picked picture of a code is read on the scan screen; the home's picture entry opens its
 * screen only past the gate.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthGateTest {
    /**
     * Set afresh before each test from Screens.start; used for strings and intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.start();
    }

    @Test
    public void refusedLicenceKeepsTheFeatureClosed() throws Exception {
        // The feature to open rides in the gate's intent under TARGET_INTENT; it must never be
        // started while the licence is refused.
        Intent feature = new Intent(app, MachineTranslationActivity.class);
        AuthProxyActivity gate = Robolectric.buildActivity(AuthProxyActivity.class,
                new Intent(app, AuthProxyActivity.class).putExtra(AuthProxyActivity.TARGET_INTENT, feature)).setup().get();

        // The server knows no licence for the device: the gate asks for an activation code.
        Screens.await(() -> Screens.dialog(gate, app.getString(R.string.ysai_auth_code_tip)) != null);
        // Accepting the code prompt must start the scan screen for a result, checked by its class
        // name.
        Screens.dialog(gate, app.getString(R.string.ysai_auth_code_tip)).findViewById(R.id.tv_ok).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(QRCodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The code is typed on the scan screen: a malformed one is refused there, a well-formed one returned.
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan.intent).setup().get();
        // Only two comma-separated fields: the scan screen shows its format error and stays open.
        typeCode(scanner, "12,34");
        Screens.await(() -> Screens.dialog(scanner, app.getString(R.string.ysai_license_format_error)) != null);
        assertTrue(!scanner.isFinishing());
        // The first separator is a full-width comma; the screen accepts the three fields and
        // returns them joined by plain commas, 12,34,ABCDEF.
        typeCode(scanner, "12，34,ABCDEF");
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("12,34,ABCDEF", result.getStringExtra(com.king.camera.scan.CameraScan.SCAN_RESULT));

        // The scan result goes back to the gate as RESULT_OK; the gate then shows a dialog whose
        // text includes the device MAC, and confirming it sends the code on.
        shadowOf(gate).receiveResult(scan.intent, Activity.RESULT_OK, result);
        Screens.await(() -> Screens.dialog(gate, Screens.MAC) != null);
        Screens.dialog(gate, Screens.MAC).findViewById(R.id.tv_ok).performClick();

        // The licence server refuses the code; closing the message closes the gate, not opening the feature.
        String fail = app.getString(R.string.ysai_auth_fail);
        Screens.await(() -> Screens.dialog(gate, fail) != null);
        Dialog refused = Screens.dialog(gate, fail);
        // The refusal message must carry 3101 in its text.
        assertTrue(((android.widget.TextView) refused.findViewById(R.id.tv_msg)).getText().toString().contains("3101"));
        refused.findViewById(R.id.tv_ok).performClick();
        assertTrue(gate.isFinishing());
        // Started activities come out in order: the scan screen was the only one, so after it the
        // queue is empty and the feature never started.
        assertEquals(scan.intent, shadowOf(gate).getNextStartedActivity());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    /** The AI home with the entry tapped: the gate asks for an activation code and nothing opens. */
    private AIHomeActivity tapBehindTheGate(Function<AIHomeActivity, View> entry) throws Exception {
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class).setup().get();
        // The home gets two seconds of looper time after setup before the entry is tapped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        entry.apply(home).performClick();

        Screens.await(() -> Screens.dialog(home, app.getString(R.string.ysai_auth_code_tip)) != null);
        // Nothing may start while the code prompt is up.
        assertNull(shadowOf(home).getNextStartedActivity());
        return home;
    }

    @Test
    public void homeFeatureButtonAsksForActivationInsteadOfOpening() throws Exception {
        // The machine-translation button must stop at the gate too.
        tapBehindTheGate(home -> home.binding.btMt);
    }

    @Test
    public void homePictureEntryOpensItsScreenOnlyPastTheGate() throws Exception {
        AIHomeActivity home = tapBehindTheGate(h -> h.binding.llAiImageUnderstanding);

        // what the gate runs after its yes
        java.lang.reflect.Field helper = AIHomeActivity.class.getDeclaredField("authHelper");
        // authHelper and mOnSuccessRunnable are read by name; running the stored runnable stands
        // for the gate's yes without any licence.
        java.lang.reflect.Field afterGate = AuthHelper.class.getDeclaredField("mOnSuccessRunnable");
        helper.setAccessible(true);
        afterGate.setAccessible(true);
        ((Runnable) afterGate.get(helper.get(home))).run();
        // Only now is the picture screen started.
        assertEquals(AIImageUnderstandingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is decoded for its pixels
    @Config(shadows = ShadowPickedImages.class)
    public void pickedPictureOfACodeIsReadOnTheScanScreen() throws Exception {
        // The code text is encoded into a 240 by 240 QR matrix and painted pixel by pixel, black
        // for set bits and white otherwise, so the scan screen decodes a real image.
        BitMatrix code = new QRCodeWriter().encode("12,34,ABCDEF", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The PNG is written to the app's cache directory so a file Uri can point at it.
        File file = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        scanner.findViewById(R.id.tv_photo_pick).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // Tapping photo pick must start a pick intent for a result.
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The pick result's data is the file Uri of that PNG.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screens.await(scanner::isFinishing);
        // The decoded text comes back under SCAN_RESULT, exactly as encoded.
        assertEquals("12,34,ABCDEF", shadowOf(scanner).getResultIntent().getStringExtra(com.king.camera.scan.CameraScan.SCAN_RESULT));
    }

    /**
     * Polls until the scan screen's manual-entry dialog is up, found as a DialogFragment whose
     * tv_msg is an EditText; it gets the code and its ok is pressed.
     */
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
            // While no such dialog exists, manual input is tapped again and the poll returns false
            // so it retries.
            scanner.findViewById(R.id.tv_manual_input).performClick();
            return false;
        });
        Screens.await(() -> true);
        assertNotNull(scanner);
    }
}
