/*
 * Passes per-window cover events from the base manager to the CoverViewHolder kept in coverHolders
 * for that window id, and does nothing when no holder is found.
 */
package com.mm.android.mediaplaymodule.cover;

import com.lorreno.videoview.LCVideoView;

public class VideoCoverManager extends CoverManagerBase {
    public VideoCoverManager(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }

    @Override
    public void refreshReplayCover(int windowId) {
        CoverViewHolder holder = coverHolders.get(windowId);
        if (holder != null) {
            holder.showRefreshReplay();
        }
    }

    @Override
    public void onStreamStart(int windowId) {

    }

    @Override
    public void onStreamStop(int windowId) {
        CoverViewHolder holder = coverHolders.get(windowId);
        if (holder != null) {
            holder.stopSpeedCalc();
            holder.hideSpeedTips();
        }
    }

    /**
     * Shows the blurred preview overlay and button for that window.
     */
    public void showPreviewControls(int windowId) {
        CoverViewHolder holder = coverHolders.get(windowId);
        if (holder != null) {
            holder.showPreviewButton();
        }
    }

    public void hidePreviewControls(int windowId) {
        CoverViewHolder holder = coverHolders.get(windowId);
        if (holder != null) {
            holder.hidePreviewButton();
        }
    }
}
