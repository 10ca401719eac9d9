/*
 * Adds a status to an AI chat row, with two checks on it that can be true only for rows whose role
 * is 1.
 */
package com.selviro.ai.data;

/**
 * One row of the image-understanding chat: an AI chat row (role 0 the user, 1 the AI; type 0 text,
 * 1 an image at filePath) with the AI row's status: 0 an answer, 1 an error, 2 the "generating"
 * placeholder, 3 the error that the most rounds of one chat are reached.
 */
public class AIChatImageUnderstandingListItem extends AIChatListItem {

    /**
     * Defaults to 0, a finished answer, so a new AI row counts as answered until setStatus marks
     * it otherwise.
     */
    private int status;

    /**
     * Leaves msg null; it can be filled later with setMsg.
     */
    public AIChatImageUnderstandingListItem(String sid, int role) {
        super(sid, role, null);
    }

    public AIChatImageUnderstandingListItem(String sid, int role, String msg) {
        super(sid, role, msg);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** A follow-up question may go as text: this is a finished answer of the AI. */
    public boolean canSendText() {
        return getRole() == 1 && status == 0;
    }

    public boolean isMaxChatLimitError() {
        return getRole() == 1 && status == 3;
    }
}
