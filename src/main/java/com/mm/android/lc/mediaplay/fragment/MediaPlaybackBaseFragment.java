/*
 * Base for the video playback screen: it wires a portrait toolbar, a landscape toolbar set and a
 * menu grid to a multi-window video view, and keeps both toolbars in step as playback moves
 * through preparing, success, failure and finish. The base class calls the init hooks to build the
 * views, and this class connects capture, record and media-event handlers to the video view and
 * player manager. Rotation changes flip isLandscape and resize the video. Tapping the video
 * toggles the landscape bars, and a delayed message on uiHandler is queued each time they are
 * shown. Subclasses supply the controls setup, snapshot, play/pause and the orientation-sensor
 * action.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dhcommonlib.util.StatisticsUtils;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.HorizontalPlaybackToolBar;
import com.mm.android.lc.mediaplay.ui.PlayControlPanelGridView;
import com.mm.android.lc.mediaplay.ui.PlaybackMenuItem;
import com.mm.android.lc.mediaplay.ui.RecordProgressBar;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VerticalPlaybackToolBar;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.control.PlaybackController;
import com.mm.android.lc.mediaplay.videoview.control.PlayerHelper;
import com.mm.android.lc.mediaplay.videoview.handler.CaptureHandler;
import com.mm.android.lc.mediaplay.videoview.handler.DefaultPlaybackController;
import com.mm.android.lc.mediaplay.videoview.handler.MediaEventHandler;
import com.mm.android.lc.mediaplay.videoview.handler.RecordHandler;
import com.mm.android.lc.mediaplay.videoview.listener.VideoCallbackAdapter;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.player.BaseRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.DeviceRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.uc.IWindowListener;

public abstract class MediaPlaybackBaseFragment extends MediaPlayBaseFragment implements
        View.OnClickListener, RecordProgressBar.RecordProgressListener, PlaybackMenuItem.MenuClickListener,
        ToolBarListener, VideoViewListener {

    protected VerticalPlaybackToolBar verticalToolBar;
    protected PlayControlPanelGridView controlPanelGrid;

    /**
     * Same object as the base class's video view, cast in initVideoView; it stays null until that
     * hook runs, and the rotation and playback callbacks dereference it.
     */
    protected MutilVideoView multiVideoView;
    protected MediaEventHandler mediaEventHandler;
    /**
     * Created in onCreate, so onCreate must have run before any seek or tap callback posts to it;
     * onDestroy clears every message it holds.
     */
    Handler uiHandler;
    protected PlaybackController playbackController;
    protected CaptureHandler captureHandler;
    protected RecordHandler recordHandler;
    protected int currentIndex;
    
    private ImageView backButton;
    private ImageView lockButton;
    /**
     * Tracks whether the landscape bars were last shown or hidden, so onScreenTapped can toggle
     * them; it is not set from view visibility.
     */
    private boolean controlsVisible;
    /**
     * Updated only in onConfigurationChanged, so it stays false until the first rotation, even if
     * the screen starts in landscape.
     */
    protected boolean isLandscape;

    protected RelativeLayout landscapeTopToolBarLayout;
    protected LinearLayout landscapeRightToolBarLayout;
    protected HorizontalPlaybackToolBar horizontalToolBar;
    protected TextView landscapeTitle;
    protected com.mm.android.lc.mediaplay.PlayControlAdapter controlPanelAdapter;
    protected PlaybackMenuItem captureMenuItem;
    protected PlaybackMenuItem recordMenuItem;
    protected PlaybackMenuItem recordShareMenuItem;
    protected PlaybackMenuItem downloadMenuItem;
    protected PlayerHelper playerHelper;
    /**
     * Set elsewhere; onBackPressed dismisses it and clears the reference when it is showing.
     */
    protected VideoEncryptInputDialog encryptInputDialog;

    @Override
    void initViews(View contentView) {
        initToolBars(contentView);
    }

    @Override
    protected void setupTitle(CommonTitle commonTitle) {
        super.setupTitle(commonTitle);
        commonTitle.setTitleLeft(R.drawable.common_title_back);
    }
    
    /**
     * Looks up both toolbar sets, registers this fragment as their listener, and builds the four
     * menu items. Their ids 1, 3, 8 and 10 are what onMenuItemClick switches on.
     */
    void initToolBars(View contentView) {
        verticalToolBar = (VerticalPlaybackToolBar) contentView.findViewById(R.id.vertical_tool_bar);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setRecordProgressBarListener(this);

        landscapeTopToolBarLayout = (RelativeLayout) contentView.findViewById(R.id.play_back_landscape_top_toolbar_layout);
        backButton = (ImageView) contentView.findViewById(R.id.iv_landscape_preview_back);
        backButton.setOnClickListener(this);
        landscapeTitle = (TextView) contentView.findViewById(R.id.tv_landscape_title);

        landscapeRightToolBarLayout = (LinearLayout) contentView.findViewById(R.id.play_back_landscape_right_toolbar_layout);
        lockButton = (ImageView) contentView.findViewById(R.id.iv_landscape_lock);
        lockButton.setOnClickListener(this);

        horizontalToolBar = (HorizontalPlaybackToolBar) contentView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarListener(this);
        horizontalToolBar.setRecordProgressBarListener(this);

        controlPanelGrid = (PlayControlPanelGridView) contentView.findViewById(R.id.gv_play_control);
        // The grid gets an empty adapter here; setupControls, called further down, is the hook
        // where a subclass can fill it.
        controlPanelAdapter = new com.mm.android.lc.mediaplay.PlayControlAdapter(getActivity());
        controlPanelGrid.setAdapter(controlPanelAdapter);

        captureMenuItem = new PlaybackMenuItem(getActivity(), 1,
                R.string.video_menu_capture, R.drawable.media_play_capture_menu_icon, 0);
        recordMenuItem = new PlaybackMenuItem(getActivity(), 3, R.string.video_menu_record,
                R.drawable.media_play_record_menu_icon, 0);
        recordShareMenuItem = new PlaybackMenuItem(getActivity(), 8,
                R.string.video_menu_record_share, R.drawable.media_play_record_share_menu_icon);
        downloadMenuItem = new PlaybackMenuItem(getActivity(), 10,
                R.string.video_menu_download, R.drawable.media_play_download_menu_icon);
        captureMenuItem.setOnMenuClickListener(this);
        recordMenuItem.setOnMenuClickListener(this);
        recordShareMenuItem.setOnMenuClickListener(this);
        downloadMenuItem.setOnMenuClickListener(this);

        // Called after the menu items are created, so a subclass's setupControls can hand them to
        // the adapter.
        setupControls();
        verticalToolBar.setPlayEnabled(true);
        verticalToolBar.setSoundEnabled(false);

        horizontalToolBar.setPlayEnabled(true);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setRecordEnabled(false);
        horizontalToolBar.setPictureEnabled(false);
    }
    
    protected abstract void setupControls();

    /**
     * Order matters: the flag is updated first, then the video margins and fullscreen are set
     * before the superclass handles the change. The landscape bars are then hidden, so after any
     * rotation they stay hidden until the next tap shows them for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        updateLayoutForOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
        hideControls();
        multiVideoView.hideThumbnail();
    }

    @SuppressLint("HandlerLeak")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler gets this fragment, so its delayed messages can reach the controls until
        // onDestroy clears them.
        uiHandler = new UiHandler(this);
    }

    @Override
    CommonTitle createCommonTitle(View contentView) {
        return (CommonTitle) contentView.findViewById(R.id.common_title);
    }

    @Override
    VideoView createVideoView(View contentView) {
        return (VideoView) contentView.findViewById(R.id.video_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout and runs the create and init hooks. The orientation
        // listener is enabled only after the views exist.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        
        enableOrientationListener();
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_back_layout, null);
    }

    /**
     * Uses split mode 1 and registers this fragment for window events. It creates the playback
     * controller plus the capture and record handlers, each with a callback holding this fragment.
     * Only the media event handler is added to the player manager here.
     */
    @Override
    void initVideoView(VideoView videoView) {
        multiVideoView = (MutilVideoView) videoView;
        multiVideoView.setSplitMode(1);

        multiVideoView.setListener(this);

        playbackController = new DefaultPlaybackController();
        captureHandler = new CaptureHandler();
        captureHandler.setCallback(new CaptureCallback(this));
        recordHandler = new RecordHandler();
        recordHandler.setCallback(new RecordCallback(this));

        mediaEventHandler = new MediaEventHandler();
        mediaEventHandler.setCallback(new ShareCallback(this));
        getPlayerManager2().addPlayerHandler(mediaEventHandler);

    }

    /**
     * Maps player callbacks onto the toolbars and menu items. Preparing disables everything,
     * success enables controls by play state, and failure or finish resets both toolbars.
     */
    class VideoCallback extends VideoCallbackAdapter<PlayInfo> {

        @Override
        public void onPlaySuccess(PlayInfo playInfo, int errorCode, int windowIndex, Object object) {
            multiVideoView.closeWindow(playInfo.getWindowIndex());
            multiVideoView.showPlayRender(playInfo.getWindowIndex());
            captureMenuItem.setState(1);

            verticalToolBar.setPlayEnabled(true);
            horizontalToolBar.setPlayEnabled(true);
            horizontalToolBar.setPictureEnabled(true);
            verticalToolBar.setRecordProgressBarEanble(true);
            horizontalToolBar.setRecordProgressBarEanble(true);
            // State 3 shows the playing icon and enables recording. State 4 shows it paused with
            // recording off. Any other state leaves the play and record controls as they were.
            if (playInfo.getPlayState() == 3) {
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
                horizontalToolBar.setRecordEnabled(true);
                recordMenuItem.setState(1);
            } else if (playInfo.getPlayState() == 4) {
                verticalToolBar.setPlay(false);
                horizontalToolBar.setPlay(false);
                horizontalToolBar.setRecordEnabled(false);
                recordMenuItem.setState(0);
            }
            // Sound controls only for players that support sound
            if (playInfo instanceof DeviceRecordPlayer) {
                if (((DeviceRecordPlayer) playInfo).hasAudio()) {
                    verticalToolBar.setSoundEnabled(true);
                    horizontalToolBar.setSoundEnabled(true);

                    // The toolbars take sound as an int, so an open sound becomes 1 and a closed
                    // one 0.
                    verticalToolBar.setSound(playInfo.isSoundOpen() ? 1 : 0);
                    horizontalToolBar.setSound(playInfo.isSoundOpen() ? 1 : 0);
                }
            } else {
                verticalToolBar.setSoundEnabled(true);
                horizontalToolBar.setSoundEnabled(true);

                verticalToolBar.setSound(playInfo.isSoundOpen() ? 1 : 0);
                horizontalToolBar.setSound(playInfo.isSoundOpen() ? 1 : 0);
            }
        }

        @Override
        public void onPlayPreparing(PlayInfo playInfo, int errorCode, int windowIndex, Object object) {
            // Sound on the window is switched on here, while the sound toggles stay disabled until
            // success.
            multiVideoView.setWindowSound(playInfo.getWindowIndex(), true);
            captureMenuItem.setState(0);
            recordMenuItem.setState(0);
            // Restores the record label, which may have changed during an earlier recording.
            recordMenuItem.setText(R.string.video_menu_record);

            verticalToolBar.setPlayEnabled(false);
            verticalToolBar.setSoundEnabled(false);
            horizontalToolBar.setPlayEnabled(false);
            horizontalToolBar.setSoundEnabled(false);

            horizontalToolBar.setRecordEnabled(false);
            horizontalToolBar.setPictureEnabled(false);

            verticalToolBar.setRecordProgressBarEanble(false);
            horizontalToolBar.setRecordProgressBarEanble(false);
        }

        @Override
        public void onPlayFailed(PlayInfo playInfo, int windowIndex, int channelNumber, int errorCode, int streamType,
                Object object) {
            multiVideoView.showPlayRender(playInfo.getWindowIndex());
            multiVideoView.startWindowRecord(playInfo.getWindowIndex());
            captureMenuItem.setState(0);
            recordMenuItem.setState(0);
            verticalToolBar.reset();
            horizontalToolBar.resetState();
        }

        @Override
        public void onPlayerEvent(PlayInfo playInfo, int errorCode, int channelNumber, int win, Object t) {
            // The cast assumes every PlayInfo sent to this callback is a BaseRecordPlayer; any
            // other type throws ClassCastException.
            BaseRecordPlayer player = (BaseRecordPlayer) playInfo;
            // 4: playback finished, 5: playback time updated
            if (errorCode == 4) {
                // Puts a replay icon and tip on the finished window, and then disables capture and
                // record the same way a failure does.
                multiVideoView.setWindowStyle(player.getWindowIndex(), R.drawable.videotape_icon_replay, R.string.media_play_replay_tip);
                captureMenuItem.setState(0);
                recordMenuItem.setState(0);
                recordMenuItem.setText(R.string.video_menu_record);

                verticalToolBar.reset();
                horizontalToolBar.resetState();
            } else if (errorCode == 5) {
                // The current time is divided by 1000 with truncation before both toolbars get it,
                // so 65400 becomes 65.
                verticalToolBar.setCurrentTime(player.getCurrentTime() / 1000L);
                horizontalToolBar.setCurrentTime(player.getCurrentTime() / 1000L);
            }
        }
    }

    @Override
    public void onMenuItemClick(PlaybackMenuItem item) {
        // Menu ids match those given in initToolBars and the grid. Ids 8 and 10, and any other id,
        // fall through to default and do nothing here.
        switch (item.getMenuId()) {
        case 1:
            StatisticsUtils.onEvent(getActivity(), "playBack_snapshot", "playBack_snapshot");
            takeSnapshot();
            break;
        // Selecting record here only calls the subclass's disableOrientationSensor.
        case 3:
            disableOrientationSensor();
            break;
        case 6:
            StatisticsUtils.onEvent(getActivity(), "playBack_playOrPause", "playBack_playOrPause");
            togglePlayPause();
            break;
        default:
            break;
        }
    }
    
    protected abstract void takeSnapshot();
    
    protected abstract void disableOrientationSensor();

    /**
     * Changes the existing layout params of the video view in place, then sets them back so the
     * view lays out again. Portrait keeps a top margin from a dimension resource and shows the
     * title and grid. Landscape has zero margins, hides both and goes fullscreen.
     */
    private void updateLayoutForOrientation(Configuration newConfig) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getVideoView().getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.media_play_vedio_margin), 0, 0);
            controlPanelGrid.setVisibility(View.VISIBLE);
            getCommonTitle().setVisibility(View.VISIBLE);
            com.mm.android.lc.utils.ActivityUtils.exitFullScreen(getActivity());
        } else {
            params.setMargins(0, 0, 0, 0);
            getCommonTitle().setVisibility(View.GONE);
            controlPanelGrid.setVisibility(View.GONE);
            com.mm.android.lc.utils.ActivityUtils.enterFullScreen(getActivity());
        }
        getVideoView().setLayoutParams(params);
    }

    protected abstract void togglePlayPause();

    /**
     * Whichever toolbar reports a change, the other one is updated. A drag on the horizontal bar
     * to 40 sets the vertical bar to 40, and a drag on the vertical bar sets the horizontal one.
     */
    @Override
    public void onProgressChanged(ControlBarView view, int currentProgress) {
        // Keep the other toolbar's progress in sync
        if (!verticalToolBar.equals(view)) {
            verticalToolBar.setProgress(currentProgress);
        } else {
            horizontalToolBar.setProgress(currentProgress);
        }

    }

    @Override
    public void onStartTimeChanged(ControlBarView view, String startTime) {
    }

    @Override
    public void onEndTimeChanged(ControlBarView view, String endTime) {
    }

    @Override
    public void onSeekStarted(ControlBarView view) {
    }

    @Override
    public void onSeekFinished(ControlBarView view) {
        // Any queued message 11 is removed before a new one is sent, so quick repeated seeks leave
        // only one pending.
        uiHandler.removeMessages(11);
        uiHandler.sendEmptyMessage(11);
    }

    @Override
    public void onScreenTapped(int windowIndex) {
    	// Toggles using the controlsVisible flag, not the real view visibility.
    	if (!controlsVisible) {
    		showControls();
    	} else 
    		hideControls();
    }

    @Override
    public void onWindowAction(int windowIndex, int action1, int action2) {
    }

    @Override
    public void onWindowRelease(final int windowIndex, int action1, int action2) {
    }

    @Override
    public void onWindowHold(int windowIndex, int action1, int action2) {
    }

    @Override
    public void onWindowMoved(int windowIndex, IWindowListener.Direction direction) {
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
    }

    @Override
    public void onRecordStateChanged(int recordState) {
    }

    @Override
    public void onSoundStateChanged(int soundState) {
    }

    @Override
    public void onWindowZoomed(int windowIndex, IWindowListener.ZoomType zoomType) {
    }

    @Override
    public void onWindowSelected(int windowIndex) {
    }

    @Override
    public void onSplitModeChanged(int splitMode) {
    }

    /**
     * In portrait this hides the landscape bars even though it marks the controls visible. Either
     * way it resets the 4000 ms delayed message 0, so every tap restarts that delay.
     */
    public void showControls() {
    	controlsVisible = true;
        if (isLandscape) {
            landscapeTopToolBarLayout.setVisibility(View.VISIBLE);
            landscapeRightToolBarLayout.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);
        } else {
            landscapeTopToolBarLayout.setVisibility(View.GONE);
            landscapeRightToolBarLayout.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);
        }
        uiHandler.removeMessages(0);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0), 4000L);
    }
    
    public void hideControls() {
    	controlsVisible = false;
        landscapeTopToolBarLayout.setVisibility(View.GONE);
        landscapeRightToolBarLayout.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
    }

    /**
     * Action 3 captures from the player at index 0 of the player manager, and action 2 asks for
     * landscape; other action ids are ignored.
     */
    @Override
    public void onViewAction(View view, int actionId) {
        if (actionId == 3) {
            captureHandler.capture(getPlayerManager2().getPlayer(0));
        } else {
            if (actionId == 2) {
                requestLandscape();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_landscape_lock:
            toggleLock();
            break;
        case R.id.iv_landscape_preview_back:
        	// A locked orientation is unlocked first, so the request for portrait can take effect.
        	if (isOrientationLocked()) {
        		toggleLock();
        	}
            requestPortrait();
            break;
        }

    }
    
    /**
     * Reads the lock state before changing it, so the button's selected state matches the new
     * lock. If unlocked (false), the button becomes selected and the lock is set to true.
     */
    public void toggleLock() {
    	lockButton.setSelected(!isOrientationLocked());
    	setOrientationLocked(!isOrientationLocked());
    }

	/**
	 * Returns true when this fragment handled back. An open encryption dialog is closed first, and
	 * in landscape the screen goes back to portrait and unlocks if locked. Only portrait with no
	 * dialog falls through to the superclass.
	 */
	@Override
	public boolean onBackPressed() {
		boolean flag = true;
		if (encryptInputDialog != null && encryptInputDialog.isVisible()) {
			encryptInputDialog.dismissAllowingStateLoss();
			encryptInputDialog = null;
		} else if (getResources().getConfiguration().orientation ==
        		Configuration.ORIENTATION_LANDSCAPE) {
        	if (isOrientationLocked()) {
        		toggleLock();
        	}
            requestPortrait();
        } else {
			flag = super.onBackPressed();
        }
		return flag;
	}

	@Override
	public boolean canHandleTouch(int windowIndex, int action) {
		// Accepts every touch on every window, whatever the index or action.
		return true;
	}
	
	@Override
	public void onDestroy() {
		// A null token removes all pending callbacks and messages, so the delayed message 0 from
		// showControls is not delivered after the fragment is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
