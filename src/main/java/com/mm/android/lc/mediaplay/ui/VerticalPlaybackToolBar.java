/*
 * Vertical playback bar with play, sound and full-screen buttons, current and end time labels, and
 * a RecordProgressBar, inflated from time_tool_bar. Clicks become integer item codes for the
 * ToolBarListener, which starts as a DefaultToolBarControl. The bar listens to its own progress
 * bar and forwards each event to an optional outer RecordProgressListener, passing itself as the
 * source. Start and end time strings from the progress bar are also written into the labels.
 * Callers push playback state in through the setters, and reset or resetTimes return the bar to an
 * idle display.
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

public class VerticalPlaybackToolBar extends RelativeLayout implements View.OnClickListener, RecordProgressBar.RecordProgressListener, ControlBarView {
    private ImageView playButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;

    private TextView currentTimeView;
    private TextView endTimeView;
    private RecordProgressBar progressBar;
    private ToolBarListener toolBarListener;
    /**
     * Optional outer progress listener. While it is null, progress events are not forwarded, but
     * the labels are still updated.
     */
    private RecordProgressBar.RecordProgressListener progressBarListener;

    public VerticalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here. Inflating first is required because initViews finds
     * children by id, and initListeners then attaches to the views that initViews stored.
     */
    public VerticalPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.time_tool_bar, this);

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
        // Makes this bar the progress bar's listener, so every seek and time change passes through
        // the methods at the bottom of this class.
        progressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        // Default click target, used until setToolBarListener is called.
        toolBarListener = new DefaultToolBarControl();

        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Map the clicked button to its tool item code
        int iItemId = -1;
        // Codes: full screen 2, sound 3, progress bar 8, play 9. For example, tapping sound calls
        // onToolClick(this, 3). An unmatched id stays -1 and is ignored.
        switch (v.getId()) {
            case R.id.full_screen:
                iItemId = 2;
                break;
            case R.id.sound:
                iItemId = 3;
                break;
            case R.id.time_progressbar:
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
        // Clicks use this listener without a null check, so a non-null value is expected.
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

    /**
     * Writes zero time into both labels without touching the progress bar, whose own state is
     * cleared by reset.
     */
    public void resetTimes(){
        currentTimeView.setText("00:00:00");
        endTimeView.setText("00:00:00");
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
     * Idle state: the progress bar is reset, play is enabled and unselected, and sound is disabled
     * and unselected.
     */
    public void reset() {
        progressBar.reset();

        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    public void setSound(int nSound) {
        // Only 1 selects the sound button.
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
            // Outer listener first, then the label; the label changes even with no listener set.
            progressBarListener.onStartTimeChanged(this, strTime);
        }
        setCurrentTimeText(strTime);
    }

    @Override
    public void onEndTimeChanged(ControlBarView controlBarView, String strTime) {
        if(progressBarListener != null) {
            progressBarListener.onEndTimeChanged(this, strTime);
        }
        // Keeps the end label in step with the progress bar's reported end time.
        setEndTimeText(strTime);
    }
}
