/*
 * A PlaybackPresenter with no additions; its constructor passes both arguments up.
 */
package com.mm.android.mediaplaymodule.cover;

import com.lorreno.videoview.LCVideoView;

public class CoverViewAdapter extends PlaybackPresenter {
    public CoverViewAdapter(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }
}
