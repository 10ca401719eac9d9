/*
 * Tests that the voice assistant dialog, opened on the AI home, sends one second of microphone
 * speech to the voice server and shows two rows. The rows are role 0 and then role 1, the latter
 * being the heard text, and the dialog's visible text holds that phrase twice.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;

import com.selviro.ai.R;
import com.selviro.ai.ui.adapter.VoiceAssistantChatAdapter;
import com.selviro.ai.ui.dialog.VoiceAssistantDialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

/** The voice assistant on the AI home: spoken words go to the voice server; the dialog shows them and the answer. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantConversationTest {
    /**
     * The phrase the voice server returns, shared with AiVoiceCallTest.
     */
    private static final String HEARD = AiVoiceCallTest.HEARD;

    @Test
    public void assistantDialogShowsWhatWasSaidAndTheAnswer() throws Exception {
        // The predicate marks samples below 16000 as voiced, so the first 16000 samples carry
        // speech.
        Screens.microphone(Screens.start(), sample -> sample < 16000); // one second of speech, then quiet
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class).setup().get();
        VoiceAssistantDialogFragment dialog = new VoiceAssistantDialogFragment();
        dialog.show(home.getSupportFragmentManager(), "assistant");
        Screens.await(() -> dialog.getDialog() != null);
        VoiceAssistantChatAdapter rows = (VoiceAssistantChatAdapter)
                ((RecyclerView) dialog.getDialog().findViewById(R.id.rv_conv)).getAdapter();
        // Waits for both rows, the second holding the heard phrase.
        Screens.await(() -> rows.getCurrentList().size() == 2 && HEARD.equals(rows.getCurrentList().get(1).getMsg()));

        String shown = server.StandIn.dialogText(home);
        // split with limit -1 keeps trailing empty parts, so parts minus one counts occurrences:
        // "x HEARD y HEARD" splits into 3 parts, which counts 2.
        assertEquals(shown, 2, shown.split(Pattern.quote(HEARD), -1).length - 1);
        assertEquals(0, rows.getCurrentList().get(0).getRole());
        assertEquals(1, rows.getCurrentList().get(1).getRole());
        dialog.getDialog().findViewById(R.id.iv_close).performClick(); // the assistant ends its call
    }
}
