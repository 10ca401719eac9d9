/*
 * The two kinds of voice assistant task, told apart by how a task is carried out.
 */
package com.selviro.ai.constant;

public enum VoiceAssistantTaskType {
    /** A command code handled by the assistant itself. */
    COMMON,
    /** Opens the task's target Activity. */
    JUMP_ACTIVITY
}
