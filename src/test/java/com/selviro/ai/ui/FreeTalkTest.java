package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.viewmodel.FreeTalkViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Free talk with the settings' default model (the dictation stand-in, then text translation). */
@RunWith(RobolectricTestRunner.class)
public class FreeTalkTest {

    @Test
    public void speechIsShownWithItsTranslation() throws Exception {
        Application app = Screens.start();
        Screens.microphone(app);
        ActivityController<FreeTalkActivity> talk = Robolectric.buildActivity(FreeTalkActivity.class).setup();
        FreeTalkActivity screen = talk.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.findViewById(R.id.iv_free_talk).performClick();

        RecyclerView list = screen.findViewById(R.id.rv_conv);
        Screens.await(() -> {
            View row = list.getLayoutManager().findViewByPosition(0);
            return row != null && ((TextView) row.findViewById(R.id.tv_trans)).length() > 0;
        });
        View row = list.getLayoutManager().findViewByPosition(0);
        String src = ((TextView) row.findViewById(R.id.tv_src)).getText().toString();
        assertTrue(src, src.matches("Speech from 0\\.0 s to \\d\\.\\d s\\."));
        assertEquals("[en] " + src, ((TextView) row.findViewById(R.id.tv_trans)).getText().toString());

        // a stop and a start at once: the start isn't lost, and the next speech is shown too
        FreeTalkViewModel model = new ViewModelProvider(screen).get(FreeTalkViewModel.class);
        model.stopASR();
        model.startASR(screen.TAG, LanguageHelper.getDefaultChineseLang(), LanguageHelper.getDefaultEnglishLang());
        Screens.await(() -> {
            View next = list.getLayoutManager().findViewByPosition(1);
            return next != null && ((TextView) next.findViewById(R.id.tv_trans)).length() > 0;
        });
        talk.close(); // recording stops with the screen (the app stops its recording service)
    }
}
