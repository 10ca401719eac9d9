/*
 * Mutable bean pairing a source text with its output text. Besides the languages, it carries a
 * tag, session and paragraph ids, a speaker role and one state, all set through setters. Unlike
 * TransData, it has a single state for the pair and names the target side out rather than trans.
 */
package com.selviro.ai.data;

/** One text translation: the source and the translated text with their languages. */
public class TranslateData {

    private String tag;
    private String sid;
    private String pid;
    private int role;
    /**
     * One state covers both texts; it defaults to 0 until setState runs.
     */
    private int state;
    private String srcLang;
    private String outLang;
    private String srcText;
    private String outText;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getOutLang() {
        return outLang;
    }

    public void setOutLang(String outLang) {
        this.outLang = outLang;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getOutText() {
        return outText;
    }

    public void setOutText(String outText) {
        this.outText = outText;
    }

    @Override
    public String toString() {
        // Prints only the tag, languages and texts; sid, pid, role and state are left out, so a
        // log line does not show which session or paragraph a result came from.
        return "TranslateData{tag='" + tag + "', srcLang='" + srcLang + "', outLang='" + outLang + "', srcText='" + srcText + "', outText='" + outText + "'}";
    }
}
