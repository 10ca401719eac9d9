/*
 * Runs the speaker cleaning tone in mode 1 under ShadowMediaPlayer, with media 30 s long. The time
 * text is the only control used. Each tap flips its label (pause while playing, resume while
 * paused), and the third tap restarts playback. The main looper is then advanced past the tone's
 * length, and the test expects the start label back and the finished toast shown.
 */
package com.daltetor.audio.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.daltetor.audio.Earphones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import res.StringRes2;

/** Speaker cleaning: the tone plays with its countdown, pauses, and ends with the done note. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerCleanActivityTest {

    @Test
    public void toneCountsDownToTheEnd() {
        // MediaInfo(duration, preparationDelay) gives 30 000 ms and no delay. The provider is set
        // before the activity is built, so its player gets this length.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerCleanActivity.class).putExtra("mode", 1);
        SpeakerCleanActivity activity = Robolectric.buildActivity(SpeakerCleanActivity.class, intent).setup().get();

        Earphones.tap(activity.binding.timeText);
        // The label offers pause after the first tap, which shows the tone is playing.
        assertEquals(activity.getString(StringRes2.pauseText), activity.binding.timeText.getText().toString());
        Earphones.tap(activity.binding.timeText);
        assertEquals(activity.getString(StringRes2.resumeText), activity.binding.timeText.getText().toString());
        Earphones.tap(activity.binding.timeText);
        // 31 s is the 30 s tone plus a 1 s margin; idleFor runs every main-looper task posted
        // within that span, so the countdown reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(activity.getString(StringRes2.startButtonText), activity.binding.timeText.getText().toString());
        assertEquals(activity.getString(StringRes2.finishedToastB), ShadowToast.getTextOfLatestToast());
    }
}
