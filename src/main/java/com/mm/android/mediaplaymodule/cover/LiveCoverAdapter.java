/*
 * Adds nothing to BaseCoverAdapter, so it behaves as a PlaybackPresenter.
 */
package com.mm.android.mediaplaymodule.cover;

import com.lorreno.videoview.LCVideoView;

public class LiveCoverAdapter extends BaseCoverAdapter {
    public LiveCoverAdapter(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }
}
