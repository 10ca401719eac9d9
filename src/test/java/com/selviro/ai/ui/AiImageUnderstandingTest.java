/*
 * Drives the image-question screen on Robolectric, with the picture arriving in one of two ways:
 * as PNG bytes packed into the launch intent, or as a file written to the Uri that the camera
 * intent names. pastTheGate pushes the screen past its licence gate by invoking the private
 * initPage. answer then polls the list adapter until the model's row describes that picture. Both
 * answer tests call pastTheGate before touching any control and close the screen at the end. The
 * cancel test leaves the gate in place and presses its cancel.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.ui.adapter.AIChatImageUnderstandingListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Asking about an image: a picture handed to the screen, or taken with the camera, is sent with its
 * question and the answer tells of that picture; a cancel at the licence gate closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the list shows the picture from its file
public class AiImageUnderstandingTest {

    @Test
    public void handedPictureIsAskedAboutAndAnswered() throws Exception {
        // This test skips Screens.start and initialises the AI feature on the test application
        // itself before launching anything.
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 by 48 bitmap compressed to PNG; its byte count, png.size(), reappears in the
        // expected answer text.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AIImageUnderstandingActivity.start(RuntimeEnvironment.getApplication(), png.toByteArray());
        // start fires its launch from the application, so the fired intent is taken back and the
        // screen is built from that very intent, with the picture bytes exactly as start packed
        // them.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AIImageUnderstandingActivity> screen = pastTheGate(intent);
        AIImageUnderstandingActivity activity = screen.get();
        assertEquals(activity.getString(R.string.ysai_image_understanding), activity.binding.tvTitle.getText().toString());
        // Nothing is typed, so the answer must open with the question the screen sends on its own
        // and contain the picture's description, e.g. "(64 x 48, N bytes)" where N is the PNG
        // length.
        assertTrue(answer(activity, "(64 x 48, " + png.size() + " bytes)").startsWith("图片的内容是什么？"));
        screen.close(); // the answer stops being spoken with its screen
    }

    @Test
    public void takenPhotoIsAskedAbout() throws Exception {
        Application app = Screens.start();
        ActivityController<AIImageUnderstandingActivity> screen = pastTheGate(new Intent(app, AIImageUnderstandingActivity.class));
        AIImageUnderstandingActivity activity = screen.get();
        activity.binding.btnTakePhoto.performClick();
        // Tapping take photo must start the camera for a result; the captured request carries the
        // output Uri the screen chose.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the picture where it is asked to
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream file = app.getContentResolver().openOutputStream(out)) {
            // A 40 by 30 JPEG at quality 90 goes through the content resolver into that Uri, as a
            // camera app would write it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // RESULT_OK with no data intent, so the screen has to read the picture back from its own
        // output Uri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Screens.await(() -> activity.binding.rvConv.getAdapter().getItemCount() == 1); // the picture is shown
        activity.binding.etInput.setText("what is in it");
        activity.binding.ivSend.performClick();
        // Only the size part is matched, because the JPEG's byte count is not computed here.
        assertTrue(answer(activity, "(40 x 30, ").startsWith("what is in it"));
        screen.close(); // the answer stops being spoken with its screen
    }

    @Test
    public void cancelAtTheGateClosesTheScreen() throws Exception {
        Application app = Screens.start();
        // No pastTheGate here: the gate raises its activation-code prompt, and pressing its cancel
        // must finish the screen.
        AIImageUnderstandingActivity activity = Robolectric.buildActivity(AIImageUnderstandingActivity.class).setup().get();
        Screens.await(() -> Screens.dialog(activity, app.getString(R.string.ysai_auth_code_tip)) != null);
        Screens.dialog(activity, app.getString(R.string.ysai_auth_code_tip)).findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The screen, opened and past the licence gate (what the gate runs after its yes). */
    private static ActivityController<AIImageUnderstandingActivity> pastTheGate(Intent intent) throws Exception {
        ActivityController<AIImageUnderstandingActivity> screen = Robolectric.buildActivity(AIImageUnderstandingActivity.class, intent).setup();
        AIImageUnderstandingActivity activity = screen.get();
        // Two seconds of main-looper time let the gate's posted work run before the after-gate
        // step is invoked by hand.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // initPage is looked up by name, so renaming that private method breaks every test that
        // uses this helper.
        Method afterGate = AIImageUnderstandingActivity.class.getDeclaredMethod("initPage");
        afterGate.setAccessible(true);
        afterGate.invoke(activity);
        return screen;
    }

    /** The model's answer, once it tells of the picture. */
    private static String answer(AIImageUnderstandingActivity activity, String aboutThePicture) throws InterruptedException {
        AIChatImageUnderstandingListAdapter adapter = (AIChatImageUnderstandingListAdapter) activity.binding.rvConv.getAdapter();
        // A one-element array carries the text out of the lambda, since captured locals must stay
        // effectively final.
        String[] answer = {""};
        Screens.await(() -> {
            for (AIChatListItem item : adapter.getCurrentList()) {
                // Role 1 marks the model's rows; the last such row wins, so a later answer
                // replaces an earlier one.
                if (item.getRole() == 1) {
                    answer[0] = item.getMsg();
                }
            }
            // The wait ends only once that answer contains the given text, so an answer still
            // being filled in keeps being polled.
            return answer[0].contains(aboutThePicture);
        });
        return answer[0];
    }
}
