/*
 * Immutable request naming the text to speak, the voice and the speed, plus a tag that is carried
 * unchanged.
 */
package com.selviro.ai.data;

/** One text to speak: the voice (spokenMan) and the speed (0-100). */
public class TTSRequest {

    private final String tag;
    private final String text;
    private final String spokenMan;
    /**
     * The constructor does not check the 0-100 range, so any int given is stored and returned as
     * is.
     */
    private final int speed;

    public TTSRequest(String tag, String text, String spokenMan, int speed) {
        this.tag = tag;
        this.text = text;
        this.spokenMan = spokenMan;
        this.speed = speed;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getSpokenMan() {
        return spokenMan;
    }

    public int getSpeed() {
        return speed;
    }
}
