/*
 * Mutable body with one field, null until setPrompt runs.
 */
package com.selviro.ai.data.request;

/** Body of an Azure OpenAI image generation: the prompt. */
public class ImageGenerationAzureRequestBody {

    private String prompt;

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
