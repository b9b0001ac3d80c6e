/*
 * A GridView that passes focus changes to GridView only when the focused state actually flips,
 * dropping repeated gain or loss notifications.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

public class HomeHorizotalGridView extends GridView {

    /**
     * Starts false, so a first loss-of-focus call is dropped as well.
     */
    private boolean mLastFocus;

    public HomeHorizotalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHorizotalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only pass on real changes of the focus state
        if (mLastFocus != gainFocus) {
            mLastFocus = gainFocus;
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

}
