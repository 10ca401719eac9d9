/*
 * Immutable record of one transcribed segment. The three-argument constructor delegates with role
 * 0, so callers without speaker data get the default speaker value.
 */
package com.selviro.ai.data;

/** One transcribed part of a recording: its text, when in the recording it was said, and the speaker. */
public class RecordPartListItem {

    private final String id;
    private final String data;
    private final long time;
    /**
     * 0 whenever the item is built through the three-argument constructor.
     */
    private final int role;

    public RecordPartListItem(String id, String data, long time) {
        this(id, data, time, 0);
    }

    public RecordPartListItem(String id, String data, long time, int role) {
        this.id = id;
        this.data = data;
        this.time = time;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public int getRole() {
        return role;
    }
}
