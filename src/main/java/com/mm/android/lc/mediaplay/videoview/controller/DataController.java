package com.mm.android.lc.mediaplay.videoview.controller;

import com.mm.Api.Time;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playwindow.RecordPlayWindow;

/**
 * Follows the time of a playing record window: its span (kept on the window for seeking) and the
 * time of the frame shown, both in seconds since 1970, for the progress bars.
 */
public class DataController extends Controller {
    public interface DataListener {
        void onFileTime(RecordPlayWindow window, long startSeconds, long endSeconds);

        void onPlayTime(RecordPlayWindow window, long seconds);
    }

    private DataListener listener;

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFileTime(PlayInfo playInfo, Time start, Time end) {
        if (playInfo instanceof RecordPlayWindow) {
            ((RecordPlayWindow) playInfo).setStartTime(start);
            if (listener != null) {
                listener.onFileTime((RecordPlayWindow) playInfo, start.toSeconds(), end.toSeconds());
            }
        }
    }

    @Override
    public void onPlayerTime(PlayInfo playInfo, Time time) {
        if (playInfo instanceof RecordPlayWindow && listener != null) {
            listener.onPlayTime((RecordPlayWindow) playInfo, time.toSeconds());
        }
    }
}
