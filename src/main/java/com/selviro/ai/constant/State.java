package com.selviro.ai.constant;

/** The run state of a recognition, translation or call session. */
public enum State {
    IDLE,
    RUNNING,
    SPEAKING,
    SILENCE,
    START_FAILED,
    STOPPED
}
