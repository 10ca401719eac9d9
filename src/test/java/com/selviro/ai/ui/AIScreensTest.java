package com.selviro.ai.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.viewmodel.AIChatImageViewModel;
import com.selviro.ai.viewmodel.AIChatViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The AI chat and drawing screens behind the gate, with the default models over the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AIScreensTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @Test
    public void typedQuestionIsAnswered() throws Exception {
        AIChatActivity screen = Robolectric.buildActivity(AIChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((EditText) screen.findViewById(R.id.et_input)).setText("What is a heron?");
        screen.findViewById(R.id.iv_send).performClick();

        AIChatViewModel model = new ViewModelProvider(screen).get(AIChatViewModel.class);
        Screens.await(() -> model.getAiChatEndLiveData().getValue() != null);
        List<AIChatListItem> chat = model.getAiChatListLiveData().getValue();
        assertTrue(chat.size() >= 2 && chat.get(0).getMsg().contains("What is a heron?"));
        String answer = chat.get(chat.size() - 1).getMsg();
        assertTrue(answer, answer.contains("heron"));
    }

    @Test
    public void promptIsDrawnIntoAnImageFile() throws Exception {
        AIDrawActivity screen = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((EditText) screen.findViewById(R.id.et_input)).setText("A red kite over hills");
        screen.findViewById(R.id.iv_send).performClick();

        AIChatImageViewModel model = new ViewModelProvider(screen).get(AIChatImageViewModel.class);
        Screens.await(() -> {
            List<AIChatListItem> items = model.getAiChatListLiveData().getValue();
            return items != null && items.get(items.size() - 1).getFilePath() != null;
        });
        List<AIChatListItem> items = model.getAiChatListLiveData().getValue();
        File image = new File(items.get(items.size() - 1).getFilePath());
        assertTrue(image.getPath(), image.length() > 0 && BitmapFactory.decodeFile(image.getPath()) != null);
    }
}
