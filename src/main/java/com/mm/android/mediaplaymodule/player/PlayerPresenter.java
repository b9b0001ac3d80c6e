package com.mm.android.mediaplaymodule.player;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mediaplaymodule.cover.CoverViewHolder;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;

public class PlayerPresenter extends PlaybackPresenter {
    public PlayerPresenter(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }
}
