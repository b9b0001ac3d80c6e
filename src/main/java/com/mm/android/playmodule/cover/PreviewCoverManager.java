/*
 * Adapts BasicCoverManager to preview windows. Each method looks up the CoverView for the given
 * window index in the inherited coverViews and does nothing if that window has none. Resetting
 * shows the refresh prompt, stopping a stream halts speed sampling and hides the tips, and the
 * generating overlay can be toggled.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;

public class PreviewCoverManager extends BasicCoverManager {
    public PreviewCoverManager(LCVideoView videoView, CoverView.CoverCallback coverCallback, CoverView.CoverListener coverListener) {
        super(videoView, coverCallback, coverListener);
    }

    @Override
    public void resetWindow(int playerIndex) {
        CoverView coverView = this.coverViews.get(playerIndex);
        if (coverView != null) {
            coverView.showReplayRefresh();
        }
    }

    @Override
    public void onPreviewCheck(int playerIndex) {
    }

    @Override
    public void stopStream(int playerIndex) {
        CoverView coverView = this.coverViews.get(playerIndex);
        if (coverView != null) {
            coverView.stopSpeedCalculation();
            coverView.hideSpeedTips();
        }
    }

    public void showGeneratingCover(int playerIndex) {
        CoverView coverView = this.coverViews.get(playerIndex);
        if (coverView != null) {
            coverView.showGenerating();
        }
    }

    public void hideGeneratingCover(int playerIndex) {
        CoverView coverView = this.coverViews.get(playerIndex);
        if (coverView != null) {
            coverView.hideGenerating();
        }
    }
}
