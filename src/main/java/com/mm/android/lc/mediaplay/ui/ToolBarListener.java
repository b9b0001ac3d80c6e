package com.mm.android.lc.mediaplay.ui;

import android.view.View;

/**
 * Receives the item code of a tapped toolbar button.
 */
public interface ToolBarListener {
    void onToolBarClick(View toolBar, int itemId);
}
