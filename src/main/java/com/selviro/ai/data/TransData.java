/*
 * Mutable bean for one translation result: an id and paragraph id, the speaker role, and for each
 * side its language, text and state, all filled by setters. Source and translation carry separate
 * state fields, so each side's progress is reported on its own.
 */
package com.selviro.ai.data;

/** A translation result as handed on to the host's ITransResultListener. */
public class TransData {

    /**
     * id and pid are separate strings with no defaults, so both stay null until their setters run.
     */
    private String id;
    private String pid;
    private int role;
    private String srcLang;
    private String transLang;
    private String srcText;
    private String transText;
    /**
     * Both state ints default to 0 when unset, which a reader cannot tell apart from an explicit
     * 0.
     */
    private int srcState;
    private int transState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getTransLang() {
        return transLang;
    }

    public void setTransLang(String transLang) {
        this.transLang = transLang;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getTransText() {
        return transText;
    }

    public void setTransText(String transText) {
        this.transText = transText;
    }

    public int getSrcState() {
        return srcState;
    }

    public void setSrcState(int srcState) {
        this.srcState = srcState;
    }

    public int getTransState() {
        return transState;
    }

    public void setTransState(int transState) {
        this.transState = transState;
    }
}
