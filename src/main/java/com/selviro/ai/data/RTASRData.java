/*
 * Mutable sentence record for live recognition and translation. One object carries both the
 * recognised source text and its translation, and each side has its own state and language. The
 * eight-argument constructor fills everything except pid and role, which stay null and 0 until
 * set. The no-argument constructor leaves every field at its default, for filling through setters.
 */
package com.selviro.ai.data;

/**
 * One recognised sentence of real-time speech recognition, with its translation. The states are
 * the engines' sentence states (2 = final).
 */
public class RTASRData {

    private String sid;
    private String tag;
    private String pid;
    /**
     * Defaults to 0, since neither constructor sets it; only setRole changes it.
     */
    private int role;
    private int dataState;
    private String srcLang;
    private String data;
    private int tranState;
    private String transLang;
    private String transData;

    /**
     * Creates an empty record for filling through setters; strings start null and ints start at 0.
     */
    public RTASRData() {
    }

    /**
     * Mind the argument order: tag comes before sid, while the fields declare sid first, and
     * swapping these two String arguments compiles silently.
     */
    public RTASRData(String tag, String sid, int dataState, String srcLang, String data, int tranState, String transLang, String transData) {
        this.tag = tag;
        // The models pass the result's session id here, and set the paragraph id themselves.
        this.sid = sid;
        this.dataState = dataState;
        this.srcLang = srcLang;
        this.data = data;
        this.tranState = tranState;
        this.transLang = transLang;
        this.transData = transData;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public int getDataState() {
        return dataState;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTranState() {
        return tranState;
    }

    public void setTranState(int tranState) {
        this.tranState = tranState;
    }

    public String getTransLang() {
        return transLang;
    }

    public void setTransLang(String transLang) {
        this.transLang = transLang;
    }

    public String getTransData() {
        return transData;
    }

    public void setTransData(String transData) {
        this.transData = transData;
    }

    @Override
    public String toString() {
        // Leaves out sid and role, so two records that differ only in those fields print the same.
        return "RTASRData{tag='" + tag + "', pid='" + pid + "', dataState=" + dataState + ", srcLang='" + srcLang
                + "', data='" + data + "', tranState=" + tranState + ", transLang='" + transLang + "', transData='" + transData + "'}";
    }
}
