/*
 * Robolectric tests that drive four translation screens through their own views and check each
 * result. The screens are typed text, hold-to-talk voice, simultaneous interpretation with its
 * saved history, and two-speaker conversation, including its face-to-face mode. setUp gives each
 * test a freshly started application with a microphone. Each test presses buttons, then polls the
 * screen's view model LiveData or its laid-out rows with Screens.await until a translation
 * appears. The assertions expect every translation in the form "[lang] source text". Tests that
 * leave audio running keep their ActivityController so they can close the screen at the end.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.selviro.ai.R;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.constant.Role;
import com.selviro.ai.viewmodel.ConvTransViewModel;
import com.selviro.ai.viewmodel.SimulInterpViewModel;
import com.selviro.ai.viewmodel.VoiceTransViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The translation screens behind the gate, with the default models over the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TranslationScreensTest {

    /**
     * The application from Screens.start, replaced before every test by setUp.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.start();
        // Must follow Screens.start, because the microphone is set up on the application that
        // start returned.
        Screens.microphone(app);
    }

    @Test
    public void typedTextIsTranslated() throws Exception {
        MachineTranslationActivity screen = Robolectric.buildActivity(MachineTranslationActivity.class).setup().get();
        // Runs the main looper and moves its clock 2 s ahead, so work the screen posted with a
        // delay at start has run before the title is read and the button pressed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.ysai_text_translation), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_input_text)).setText("Good morning");
        screen.findViewById(R.id.tv_translation).performClick();

        TextView out = screen.findViewById(R.id.tv_output);
        Screens.await(() -> out.getText().length() > 0);
        // The regex takes any word characters as the language code, so "[en] Good morning" passes.
        // The text is the failure message, so a mismatch shows what was written.
        assertTrue(out.getText().toString(), out.getText().toString().matches("\\[\\w+] Good morning"));
    }

    @Test
    public void heldTalkButtonTranslatesWhatWasSaid() throws Exception {
        // The controller is kept, not just the activity, so the screen can be closed at the end.
        ActivityController<VoiceTranslationActivity> voice = Robolectric.buildActivity(VoiceTranslationActivity.class).setup();
        VoiceTranslationActivity screen = voice.get();
        // ViewModelProvider on the same activity returns the instance the screen itself uses, so
        // its LiveData and recording flag are the screen's own.
        VoiceTransViewModel model = new ViewModelProvider(screen).get(VoiceTransViewModel.class);
        View talk = screen.findViewById(R.id.ll_talk);
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): a press at (0, 0) that
        // is not yet released, which starts recording.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Screens.await(model::isRecording);
        assertEquals(screen.getString(R.string.ysai_release_to_stop), ((TextView) screen.findViewById(R.id.tv_cancel_tip)).getText().toString());
        // The hold is measured in real time because the microphone is read on other threads;
        // Screens.await keeps running the main looper meanwhile.
        long held = System.currentTimeMillis() + 1500;
        Screens.await(() -> System.currentTimeMillis() > held);
        // Releasing the button ends the recording, which is what leads to the line being
        // translated.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        LiveData<List<ChatListItem>> lines = model.getChatListLiveData();
        // The line can appear before its translation does, so the wait also requires a non-empty
        // translation on row 0.
        Screens.await(() -> lines.getValue() != null && !lines.getValue().isEmpty()
                && lines.getValue().get(0).getTrans() != null && !lines.getValue().get(0).getTrans().isEmpty());
        ChatListItem line = lines.getValue().get(0);
        assertTrue(line.getSrc(), line.getSrc().startsWith("Speech from 0.0 s"));
        // Trimmed first; with transLang "en" the expected start is "[en] Speech from 0.0 s".
        assertTrue(line.getTrans(), line.getTrans().trim().startsWith("[" + line.getTransLang() + "] Speech from 0.0 s"));
        voice.close(); // what the screen still speaks or hears ends with it
    }

    @Test
    public void interpretationIsSavedToTheHistory() throws Exception {
        SimulInterpActivity screen = Robolectric.buildActivity(SimulInterpActivity.class).setup().get();
        SimulInterpViewModel model = new ViewModelProvider(screen).get(SimulInterpViewModel.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Starts interpreting; the microphone keeps feeding it until lines appear.
        screen.findViewById(R.id.iv_record_start).performClick();
        LiveData<List<SimulInterpListItem>> lines = model.getSimulInterpListLiveData();
        Screens.await(() -> lines.getValue() != null && !lines.getValue().isEmpty()
                && !TextUtils.isEmpty(lines.getValue().get(0).getTran()));
        SimulInterpListItem line = lines.getValue().get(0);
        // One digit on each side of the decimal point, for example "Speech from 0.0 s to 2.0 s.".
        assertTrue(line.getSrc(), line.getSrc().matches("Speech from 0\\.0 s to \\d\\.\\d s\\."));
        // The translation ends with the target language's closing bracket, a space and the whole
        // source sentence.
        assertTrue(line.getTran(), line.getTran().endsWith(line.getTranLang() + "] " + line.getSrc()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.findViewById(R.id.iv_save).performClick();

        AtomicReference<List<SimulInterpInfoEntity>> saved = new AtomicReference<>();
        // The query answers through a callback, and the save may not be stored yet, so each poll
        // asks again and keeps the latest answer.
        Screens.await(() -> {
            DatabaseManager.getInstance().getSimulInterpInfoListDesc(saved::set);
            return saved.get() != null && !saved.get().isEmpty();
        });
        // The saved record's data must hold the recognized sentence, not just exist.
        assertTrue(saved.get().get(0).getData(), saved.get().get(0).getData().contains("Speech from 0.0 s"));
        SimulInterpListActivity history = Robolectric.buildActivity(SimulInterpListActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_content);
        // The history list must show exactly as many rows as the database returned, once its
        // adapter is set.
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == saved.get().size());
    }

    @Test
    public void eachSpeakerIsTranslatedIntoTheOthersLanguage() throws Exception {
        ActivityController<ConvTranslationActivity> talks = Robolectric.buildActivity(ConvTranslationActivity.class).setup();
        ConvTranslationActivity screen = talks.get();
        LiveData<List<ChatListItem>> lines = new ViewModelProvider(screen).get(ConvTransViewModel.class).getChatListLiveData();
        // Speaker A's button, then speaker B's, each as one spoken turn.
        for (int talk : new int[] {R.id.iv_talk_a, R.id.iv_talk_b}) {
            // Rows before this turn, with no list yet counting as 0, so the new row is found at
            // index before.
            int before = lines.getValue() == null ? 0 : lines.getValue().size();
            speak(screen, talk);
            Screens.await(() -> lines.getValue() != null && lines.getValue().size() > before
                    && !lines.getValue().get(before).getTrans().isEmpty());
        }
        // The first row is A's turn and the last is B's, since each turn added one row.
        ChatListItem a = lines.getValue().get(0);
        ChatListItem b = lines.getValue().get(lines.getValue().size() - 1);
        assertEquals(Role.A, a.getRole());
        assertEquals(Role.B, b.getRole());
        // Each speaker's source language is the other's target language: A's source is B's target,
        // and A's target is B's source.
        assertEquals(a.getSrcLang(), b.getTransLang());
        assertEquals(a.getTransLang(), b.getSrcLang());
        assertTrue(b.getTrans(), b.getTrans().trim().startsWith("[" + b.getTransLang() + "] Speech from"));
        talks.close(); // what the screen still speaks or hears ends with it
    }

    @Test
    @Config(qualifiers = "h800dp") // a phone's height: the two lists share what the controls leave
    public void faceToFaceSidesEachReadTheirOwnLanguage() throws Exception {
        ConvTranslationActivity conv = Robolectric.buildActivity(ConvTranslationActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Choosing face-to-face mode starts a new screen rather than changing this one.
        conv.findViewById(R.id.iv_ct_mode_ftf).performClick();
        // The face-to-face screen is built from the intent the conversation screen started, so it
        // gets whatever extras that screen put in it.
        ActivityController<ConvFtfTranslationActivity> ftf = Robolectric.buildActivity(ConvFtfTranslationActivity.class,
                shadowOf(conv).getNextStartedActivity()).setup();
        ConvFtfTranslationActivity screen = ftf.get();
        LiveData<List<ChatListItem>> lines = new ViewModelProvider(screen).get(ConvTransViewModel.class).getChatListLiveData();
        RecyclerView top = screen.findViewById(R.id.rv_conv_top);
        RecyclerView bottom = screen.findViewById(R.id.rv_conv_bottom);
        // The bottom speaker talks, then the top one; each turn is translated for the other side.
        for (int talk : new int[] {R.id.ll_talk_bottom, R.id.ll_talk_top}) {
            int before = lines.getValue() == null ? 0 : lines.getValue().size();
            speak(screen, talk);
            // True for the bottom speaker, who is expected to be Role.A.
            boolean a = talk == R.id.ll_talk_bottom;
            // The other side reads the translation, the speaker's own side what was said.
            Screens.await(() -> lines.getValue() != null && lines.getValue().size() > before
                    && !lines.getValue().get(before).getTrans().isEmpty()
                    && lines.getValue().get(before).getTrans().equals(shown(a ? top : bottom, before))
                    && lines.getValue().get(before).getSrc().equals(shown(a ? bottom : top, before)));
            // Only read after the wait, when row before holds this turn's line on both lists.
            ChatListItem line = lines.getValue().get(before);
            assertEquals(a ? Role.A : Role.B, line.getRole());
            assertTrue(line.getTrans(), line.getTrans().trim().startsWith("[" + line.getTransLang() + "] Speech from"));
        }
        ftf.close(); // what the screen still speaks or hears ends with it
    }

    /** The speaker taps the talk button, speaks for 2.5 s and taps it again. */
    private static void speak(android.app.Activity screen, int talk) throws InterruptedException {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the button ignores presses within a second of the last
        // The first tap starts listening and the second stops it; the wait between is real time,
        // for the recording threads.
        screen.findViewById(talk).performClick();
        long spoken = System.currentTimeMillis() + 2500;
        Screens.await(() -> System.currentTimeMillis() > spoken);
        screen.findViewById(talk).performClick();
    }

    /** The text of the list's row, once it is laid out. */
    private static String shown(RecyclerView list, int row) {
        // findViewByPosition gives null for a row that is not laid out, so shown returns null and
        // the equals checks in the wait stay false.
        View item = list.getLayoutManager().findViewByPosition(row);
        return item == null ? null : ((TextView) item.findViewById(R.id.tv_text)).getText().toString();
    }
}
