/*
 * Holds a panorama position as two ints, panoX and panoY, which are stored and returned as given
 * with no range check.
 */
package com.android.business.entity;

/**
 * 将360的全景摄像角度进行线性化
 */
public class ChannelPanoPTZInfo {
    private int panoX;
    private int panoY;

    public int getPanoX() {
        return panoX;
    }

    public int getPanoY() {
        return panoY;
    }
    
    public void setPanoX(int panoX) {
        this.panoX = panoX;
    }

    public void setPanoY(int panoY) {
        this.panoY = panoY;
    }
}
