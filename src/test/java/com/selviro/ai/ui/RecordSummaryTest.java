/*
 * Checks that a saved recording's summary and mind map are built from its transcript. Each test
 * records through RecordTest.recording, saves under the offered name, and opens the summary screen
 * from the intent the record screen starts, keeping the record's id in a field. stored reads that
 * record back from the database. The transcript can then be compared with what the screen shows,
 * what is saved and what the copy button puts on the clipboard.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selviro.ai.R;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.ui.dialog.TemplateSelectBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A recording's summary and mind map: the summary service is given the transcript, its result is shown and saved. */
@RunWith(RobolectricTestRunner.class)
public class RecordSummaryTest {
    /**
     * Set by recordAndOpenSummary from the started intent's "id" extra, or -1 if the extra is
     * absent, and read by stored. A test must open the summary screen before it calls stored.
     */
    private long id;

    /** Speaks into the record screen (as RecordTest does), saves under the offered name, opens the summary screen it starts. */
    private RecordSummaryActivity recordAndOpenSummary() throws Exception {
        RecordActivity record = RecordTest.recording();
        long spoken = System.currentTimeMillis() + 3500; // 2 s of speech, then the pause that ends its sentence
        // Both the clock deadline and a non-empty part list must hold, so saving never starts with
        // an empty transcript.
        Screens.await(() -> System.currentTimeMillis() > spoken && record.binding.rvContent.getAdapter().getItemCount() > 0);
        record.findViewById(R.id.ll_save).performClick();
        Screens.await(() -> Screens.editDialog(record) != null);
        Screens.editDialog(record).getRootView().findViewById(R.id.tv_ok).performClick();
        // Saving starts the summary screen; peek leaves the intent queued so the next line can
        // take it.
        Screens.await(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent open = shadowOf(record).getNextStartedActivity();
        id = open.getLongExtra("id", -1);
        return Robolectric.buildActivity(RecordSummaryActivity.class, open).setup().get();
    }

    /** The recording as the database holds it now. */
    private RecordInfoEntity stored() {
        AtomicReference<RecordInfoEntity> saved = new AtomicReference<>();
        // getRecordInfo answers through a callback, so a one-count latch turns it into a blocking
        // read. If no answer comes within 5 s, the await just returns and the method returns null.
        CountDownLatch read = new CountDownLatch(1);
        DatabaseManager.getInstance().getRecordInfo(id, r -> {
            saved.set(r);
            read.countDown();
        });
        try {
            read.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of returning a record that may not have been
            // read.
            throw new AssertionError(e);
        }
        return saved.get();
    }

    @Test
    public void summaryIsMadeFromTheTranscriptShownAndSaved() throws Exception {
        RecordSummaryActivity screen = recordAndOpenSummary();
        String transcript = stored().getTextData();
        screen.binding.tvTextSummary.performClick();
        // Lets the template bottom sheet attach, so the fragment loop below can find it.
        ShadowLooper.idleMainLooper();
        // Each TemplateSelectBottomSheet found has its confirm button clicked, which asks for the
        // summary.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateSelectBottomSheet) {
                ((TemplateSelectBottomSheet) f).requireDialog().findViewById(R.id.tv_confirm).performClick();
            }
        }
        // The saved summary is read only after the screen shows text containing the transcript.
        // The saved text must start with "## Summary" and list the transcript as a "- " item.
        Screens.await(() -> screen.binding.tvSummary.getText().toString().contains(transcript));
        String summary = stored().getSummaryData();
        assertTrue(summary, summary.startsWith("## Summary") && summary.contains("- " + transcript));
    }

    @Test
    public void mindMapIsMadeFromTheTranscriptShownAndSaved() throws Exception {
        RecordSummaryActivity screen = recordAndOpenSummary();
        String transcript = stored().getTextData();
        screen.binding.tvTextMindMap.performClick();
        // Each poll calls stored() twice, and each call is a fresh database read; the wait ends
        // once a non-empty mind map is saved.
        Screens.await(() -> stored().getMindMapData() != null && !stored().getMindMapData().isEmpty());
        String mindMap = stored().getMindMapData();
        assertTrue(mindMap, mindMap.startsWith("# Speech from") && mindMap.contains("\n## " + transcript));
        ShadowLooper.idleMainLooper(); // the reply came on the HTTP thread, its value is posted to the screen
        // The copy button puts the screen's mind map on the clipboard, so comparing it with the
        // saved value checks what the page shows.
        screen.binding.ivCopy.performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("the map page shows it", mindMap, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
