/*
 * Sends feedback through FeedbackActivity against the StandIn rule. It writes a 20x20 PNG into the
 * cache, answers the image picker with that file's URI and waits for one upload. It then fills the
 * text and contact fields, submits, and checks both the fields StandIn recorded and the success
 * dialog.
 */
package com.daltetor.audio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import server.StandIn;

/** Feedback with a picked image: the image is uploaded and its URL goes with the text to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void feedbackWithImage() throws Exception {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        File photo = new File(feedback.getCacheDir(), "screen.png");
        // ImageIO writes a real PNG, so the picked file can be read and uploaded as an image.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", photo);
        feedback.binding.icon8.performClick();
        // The picker intent is taken from the shadow and answered with RESULT_OK and a file URI,
        // as a picker would return it.
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StandIn.await(() -> StandIn.uploads(standIn.server) == 1);
        Thread.sleep(1000); // the upload's reply reaches the screen
        // Idling after the sleep delivers the reply's main-thread work, which shows the slot's
        // remove button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, feedback.binding.icon5.getVisibility()); // the slot's remove button

        feedback.binding.shapeInputField.setText("The left earbud drops out");
        feedback.binding.inputField.setText("ann@example.com");
        assertEquals(feedback.getString(res.R.string.submit), feedback.binding.label4.getText().toString());
        feedback.binding.label4.performClick();
        StandIn.await(() -> !StandIn.feedback(standIn.server).isEmpty());
        Map<String, String> sent = StandIn.feedback(standIn.server).get(0);
        assertEquals("The left earbud drops out", sent.get("content"));
        assertEquals("ann@example.com", sent.get("contact"));
        assertEquals("0", sent.get("type"));
        // The image field must hold the URL of upload 1, not the local file path. The field's
        // value is the failure message, so a mismatch prints what was actually sent.
        assertTrue(sent.get("image"), sent.get("image").matches("http://localhost:8080/uploads/1-.*"));
        StandIn.await(() -> StandIn.dialogText(feedback).contains(feedback.getString(res.StringRes2.feedbackSubmitSucceeded)));
    }
}
