/*
 * Builds a landscape playback strip from a RecordProgressBar, current and end time labels, and
 * play and sound buttons. The constructor inflates the layout into this frame, binds the views,
 * and registers this class as both the bar's listener and the buttons' click handler. Clicks
 * become integer codes (3 for sound, 9 for play) that go to the ToolBarListener, which is a
 * DefaultToolBarControl until replaced. Bar events are passed on to an optional outside listener
 * with this toolbar as their source, and time changes also update the labels. The time and
 * progress setters pass straight through to the bar.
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

public class HorizontalLiveHistoryToolBar extends FrameLayout implements View.OnClickListener, RecordProgressBar.RecordProgressListener, ControlBarView {
    /**
     * Optional; each forwarding callback checks it for null, so bar events are dropped until a
     * listener is set.
     */
    private RecordProgressBar.RecordProgressListener progressBarListener;

    private TextView currentTimeView;
    private TextView endTimeView;
    private RecordProgressBar progressBar;
    private RelativeLayout timeLayout;

    private ImageView playButton;
    private ImageView soundButton;

    private ToolBarListener toolBarListener;

    public HorizontalLiveHistoryToolBar(Context context) {
        this(context, null);
    }

    public HorizontalLiveHistoryToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLiveHistoryToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Using this as the root attaches the layout's children directly to this FrameLayout,
        // where bindViews then finds them.
        LayoutInflater.from(context).inflate(R.layout.horizonta_live_time_tool_bar, this);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        progressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);

        playButton = (ImageView) findViewById(R.id.play);
        soundButton = (ImageView) findViewById(R.id.sound);
        timeLayout = (RelativeLayout) findViewById(R.id.layout);

        // Every bar event reaches this class first and is relayed from here.
        progressBar.setRecordProgressBarListener(this);
    }

    private void setupListeners() {
        // The default ensures that a click before setToolBarListener still reaches a listener;
        // onClick does not check for null.
        toolBarListener = new DefaultToolBarControl();
        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after each layout pass, because progressBar's height is known only once it has been
        // measured.
        adjustLayoutMargin();
    }

    // Pushes the time layout down by half the progress bar height plus half a dip
    private void adjustLayoutMargin() {
        // Example: a bar 40 px high at density 2 gives (40 + 2) / 2 = 21, so the top margin is 21
        // px; the int cast drops any fraction.
        float m = (progressBar.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())) / 2;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) timeLayout.getLayoutParams();
        lp.setMargins(0, (int) m, 0, 0);
        timeLayout.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        int id = -1;
        // Only sound (3) and play (9) map to codes; any other view leaves id at -1, and nothing is
        // sent.
        switch (v.getId()) {
            case R.id.sound:
                id = 3;
                break;
            case R.id.play:
                id = 9;
                break;
        }

        if (id != -1) {
            toolBarListener.onToolBarClick(this, id);
        }
    }

    public void setToolBarListener(ToolBarListener listener) {
        toolBarListener = listener;
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressListener listener) {
        progressBarListener = listener;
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
     * Restores the initial look: the bar is reset, play is enabled but unselected, and sound is
     * disabled and unselected.
     */
    public void resetState() {
        progressBar.reset();
        setPlayEnabled(true);
        setSoundEnabled(false);

        setPlay(false);
        setSound(0);
    }

    public void setSoundEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
    }

    public void setSound(int sound) {
        // Only 1 selects the button; 0 or any other value clears it.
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
            // Passes this toolbar, not the bar's own argument, so the outside listener sees the
            // toolbar as the source.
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

        // The current-time label is updated even when no outside listener is set.
        setCurrentTimeText(time);
    }

    @Override
    public void onEndTimeChanged(ControlBarView controlBarView, String time) {
        if (progressBarListener != null) {
            progressBarListener.onEndTimeChanged(this, time);
        }

        // As with the start time, the end label is refreshed whether or not anyone is listening.
        setEndTimeText(time);
    }

}
