/*
 * Vertical control bar with play, sound and full-screen buttons, two time labels and a
 * RecordProgressBar, all inflated from live_time_tool_bar. A button click becomes an integer item
 * code, which goes to a ToolBarListener; that listener is a DefaultToolBarControl until
 * setToolBarListener replaces it. The bar registers itself as the progress bar's listener. It
 * relays each progress event to an optional outer RecordProgressListener, naming itself as the
 * source, and writes start and end time strings into its own labels. The other setters copy the
 * caller's state into the buttons' selected or enabled flags, or pass it on to the progress bar.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;

public class VerticalLiveHistoryToolBar extends RelativeLayout implements View.OnClickListener, RecordProgressBar.RecordProgressListener, ControlBarView {
    private ImageView playButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;

    private TextView currentTimeView;
    private TextView endTimeView;
    private RecordProgressBar progressBar;
    private ToolBarListener toolBarListener;
    /**
     * Outer progress listener. It is null until setRecordProgressBarListener is called; while it
     * is null, progress events are dropped, but the time labels still update.
     */
    private RecordProgressBar.RecordProgressListener progressBarListener;

    public VerticalLiveHistoryToolBar(Context context) {
        this(context, null);
    }

    public VerticalLiveHistoryToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here with null attributes and style 0. The layout must be
     * inflated into this view first, because initViews looks up its children by id. initListeners
     * must run after initViews, because it attaches to the buttons that initViews stored.
     */
    public VerticalLiveHistoryToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.live_time_tool_bar, this);

        initViews();
        initListeners();
    }

    private void initViews() {
        playButton = (ImageView) findViewById(R.id.play);
        soundButton = (ImageView) findViewById(R.id.sound);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);

        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        progressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        // Sends the progress bar's events through this class's RecordProgressListener methods
        // below, which forward them and update the labels.
        progressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        // Default click target, so onClick has a listener even if the caller never sets one.
        toolBarListener = new DefaultToolBarControl();

        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Map the clicked button to its tool item code
        int iItemId = -1;
        // -1 marks an id that matches no case, and such clicks reach no listener. For example, a
        // click on the play button yields 9 and calls onToolClick(this, 9).
        switch (v.getId()) {
            case R.id.full_screen:
                iItemId = 2;
                break;
            case R.id.sound:
                iItemId = 3;
                break;
            case R.id.time_progress_bar:
                iItemId = 8;
                break;
            case R.id.play:
                iItemId = 9;
                break;
        }
        if (iItemId != -1) {
            toolBarListener.onToolClick(this, iItemId);
        }
    }

    public void setToolBarListener(ToolBarListener l) {
        // onClick calls this listener without a null check, so a non-null listener is expected
        // here.
        this.toolBarListener = l;
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressListener l) {
        this.progressBarListener = l;
    }

    public void setCurrentTimeText(String time) {
        currentTimeView.setText(time);
    }

    public void setEndTimeText(String time) {
        endTimeView.setText(time);
    }

    public void setAbsoluteStartTime(long time) {
        progressBar.setAbsoluteStartTime(time);
    }

    public void setAbsoluteEndTime(long time) {
        progressBar.setAbsoluteEndTime(time);
    }

    public void setRelativeStartTime(long time) {
        progressBar.setRelativeStartTime(time);
    }

    public void setRelativeEndTime(long time) {
        progressBar.setRelativeEndTime(time);
    }

    public void setCurrentTime(long time) {
        progressBar.setCurrentTime(time);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarTouchable(boolean enable) {
        progressBar.setCanTouchable(enable);
    }

    public void setRecordProgressBarEanble(boolean enable) {
        progressBar.setEnabled(enable);
    }

    /**
     * Returns the bar to its idle state: the progress bar is reset, play is enabled but not
     * selected, and sound is disabled and not selected.
     */
    public void reset() {
        progressBar.reset();

        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    public void setSound(int nSound) {
        // Only the value 1 selects the sound button; 0 or any other value clears it.
        soundButton.setSelected(nSound == 1);
    }

    public void setSoundEnabled(boolean enable) {
        soundButton.setEnabled(enable);
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreenButton.setSelected(isFullScreen);
    }

    public void setPlay(boolean isPlaying) {
        playButton.setSelected(isPlaying);
    }

    public void setPlayEnabled(boolean enable) {
        playButton.setEnabled(enable);
    }

    @Override
    public void onProgressChanged(ControlBarView controlBarView, int nProgress) {
        if(progressBarListener != null) {
            // The controlBarView argument is replaced by this bar, so the outer listener sees the
            // toolbar as the source.
            progressBarListener.onProgressChanged(this, nProgress);
        }
    }

    @Override
    public void onSeekFinished(ControlBarView controlBarView) {
        if(progressBarListener != null) {
            progressBarListener.onSeekFinished(this);
        }
    }

    @Override
    public void onSeekStarted(ControlBarView controlBarView) {
        if(progressBarListener != null) {
            progressBarListener.onSeekStarted(this);
        }
    }

    @Override
    public void onStartTimeChanged(ControlBarView controlBarView, String strTime) {
        if(progressBarListener != null) {
            progressBarListener.onStartTimeChanged(this, strTime);
        }
        // The label is written after the outer listener runs, whether or not a listener is set.
        setCurrentTimeText(strTime);
    }

    @Override
    public void onEndTimeChanged(ControlBarView controlBarView, String strTime) {
        if(progressBarListener != null) {
            progressBarListener.onEndTimeChanged(this, strTime);
        }
        setEndTimeText(strTime);
    }
}
