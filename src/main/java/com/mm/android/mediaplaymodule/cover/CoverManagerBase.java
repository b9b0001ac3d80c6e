package com.mm.android.mediaplaymodule.cover;

import com.lorreno.videoview.LCVideoView;

/**
 * The covers of a playback screen: a finished or failed record shows the replay button, and a
 * stopped stream hides its loading state.
 */
public class CoverManagerBase extends PlaybackPresenter {
    public CoverManagerBase(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }

    public void refreshReplayCover(int windowId) {
        CoverViewHolder holder = coverHolders.get(windowId);
        if (holder != null) {
            holder.showReplay();
        }
    }

    public void onStreamStart(int windowId) {
        CoverViewHolder holder = coverHolders.get(windowId);
        if (holder != null) {
            holder.hideCover();
        }
    }

    public void onStreamStop(int windowId) {
        CoverViewHolder holder = coverHolders.get(windowId);
        if (holder != null) {
            holder.hideWaitingProgress();
        }
    }

    /** Shows the refresh button on the window's cover, so a tap tries the window again. */
    public void onLockClick(int windowId) {
        CoverViewHolder holder = coverHolders.get(windowId);
        if (holder != null) {
            holder.showRefreshReplay();
        }
    }
}
