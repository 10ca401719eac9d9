/*
 * Draws a prompt through AIDrawActivity, follows the picture into ImageBrowseActivity, and checks
 * that a long press on an answer with no picture yet writes nothing to the content resolver.
 * Native graphics mode lets BitmapFactory read the real size of the stored PNG. When a row has no
 * view yet, the list is measured and laid out by hand, and gallery inserts are read from the
 * content resolver's shadow.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.adapter.AIChatImageListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import server.VendorServers;

/**
 * AI drawing: a prompt is drawn into the app's files; a tap opens the picture in the image browser, which saves it to the
 * gallery; a long press on an answer not drawn yet saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the list shows the drawing from its file
public class AiDrawTest {

    @Test
    public void promptIsDrawnAndTheBrowserShowsAndSavesIt() throws Exception {
        VendorServers.start(); // the servers that the AI part's start asks
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        AIDrawActivity activity = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.binding.etInput.setText("a red boat");
        activity.binding.ivSend.performClick();

        AIChatImageListAdapter adapter = (AIChatImageListAdapter) activity.binding.rvConv.getAdapter();
        // Waits for an item of type 1, the drawn picture, for up to 100 rounds of 20 ms, idling
        // the main looper each time so posted updates apply.
        for (int i = 0; i < 100 && adapter.getCurrentList().stream().noneMatch(it -> it.getType() == 1); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Position 1 is the answer that follows the prompt at position 0.
        AIChatListItem drawing = adapter.getCurrentList().get(1);
        assertEquals(1, drawing.getType());
        assertTrue(drawing.getFilePath().startsWith(activity.getFilesDir() + "/images/ai/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds fills in only the width and height, without decoding the pixels.
        size.inJustDecodeBounds = true;
        byte[] png = Files.readAllBytes(Paths.get(drawing.getFilePath()));
        BitmapFactory.decodeByteArray(png, 0, png.length, size);
        assertEquals("the draw model asks for 1024 x 1024", 1024, size.outWidth);

        View row = activity.binding.rvConv.getLayoutManager().findViewByPosition(1);
        // Only a row that has no view yet makes the list measure and lay out at 1080 by 4000
        // pixels, which gives it room to bind its first rows.
        if (row == null) {
            activity.binding.rvConv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            activity.binding.rvConv.layout(0, 0, 1080, 4000);
            row = activity.binding.rvConv.getLayoutManager().findViewByPosition(1);
        }
        row.performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The browser gets a file uri for the same path under the extra key uri.
        assertEquals(Uri.fromFile(new java.io.File(drawing.getFilePath())), browse.getParcelableExtra("uri"));

        // the browser saves the drawing into the gallery's pictures
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
        browser.binding.ivSave.performClick();
        // The first insert recorded by the shadow is taken to be the gallery save, so any earlier
        // insert would shift this index.
        android.content.ContentValues saved = shadowOf(browser.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(new java.io.File(drawing.getFilePath()).getName(), saved.getAsString(android.provider.MediaStore.Images.Media.DISPLAY_NAME));
        // RELATIVE_PATH is the MediaStore folder under shared storage; it must be Pictures
        // followed by the app's package name.
        assertEquals("Pictures/" + browser.getPackageName(), saved.getAsString(android.provider.MediaStore.Images.Media.RELATIVE_PATH));
    }

    @Test
    public void longPressOnAnAnswerStillBeingDrawnSavesNothing() throws Exception {
        VendorServers.start(); // they serve no draw API: the answer goes on showing "generating"
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        // The previous value is kept and restored in finally, because SettingsManager keeps its
        // state for later tests.
        boolean oversea = SettingsManager.getInstance().isOversea();
        SettingsManager.getInstance().setOversea(true); // overseas the drawing is asked of the draw API
        try {
            AIDrawActivity activity = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            activity.binding.etInput.setText("a red boat");
            activity.binding.ivSend.performClick();
            // One idle lets the prompt and its placeholder answer reach the list before the
            // layout.
            ShadowLooper.idleMainLooper();
            activity.binding.rvConv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            activity.binding.rvConv.layout(0, 0, 1080, 4000);
            View answer = activity.binding.rvConv.getLayoutManager().findViewByPosition(1);
            assertEquals(activity.getString(R.string.ysai_generating_content),
                    ((TextView) answer.findViewById(R.id.tv_src)).getText().toString());

            // a long press saves a drawing to the gallery; there is none yet
            assertTrue(answer.performLongClick());
            ShadowLooper.idleMainLooper();
            // No insert means nothing was saved.
            assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        } finally {
            SettingsManager.getInstance().setOversea(oversea);
        }
    }
}
