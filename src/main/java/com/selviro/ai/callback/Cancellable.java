/*
 * A single-method handle through which a caller can stop a request it started.
 */
package com.selviro.ai.callback;

/** A request in progress that its caller may cancel. */
public interface Cancellable {
    void cancel();
}
