/*
 * Wraps a RecordProgressBar and playback buttons inflated from a layout. The bar's seek and time
 * events are passed to an optional RecordProgressBarListener with this toolbar as the source,
 * while start and end time changes also update the two time labels. Button taps become numeric
 * codes sent to an OnItemClickListener, which is a DefaultToolBarListener until setToolBarListener
 * replaces it. The remaining public methods pass state straight to the bar or the buttons.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.mediaplaymodule.ui.DefaultToolBarListener;
import com.mm.android.mediaplaymodule.ui.OnItemClickListener;
import com.mm.android.mediaplaymodule.ui.PlayerProgressListener;
import com.mm.android.mediaplaymodule.ui.RecordProgressBar;

/**
 * A playback toolbar that wraps a RecordProgressBar. It relays the bar's events with itself as the
 * source, and sends button taps to an OnItemClickListener as numeric codes.
 */
public class VerticalPlaybackToolBar extends RelativeLayout implements View.OnClickListener, RecordProgressBar.RecordProgressBarListener, PlayerProgressListener {

    private ImageView playButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;
    private TextView currentTimeView;
    private TextView endTimeView;
    private OnItemClickListener toolBarListener;
    /**
     * Outer listener for progress events; it stays null until set, and events are then dropped
     * apart from the time label updates.
     */
    private RecordProgressBar.RecordProgressBarListener progressListener;
    private RecordProgressBar progressBar;

    public VerticalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout first, because bindViews finds the children by id and would
        // otherwise get nulls.
        LayoutInflater.from(context).inflate(R.layout.play_module_time_tool_bar, this);
        bindViews();
        initListeners();
    }

    private void bindViews() {
        playButton = (ImageView) findViewById(R.id.play);
        soundButton = (ImageView) findViewById(R.id.sound);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        progressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        // Subscribes to the bar, so every bar event arrives here first and is then re-sent with
        // this toolbar as the source.
        progressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        // Sets a default so onClick can call toolBarListener without a null check.
        toolBarListener = new DefaultToolBarListener();
        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    public void resetTimeTexts(){
        currentTimeView.setText("00:00:00");
        endTimeView.setText("00:00:00");
    }

    @Override
    public void onSeekStart(PlayerProgressListener progressBar) {
        if (progressListener != null) {
            progressListener.onSeekStart(this);
        }
    }

    @Override
    public void onProgressChanged2(PlayerProgressListener progressBar, int progress) {
        if (progressListener != null) {
            progressListener.onProgressChanged2(this, progress);
        }
    }

    @Override
    public void onStartTimeChanged(PlayerProgressListener progressBar, String timeString) {
        // Updates the label even when no outer listener is set.
        if (progressListener != null) {
            progressListener.onStartTimeChanged(this, timeString);
        }
        setCurrentTimeText(timeString);
    }

    public void setCurrentTimeText(String timeString) {
        currentTimeView.setText(timeString);
    }

    public void setSoundEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
    }

    /**
     * Same as resetState, plus clearing the progress bar.
     */
    public void resetControls(){
        progressBar.reset();
        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    @Override
    public void onTouchDisabledClick(PlayerProgressListener progressBar) {
        if (progressListener != null) {
            progressListener.onTouchDisabledClick(this);
        }
    }

    @Override
    public void onSeekStop(PlayerProgressListener progressBar, int progress) {
        if (progressListener != null) {
            progressListener.onSeekStop(this, progress);
        }
    }

    @Override
    public void onEndTimeChanged(PlayerProgressListener progressBar, String timeString) {
        if (progressListener != null) {
            progressListener.onEndTimeChanged(this, timeString);
        }
        setEndTimeText(timeString);
    }

    public void setEndTimeText(String timeString) {
        endTimeView.setText(timeString);
    }

    public void setPlayEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    public void stopProgress() {
        progressBar.reset();
    }

    /** Enables the play and sound buttons once playback runs again. */
    public void enableControls() {
        setPlayEnabled(true);
        setSoundEnabled(true);
    }

    public void resetState() {
        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    @Override
    public void onClick(View v) {
        // Maps view ids to codes: play 9, sound 3, progress bar 12, full screen 2. Clicks from any
        // other view give -1 and are not forwarded.
        int state = -1;
        int i = v.getId();
        if (i == R.id.play) {
            state = 9;
        } else if (i == R.id.sound) {
            state = 3;
        } else if (i == R.id.time_progressbar) {
            state = 12;
        } else if (i == R.id.full_screen) {
            state = 2;
        }
        if (state != -1) {
            toolBarListener.onItemClick2(this, state);
        }
    }

    public void setAbsoluteEndTime(long endTime) {
        progressBar.setAbsoluteEndTime(endTime);
    }

    public void setAbsoluteStartTime(long startTime) {
        progressBar.setAbsoluteStartTime(startTime);
    }

    public void setCurrentTime(long currentTime) {
        progressBar.setCurrentTime(currentTime);
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreenButton.setSelected(isFullScreen);
    }

    public void setPlay(boolean isPlay) {
        playButton.setSelected(isPlay);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarEnable(boolean enable) {
        progressBar.setEnabled(enable);
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressBarListener listener) {
        progressListener = listener;
    }

    public void setRecordProgressBarTouchable(boolean bCanTouchable) {
        progressBar.setCanTouchable(bCanTouchable);
    }

    public void setRelativeEndTime(long endTime) {
        progressBar.setRelativeEndTime(endTime);
    }

    public void setRelativeStartTime(long startTime) {
        progressBar.setRelativeStartTime(startTime);
    }

    /**
     * Only the value 1 marks the sound button selected; every other value clears it.
     */
    public void setSound(int isSound) {
        soundButton.setSelected(isSound == 1);
    }

    public void setToolBarListener(OnItemClickListener listener) {
        toolBarListener = listener;
    }

}
