package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The portrait bar of a discovery history: the same play, sound and progress controls (and item
 * codes) as the landscape history bar.
 */
public class VerticalLiveHistoryToolBar extends HorizontalLiveHistoryToolBar {

    public VerticalLiveHistoryToolBar(Context context) {
        super(context);
    }

    public VerticalLiveHistoryToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLiveHistoryToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
