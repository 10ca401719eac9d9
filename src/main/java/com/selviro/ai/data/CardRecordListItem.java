/*
 * Adds a tag to a recording row; id, title, time and duration come from AudioRecordListItem.
 */
package com.selviro.ai.data;

/** One record-card recording in its list: a saved recording's row with its tag. */
public class CardRecordListItem extends AudioRecordListItem {

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
