package com.mm.android.messagemodule.ui.activity;

import com.mm.android.commonlib.widget.CommonTitle;

/** The push detail's title bar: its back button (id 0) closes the screen. */
class PushDetailTitleClickListener implements CommonTitle.OnTitleClickListener {
    private final PushDetailActivity activity;

    PushDetailTitleClickListener(PushDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            activity.finish();
        }
    }
}
