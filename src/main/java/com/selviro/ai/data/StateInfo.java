/*
 * Immutable wrapper around one State value, so a change can travel as an object; toString embeds
 * the state's own string form.
 */
package com.selviro.ai.data;

import com.selviro.ai.constant.State;

/** A device or engine state change. */
public class StateInfo {

    private final State state;

    public StateInfo(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return "StateInfo{state=" + state + '}';
    }
}
