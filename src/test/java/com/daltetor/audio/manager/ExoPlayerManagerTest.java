/*
 * Plays a one-track playlist whose URL points at a local ServerSocket that never answers, so the
 * player stays loading the track. It then advances the main looper 61 seconds so the timer set
 * with 1 runs out, and expects playback paused.
 */
package com.daltetor.audio.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltetor.audio.bean.WhiteNoiseListItem;
import com.google.gson.Gson;
import com.selviro.ai.data.response.MusicData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

/** The sleep timer's end pauses the player while it is between tracks, loading the next one. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerManagerTest {

    @Test
    public void timerEndingBetweenTracksPausesThePlayer() throws Exception {
        // Port 0 lets the system pick a free port. Try-with-resources closes the socket after the
        // assertions.
        try (ServerSocket silent = new ServerSocket(0)) { // a track whose server never answers: the player buffers
            MusicData track = new Gson().fromJson("{\"filePath\":\"http://localhost:" + silent.getLocalPort() + "/next.wav\"}",
                    MusicData.class);
            ExoPlayerManager player = ExoPlayerManager.getInstance(RuntimeEnvironment.getApplication());
            player.setPlaylist(Collections.singletonList(new WhiteNoiseListItem(false, track)));
            player.setTimer(1);
            player.playIndex(0);
            assertTrue(player.isPlaying());
            // idleFor advances the paused main looper's clock by 61 seconds and runs every task
            // due within that time, including the timer's end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertFalse(player.isPlaying());
        }
    }
}
