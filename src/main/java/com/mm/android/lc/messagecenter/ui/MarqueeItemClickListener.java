/*
 * Holds a notice's position and text view from when the listener was built, and hands them to the
 * marquee's item listener on tap.
 */
package com.mm.android.lc.messagecenter.ui;

import android.view.View;
import android.widget.TextView;

/** A marquee notice's tap: tells the marquee's item listener which notice it was. */
class MarqueeItemClickListener implements View.OnClickListener {
    private final MarqueeView marquee;
    private final int position;
    private final TextView notice;

    MarqueeItemClickListener(MarqueeView marquee, int position, TextView notice) {
        this.marquee = marquee;
        this.position = position;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        // When no item listener is set on the marquee, the tap is ignored.
        if (marquee.itemClickListener != null) {
            marquee.itemClickListener.onItemClick(position, notice);
        }
    }
}
