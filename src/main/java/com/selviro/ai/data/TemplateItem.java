/*
 * Template option for a picker; the id and name are fixed, and select is the only mutable flag.
 */
package com.selviro.ai.data;

/** A summary template the user can pick: its id (see SolTemplate) and shown name. */
public class TemplateItem {

    private final int templateId;
    private final String templateName;
    /**
     * Starts false; setSelect changes only this item, so keeping a single selection across a list
     * is left to the code that holds the list.
     */
    private boolean select;

    public TemplateItem(int templateId, String templateName) {
        this.templateId = templateId;
        this.templateName = templateName;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
