/*
 * Adds nothing to CoverViewAdapter: its constructor passes both arguments straight up.
 */
package com.mm.android.mediaplaymodule.cover;

import com.lorreno.videoview.LCVideoView;

public class BaseCoverAdapter extends CoverViewAdapter {
    public BaseCoverAdapter(LCVideoView view, CoverViewHolder.CoverActionListener actionListener) {
        super(view, actionListener);
    }
}
