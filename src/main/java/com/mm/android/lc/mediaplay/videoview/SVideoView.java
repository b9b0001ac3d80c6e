/*
 * Single-window player view. The play window is set up for one window, with the bit-rate and
 * record bars hidden and freeze mode on, and the frame is sized once for the orientation at
 * construction. bindViews looks up the portrait and landscape toolbars and the control buttons,
 * and registers this view as the click handler for most of them. Of those clicks, onClick acts
 * only on the two sound buttons, which it reports to an optional SVideoViewListener.
 */
package com.mm.android.lc.mediaplay.videoview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.videoview.listener.SVideoViewListener;
import com.mm.android.lc.mediaplay.videoview.playwindow.LCPlayWindow;
import com.mm.uc.PlayWindow;

public class SVideoView extends VideoView implements View.OnClickListener{

    /**
     * bindViews fills these fields, and VideoView's constructor calls it before this class's own
     * initializers would run. The fields must therefore stay without initializers, or they would
     * be reset after binding.
     */
    private FrameLayout parentSurfaceView;
    /**
     * Frame size computed by adjustLayoutSize and written to the frame's layout params.
     */
    private int viewWidth;
    private int viewHeight;
    private RelativeLayout portraitBottomToolBar;
    private RelativeLayout portraitTopToolBar;
    private TextView portraitName;
    private TextView portraitSpeed;
    private ImageView portraitPtz;
    private ImageView portraitStreamSwitch;
    private ImageView portraitSound;
    private ImageView portraitFullScreen;
    private RelativeLayout landscapeBottomToolBar;
    private RelativeLayout landscapeTopToolBar;
    private TextView landscapeName;
    private TextView landscapeSpeed;
    private ImageView landscapePtz;
    private ImageView landscapeStreamSwitch;
    private ImageView landscapeSound;
    private ImageView landscapeFullScreen;
    private ImageView landscapeLockScreen;
    private ImageView talkButton;
    private ImageView recordButton;
    private ImageView playButton;
    private TextView recordTime;
    private ImageView snapThumbnail;
    private LinearLayout replayLayout;
    private TextView replayDescription;
    private ImageView replayIcon;
    private LinearLayout waitingLayout;
    private TextView waitingText;
    private ImageView cover;
    private ImageView startPlay;
    private TextView offlineTips;
    private ImageView defaultBackground;
    private ImageView captureButton;
    private ImageView ptzTrackIcon;
    /**
     * Null until setListener is called; onClick checks it before reporting.
     */
    private SVideoViewListener listener;
    
    public void setListener(SVideoViewListener listener) {
        this.listener = listener;
    }

