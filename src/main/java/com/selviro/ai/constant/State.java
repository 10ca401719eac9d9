/*
 * Lists the run states that a session reports. The enum holds no transitions, so the code that
 * uses it decides their order.
 */
package com.selviro.ai.constant;

/** The run state of a recognition, translation or call session. */
public enum State {
    IDLE,
    /** Asked to start, not running yet (a call device reports it while it opens the call audio). */
    STARTING,
    RUNNING,
    SPEAKING,
    SILENCE,
    START_FAILED,
    STOPPED
}
