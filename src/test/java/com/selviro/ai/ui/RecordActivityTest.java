package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Recording behind the gate: the phone's microphone is transcribed, and the named recording is saved and opened. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordingIsTranscribedSavedAndOpened() throws Exception {
        Application app = Screens.start();
        Screens.microphone(app);
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("lang", "cn")).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.findViewById(R.id.iv_control).performClick();
        RecyclerView parts = screen.findViewById(R.id.rv_content);
        Screens.await(() -> parts.getAdapter().getItemCount() > 0);
        long recorded = System.currentTimeMillis() + 3000;
        Screens.await(() -> System.currentTimeMillis() > recorded);
        screen.findViewById(R.id.ll_save).performClick();
        Screens.enter(screen, "Lecture");

        Screens.await(screen::isFinishing);
        Intent summary = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordSummaryActivity.class.getName(), summary.getComponent().getClassName());
        AtomicReference<RecordInfoEntity> saved = new AtomicReference<>();
        Screens.await(() -> {
            DatabaseManager.getInstance().getRecordInfo(summary.getLongExtra("id", -1), saved::set);
            return saved.get() != null;
        });
        assertTrue(saved.get().getListData(), saved.get().getListData().contains("Speech from 0.0 s"));

        RecordSummaryActivity opened = Robolectric.buildActivity(RecordSummaryActivity.class, summary).setup().get();
        RecyclerView transcript = opened.findViewById(R.id.rv_content);
        Screens.await(() -> transcript.getAdapter() != null && transcript.getAdapter().getItemCount() > 0);
    }
}