    public SVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup p) {
        // With a non-null parent, inflate attaches the layout and returns the parent.
        // findPlayWindow therefore searches this view itself.
        View rootView = inflater.inflate(R.layout.video_view_layout, p);
        return rootView;
    }

    @Override
    public LCPlayWindow findPlayWindow(View rootView) {
        return (LCPlayWindow) rootView.findViewById(R.id.play_window);
    }

    @Override
    public void initPlayWindow(PlayWindow playWindow) {
        // One window, with 1 for the other two arguments as well. The bit-rate and record bars are
        // turned off and freeze mode is on, whereas the multi-window view shows the record bar.
        playWindow.init(1, 1, 1);
        playWindow.setBitRateShowFlag(false);
        playWindow.setRecordBarShowFlag(false);
        playWindow.setFreezeMode(true);
    }

    @Override
    public void bindViews() {
        //surfaceView
        parentSurfaceView = (FrameLayout) findViewById(R.id.parent_surface_view);
        //portraitView
        portraitTopToolBar = (RelativeLayout) findViewById(R.id.portrait_top_tool_bar_layout);
        portraitBottomToolBar = (RelativeLayout) findViewById(R.id.portrait_bottom_tool_bar_layout);
        portraitName = (TextView) findViewById(R.id.tv_portrait_name);
        portraitSpeed = (TextView) findViewById(R.id.tv_portrait_speed);
        portraitPtz = (ImageView) findViewById(R.id.iv_portrait_PTZ);
        portraitStreamSwitch = (ImageView) findViewById(R.id.iv_portrait_stream_switch);
        portraitSound = (ImageView) findViewById(R.id.iv_portrait_sound);
        portraitFullScreen = (ImageView) findViewById(R.id.iv_portrait_full_screen);
        //landscapeView
        landscapeTopToolBar = (RelativeLayout) findViewById(R.id.landscape_top_tool_bar_layout);
        landscapeBottomToolBar = (RelativeLayout) findViewById(R.id.landscape_bottom_tool_bar_layout);
        landscapeName = (TextView) findViewById(R.id.tv_landscape_name);
        landscapeSpeed = (TextView) findViewById(R.id.tv_landscape_speed);
        landscapePtz = (ImageView) findViewById(R.id.iv_landscape_PTZ);
        landscapeStreamSwitch = (ImageView) findViewById(R.id.iv_landscape_stream_switch);
        landscapeSound = (ImageView) findViewById(R.id.iv_landscape_sound);
        landscapeFullScreen = (ImageView) findViewById(R.id.iv_landscape_full_screen);
        landscapeLockScreen = (ImageView) findViewById(R.id.iv_landscape_lock_screeen);
        captureButton = (ImageView) findViewById(R.id.iv_capture);
        talkButton = (ImageView) findViewById(R.id.iv_talk);
        recordButton = (ImageView) findViewById(R.id.iv_record);
        playButton = (ImageView) findViewById(R.id.iv_play);
        recordTime = (TextView) findViewById(R.id.tv_record_time);
        snapThumbnail=(ImageView) findViewById(R.id.iv_snap_shot_thumbnail);
        replayLayout = (LinearLayout) findViewById(R.id.replay_layout);
        replayDescription = (TextView) findViewById(R.id.tv_replay_description);
        replayIcon = (ImageView) findViewById(R.id.iv_replay);
        waitingLayout = (LinearLayout) findViewById(R.id.waiting_progressbar_layout);
        waitingText = (TextView) findViewById(R.id.tv_waiting_progressbar);
        cover = (ImageView) findViewById(R.id.iv_cover);
        startPlay = (ImageView) findViewById(R.id.iv_start_play);
        offlineTips = (TextView) findViewById(R.id.tv_offline_tips);
        defaultBackground = (ImageView) findViewById(R.id.iv_default_bg);
        ptzTrackIcon = (ImageView) findViewById(R.id.iv_ptz_control_track);
        //set listener
        parentSurfaceView.setOnClickListener(this);
        portraitPtz.setOnClickListener(this);
        portraitStreamSwitch.setOnClickListener(this);
        portraitSound.setOnClickListener(this);
        portraitFullScreen.setOnClickListener(this);
        replayIcon.setOnClickListener(this);
        landscapePtz.setOnClickListener(this);
        landscapeStreamSwitch.setOnClickListener(this);
        landscapeSound.setOnClickListener(this);
        landscapeFullScreen.setOnClickListener(this);
        replayIcon.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        startPlay.setOnClickListener(this);
        landscapeLockScreen.setOnClickListener(this);
        playButton.setOnClickListener(this);
        //init view
        portraitTopToolBar.setVisibility(View.VISIBLE);
        portraitBottomToolBar.setVisibility(View.VISIBLE);
        // adjustLayoutSize is private and called only here, so the frame is sized for the
        // orientation at construction time only.
        adjustLayoutSize(getResources().getConfiguration());
    }

    /**
     * Landscape fills the display. Portrait keeps full width with a 16:9 height: 720 px wide gives
     * 720*9/16 = 405. Unlike the multi-window view, the width is set in pixels rather than as
     * MATCH_PARENT.
     */
    private void adjustLayoutSize(Configuration newConfig) {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewWidth = windowWidth;
            viewHeight = windowHeight;
        } else {
            viewWidth = windowWidth;
            viewHeight = windowWidth * 9 / 16;
        }
        ViewGroup.LayoutParams lp = parentSurfaceView.getLayoutParams();
        lp.width = viewWidth;
        lp.height = viewHeight;
       parentSurfaceView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        // Both sound buttons send code 3, so the listener gets the same event from either
        // orientation's toolbar. Nothing is sent when no listener is set.
        switch (view.getId()) {
            case R.id.iv_landscape_sound:
            case R.id.iv_portrait_sound:
                if(listener!=null){
                    listener.onViewClick(this, 3);
                }
                break;
        }
    }

}
