/*
 * Provides a horizontal bar for recorded playback, with play, sound, picture and record buttons, a
 * RecordProgressBar and labels for the current and end time. The bar registers this view as the
 * progress bar's listener. This view relays every progress event, including onProgressChanged2, to
 * an optional outer listener with itself as the source, and copies the start and end time strings
 * into the labels. The button commands 9, 7, 3 and 6 are sent to toolBarListener on click, and the
 * same numbers select a button in setViewVisible. The top margin of the inner layout follows the
 * progress bar height: it is set once during construction and again after each layout.
 */
package com.mm.android.mediaplaymodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mediaplaymodule.R;

public class HorizontalPlaybackToolBar extends FrameLayout implements View.OnClickListener, RecordProgressBar.RecordProgressBarListener, PlayerProgressListener {

    private ImageView playView;
    private ImageView soundView;
    private RecordProgressBar progressBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private ImageView pictureView;
    private ImageView recordView;
    private OnItemClickListener toolBarListener;
    private RelativeLayout layout;
    private RecordProgressBar.RecordProgressBarListener progressListener;

    public HorizontalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.horizonta_time_tool_bar, this);
        initViews();
        initListeners();
    }

    /**
     * Maps a command number to its button: 9 is play, 3 is sound, 7 is picture and 6 is record.
     * Any other number throws NullPointerException, so setViewVisible accepts only these four.
     */
    private View getViewById(int viewId) {
        View view = null;
        switch (viewId) {
            case 9:
                view = playView;
                break;
            case 3:
                view = soundView;
                break;
            case 7:
                view = pictureView;
                break;
            case 6:
                view = recordView;
                break;
            default:
                throw new NullPointerException("no id for view");
        }
        return view;
    }

    private void initViews() {
        progressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        playView = (ImageView) findViewById(R.id.play);
        soundView = (ImageView) findViewById(R.id.sound);
        pictureView = (ImageView) findViewById(R.id.picture);
        recordView = (ImageView) findViewById(R.id.record);
        layout = (RelativeLayout) findViewById(R.id.layout);
        // Makes this view the bar's listener, so each bar event passes through the relay methods
        // below.
        progressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        toolBarListener = new DefaultToolBarListener();
        // Before the first layout the bar height is 0, so this first call sets only half a dp; for
        // example, at density 2 the margin is (0 + 2) / 2 = 1px. onLayout corrects it later.
        adjustLayoutMargin();
        playView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        recordView.setOnClickListener(this);
    }

    private void adjustLayoutMargin() {
        int margin = (int) ((this.progressBar.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics())) / 2);
        LayoutParams param = (LayoutParams) this.layout.getLayoutParams();
        // setLayoutParams requests a new layout, and onLayout calls this method, so writing only
        // on a change stops every pass from scheduling another one.
        if (param.topMargin != margin) {
            param.setMargins(0, margin, 0, 0);
            this.layout.setLayoutParams(param);
        }
    }

    /**
     * Clears only the two labels; the progress bar and buttons keep their state.
     */
    public void resetTimeTexts() {
        this.currentTimeView.setText("00:00:00");
        this.endTimeView.setText("00:00:00");
    }

    public void setViewVisible(int viewId, boolean visible) {
        // visible=false uses GONE, so the hidden button also gives up its space in the layout.
        getViewById(viewId).setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onTouchDisabledClick(PlayerProgressListener barView) {
        if (this.progressListener != null) {
            this.progressListener.onTouchDisabledClick(this);
        }
    }

    @Override
    public void onStartTimeChanged(PlayerProgressListener barView, String startTime) {
        if (this.progressListener != null) {
            this.progressListener.onStartTimeChanged(this, startTime);
        }
        // The outer listener is told first, and then the current-time label shows the start time
        // text.
        this.setCurrentTimeText(startTime);
    }

    @Override
    public void onSeekStop(PlayerProgressListener barView, int seekPos) {
        if (this.progressListener != null) {
            this.progressListener.onSeekStop(this, seekPos);
        }
    }

    public void setCurrentTimeText(String currentTimeText) {
        this.currentTimeView.setText(currentTimeText);
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundView.setEnabled(enabled);
    }

    /**
     * Resets the bar and then the buttons: play enabled and deselected; sound, record and picture
     * disabled; sound and record deselected. The picture button's selected flag is left as it was.
     */
    public void reset() {
        this.progressBar.reset();
        this.setPlayEnabled(true);
        this.setSoundEnabled(false);
        this.setRecordEnabled(false);
        this.setPictureEnabled(false);
        this.setPlay(false);
        this.setSound(0);
        this.setRecord(0);
    }

    @Override
    public void onSeekStart(PlayerProgressListener barView) {
        if (this.progressListener != null) {
            this.progressListener.onSeekStart(this);
        }
    }

    @Override
    public void onEndTimeChanged(PlayerProgressListener barView, String endTime) {
        if (this.progressListener != null) {
            this.progressListener.onEndTimeChanged(this, endTime);
        }
        this.setEndTimeText(endTime);
    }

    @Override
    public void onProgressChanged2(PlayerProgressListener barView, int cmd) {
        if (this.progressListener != null) {
            this.progressListener.onProgressChanged2(this, cmd);
        }
    }

    public void setEndTimeText(String endTimeText) {
        this.endTimeView.setText(endTimeText);
    }

    public void setRecordEnabled(boolean enabled) {
        this.recordView.setEnabled(enabled);
    }

    public void resetProgressBar() {
        // Resets only the bar; buttons and labels keep their state.
        this.progressBar.reset();
    }

    public void setPictureEnabled(boolean enabled) {
        this.pictureView.setEnabled(enabled);
    }

    /** Enables every button once playback runs again. */
    public void enableControls() {
        // Only the enabled flags change; selected states such as play or record stay as they were.
        this.setPlayEnabled(true);
        this.setSoundEnabled(true);
        this.setRecordEnabled(true);
        this.setPictureEnabled(true);
    }

    public void resetAll() {
        // Same button changes as reset, but the progress bar is not touched.
        this.setPlayEnabled(true);
        this.setSoundEnabled(false);
        this.setRecordEnabled(false);
        this.setPictureEnabled(false);
        this.setPlay(false);
        this.setSound(0);
        this.setRecord(0);
    }

    public void setPlayEnabled(boolean enabled) {
        this.playView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // -1 marks a click with no command, so nothing is sent for other views.
        int cmd = -1;
        if (id == R.id.play) {
            cmd = 9;
        } else if (id == R.id.picture) {
            cmd = 7;
        } else if (id == R.id.sound) {
            cmd = 3;
        } else if (id == R.id.record) {
            cmd = 6;
        }
        if (cmd != -1) {
            toolBarListener.onItemClick2(this, cmd);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes the margin once the bar has its measured height; the check in
        // adjustLayoutMargin keeps this from looping.
        adjustLayoutMargin();
    }

    public void setAbsoluteEndTime(long time) {
        this.progressBar.setAbsoluteEndTime(time);
    }

    public void setAbsoluteStartTime(long time) {
        this.progressBar.setAbsoluteStartTime(time);
    }

    public void setCurrentTime(long time) {
        this.progressBar.setCurrentTime(time);
    }

    public void setPicture(boolean selected) {
        this.pictureView.setSelected(selected);
    }

    public void setPlay(boolean selected) {
        this.playView.setSelected(selected);
    }

    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    public void setRecord(int recordingState) {
        // Only state 1 shows recording as selected.
        this.recordView.setSelected(recordingState == 1);
    }

    public void setRecordProgressBarListener(RecordProgressBar.RecordProgressBarListener listener) {
        this.progressListener = listener;
    }

    public void setRecordProgressBarTouchable(boolean touchable) {
        this.progressBar.setCanTouchable(touchable);
    }

    public void setRelativeEndTime(long time) {
        this.progressBar.setRelativeEndTime(time);
    }

    public void setRelativeStartTime(long time) {
        this.progressBar.setRelativeStartTime(time);
    }

    public void setSound(int soundState) {
        // Only state 1 shows sound as selected.
        this.soundView.setSelected(soundState == 1);
    }

    public void setToolBarListener(OnItemClickListener listener) {
        toolBarListener = listener;
    }
}
