package com.mm.android.mediaplaymodule.ui;

import android.view.View;

/**
 * The listener a toolbar holds until its screen sets its own: clicks are dropped.
 */
public class DefaultToolBarListener implements OnItemClickListener {
    @Override
    public void onItemClick2(View view, int position) {
    }
}
