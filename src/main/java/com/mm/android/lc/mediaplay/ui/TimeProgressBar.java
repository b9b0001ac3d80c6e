/*
 * Compound view of a SeekBar between a current-time label and an end-time label that maps playback
 * time onto the bar in one of two modes and writes the labels itself. Absolute mode applies
 * whenever both absolute times are non-zero, with progress in seconds from the start and HH:mm:ss
 * clock labels; otherwise relative values are shown as durations. setCurrentTime moves the thumb
 * unless userSeeking is set or a pending seekTarget is still more than 2 units away. The touch and
 * seek listeners and the handler are constructed with this view.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.lc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeProgressBar extends RelativeLayout {

    TimeProgressListener listener;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView endTimeText;

    private long absoluteStartTime;
    private long absoluteEndTime;
    private long relativeStartTime;
    private long relativeEndTime;
    private SimpleDateFormat timeFormat;
    boolean touchable = true;
    /**
     * While true, setCurrentTime ignores playback positions so the thumb stays where the user is
     * dragging it.
     */
    boolean userSeeking = false;
    /**
     * Pending seek position in progress units; 0 means none is pending.
     */
    int seekTarget;
    Handler handler;

    public TimeProgressBar(Context context) {
        super(context);
        init(context);
    }

    public TimeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnTimeProgressBarListener(TimeProgressListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        handler = new TimeProgressHandler(this);
        View contentView = LayoutInflater.from(context).inflate(R.layout.media_play_time_progress_bar_layout, this);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        seekBar = (SeekBar) contentView.findViewById(R.id.seek_bar);
        // The listeners are attached to the inner SeekBar, not to this layout.
        seekBar.setOnTouchListener(new TimeProgressTouchListener(this));
        seekBar.setOnSeekBarChangeListener(new TimeProgressSeekListener(this));
        currentTimeText = (TextView) contentView.findViewById(R.id.tv_current_time);
        endTimeText = (TextView) contentView.findViewById(R.id.tv_end_time);
    }

    public void setAbsoluteStartTime(long startTime) {
        this.absoluteStartTime = startTime;
        String timeStr = timeFormat.format(new Date(startTime));
        currentTimeText.setText(timeStr);
    }

    public void setAbsoluteEndTime(long endTime) {
        this.absoluteEndTime = endTime;
        long time = endTime;
        // The maximum is the whole seconds between the stored start and this end, so
        // setAbsoluteStartTime has to be called first; for example, 600000 ms apart gives 600.
        seekBar.setMax((int) ((this.absoluteEndTime - absoluteStartTime) / 1000));
        String timeStr = timeFormat.format(new Date(time));
        endTimeText.setText(timeStr);
    }

    public void setThumb(Drawable drawable) {
        seekBar.setThumb(drawable);
    }

    /**
     * Same arithmetic as in RecordProgressBar: 3725 seconds gives "01:02:05", and values of 86400
     * or more wrap.
     */
    private String formatDuration(long duration) {
        long days = (duration % 86400) / 3600;
        long hours = (duration % 3600) / 60;
        long minutes = duration % 60;
        return String.format("%02d:%02d:%02d", days, hours, minutes);
    }
    public void setRelativeStartTime(long startTime) {
        this.relativeStartTime = startTime;
        currentTimeText.setText(formatDuration(relativeStartTime));
    }

    public void setRelativeEndTime(long endTime) {
        this.relativeEndTime = endTime;
        // The maximum is relativeEndTime itself, not its distance from relativeStartTime.
        seekBar.setMax((int) this.relativeEndTime);
        endTimeText.setText(formatDuration(relativeEndTime));
    }

    /**
     * Formats absoluteStartTime as a clock time in both modes, then drops any pending seek and its
     * queued handler messages of what 1 and returns the bar to 0.
     */
    public void reset() {
        String timeStr = timeFormat.format(new Date(absoluteStartTime));
        currentTimeText.setText(timeStr);
        seekTarget = 0;
        handler.removeMessages(1);
        seekBar.setProgress(0);
    }

    private void showTime(int second) {
        if(absoluteStartTime != 0 && absoluteEndTime != 0) {
            // The start is cut to whole seconds before the offset is added; for example, a start
            // of 5000400 ms and second = 90 label the time 5090000 ms.
            long time = absoluteStartTime / 1000;
            time += second;
            String timeStr = timeFormat.format(new Date(time * 1000));
            currentTimeText.setText(timeStr);
        } else {
            currentTimeText.setText(formatDuration(second));
        }
    }

    public void setCurrentTime(long second) {
        if(userSeeking) {
            return;
        }

        int progress;
        if(absoluteStartTime != 0 && absoluteEndTime != 0) {
            // For example, absoluteStartTime = 5000000 ms and second = 5090 give progress 90.
            progress = (int) (second - absoluteStartTime / 1000);
        } else {
            // For example, second = 5000 with a relative range of 600 gives 0.5 × 600 = 300.
            progress = (int) ((double) second / 10000 * (relativeEndTime - relativeStartTime));
        }
        if(!checkSeekTarget(progress)){
            seekBar.setProgress(progress);
            showTime(progress);
        }
    }

    public void setCanTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    // Returns true while a pending seek has not yet been reached by playback
    private boolean checkSeekTarget(int progress) {
        if(seekTarget > 0) {
            // Within 2 units the seek counts as done and is cleared; farther away the update is
            // skipped.
            if(Math.abs(progress - seekTarget) <= 2) {
                seekTarget = 0;
                handler.removeMessages(1);
            } else {
                return true;
            }
        }

        return false;
    }

    public interface TimeProgressListener {
        void onSeekStarted();

        void onSeekProgress(int progress);

        void onSeekFinished();
    }
}
