/*
 * A primitive boolean, false when never set, so an unset verdict reads as not passed.
 */
package com.selviro.ai.data.response;

/** The server's verdict on a text: whether it passed the content review. */
public class TextReviewData {

    private boolean isThrough;

    public boolean isThrough() {
        return isThrough;
    }
}
