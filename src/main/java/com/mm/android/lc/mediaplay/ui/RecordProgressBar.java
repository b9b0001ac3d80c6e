/*
 * SeekBar for recorded playback that works in one of two time modes and reports its time labels as
 * strings through a RecordProgressListener. Absolute mode applies whenever both absoluteStartTime
 * and absoluteEndTime are non-zero: progress counts seconds from the start and labels are HH:mm:ss
 * clock times. Otherwise the relative values are formatted as durations. Playback pushes positions
 * through setCurrentTime, which does nothing while userSeeking is set and holds updates back while
 * a pending seekTarget is still far away.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordProgressBar extends SeekBar implements ControlBarView{
    RecordProgressListener listener;
    private long absoluteStartTime;
	private long absoluteEndTime;
    private long relativeStartTime;
    private long relativeEndTime;
    private SimpleDateFormat timeFormat;
    boolean touchable = true;
    /**
     * While true, setCurrentTime returns at once, so playback updates do not move the thumb under
     * the user's finger.
     */
    boolean userSeeking = false;
    /**
     * The progress value a seek is waiting for; 0 means no seek is pending, and checkSeekTarget
     * clears it once playback gets close.
     */
    int seekTarget;
    Handler handler;

    public RecordProgressBar(Context context) {
        super(context);
        init(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setRecordProgressBarListener(RecordProgressListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        // Clock labels use the default locale and time zone.
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        handler = new RecordProgressHandler(this);
        setOnTouchListener(new RecordProgressTouchListener(this));
        setOnSeekBarChangeListener(new RecordProgressSeekListener(this));
    }


    public void setAbsoluteStartTime(long absoluteStartTime) {
        this.absoluteStartTime = absoluteStartTime;
        String timeStr = timeFormat.format(new Date(absoluteStartTime));
        if(listener != null) {
            listener.onStartTimeChanged(this, timeStr);
        }
    }

    public void setAbsoluteEndTime(long absoluteEndTime) {
        this.absoluteEndTime = absoluteEndTime;
        long time = absoluteEndTime;
        // The maximum is the whole seconds from start to end, so setAbsoluteStartTime must be
        // called first; for example, times 300000 ms apart give a maximum of 300.
        setMax((int) ((this.absoluteEndTime - absoluteStartTime) / 1000));
        String timeStr = timeFormat.format(new Date(time));
        if(listener != null) {
            listener.onEndTimeChanged(this, timeStr);
        }
    }

    /**
     * Splits a second count into two-digit groups; for example, 3725 gives 1, 2 and 5, so
     * "01:02:05". Only the remainder modulo 86400 is used, so 86400 or more seconds wrap back to
     * 00:00:00.
     */
    private String formatDuration(long duration) {
        long days = (duration % 86400) / 3600;
        long hours = (duration % 3600) / 60;
        long minutes = duration % 60;
        return String.format("%02d:%02d:%02d", days, hours, minutes);
    }

    public void setRelativeStartTime(long relativeStartTime) {
        this.relativeStartTime = relativeStartTime;
        if (listener != null) {
            listener.onStartTimeChanged(this, formatDuration(relativeStartTime));
        }
    }

    public void setRelativeEndTime(long relativeEndTime) {
        this.relativeEndTime = relativeEndTime;
        // The maximum is relativeEndTime itself, not its distance from relativeStartTime.
        setMax((int) this.relativeEndTime);
        if (listener != null) {
            listener.onEndTimeChanged(this, formatDuration(relativeEndTime));
        }
    }

    /**
     * Reports the start label for the current mode, drops any pending seek together with queued
     * handler messages of what 1, and returns the bar to 0 with input enabled.
     */
    public void reset() {
        if(absoluteStartTime != 0 && absoluteEndTime != 0) {
            String timeStr = timeFormat.format(new Date(absoluteStartTime));
            if(listener != null) {
                listener.onStartTimeChanged(this, timeStr);
            }
        } else {
            if (listener != null) {
                listener.onStartTimeChanged(this, formatDuration(relativeStartTime));
            }
        }

        seekTarget = 0;
        handler.removeMessages(1);
        setProgress(0);
        setEnabled(true);
    }

    private void showTime(int second) {
        if(absoluteStartTime != 0 && absoluteEndTime != 0) {
            // The start is cut to whole seconds before the offset is added, so any milliseconds in
            // absoluteStartTime are dropped from the label.
            long time = absoluteStartTime / 1000;
            time += second;
            String timeStr = timeFormat.format(new Date(time * 1000));
            if (listener != null) {
                listener.onStartTimeChanged(this, timeStr);
            }
        } else {
            if (listener != null) {
                listener.onStartTimeChanged(this, formatDuration(second));
            }
        }
    }

    public void setCurrentTime(long second) {
        if(userSeeking) {
            return;
        }

        int progress;
        if(absoluteStartTime != 0 && absoluteEndTime != 0) {
            // Here second is an absolute time in seconds; for example, absoluteStartTime = 5000000
            // ms and second = 5090 give progress 5090 - 5000 = 90.
            progress = (int) (second - absoluteStartTime / 1000);
        } else {
            // Here second is scaled against 10000 across the relative range; for example, second =
            // 2500 with a range of 3600 gives 0.25 × 3600 = 900.
            progress = (int) ((double) second / 10000 * (relativeEndTime - relativeStartTime));
        }
        if(!checkSeekTarget(progress)){
            setProgress(progress);
            showTime(progress);
        }
    }

    public void setCanTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    // Returns true while a pending seek has not yet been reached by playback
    private boolean checkSeekTarget(int progress) {
        if(seekTarget > 0) {
            // Positions within 2 units of the target count as reached; for example, with
            // seekTarget = 120, progress 119 clears the seek and progress 130 is held back.
            if(Math.abs(progress - seekTarget) <= 2) {
                seekTarget = 0;
                handler.removeMessages(1);
            } else {
                return true;
            }
        }

        return false;
    }

    public interface RecordProgressListener {
        void onSeekStarted(ControlBarView view);

        void onProgressChanged(ControlBarView view, int progress);

        void onSeekFinished(ControlBarView view);

        void onStartTimeChanged(ControlBarView view, String startTime);

        void onEndTimeChanged(ControlBarView view, String endTime);
    }
}
