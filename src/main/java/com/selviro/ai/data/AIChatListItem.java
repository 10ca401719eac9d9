/*
 * Holds one chat row. sid, role and msg come from the constructor; type, filePath and playing are
 * set afterwards.
 */
package com.selviro.ai.data;

/**
 * One row of an AI chat or drawing list: role 0 the user, 1 the AI; type 0 text, 1 an image kept
 * at filePath. Lists of these are cached as JSON.
 */
public class AIChatListItem {

    private String sid;
    private int role;
    private String msg;
    /**
     * Defaults to 0, text, when it is never set.
     */
    private int type;
    private String filePath;
    private boolean playing;

    /**
     * sid and role can't change after construction; only msg, type, filePath and playing have
     * setters.
     */
    public AIChatListItem(String sid, int role, String msg) {
        this.sid = sid;
        this.role = role;
        this.msg = msg;
    }

    public String getSid() {
        return sid;
    }

    public int getRole() {
        return role;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
