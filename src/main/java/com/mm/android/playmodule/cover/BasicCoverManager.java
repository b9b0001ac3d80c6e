/*
 * Maps player window events onto the cover overlay of each window, on top of CoverManager. Every
 * handler looks up the CoverView registered for winID in coverViews and does nothing when none is
 * registered, so events for a window whose cover has not been bound yet are dropped. Several
 * handlers replace the base reactions: a failed stream ends in a retry prompt, buffering shows the
 * loading indicator, and play/pause toggles the matching button on the selected window.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BasicCoverManager extends CoverManager {
    private final String tag = getClass().getSimpleName();

    public BasicCoverManager(LCVideoView videoView, CoverView.CoverCallback coverCallback) {
        super(videoView, coverCallback);
    }

    public BasicCoverManager(LCVideoView videoView, CoverView.CoverCallback coverCallback, CoverView.CoverListener coverListener) {
        super(videoView, coverCallback, coverListener);
    }

    /**
     * Shows the retry prompt directly, without resetting the other status views first, so anything
     * already visible stays up beside it.
     */
    public void resetWindow(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.showRetry();
        }
    }

    @Override
    public void showLockBtn(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.showLockButton();
        }
    }

    @Override
    public void onWindowReset(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.resetStatusViews();
        }
    }

    @Override
    public void loadCover(int winID, String url, SimpleImageLoadingListener loadingListener, EncryptedImageDecoder decoder) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.loadCoverImage(url, loadingListener, decoder);
        }
    }

    @Override
    public void onLoading(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            // The reset comes first so the loading indicator is the only status left on the cover.
            coverView.resetStatusViews();
            coverView.showLoading();
        }
    }

    @Override
    public void onKeyMismatch(int winID, boolean supportStream) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.hideControlBar();
            coverView.disablePlayActions();
        }
    }

    /**
     * Switches between the cover layer and the live picture for one window; a missing cover makes
     * this a no-op.
     */
    public void setCoverVisible(int winID, boolean visible) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            if (visible) {
                coverView.showCoverLayer();
            } else {
                coverView.hideCoverLayer();
            }
        }
    }

    @Override
    public void onPlayFinished(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            // The reset has to run before showReplay so older statuses such as loading or retry do
            // not stay visible under the replay prompt; clearing the tip text removes any leftover
            // message.
            coverView.resetStatusViews();
            coverView.setTipText(null);
            coverView.showReplay();
            coverView.hideControlBar();
            coverView.disablePlayActions();
        }
    }

    /**
     * Deliberately empty here, so a finished seek leaves the cover unchanged.
     */
    @Override
    public void onSeekFinished(int winID) {

    }

    @Override
    public void onStreamFailed(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            // Same order as a finished play, but ending in the retry prompt: the status views are
            // cleared, retry shown, then the controls are hidden and disabled.
            coverView.resetStatusViews();
            coverView.showRetry();
            coverView.hideControlBar();
            coverView.disablePlayActions();
        }
    }

    @Override
    public void onPlayStateChanged(int winID) {
        // Only the selected window reacts; PAUSE shows the play button, PLAYING the pause button,
        // and any other state leaves the buttons as they are.
        if (winID == videoView.getSelectedWinID()) {
            CoverView coverView = coverViews.get(winID);
            if (coverView != null) {
                if (PlayState.PAUSE == videoView.getPlayState(winID)) {
                    coverView.showPlayButton();
                } else if (PlayState.PLAYING == videoView.getPlayState(winID)) {
                    coverView.showPauseButton();
                }
            }
        }
    }

    @Override
    public void onBuffering(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            // Same steps as onLoading, so buffering and initial loading look identical on the
            // cover.
            coverView.resetStatusViews();
            coverView.showLoading();
        }
    }
}
