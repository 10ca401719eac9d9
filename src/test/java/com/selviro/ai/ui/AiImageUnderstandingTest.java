package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** Asking about an image: a picture handed to the screen is sent with its question and the answer tells of that picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the list shows the picture from its file
public class AiImageUnderstandingTest {

    @Test
    public void handedPictureIsAskedAboutAndAnswered() throws Exception {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AIImageUnderstandingActivity.start(RuntimeEnvironment.getApplication(), png.toByteArray());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AIImageUnderstandingActivity activity = Robolectric.buildActivity(AIImageUnderstandingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.ysai_image_understanding), activity.binding.tvTitle.getText().toString());
        // what the licence gate runs after its yes
        Method afterGate = AIImageUnderstandingActivity.class.getDeclaredMethod("initPage");
        afterGate.setAccessible(true);
        afterGate.invoke(activity);

        AIChatImageUnderstandingListAdapter adapter = (AIChatImageUnderstandingListAdapter) activity.binding.rvConv.getAdapter();
        String expected = "(64 x 48, " + png.size() + " bytes)";
        String[] answer = {""};
        Screens.await(() -> {
            for (AIChatListItem item : adapter.getCurrentList()) {
                if (item.getRole() == 1) {
                    answer[0] = item.getMsg();
                }
            }
            return answer[0].endsWith(expected);
        });
        assertTrue(answer[0], answer[0].startsWith("图片的内容是什么？"));
    }
}
