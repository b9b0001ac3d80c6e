package com.mm.android.mediaplaymodule.player;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mediaplaymodule.cover.CoverViewHolder;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;

public class HistoryPlayerPresenter extends PlaybackPresenter {
    public HistoryPlayerPresenter(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }
}
