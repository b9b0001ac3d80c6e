/*
 * Immutable width-by-height pair. equals and hashCode compare both dimensions, but ordering
 * compares only area. So 4x3 and 3x4 are unequal yet compare as 0, and so are 12x1 and 4x3.
 */
package com.mm.android.lc.wonderfulday.camera;

import android.support.annotation.NonNull;

public class Size implements Comparable<Size> {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    //这样写的好处是，
    //当this比other小的时候我们会得到负数，
    //当this比other大的时候我们会得到正数，
    //当this与other相等的时候我们会得到0
    public int compareArea(@NonNull Size other) {
        // Difference of areas, so the sign gives the order. For 640x480 against 320x240 it is
        // 307200 - 76800, which is positive.
        return width * height - other.width * other.height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(@NonNull Size another) {
         return compareArea(another);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size) {
            Size another = (Size) obj;
            return width == another.width && height == another.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    /**
     * width 循环移位16位后与 height 异或
     */
    @Override
    public int hashCode() {
        // Rotating width by 16 bits keeps swapped sizes apart. (3<<16)^4 and (4<<16)^3 differ,
        // while a plain 3^4 and 4^3 would not.
        return ((width << 16) | (width >>> 16)) ^ height;
    }
}
