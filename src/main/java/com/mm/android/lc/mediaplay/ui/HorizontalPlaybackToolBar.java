/*
 * Builds a landscape playback strip from a RecordProgressBar, two time labels, and play, sound,
 * picture and record buttons. The constructor inflates the layout into this frame, binds the
 * views, and makes this class both the bar's listener and the click handler for all four buttons.
 * onClick turns sound, play, picture and record into codes 3, 9, 7 and 6 for the ToolBarListener.
 * getButton maps those same codes back to views, so setButtonVisible can show or hide a button by
 * its code. Bar events are passed on to an optional outside listener, and time changes also
 * refresh the labels; resetState and resetTimes return the strip to its starting look.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;

public class HorizontalPlaybackToolBar extends FrameLayout implements View.OnClickListener, RecordProgressBar.RecordProgressListener, ControlBarView {
    private RecordProgressBar progressBar;
    private TextView currentTimeView, endTimeView;
    private RelativeLayout progressLayout;

    private ImageView playButton, soundButton, pictureButton, recordButton;

    private ToolBarListener toolBarListener;
    /**
     * Optional; the callbacks check it for null before forwarding.
     */
    private RecordProgressBar.RecordProgressListener progressBarListener;

    public HorizontalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout's children become direct children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.horizonta_time_tool_bar, this);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        progressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);

        playButton = (ImageView) findViewById(R.id.play);
        soundButton = (ImageView) findViewById(R.id.sound);
        pictureButton = (ImageView) findViewById(R.id.picture);
        recordButton = (ImageView) findViewById(R.id.record);
        progressLayout = (RelativeLayout) findViewById(R.id.layout);

        // Routes every bar event through this class, which relays it with itself as the source.
        progressBar.setRecordProgressBarListener(this);
    }

    private void setupListeners() {
        // The default keeps onClick from reaching a null listener before setToolBarListener is
        // called.
        toolBarListener = new DefaultToolBarControl();
        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed after every layout, because the margin depends on the measured bar height.
        adjustLayoutMargin();
    }

    // Pushes the progress layout down by half the progress bar height plus half a dip
    private void adjustLayoutMargin() {
        // Example: a 30 px bar at density 1.5 gives (30 + 1.5) / 2 = 15.75, which is truncated to
        // a 15 px top margin.
        float m = (progressBar.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())) / 2;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        lp.setMargins(0, (int) m, 0, 0);
        progressLayout.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        int id = -1;
        // The codes here must match getButton: 3 sound, 9 play, 7 picture, 6 record; any other
        // view gives -1 and is ignored.
        switch (v.getId()) {
            case R.id.sound:
                id = 3;
                break;
            case R.id.play:
                id = 9;
                break;
            case R.id.picture:
                id = 7;
                break;
            case R.id.record:
                id = 6;
                break;
        }

        if (id != -1) {
            toolBarListener.onToolBarClick(this, id);
        }
    }

    /**
     * The inverse of onClick's mapping. Any other code throws NullPointerException, so
     * setButtonVisible fails loudly instead of ignoring an unknown id.
     */
    private View getButton(int id) {
        View button;
        switch (id) {
            case 7:
                button = pictureButton;
                break;
            case 9:
                button = playButton;
                break;
            case 6:
                button = recordButton;
                break;
            case 3:
                button = soundButton;
                break;
            default:
                throw new NullPointerException("no id for view");
        }
        return button;
    }

    public void setToolBarListener(ToolBarListener listener) {
        toolBarListener = listener;
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressListener listener) {
        progressBarListener = listener;
    }

    public void setButtonVisible(int id, boolean visible) {
        View button = getButton(id);
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
        button.setVisibility(visible ? VISIBLE : GONE);
    }

    public void resetTimes() {
        // Only the two labels are reset; the progress bar's times and position are untouched.
        String zeroTime = "00:00:00";
        currentTimeView.setText(zeroTime);
        endTimeView.setText(zeroTime);
    }

    public void setCurrentTimeText(String time) {
        currentTimeView.setText(time);
    }

    public void setEndTimeText(String time) {
        endTimeView.setText(time);
    }

    public void setAbsoluteStartTime(long startTime) {
        progressBar.setAbsoluteStartTime(startTime);
    }

    public void setAbsoluteEndTime(long endTime) {
        progressBar.setAbsoluteEndTime(endTime);
    }

    public void setRelativeStartTime(long startTime) {
        progressBar.setRelativeStartTime(startTime);
    }

    public void setRelativeEndTime(long endTime) {
        progressBar.setRelativeEndTime(endTime);
    }

    public void setCurrentTime(long time) {
        progressBar.setCurrentTime(time);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarTouchable(boolean canTouchable) {
        progressBar.setCanTouchable(canTouchable);
    }

    public void setRecordProgressBarEanble(boolean enable) {
        progressBar.setEnabled(enable);
    }

    /**
     * Resets the bar, enables play, disables sound, record and picture, and clears the play, sound
     * and record selection. The picture button's selected flag is not changed.
     */
    public void resetState() {
        progressBar.reset();
        setPlayEnabled(true);
        setSoundEnabled(false);
        setRecordEnabled(false);
        setPictureEnabled(false);

        setPlay(false);
        setSound(0);
        setRecord(0);
    }

    public void setSoundEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
    }

    public void setRecordEnabled(boolean enabled) {
        recordButton.setEnabled(enabled);
    }

    public void setPicture(boolean picture) {
        pictureButton.setSelected(picture);
    }

    public void setPictureEnabled(boolean enabled) {
        pictureButton.setEnabled(enabled);
    }

    public void setRecord(int record) {
        // Only 1 selects the record button, and any other value clears it.
        recordButton.setSelected(record == 1);
    }

    public void setSound(int sound) {
        soundButton.setSelected(sound == 1);
    }

    public void setPlay(boolean play) {
        playButton.setSelected(play);
    }

    public void setPlayEnabled(boolean enable) {
        playButton.setEnabled(enable);
    }

    @Override
    public void onProgressChanged(ControlBarView controlBarView, int progress) {
        if (progressBarListener != null) {
            // The toolbar replaces the bar as the event source, so outside listeners see a
            // ControlBarView they know.
            progressBarListener.onProgressChanged(this, progress);
        }
    }

    @Override
    public void onSeekFinished(ControlBarView controlBarView) {
        if (progressBarListener != null) {
            progressBarListener.onSeekFinished(this);
        }
    }

    @Override
    public void onSeekStarted(ControlBarView controlBarView) {
        if (progressBarListener != null) {
            progressBarListener.onSeekStarted(this);
        }
    }

    @Override
    public void onStartTimeChanged(ControlBarView controlBarView, String time) {
        if (progressBarListener != null) {
            progressBarListener.onStartTimeChanged(this, time);
        }

        // The current label follows start-time changes even when no outside listener is set.
        setCurrentTimeText(time);
    }

    @Override
    public void onEndTimeChanged(ControlBarView controlBarView, String time) {
        if (progressBarListener != null) {
            progressBarListener.onEndTimeChanged(this, time);
        }

        // The end label follows end-time changes in the same way.
        setEndTimeText(time);
    }

}
