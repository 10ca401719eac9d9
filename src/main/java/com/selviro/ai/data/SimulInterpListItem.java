/*
 * One row of an interpretation session. The id, uuid, source language, time and duration are only
 * read after construction. The source text, translation and target language have setters, so a row
 * can be rewritten in place without rebuilding it.
 */
package com.selviro.ai.data;

/** One sentence of a simultaneous-interpretation session: the source, its translation, and when it was said. */
public class SimulInterpListItem {

    /**
     * The int id and the String uuid are separate keys, and neither has a setter.
     */
    private int id;
    private String uuid;
    private String src;
    private String tran;
    private String srcLang;
    private String tranLang;
    private long time;
    private long duration;

    /**
     * time and duration are the last two long arguments; passing them in reverse order compiles
     * and swaps the wall-clock time with the offset into the recording.
     */
    public SimulInterpListItem(int id, String uuid, String src, String tran, String srcLang, String tranLang,
                               long time, long duration) {
        this.id = id;
        this.uuid = uuid;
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

    public String getUuid() {
        return uuid;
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

    /** Wall-clock time the sentence was added. */
    public long getTime() {
        return time;
    }

    /** Time into the recording, in milliseconds. */
    public long getDuration() {
        return duration;
    }
}
