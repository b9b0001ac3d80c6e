package com.mm.android.mediaplaymodule.contract;

import com.lorreno.videoview.CoverViewAdapter;

/**
 * A single-channel play screen driven by PlayPresenter: it supplies the covers, refreshes its
 * window, and locks and unlocks its orientation around the mobile-data alert.
 */
public interface PlayViewImpl extends PlayView {
    CoverViewAdapter getCoverView();

    void refreshPlayView();

    void unlockOrientation();

    void lockOrientation();
}
