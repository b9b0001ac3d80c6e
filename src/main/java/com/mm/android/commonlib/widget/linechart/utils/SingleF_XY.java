package com.mm.android.commonlib.widget.linechart.utils;

/**
 * A point: a pixel position or a chart value pair.
 */
public class SingleF_XY {
    private final float x;
    private final float y;

    public SingleF_XY(float x, float y) {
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
