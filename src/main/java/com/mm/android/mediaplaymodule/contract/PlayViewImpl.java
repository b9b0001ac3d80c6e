package com.mm.android.mediaplaymodule.contract;

import com.lorreno.videoview.CoverViewAdapter;

/**
 * A single-channel play screen driven by PlayPresenter: it supplies the covers, refreshes its
 * window, and hides and shows again its tip (the password dialog and cover state) around the
 * mobile-data alert.
 */
public interface PlayViewImpl extends PlayView {
    CoverViewAdapter getCoverView();

    void refreshPlayView();

    void showTip();

    void dismissTip();
}
