/*
 * Layouts of the video view, each carrying a window count; ONE_WINDOW carries 0.
 */
package com.lorreno.videoview;

public enum WindowLayout {
    ONE_WINDOW(0), FOUR_WINDOW(4), SIX_WINDOW(6), NINE_WINDOW(9), SIXTEEN_WINDOW(16);

    private final int windowCount;

    private WindowLayout(int windowCount) {
        this.windowCount = windowCount;
    }

    public int getWindowCount (){
        return windowCount;
    }
}
