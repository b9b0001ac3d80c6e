package com.mm.android.mediaplaymodule.ui;

/**
 * A progress bar or toolbar that reports seeks and time changes of a record; passed back in each
 * RecordProgressBar.RecordProgressBarListener callback so the listener can tell the bars apart.
 */
public interface PlayerProgressListener {
}
