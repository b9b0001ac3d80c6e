/*
 * An integer x/y point with setters; unlike the entity classes, it carries no uuid or extras.
 */
package com.mm.android.mobilecommon.entity;

public class Coordinate {
    private int x;

    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }


}
