/*
 * Opens HomeActivity, switches to the white-noise tab and expects the first track label from the
 * StandIn rule's server, then expects that tapping the track plays it. It then switches the sleep
 * timer on for one minute and advances the looper clock past that minute. At that point the switch
 * must be off and the countdown at zero. Finally it plays another track and pauses it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltetor.audio.manager.ExoPlayerManager;
import com.daltetor.audio.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import res.R;
import res.ViewIds;
import server.StandIn;

/** The white-noise tab plays the stand-in server's music list; its sleep timer runs out. */
@RunWith(RobolectricTestRunner.class)
public class WhiteNoiseFragmentTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void playlistAndSleepTimer() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.binding.radioButton2.performClick();
        // Waits both for the label view to exist and for the server's list to have filled it.
        StandIn.await(() -> home.findViewById(R.id.label_text) != null
                && "Rain".contentEquals(((TextView) home.findViewById(R.id.label_text)).getText()));
        ExoPlayerManager player = ExoPlayerManager.getInstance(home);
        home.findViewById(R.id.icon_three).performClick();
        StandIn.await(player::isPlaying);

        // no time saved yet: switching the timer on asks for one (the picker starts at 1 minute)
        CompoundButton timer = home.findViewById(R.id.enable_switch);
        timer.performClick();
        // Confirming the picker without turning it keeps its starting value, so the countdown
        // reads one minute.
        StandIn.dialogView(home, ViewIds.btnSure).performClick();
        assertTrue(timer.isChecked());
        assertEquals("00:01", ((TextView) home.findViewById(R.id.status_text)).getText().toString());
        // (the JVM's audio output doesn't advance, so the player's own pause is not asserted here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(timer.isChecked());
        assertEquals("00:00", ((TextView) home.findViewById(R.id.status_text)).getText().toString());

        home.findViewById(R.id.icon_four).performClick();
        StandIn.await(() -> "Ocean waves".contentEquals(((TextView) home.findViewById(R.id.label_text)).getText()));
        assertTrue(player.isPlaying());
        player.pause(); // stopped before the test ends, as the sleep timer stops it
    }
}
