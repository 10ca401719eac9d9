/*
 * Mutable holder for a voice assistant task. The constructors fill different subsets of fields and
 * the setters fill the rest, so unset numbers read 0 and unset references read null.
 */
package com.selviro.ai.data;

import com.selviro.ai.constant.VoiceAssistantTaskType;

public class VoiceAssistantTask {

    private VoiceAssistantTaskType voiceAssistantTaskType;
    /**
     * Has no setter, so only the three-argument constructor can give it a nonzero value.
     */
    private int strategy;
    private int taskCode;
    /**
     * No constructor sets it; it stays 0f until setSimilarity is called.
     */
    private float similarity;
    private Class<?> targetActivityClass;

    /**
     * Set only through setContent.
     */
    private String content;

    public VoiceAssistantTask() {
    }

    /**
     * Leaves strategy at 0 and targetActivityClass and content at null.
     */
    public VoiceAssistantTask(VoiceAssistantTaskType voiceAssistantTaskType, int taskCode) {
        this.taskCode = taskCode;
        this.voiceAssistantTaskType = voiceAssistantTaskType;
    }

    public VoiceAssistantTask(VoiceAssistantTaskType voiceAssistantTaskType, int taskCode, int strategy) {
        this.taskCode = taskCode;
        this.voiceAssistantTaskType = voiceAssistantTaskType;
        this.strategy = strategy;
    }

    /**
     * Leaves taskCode and strategy at 0, so a task built with a target class has no code.
     */
    public VoiceAssistantTask(VoiceAssistantTaskType voiceAssistantTaskType, Class<?> targetActivityClass) {
        this.voiceAssistantTaskType = voiceAssistantTaskType;
        this.targetActivityClass = targetActivityClass;
    }

    public int getStrategy() {
        return strategy;
    }

    public float getSimilarity() {
        return similarity;
    }

    public void setSimilarity(float similarity) {
        this.similarity = similarity;
    }

    public int getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(int taskCode) {
        this.taskCode = taskCode;
    }

    public Class<?> getTargetActivityClass() {
        return targetActivityClass;
    }

    public void setTargetActivityClass(Class<?> targetActivityClass) {
        this.targetActivityClass = targetActivityClass;
    }

    public VoiceAssistantTaskType getVoiceAssistantTaskType() {
        return voiceAssistantTaskType;
    }

    public void setVoiceAssistantTaskType(VoiceAssistantTaskType voiceAssistantTaskType) {
        this.voiceAssistantTaskType = voiceAssistantTaskType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
