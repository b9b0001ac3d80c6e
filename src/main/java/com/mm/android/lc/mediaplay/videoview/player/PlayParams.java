package com.mm.android.lc.mediaplay.videoview.player;

/**
 * How a live player plays: the split mode of the play window it is shown in, and its play mode
 * (PLAY_MODE_LIVE for a stream as it happens, PLAY_MODE_RECORD for a recording of one).
 */
public class PlayParams {
    public static final int PLAY_MODE_LIVE = 0;
    public static final int PLAY_MODE_RECORD = 1;

    private int splitMode = 1;
    private int playMode = PLAY_MODE_LIVE;

    public int getSplitMode() {
        return splitMode;
    }

    public void setSplitMode(int splitMode) {
        this.splitMode = splitMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }
}
