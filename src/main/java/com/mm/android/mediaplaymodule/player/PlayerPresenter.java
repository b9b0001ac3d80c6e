package com.mm.android.mediaplaymodule.player;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mediaplaymodule.cover.CoverViewHolder;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;

public class PlayerPresenter extends PlaybackPresenter {
    public PlayerPresenter(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }

    /** The live has ended: the window shows textRes instead of the picture. */
    public void showPlayEnd(int winId, int textRes) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showOfflineText(textRes);
        }
    }

    public boolean isPlayEndShown(int winId) {
        CoverViewHolder holder = getHolder(winId);
        return holder != null && holder.isLiveEnded();
    }

    /** Playing failed: the refresh icon with its text offers to play again. */
    public void showPlayError(int winId, int iconRes, int textRes) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showReplayWithText(iconRes, textRes);
        }
    }
}
