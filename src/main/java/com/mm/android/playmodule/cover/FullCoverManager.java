/*
 * Full-screen cover handling built on BasicCoverManager that ignores buffering and buffer
 * progress. Play start only resets the statuses, hides the error tip and shows the controls,
 * leaving the cover image and play actions alone. State changes reuse these handlers: pause runs
 * onPlayStopped, which does nothing here, and then refreshCover, while playing runs onPlayBegin.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;

public class FullCoverManager extends BasicCoverManager {
    public FullCoverManager(LCVideoView videoView, CoverView.CoverCallback coverCallback) {
        super(videoView, coverCallback);
    }

    @Override
    public void onBufferProgress(int winID, int bufferProgress) {

    }

    @Override
    public void onPlayBegin(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.resetStatusViews();
            coverView.hideErrorTip();
            coverView.showPlayControls();
        }
    }

    @Override
    public void onPlayRetry(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.resetStatusViews();
            coverView.hideErrorTip();
            coverView.showRetry();
        }
    }

    @Override
    public void onPlayStopped(int winID) {
    }

    @Override
    public void onPlayStateChanged(int winID) {
        // The parent already toggles the play and pause buttons; the calls below add the stop and
        // begin handling for the selected window.
        super.onPlayStateChanged(winID);

        if (winID == videoView.getSelectedWinID()) {
            if (PlayState.PAUSE == videoView.getPlayState(winID)) {
                onPlayStopped(winID);
                // Shows the play button unless the window is LOADING.
                refreshCover(winID);
            } else if (PlayState.PLAYING == videoView.getPlayState(winID)) {
                onPlayBegin(winID);
            }
        }
    }

    @Override
    public void onBuffering(int winID) {

    }
}
