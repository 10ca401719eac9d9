/*
 * Abstract class with no members beyond a public no-argument constructor.
 */
package com.selviro.ai.ui;

public abstract class UiMarker {

    public UiMarker() {
    }

}
