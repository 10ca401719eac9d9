/*
 * Mutable bean for one stored session: an id, a title, the language pair and a time span, each
 * filled through setters, with no constructor logic.
 */
package com.selviro.ai.data;

/** One saved simultaneous-interpretation session in the session list. */
public class SimulInterpInfoListItem {

    /**
     * Defaults to 0 until setId runs; nothing here makes it unique.
     */
    private long id;
    private String title;
    private String srcLanguage;
    private String tranLanguage;
    /**
     * startTime and endTime are plain longs with no unit or order enforced here; a span is endTime
     * minus startTime, so 5000 and 65000 give 60000.
     */
    private long startTime;
    private long endTime;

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

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public String getTranLanguage() {
        return tranLanguage;
    }

    public void setTranLanguage(String tranLanguage) {
        this.tranLanguage = tranLanguage;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
