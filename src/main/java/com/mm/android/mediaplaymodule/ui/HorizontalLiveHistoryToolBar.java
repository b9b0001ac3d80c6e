/*
 * Provides a horizontal bar for live history playback, with play and sound buttons, a
 * RecordProgressBar and labels for the current and end time. The bar registers this view as the
 * progress bar's listener. This view forwards each progress event to an optional outer listener,
 * passing itself as the source, and copies the start and end time strings into its labels. Clicks
 * on play or sound become the integer commands 9 and 3 and go to toolBarListener, which is a
 * DefaultToolBarListener until setToolBarListener replaces it. After every layout pass, the top
 * margin of the inner layout is set to half the progress bar's height plus one dp.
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

public class HorizontalLiveHistoryToolBar extends FrameLayout implements View.OnClickListener, RecordProgressBar.RecordProgressBarListener, PlayerProgressListener {

    private ImageView playView;
    private ImageView soundView;
    private RecordProgressBar progressBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    /**
     * Starts as a DefaultToolBarListener, so onClick has a target even if setToolBarListener is
     * never called.
     */
    private OnItemClickListener toolBarListener;
    private RelativeLayout layout;
    /**
     * Optional outer receiver of progress events; while it is null, start and end time changes
     * still update the labels.
     */
    private RecordProgressBar.RecordProgressBarListener progressListener;

    public HorizontalLiveHistoryToolBar(Context context) {
        this(context, null);
    }

    public HorizontalLiveHistoryToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLiveHistoryToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.horizonta_live_time_tool_bar, this);
        initViews();
        initListeners();
    }

    private void initViews() {
        progressBar = (RecordProgressBar) findViewById(R.id.time_progressbar);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        playView = (ImageView) findViewById(R.id.play);
        soundView = (ImageView) findViewById(R.id.sound);
        layout = (RelativeLayout) findViewById(R.id.layout);
        // Routes the bar's events through this view so they can be relayed and mirrored into the
        // time labels.
        progressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        toolBarListener = new DefaultToolBarListener();
        playView.setOnClickListener(this);
        soundView.setOnClickListener(this);
    }

    private void adjustLayoutMargin() {
        // Half of the bar height plus 1dp, truncated to int. For example, a 40px bar at density 2
        // gives (40 + 2) / 2 = 21px, and a 41px bar gives 43 / 2 = 21.5, which truncates to 21.
        int margin = (int) ((this.progressBar.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics())) / 2);
        FrameLayout.LayoutParams param = (LayoutParams) this.layout.getLayoutParams();
        param.setMargins(0, margin, 0, 0);
        this.layout.setLayoutParams(param);
    }

    /**
     * Resets the bar and returns the buttons to their idle state: play enabled and deselected,
     * sound disabled and deselected.
     */
    public void reset(){
        this.progressBar.reset();
        this.setPlayEnabled(true);
        this.setSoundEnabled(false);
        this.setPlay(false);
        this.setSound(0);
    }

    @Override
    public void onTouchDisabledClick(PlayerProgressListener barView) {
        if(this.progressListener!=null){
            // The source passed on is this toolbar, not barView, so the outer listener sees the
            // toolbar as the origin of every relayed event.
            this.progressListener.onTouchDisabledClick(this);
        }
    }

    @Override
    public void onSeekStop(PlayerProgressListener barView, int seekPos) {
        if(this.progressListener!=null){
            this.progressListener.onSeekStop(this,seekPos);
        }
    }

    @Override
    public void onStartTimeChanged(PlayerProgressListener barView, String startTime) {
        // The outer listener is told first, and then the current-time label shows the new start
        // time text.
        if(this.progressListener!=null){
            this.progressListener.onStartTimeChanged(this,startTime);
        }
        this.setCurrentTimeText(startTime);
    }

    public void setCurrentTimeText(String currentTimeText) {
        this.currentTimeView.setText(currentTimeText);
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundView.setEnabled(enabled);
    }

    @Override
    public void onSeekStart(PlayerProgressListener barView) {
        if(this.progressListener!=null){
            this.progressListener.onSeekStart(this);
        }
    }

    @Override
    public void onEndTimeChanged(PlayerProgressListener barView, String endTime) {
        if(this.progressListener!=null){
            // The outer listener is told first, and then the end-time label is updated with the
            // same text.
            this.progressListener.onEndTimeChanged(this,endTime);
        }
        this.setEndTimeText(endTime);
    }

    @Override
    public void onProgressChanged2(PlayerProgressListener barView, int cmd) {

    }

    public void setEndTimeText(String endTimeText) {
        this.endTimeView.setText(endTimeText);
    }

    public void setPlayEnabled(boolean enabled) {
        this.playView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // -1 marks a view without a command, so clicks from any other view are ignored.
        int cmd = -1;
        if (id == R.id.play) {
            cmd = 9;
        } else if (id == R.id.sound) {
            cmd = 3;
        }
        if (cmd != -1) {
            toolBarListener.onItemClick2(this, cmd);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The margin is recomputed here because the progress bar's height is only known after it
        // has been laid out.
        adjustLayoutMargin();
    }

    public void setAbsoluteEndTime(long time) {
        this.progressBar.setAbsoluteEndTime(time);
    }

    public void setAbsoluteStartTime(long time) {
        this.progressBar.setAbsoluteStartTime(time);
    }

    public void setCurrentTime(long time) {
        // setCurrentTime, setProgress and the start and end time setters only pass their values to
        // the progress bar; the labels change when the bar reports back through the callbacks
        // above.
        this.progressBar.setCurrentTime(time);
    }

    public void setPlay(boolean selected) {
        this.playView.setSelected(selected);
    }

    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    public void setRecordProgressBarEanble(boolean enabled) {
        this.progressBar.setEnabled(enabled);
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
        // Only state 1 shows sound as selected; every other value deselects it.
        this.soundView.setSelected(soundState == 1);
    }

    public void setToolBarListener(OnItemClickListener listener) {
        toolBarListener = listener;
    }
}
