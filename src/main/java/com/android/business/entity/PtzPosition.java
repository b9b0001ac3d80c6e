package com.android.business.entity;

/**
 * A point to turn a PTZ camera to, as ratios (0 to 1) of the picture's width and height.
 */
public class PtzPosition {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
