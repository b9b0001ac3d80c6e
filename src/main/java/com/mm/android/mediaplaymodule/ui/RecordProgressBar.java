/*
 * A SeekBar for recorded playback with two modes. In absolute mode, both absolute start and end
 * times (epoch milliseconds) are nonzero, progress counts seconds from the start, and labels are
 * clock times. Otherwise, in relative mode, the maximum is relativeEndTime and labels are
 * durations formatted as HH:MM:SS. Player positions come in through setCurrentTime and user drags
 * through the seek listener. Both go through dispatchProgress, which reports a time label and the
 * progress to RecordProgressBarListener. After a large user seek, player updates far from the
 * target are dropped for up to 3 seconds.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.mm.android.mobilecommon.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordProgressBar extends SeekBar implements PlayerProgressListener {

    private long absoluteEndTime;
    private long absoluteStartTime;
    private boolean canTouchable;
    /**
     * Message 1 clears ignoreSeekProgress; it is posted 3000 ms after a large seek and removed
     * whenever the guard ends earlier.
     */
    private Handler handler;

    /**
     * Progress target of the last large user seek, where 0 means no guard. A seek that lands on 0
     * therefore never arms the guard.
     */
    private int ignoreSeekProgress;
    /**
     * True while the user drags; setCurrentTime drops all player updates during that time.
     */
    private boolean isTracking;
    private RecordProgressBarListener recordProgressBarListener;
    private long relativeEndTime;
    private long relativeStartTime;
    private SimpleDateFormat timeFormat;

    public RecordProgressBar(Context context) {
        super(context);
        canTouchable = true;
        isTracking = false;
        initView(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        canTouchable = true;
        isTracking = false;
        initView(context);
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        canTouchable = true;
        isTracking = false;
        initView(context);
    }

    /**
     * Wraps at one day and ignores whole days; for example, 90061 s becomes 3661 s, which formats
     * as 01:01:01.
     */
    private String formatTime(long second) {
        long h = second % 86400 / 3600;
        long m = second % 3600 / 60;
        long s = second % 60;
        return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(h), Long.valueOf(m), Long.valueOf(s)});
    }

    private void initView(Context context) {
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ignoreSeekProgress = 0;
                        break;
                }
                super.handleMessage(msg);
            }
        };
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When disabled, the listener consumes every touch so the thumb cannot move, and
                // it reports only the ACTION_DOWN of each gesture.
                if (!canTouchable) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && recordProgressBarListener != null) {
                        recordProgressBarListener.onTouchDisabledClick(RecordProgressBar.this);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int currentProgress;
            int startProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes are handled here; programmatic changes from setCurrentTime
                // call dispatchProgress themselves.
                if (fromUser) {
                    currentProgress = progress;
                    dispatchProgress(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
                currentProgress = startProgress;
                isTracking = true;
                if (recordProgressBarListener != null) {
                    recordProgressBarListener.onSeekStart(RecordProgressBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger2.log("seek", "onStopTrackingTouch: ");
                isTracking = false;
                if (recordProgressBarListener != null) {
                    recordProgressBarListener.onSeekStop(RecordProgressBar.this, currentProgress);
                    // Only moves of more than 2 steps arm the guard, and only when a listener is
                    // set. For example, dragging from 100 to 400 sets the target to 400 and
                    // schedules its expiry in 3 s.
                    if (Math.abs(currentProgress - startProgress) > 2) {
                        ignoreSeekProgress = currentProgress;
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 3000L);
                    }
                }
            }
        });
    }

    /**
     * With a target of 400, progress 120 is ignored. Progress 399 is within 2 steps, so it clears
     * the guard and its pending message and is accepted.
     */
    private boolean shouldIgnoreProgress(int progress) {
        if (ignoreSeekProgress > 0) {
            if (Math.abs(progress - ignoreSeekProgress) <= 2) {
                ignoreSeekProgress = 0;
                handler.removeMessages(1);
                return false;
            }
            return true;
        }
        return false;
    }

    public void reset() {
        // Uses the absolute start as a clock time only when both absolute times are set; otherwise
        // it reports the relative start as a duration.
        if (absoluteStartTime != 0 && absoluteEndTime != 0) {
            String startTimeText = timeFormat.format(new Date(absoluteStartTime));
            if (recordProgressBarListener != null) {
                recordProgressBarListener.onStartTimeChanged(this, startTimeText);
            }
        } else if (recordProgressBarListener != null) {
            recordProgressBarListener.onStartTimeChanged(this, formatTime(relativeStartTime));
        }
        ignoreSeekProgress = 0;
        handler.removeMessages(1);
        setProgress(0);
        setEnabled(true);
    }

    public void setAbsoluteEndTime(long absoluteEndTime) {
        this.absoluteEndTime = absoluteEndTime;
        // Max is the span in whole seconds, so the start time must already be set; for example, a
        // start of 10:00:00 and an end of 10:30:00 give 1800.
        setMax((int) ((this.absoluteEndTime - absoluteStartTime) / 1000L));
        String endTimeText = timeFormat.format(new Date(absoluteEndTime));
        if (recordProgressBarListener != null) {
            recordProgressBarListener.onEndTimeChanged(this, endTimeText);
        }
    }

    public void setAbsoluteStartTime(long absoluteStartTime) {
        this.absoluteStartTime = absoluteStartTime;
        String startTimeText = timeFormat.format(new Date(absoluteStartTime));
        if (recordProgressBarListener != null) {
            recordProgressBarListener.onStartTimeChanged(this, startTimeText);
        }
    }

    public void setCanTouchable(boolean canTouchable) {
        this.canTouchable = canTouchable;
    }

    public void setCurrentTime(long seconds) {
        if (isTracking) {
            return;
        }
        int currentProgress;
        if (absoluteStartTime == 0 || absoluteEndTime == 0) {
            // Relative mode scales the input by 1/10000 of the span; for example, an input of 5000
            // with relative start 0 and end 600 gives 5000 / 10000 * 600 = 300.
            currentProgress = (int) (seconds / 10000.0 * (relativeEndTime - relativeStartTime));
        } else {
            // Absolute mode subtracts the start in whole seconds; for example, a start of
            // 1,000,000 ms and an input of 1060 give 1060 - 1000 = 60.
            currentProgress = (int) (seconds - absoluteStartTime / 1000L);
        }

        if (!shouldIgnoreProgress(currentProgress)) {
            setProgress(currentProgress);
            dispatchProgress(currentProgress);
        }
    }

    public void setRecordProgressBarListener(RecordProgressBarListener recordProgressBarListener) {
        this.recordProgressBarListener = recordProgressBarListener;
    }

    public void setRelativeEndTime(long relativeEndTime) {
        this.relativeEndTime = relativeEndTime;
        // Max is set to relativeEndTime itself, without subtracting relativeStartTime.
        setMax((int) this.relativeEndTime);
        if (recordProgressBarListener != null) {
            recordProgressBarListener.onEndTimeChanged(this, formatTime(relativeEndTime));
        }
    }

    public void setRelativeStartTime(long relativeStartTime) {
        this.relativeStartTime = relativeStartTime;
        if (recordProgressBarListener != null) {
            recordProgressBarListener.onStartTimeChanged(this, formatTime(relativeStartTime));
        }
    }

    private void dispatchProgress(int progress) {
        if (absoluteStartTime == 0 || absoluteEndTime == 0) {
            if (recordProgressBarListener != null) {
                recordProgressBarListener.onStartTimeChanged(this, formatTime(progress));
            }
        } else {
            // The clock label is the start truncated to whole seconds plus progress seconds,
            // converted back to milliseconds for Date.
            String playText = timeFormat.format(new Date((absoluteStartTime / 1000 + progress) * 1000L));
            if (recordProgressBarListener != null) {
                recordProgressBarListener.onStartTimeChanged(this, playText);
            }
        }
        if (recordProgressBarListener != null) {
            recordProgressBarListener.onProgressChanged2(this, progress);
        }

    }

    /**
     * Every callback receives the bar typed as PlayerProgressListener, not as RecordProgressBar.
     */
    public static interface RecordProgressBarListener {
        void onTouchDisabledClick(PlayerProgressListener progressBar);

        void onSeekStop(PlayerProgressListener progressBar, int progress);

        void onStartTimeChanged(PlayerProgressListener progressBar, String playTime);

        void onSeekStart(PlayerProgressListener progressBar);

        void onProgressChanged2(PlayerProgressListener progressBar, int progress);

        void onEndTimeChanged(PlayerProgressListener progressBar, String endTime);
    }

}
