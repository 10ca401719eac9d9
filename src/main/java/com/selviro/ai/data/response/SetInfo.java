/*
 * Maps only the demo video address from the pay page settings.
 */
package com.selviro.ai.data.response;

/** Settings of the pay page. */
public class SetInfo {

    private String demoVideoUrl;

    public String getDemoVideoUrl() {
        return demoVideoUrl;
    }
}
