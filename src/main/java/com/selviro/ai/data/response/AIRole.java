/*
 * Immutable pair of int resource ids, one for the title text and one for the image, fixed at
 * construction.
 */
package com.selviro.ai.data.response;

/** A role the AI chat can take: its name and picture as resource ids. */
public class AIRole {

    private final int titleResId;
    private final int imageResId;

    /**
     * Both arguments are ints, so swapping the title and image ids compiles silently.
     */
    public AIRole(int titleResId, int imageResId) {
        this.titleResId = titleResId;
        this.imageResId = imageResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
