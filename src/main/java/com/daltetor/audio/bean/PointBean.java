/*
 * Immutable x/y pair of floats, fixed at construction with no setters.
 */
package com.daltetor.audio.bean;

/**
 * A point of the equalizer curve.
 */
public class PointBean {
    private float x;
    private float y;

    public PointBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
