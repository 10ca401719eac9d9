/*
 * Replaces AudioTrack's shadow with one that counts frames written and frames played against
 * SystemClock.uptimeMillis. The playback head advances only while the track is started, and only
 * up to what was written. played derives the position from the stored count plus elapsed time.
 * from rebases that count at each start, at each pause and before each write while playing. room
 * limits a non-blocking write to the buffer's free space, and written adds the accepted bytes as
 * whole frames.
 */
package com.daltetor.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * The phone's audio output for the start: a track plays the frames written to it at its sample rate on the program's
 * clock, from play until pause (after stop, until all are played), and a write that does not block takes no more than
 * its buffer holds beyond what has played. Robolectric's AudioTrack counts every byte written as played at once.
 */
@Implements(AudioTrack.class)
public class ShadowAudioOutput extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long writtenFrames;
    /** Frames played by sinceMs, and since when it plays (-1: paused, or not started). */
    private long playedFrames;
    private long sinceMs = -1;

    private long played() {
        // Example: at 44100 Hz, 500 ms after sinceMs with playedFrames 0, this gives 22050 frames.
        // The result is then capped at writtenFrames, so playback never runs ahead of the data.
        long frames = sinceMs < 0 ? playedFrames : playedFrames + (SystemClock.uptimeMillis() - sinceMs) * track.getSampleRate() / 1000;
        return Math.min(frames, writtenFrames);
    }

    /** Counts from now what has played (so a track that ran dry plays on from here). */
    private void from(boolean playing) {
        playedFrames = played();
        // -1 marks the track as paused; played then returns the stored count without adding any
        // time.
        sinceMs = playing ? SystemClock.uptimeMillis() : -1;
    }

    @Implementation
    protected void native_start() {
        from(true);
    }

    @Implementation
    protected void native_pause() {
        from(false);
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        // Written and played counts restart at zero together, so the head position reads 0 after a
        // flush.
        writtenFrames = 0;
        playedFrames = 0;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        // Narrowed to int because the platform method returns int.
        return (int) played();
    }

    @Implementation
    @Override
    protected int native_write_byte(byte[] data, int offset, int sizeInBytes, int format, boolean isBlocking) {
        // The superclass receives the size already trimmed by room, and written counts what it
        // reports as accepted.
        return written(super.native_write_byte(data, offset, room(sizeInBytes, isBlocking), format, isBlocking));
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(ByteBuffer data, int position, int sizeInBytes, int format, boolean isBlocking) {
        return written(super.native_write_native_bytes(data, position, room(sizeInBytes, isBlocking), format, isBlocking));
    }

    private int frameSize() {
        // Bytes per frame: for 16-bit stereo PCM, 2 channels × 2 bytes = 4.
        return track.getChannelCount() * AudioFormat.getBytesPerSample(track.getAudioFormat());
    }

    /** What of the bytes offered the buffer takes: all for a write that blocks (it would wait until they fit). */
    private int room(int sizeInBytes, boolean isBlocking) {
        if (sinceMs >= 0) {
            // Rebasing while playing caps the count at what was written, so time spent with the
            // track run dry is not counted as played once new frames arrive.
            from(true);
        }
        // Example: with a 4096-frame buffer, 5000 frames written and 2000 played, 1096 frames are
        // free, which is 4384 bytes at 4 bytes a frame. When more is pending than the buffer
        // holds, the negative value becomes 0 below.
        long free = (track.getBufferSizeInFrames() - (writtenFrames - played())) * frameSize();
        return isBlocking ? sizeInBytes : (int) Math.max(0, Math.min(sizeInBytes, free));
    }

    private int written(int bytes) {
        // A negative result such as an error code adds nothing; a trailing partial frame is
        // dropped by the integer division, but its bytes are still returned.
        writtenFrames += Math.max(0, bytes) / frameSize();
        return bytes;
    }
}
