/*
 * Immutable summary request; the two-argument constructor delegates with a null template id.
 */
package com.selviro.ai.data.request;

import java.util.List;

/**
 * A summary task: the output language and the paragraphs; a template id for a template summary,
 * none for a mind map.
 */
public class IflyTextSummaryRequest {

    private final String lang;
    private final List<ParagraphInfo> paragraphs;
    /**
     * Boxed Integer, so null can mean no template, the case the class comment ties to a mind map;
     * an int would force a value.
     */
    private final Integer templateId;

    public IflyTextSummaryRequest(String lang, List<ParagraphInfo> paragraphs) {
        this(lang, paragraphs, null);
    }

    public IflyTextSummaryRequest(String lang, List<ParagraphInfo> paragraphs, Integer templateId) {
        this.lang = lang;
        this.paragraphs = paragraphs;
        this.templateId = templateId;
    }
}
