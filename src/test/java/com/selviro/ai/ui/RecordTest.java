/*
 * Exercises the two ways a recording is made. recording opens the record screen with "en_us" on a
 * microphone that always hears speech and starts recording; RecordSummaryTest reuses it. The
 * spoken test keeps a database callback blocked while the transcript grows, names the recording,
 * then releases the callback and checks the saved title, transcript and audio file. The import
 * test writes a raw PCM file, goes through the language sheet and the content chooser, and checks
 * the saved title and transcript.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selviro.ai.R;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.ui.adapter.RecordPartListAdapter;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Recordings: spoken into the microphone with a live transcript, or an imported audio file transcribed; each saved under a name. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /** The record screen, recording in English from a microphone that hears speech without a pause. */
    static RecordActivity recording() throws Exception {
        Application app = Screens.start();
        Screens.microphone(app, sample -> true); // speech without a pause
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("lang", "en_us")).setup().get();
        // Start-up posts run first so the control button is ready; clicking it starts recording.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.findViewById(R.id.iv_control).performClick();
        return screen;
    }

    @Test
    public void spokenRecordingIsTranscribedAndSavedUnderItsName() throws Exception {
        RecordActivity screen = recording();
        RecordPartListAdapter parts = (RecordPartListAdapter) screen.binding.rvContent.getAdapter();
        // Waits for the first part to end at "2.0 s." so that the later wait for "5.0 s." watches
        // the same part as it grows.
        Screens.await(() -> !parts.getCurrentList().isEmpty() && parts.getCurrentList().get(0).getData().endsWith("2.0 s."));
        // The database is slow: a draft save waits (from the result of 3 or 4 s) when the name is given.
        CountDownLatch slow = new CountDownLatch(1);
        // The callback parks on the latch until countDown, holding the thread that delivers it; an
        // interrupt restores the flag and lets the callback return.
        DatabaseManager.getInstance().getRecordInfo(0, none -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Reaching 5.0 s means the recording has run past the 3 to 4 s point before save is
        // clicked.
        Screens.await(() -> parts.getCurrentList().get(0).getData().endsWith("5.0 s."));

        screen.findViewById(R.id.ll_save).performClick();
        Screens.await(() -> Screens.editDialog(screen) != null);
        EditText name = Screens.editDialog(screen);
        name.setText("Standup");
        name.getRootView().findViewById(R.id.tv_ok).performClick();
        // The delay is measured by wall time only, because nothing shows when the named save has
        // been queued.
        long queued = System.currentTimeMillis() + 2000; // the named record's save waits behind the draft's
        Screens.await(() -> System.currentTimeMillis() > queued);
        // Releasing the latch ends the held callback, so the work waiting behind it can go on.
        slow.countDown();

        Screens.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent summary = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordSummaryActivity.class.getName(), summary.getComponent().getClassName());
        AtomicReference<RecordInfoEntity> saved = new AtomicReference<>();
        // Each poll issues a new read. saved stays null until a callback sets a record; a null
        // answer keeps it null.
        Screens.await(() -> {
            DatabaseManager.getInstance().getRecordInfo(summary.getLongExtra("id", -1), saved::set);
            return saved.get() != null;
        });
        assertEquals("Standup", saved.get().getTitle());
        // The transcript must start at 0.0 s and end past 5 s, matching the part waited for above.
        assertTrue(saved.get().getTextData(), saved.get().getTextData().startsWith("Speech from 0.0 s to 5."));
        // File.length is 0 for a missing file, so a positive length proves the file exists and
        // holds data.
        assertTrue("the audio is kept in app storage", new File(saved.get().getFilePath()).length() > 0);
    }

    @Test
    public void importedAudioFileIsTranscribedAndSavedUnderItsName() throws Exception {
        Application app = Screens.start();
        // three seconds of speech and one of quiet, as raw 16 kHz PCM
        File audio = new File(app.getCacheDir(), "meeting.pcm");
        // 4 s of 16 kHz 16-bit mono is 4 × 16000 × 2 = 128000 bytes. Only the first 3 × 16000
        // samples are filled, so the last 32000 bytes stay zero as the quiet second.
        byte[] pcm = new byte[4 * 32000];
        for (int n = 0; n < 3 * 16000; n++) {
            // A sine of amplitude 6000 with a period of about 31 samples. Each sample is stored
            // low byte first, then high byte.
            short v = (short) (6000 * Math.sin(n * 0.2));
            pcm[2 * n] = (byte) v;
            pcm[2 * n + 1] = (byte) (v >> 8);
        }
        Files.write(audio.toPath(), pcm);
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list.findViewById(R.id.tv_import_audio).performClick();
        // Runs pending posts so the language sheet is attached before the fragment loop.
        ShadowLooper.idleMainLooper();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof LanguageSelectorBottomSheet) {
                ((LanguageSelectorBottomSheet) f).requireDialog().findViewById(R.id.tv_confirm).performClick();
            }
        }
        // Confirming the language starts a GET_CONTENT chooser, which is answered with a file uri
        // for the PCM file.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));

        Screens.await(() -> Screens.editDialog(list) != null);
        EditText name = Screens.editDialog(list);
        name.setText("Meeting");
        name.getRootView().findViewById(R.id.tv_ok).performClick();
        Screens.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        AtomicReference<RecordInfoEntity> saved = new AtomicReference<>();
        long id = shadowOf(list).getNextStartedActivity().getLongExtra("id", -1);
        Screens.await(() -> {
            DatabaseManager.getInstance().getRecordInfo(id, saved::set);
            return saved.get() != null;
        });
        assertEquals("Meeting", saved.get().getTitle());
        // With speech in the first 3 s and quiet after it, the transcript must name a sentence
        // from 0.0 s to 3.0 s.
        assertTrue(saved.get().getTextData(), saved.get().getTextData().contains("Speech from 0.0 s to 3.0 s."));
    }
}
