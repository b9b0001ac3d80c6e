package com.mm.android.lc.mediaplay.ui;

import android.view.View;

/**
 * The listener a toolbar holds until its screen sets its own: taps are dropped.
 */
public class DefaultToolBarControl implements ToolBarListener {
    @Override
    public void onToolBarClick(View toolBar, int itemId) {
    }
}
