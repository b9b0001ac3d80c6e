package com.mm.android.mediaplaymodule.contract;

import com.mm.android.mediaplaymodule.cover.CoverViewAdapter;

/**
 * A single-channel play screen driven by PlayPresenter: it supplies the covers, shows and hides
 * its tip around the mobile-data alert, and hears about its window's play state.
 */
public interface PlayViewImpl extends PlayView {
    CoverViewAdapter getCoverView();

    void refreshPlayView();

    void showTip();

    void dismissTip();

    void onPlayerReady(int windowId);

    void onPlayStarted(int windowId);

    void onPlayStopped(int windowId);

    void onWindowFailed(int windowId, String action, int errorId);

    void onRtspAuthFailed(int windowId, boolean isRtspAuthFailed);
}
