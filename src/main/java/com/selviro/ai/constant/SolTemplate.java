/*
 * Maps a summary template id to the system prompt given to the language model. Every prompt starts
 * with the same shared rules and adds one sentence for its kind of recording.
 */
package com.selviro.ai.constant;

/**
 * The summary templates (ids 1000-1100, as the template picker lists them) and the system prompt
 * that tells the language model how to summarise for each.
 */
public class SolTemplate {

    /**
     * Ends with a space so that the added sentence can follow it directly.
     */
    private static final String BASE = "You summarise transcripts. Keep to facts in the text, use headings and bullet points. ";

    /**
     * Any id not listed, including 0 and negative ids, falls to the default, so it still gets the
     * general prompt. For example, 1035 gets the same prompt as 1000.
     */
    public static String getTemplatePrompt(int templateId) {
        switch (templateId) {
            case 1010:
                return BASE + "This is a sales conversation: give the customer's needs, objections, offers made and next steps.";
            case 1020:
                return BASE + "This is a weekly meeting: give progress per topic, decisions, problems and action items with owners.";
            case 1030:
                return BASE + "This is an interview: give the candidate's background, answers to key questions, strengths and concerns.";
            case 1040:
                return BASE + "This is a lecture: give the main topics, key concepts with short explanations and conclusions.";
            case 1050:
                return BASE + "This is a speech: give the core message, main arguments and memorable points.";
            case 1060:
                return BASE + "This is a course: give the learning goals, key knowledge points and exercises or homework.";
            case 1070:
                return BASE + "This is a video's audio: give its subject, the main segments and the takeaways.";
            case 1080:
                return BASE + "This is a report: give the background, the findings with figures, and the recommendations.";
            case 1090:
                return BASE + "This is a discussion: give each position, points of agreement and disagreement, and the outcome.";
            case 1100:
                return BASE + "This is an after-sales support call: give the customer's problem, the steps taken, the solution and any follow-up.";
            // 1000 shares the default branch, so the general template and unknown ids give one
            // prompt. A new template needs its own case above this one.
            case 1000:
            default:
                return BASE + "Give an overview, the key points and any action items.";
        }
    }
}
