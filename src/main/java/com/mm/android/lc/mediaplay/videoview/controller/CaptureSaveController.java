package com.mm.android.lc.mediaplay.videoview.controller;

import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;

/**
 * Saves the picture a capture window is showing to a file and tells its listener where, or that
 * nothing was saved.
 */
public class CaptureSaveController {
    public interface SaveListener {
        void onSaved(String path);

        void onSaveFailed();
    }

    private SaveListener listener;

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    public void save(CapturePlayWindow window, String path) {
        // snapShot answers 1 when the picture was written.
        boolean saved = window.isPlaying()
                && window.getPlayWindow().snapShot(window.getWindowIndex(), path) == 1;
        if (listener != null) {
            if (saved) {
                listener.onSaved(path);
            } else {
                listener.onSaveFailed();
            }
        }
    }
}
