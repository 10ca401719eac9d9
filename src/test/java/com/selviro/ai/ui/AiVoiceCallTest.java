/*
 * Checks one full voice-call turn on AIChatCallActivity. A scripted microphone gives one second of
 * speech, and the heard text appears as the question row and, restated, as the answer row. The
 * answer's audio is measured by counting the bytes written to AudioTrack and compared with what
 * SpeechStandIn synthesizes for the same text.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;


import com.iflytek.sparkchain.core.SpeechStandIn;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.ui.adapter.SimpleAIChatListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** AI voice call: speech from the microphone goes to the voice server; its answer is shown and spoken. */
@RunWith(RobolectricTestRunner.class)
public class AiVoiceCallTest {
    /**
     * The transcript expected for speech spanning the first second; it is both the question row
     * and the answer row's text.
     */
    static final String HEARD = "Speech from 0.0 s to 1.0 s.";

    @Test
    public void callAnswersTheSpokenQuestionAndSpeaksTheAnswer() throws Exception {
        // At 16000 samples per second the predicate holds for samples 0 to 15999, exactly one
        // second.
        Screens.microphone(Screens.start(), sample -> sample < 16000); // one second of speech, then quiet
        AtomicInteger played = new AtomicInteger();
        // Adds up every byte handed to any AudioTrack, so the spoken answer's length can be
        // compared.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        ActivityController<AIChatCallActivity> screen = Robolectric.buildActivity(AIChatCallActivity.class).setup();
        AIChatCallActivity call = screen.get();
        assertEquals(call.getString(R.string.ysai_listening), call.binding.tvCallTip.getText().toString());
        SimpleAIChatListAdapter rows = (SimpleAIChatListAdapter) call.binding.rvConv.getAdapter();
        // The expected byte count comes from the same synthesizer with the same arguments, so both
        // sides agree without a fixed number.
        int spoken = SpeechStandIn.synthesize(HEARD, 16000, 50, 50).length;
        // All three conditions must hold together; waiting on the rows alone could end before
        // playback is done.
        Screens.await(() -> rows.getCurrentList().size() == 2 && HEARD.equals(rows.getCurrentList().get(1).getMsg())
                && played.get() >= spoken);

        List<AIChatListItem> list = rows.getCurrentList();
        assertEquals("the question as heard", HEARD, list.get(0).getMsg());
        assertEquals(0, list.get(0).getRole());
        assertEquals("the answer restates it", 1, list.get(1).getRole());
        // Equality rather than at least: the answer is played once, neither cut short nor
        // repeated.
        assertEquals("its speech is played whole", spoken, played.get());
        screen.close(); // the call ends with its screen
    }
}
