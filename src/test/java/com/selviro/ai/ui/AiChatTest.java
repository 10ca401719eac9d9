/*
 * Sends a typed and a spoken question through AIChatActivity and waits until an answer item
 * appears in the list's adapter. The answer helper scans the current list for role 1 and returns
 * null while no such item has arrived.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.ui.adapter.AIChatListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** AI chat: a typed or spoken question is sent to the default chat model and its answer joins the list. */
@RunWith(RobolectricTestRunner.class)
public class AiChatTest {

    @Test
    public void typedQuestionGetsTheModelsAnswer() throws InterruptedException {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        AIChatActivity activity = Robolectric.buildActivity(AIChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.binding.etInput.setText("how far is the moon");
        activity.binding.ivSend.performClick();

        AIChatListAdapter adapter = (AIChatListAdapter) activity.binding.rvConv.getAdapter();
        // Up to 100 rounds of a 20 ms sleep and an idle, about two seconds, give background
        // replies time to post; Robolectric runs posted main-thread work only when the looper is
        // idled.
        for (int i = 0; i < 100 && !"how far is the moon".equals(answer(adapter.getCurrentList())); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<AIChatListItem> list = adapter.getCurrentList();
        // Exactly two items: the question first, then the answer.
        assertEquals(2, list.size());
        assertEquals("how far is the moon", list.get(0).getMsg());
        assertEquals("the stand-in's answer restates the question", "how far is the moon", answer(list));
        // Sending must also clear the input field.
        assertEquals("", activity.binding.etInput.getText().toString());
    }

    @Test
    public void spokenQuestionIsHeardAndAnswered() throws Exception {
        Screens.microphone(Screens.start(), sample -> sample < 16000); // one second of speech, then quiet
        AIChatActivity activity = Robolectric.buildActivity(AIChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.binding.ivListen.performClick();

        AIChatListAdapter adapter = (AIChatListAdapter) activity.binding.rvConv.getAdapter();
        // The answer must equal AiVoiceCallTest.HEARD, the text the spoken question is heard as.
        Screens.await(() -> AiVoiceCallTest.HEARD.equals(answer(adapter.getCurrentList())));
        assertEquals("the question as heard", AiVoiceCallTest.HEARD, adapter.getCurrentList().get(0).getMsg());
    }

    private static String answer(List<AIChatListItem> list) {
        for (AIChatListItem item : list) {
            // The first role 1 item wins; a null result means no answer has arrived yet.
            if (item.getRole() == 1) {
                return item.getMsg();
            }
        }
        return null;
    }
}
