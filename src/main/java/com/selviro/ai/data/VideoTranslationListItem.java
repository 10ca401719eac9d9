/*
 * One row of a screen or video translation list. The id, sid, source language, time and duration
 * are final. The source text, translation and target language have setters, so the row can be
 * rewritten in place. It has the same shape as SimulInterpListItem, except that its string key is
 * sid rather than uuid and its fixed fields are declared final.
 */
package com.selviro.ai.data;

/** One line of a screen or video translation: the heard text and its translation. */
public class VideoTranslationListItem {

    private final int id;
    private final String sid;
    private String src;
    private String tran;
    private final String srcLang;
    private String tranLang;
    private final long time;
    private final long duration;

    /**
     * The last two long arguments are time and then duration; reversing them compiles silently and
     * swaps the two meanings.
     */
    public VideoTranslationListItem(int id, String sid, String src, String tran, String srcLang,
                                    String tranLang, long time, long duration) {
        this.id = id;
        this.sid = sid;
        this.src = src;
        this.tran = tran;
        this.srcLang = srcLang;
        this.tranLang = tranLang;
        this.time = time;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTran() {
        return tran;
    }

    public void setTran(String tran) {
        this.tran = tran;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public String getTranLang() {
        return tranLang;
    }

    public void setTranLang(String tranLang) {
        this.tranLang = tranLang;
    }

    public long getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }
}
