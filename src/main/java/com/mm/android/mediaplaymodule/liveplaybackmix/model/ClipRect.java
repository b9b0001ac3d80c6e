package com.mm.android.mediaplaymodule.liveplaybackmix.model;

/**
 * One recorded stretch drawn on the day's seek bar: from start to end (seconds after the day's
 * midnight), its kind (flag: 1 alarm or cloud record, 0 other) and the colour it is drawn in.
 */
public class ClipRect {
    public final long start;
    public final long end;
    public final int flag;
    public final int color;

    public ClipRect(long start, long end, int flag, int color) {
        this.start = start;
        this.end = end;
        this.flag = flag;
        this.color = color;
    }
}
