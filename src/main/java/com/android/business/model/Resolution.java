/*
 * Holds a width and height as ints, set separately with no range check.
 */
package com.android.business.model;

public class Resolution {
    private int height;
    private int width;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
