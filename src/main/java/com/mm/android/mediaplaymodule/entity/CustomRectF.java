/*
 * Extends RectF with point tests against copies of the rectangle moved by half its own size or by
 * 2 units. Every test first requires left < right and top < bottom, so an empty or inverted
 * rectangle matches no point.
 */
package com.mm.android.mediaplaymodule.entity;

import android.graphics.RectF;

public class CustomRectF extends RectF
{
    public CustomRectF(float left, float top, float right, float bottom)
    {
        super(left, top, right, bottom);
    }

    /**
     * Tests against the rectangle moved right and down by half its width and height, with the left
     * and top edges open and the right and bottom edges closed. For (0,0,10,10), x must be in
     * (5,15].
     */
    public boolean containsShiftedByHalfSize(float x, float y)
    {
        return this.left < this.right && this.top < this.bottom
                && x > this.left + width()/2.0f && x <= this.right + width()/2.0f
                && y > this.top + height()/2.0f && y <= this.bottom + height()/2.0f;
    }

    /**
     * Moves the rectangle left and up by half its size, with the near edges closed and the far
     * edges open. For (0,0,10,10), x must be in [-5,5).
     */
    public boolean containsShiftedByNegativeHalfSize(float x, float y)
    {
        return this.left < this.right && this.top < this.bottom
                && x >= this.left - width()/2.0f && x < this.right - width()/2.0f
                && y >= this.top - height()/2.0f && y < this.bottom - height()/2.0f;
    }

    /**
     * Moves the rectangle by +2 on both axes, with all edges inclusive. For (0,0,10,10), x must be
     * in [2,12].
     */
    public boolean containsInsetBy2(float x, float y)
    {
        return this.left < this.right && this.top < this.bottom
                && x >= this.left + 2.0f && x <= this.right + 2.0f
                && y >= this.top + 2.0f && y <= this.bottom + 2.0f;
    }

    /**
     * Moves the rectangle by -2 on both axes, with the near edges closed and the far edges open.
     * For (0,0,10,10), x must be in [-2,8).
     */
    public boolean containsShiftedByNegative2(float x, float y)
    {
        return this.left < this.right && this.top < this.bottom
                && x >= this.left - 2.0f && x < this.right - 2.0f
                && y >= this.top - 2.0f && y < this.bottom - 2.0f;
    }
}
