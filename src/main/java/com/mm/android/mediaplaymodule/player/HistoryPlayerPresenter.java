package com.mm.android.mediaplaymodule.player;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mediaplaymodule.cover.CoverViewHolder;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;

public class HistoryPlayerPresenter extends PlaybackPresenter {
    public HistoryPlayerPresenter(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }

    /** Playing failed: the refresh icon with its text offers to play again. */
    public void showError(int winId, int iconRes, int textRes) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showReplayWithText(iconRes, textRes);
        }
    }

    /** A tip (e.g. the history has ended) in place of the picture. */
    public void showTip(int winId, int textRes) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showOfflineText(textRes);
        }
    }
}
