/*
 * Adds no fields or logic; the constructor passes both strings straight to the chat request's
 * constructor.
 */
package com.selviro.ai.data.request;

/**
 * Creates an Ifly API drawing task: the app id in the header and the Base64 prompt as the input
 * text (the same form as IflyAIChatRequest).
 */
public class IflyAIDrawRequest extends IflyAIChatRequest {

    public IflyAIDrawRequest(String appId, String base64Prompt) {
        super(appId, base64Prompt);
    }
}
