package com.mm.android.lc.mediaplay.videoview.player;

import com.mm.Api.Time;

/**
 * A video file on the phone played in a window, with the span the player reports for it.
 */
public class LocalFilePlayInfo extends PlayInfo {
    private String filePath;
    private Time startTime;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** Where the file starts, as the player reported it; null until then. */
    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }
}
