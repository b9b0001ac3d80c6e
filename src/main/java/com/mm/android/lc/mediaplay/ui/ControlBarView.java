package com.mm.android.lc.mediaplay.ui;

/**
 * Marks a view that reports seek and time changes through RecordProgressBar.RecordProgressListener,
 * so a listener can tell which bar the report came from.
 */
public interface ControlBarView {
}
