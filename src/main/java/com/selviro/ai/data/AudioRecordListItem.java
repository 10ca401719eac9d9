/*
 * A mutable list row for a recording, filled through its setters. CallTransInfoListItem and
 * CardRecordListItem reuse it.
 */
package com.selviro.ai.data;

/** One saved recording in the recording list. */
public class AudioRecordListItem {

    private long id;
    private String title;
    /**
     * addTime and duration are longs; their units are set by the code that fills them.
     */
    private long addTime;
    private long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
