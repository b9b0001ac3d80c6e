package com.mm.android.commonlib.widget.linechart.charts;

import com.mm.android.commonlib.widget.linechart.utils.SingleF_XY;

/**
 * Maps chart values to pixels within the plot area, with a zoom and a pan applied on top.
 */
public class MappingManager {
    private float left;
    private float top;
    private float width;
    private float height;
    private float maxX = 1;
    private float maxY = 1;
    private float scaleX = 1;
    private float scaleY = 1;
    private float transX;
    private float transY;

    void setArea(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    void setRange(float maxX, float maxY) {
        this.maxX = maxX <= 0 ? 1 : maxX;
        this.maxY = maxY <= 0 ? 1 : maxY;
    }

    public SingleF_XY getPxByValue(float x, float y) {
        float px = left + x / maxX * width * scaleX + transX;
        float py = top + height - y / maxY * height * scaleY + transY;
        return new SingleF_XY(px, py);
    }

    /**
     * Multiplies the zoom by the factors, keeping the pixel (centerX, centerY) in place.
     */
    public void zoom(float factorX, float factorY, float centerX, float centerY) {
        transX = (centerX - left) - (centerX - left - transX) * factorX;
        transY = (centerY - top - height) - (centerY - top - height - transY) * factorY;
        scaleX *= factorX;
        scaleY *= factorY;
    }

    /**
     * Moves the content by the distance, within the zoomed width.
     */
    void pan(float dx) {
        float minTrans = Math.min(0, width - width * scaleX);
        transX = Math.max(minTrans, Math.min(0, transX + dx));
    }
}
