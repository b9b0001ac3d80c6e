/*
 * Runs recorded-video playback in one player window, tying a video view, a portrait toolbar,
 * landscape overlay toolbars, an orientation lock button and a snapshot thumbnail together. The
 * parent's creation hooks are supplied here: the layout, video view, title bar and cover manager
 * are looked up or built, then initPlaybackViews binds the controls and hands the root view to the
 * subclass through onViewBound. Player callbacks are filtered by window id and mirrored onto both
 * toolbars so they show the same state. Window taps and handler messages show and hide the
 * overlays and thumbnail, while orientation changes set fullScreen and switch between the portrait
 * controller and full-screen landscape overlays.
 */
package com.mm.android.playmodule.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.DevicePlaySource;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.BasicCoverManager;
import com.mm.android.playmodule.cover.CoverManager;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.ui.HorizontalPlaybackToolBar;
import com.mm.android.playmodule.ui.ProgressToolBar;
import com.mm.android.playmodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalPlaybackToolBar;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public abstract class MediaPlaybackBaseFragment extends MediaPlayBaseFragment implements View.OnClickListener, CoverView.CoverCallback, RecordProgressBar.RecordProgressBarListener, ThumbImageView.ThumbImageListener, ToolBarListener {
    protected int windowId = 0;

    protected VerticalPlaybackToolBar verticalToolBar;
    protected HorizontalPlaybackToolBar bottomToolBar;
    protected RelativeLayout topToolbarLayout;
    protected LinearLayout rightToolbarLayout;
    protected RelativeLayout playbackController;
    protected TextView titleText;
    protected ThumbImageView thumbImageView;

    /**
     * Set by showControls2 and cleared by hideControls2, so each tap on the window flips it. In
     * portrait it becomes true even though the overlays stay GONE, so the next tap just clears it.
     */
    private boolean controlsVisible;
    private ImageView previewBackButton;
    private ImageView lockButton;

    private void toggleSound(){
        if(videoView.isAudioOpened(getWindowId())){
            videoView.closeAudio(getWindowId());
        }else{
            videoView.openAudio(getWindowId());
        }
    }

    /**
     * Called from initPlaybackViews after the shared views are bound. The play, sound, capture and
     * record enable flags are set after it returns, so a subclass changing those flags here will
     * have them overwritten.
     */
    protected abstract void onViewBound(View baseView);

    @Override
    public void onThumbClick(int operation) {
        // Opens the local files screen with true only when the operation code is 101.
        ProviderFactory.getAppProvider().openLocalFiles(101 == operation);
    }

    @Override
    public void onToolBarClick(View view, int i) {
        // Toolbar index 3 toggles audio and index 2 switches to landscape; any other index is
        // ignored.
        if(i == 3) {
            toggleSound();
        } else if (i == 2){
            requestLandscape();
        }

    }

    @Override
    public void onWindowTouched(int windowId, float x, float y) {
        if (windowId == getWindowId()) {
            if (controlsVisible) {
                hideControls2();
            } else {
                showControls2();
            }
        }
    }

    /**
     * Always 0, so every window-id check in this class reacts only to window 0.
     */
    int getWindowId() {
        return 0;
    }


    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the root element's layout_ attributes are not applied
        // here.
        return layoutInflater.inflate(R.layout.play_module_fragment_play_back_layout, null);
    }

    /**
     * Portrait shows the playback controller and title bar and leaves full screen. Any other
     * orientation hides both and enters full screen.
     */
    protected void updateOrientationLayout(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playbackController.setVisibility(View.VISIBLE);
            getTitleBar().setVisibility(View.VISIBLE);

            ScreenUtils.quitFullScreen(getActivity());
        } else {
            getTitleBar().setVisibility(View.GONE);

            playbackController.setVisibility(View.GONE);
            ScreenUtils.setFullScreen(getActivity());
        }
    }

    @Override
    protected void handleMessage4(Message msg) {
        // 8192 hides the overlays, 8193 hides the thumbnail if it is showing, and 11 is posted by
        // onSeekStart.
        switch (msg.what) {
            case 8192:
                hideControls2();
                break;
            case 8193:
                if (thumbImageView.isShowing()) {
                    thumbImageView.hide();
                }
                break;
            case 11://拖动的时候 如果长时间不拖动 提示用户暂停或拖动
                if (videoView.isSeeking(getWindowId())) {
                    showToastInfo(R.string.play_module_media_play_toast_seek_not_move);
                }
                break;
            default:
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (PlayerUiUtils.isPopupShowing(getActivity())) {
            PlayerUiUtils.dismissPopup(getActivity());
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (isOrientationLocked()) {
                toggleLock();
            }

            requestPortrait();
            return true;
        } else {
            return super.handleBackPressed();
        }

        return true;
    }

    protected void showControls2() {
        controlsVisible = true;
        // The overlays become visible only in full screen, but the auto-hide is scheduled in both
        // orientations.
        if (fullScreen) {
            topToolbarLayout.setVisibility(View.VISIBLE);
            rightToolbarLayout.setVisibility(View.VISIBLE);
            bottomToolBar.setVisibility(View.VISIBLE);
        } else {
            topToolbarLayout.setVisibility(View.GONE);
            rightToolbarLayout.setVisibility(View.GONE);
            bottomToolBar.setVisibility(View.GONE);
        }
        PlayerUiUtils.scheduleHideControls(getHandler());
    }

    protected void hideControls2() {
        controlsVisible = false;
        topToolbarLayout.setVisibility(View.GONE);
        rightToolbarLayout.setVisibility(View.GONE);
        bottomToolBar.setVisibility(View.GONE);
    }

    /**
     * The selected state is computed from the old lock value before it is flipped, so it ends up
     * equal to the new locked value; for example, unlocked becomes locked and the button is
     * selected.
     */
    public void toggleLock() {
        lockButton.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    protected BasePlayPresenter createController() {
        return null;
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
        videoView.initWindows();
        videoView.setFreezeMode(true);
        // Registering this fragment as window listener routes the stream, audio, snapshot and
        // touch callbacks below to it.
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getPlayer());
    }

    @Override
    protected LCVideoView createVideoView(View rootView) {
        return (LCVideoView) rootView.findViewById(R.id.video_view);
    }

    @Override
    protected void setupTitleBar(CommonTitle commonTitle) {
        super.setupTitleBar(commonTitle);
        commonTitle.setVisibleBottom(View.GONE);

        commonTitle.setTitleLeft(R.drawable.play_module_common_title_back);
    }

    @Override
    protected CommonTitle createTitleBar(View rootView) {
        return (CommonTitle) rootView.findViewById(R.id.common_title);
    }


    @Override
    protected CoverManager createPlayer(LCVideoView videoView) {
        return new BasicCoverManager(videoView, this);
    }

    @Override
    protected void setupView(View rootView) {
        initPlaybackViews(rootView);
    }

    @Override
    public void onSeekStart(ProgressToolBar seekBar) {
        // With no handler the seek check is skipped. Removing pending 11 messages first leaves at
        // most one queued before the new one is sent.
        final Handler h = getHandler();
        if (h == null) {
            return;
        }

        h.removeMessages(11);
        h.sendEmptyMessage(11);
    }

    @Override
    public void onSeekProgress(final ProgressToolBar seekBar, final int arg1) {
        Context applicationContext = getActivity().getApplicationContext();
        // A statistics event is logged on every progress update, not only once per drag.
        ProviderFactory.getStatisticsProvider().onEvent(applicationContext, "C03_playBack_playSlider", "C03_playBack_playSlider");
        // Mirrors the progress onto the bar that did not report it: a report from the bottom bar
        // updates the vertical bar, and one from the vertical bar updates the bottom bar.
        if (!verticalToolBar.equals(seekBar)) {
            verticalToolBar.setProgress(arg1);
        }else {
            bottomToolBar.setProgress(arg1);
        }
    }

    @Override
    public void onSeekEnd(ProgressToolBar seekBar) {

    }

    @Override
    public void onSeekPreview(ProgressToolBar seekBar, int arg1) {

    }

    @Override
    public void onSeekTimeChanged(ProgressToolBar seekBar, String timeStamp) {

    }

    @Override
    public void onSeekTextChanged(ProgressToolBar seekBar, String timeStamp) {
    }

    void initPlaybackViews(View rootView) {
        verticalToolBar = (VerticalPlaybackToolBar) rootView.findViewById(R.id.vertical_tool_bar);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setRecordProgressBarListener(this);

        topToolbarLayout = (RelativeLayout) rootView.findViewById(R.id.play_back_landscape_top_toolbar_layout);
        previewBackButton = (ImageView) rootView.findViewById(R.id.iv_landscape_preview_back);
        previewBackButton.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.tv_landscape_title);

        rightToolbarLayout = (LinearLayout) rootView.findViewById(R.id.play_back_landscape_right_toolbar_layout);
        lockButton = (ImageView) rootView.findViewById(R.id.iv_landscape_lock);
        playbackController = (RelativeLayout) rootView.findViewById(R.id.media_playback_controller);
        lockButton.setOnClickListener(this);

        bottomToolBar = (HorizontalPlaybackToolBar) rootView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        bottomToolBar.setToolBarListener(this);
        bottomToolBar.setRecordProgressBarListener(this);

        thumbImageView = (ThumbImageView) rootView.findViewById(R.id.iv_thumb_img);
        // The thumbnail starts hidden until a snapshot is taken.
        thumbImageView.hide();
        thumbImageView.setThumbImageOnClickListener(this);

        onViewBound(rootView);
        // Play is enabled at bind time, while sound, capture and record stay disabled until
        // onStreamStarted turns them on for a running stream.
        verticalToolBar.setPlayEnable(true);
        verticalToolBar.setSoundEnable(false);
        bottomToolBar.setPlayEnable(true);
        bottomToolBar.setSoundEnable(false);
        bottomToolBar.setCaptureEnable(false);
        bottomToolBar.setRecordEnable(false);
    }

    @Override
    protected void onNetworkConnected(String msg1, String msg2) {
    }

    @Override
    protected void onNetworkDisconnected(String msg) {
    }

    @Override
    public void onSnapshotTaken(int windowID) {
        // Capture completion is reported for every window, but the thumbnail, sound, scan and
        // auto-hide only happen for the selected window.
        onCaptureFinished();
        if (windowID == videoView.getSelectedWinID()) {
            final String snapshotPath = videoView.getStringProperty(windowID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            // Display type 5 is used whenever the view has a fixed display; otherwise the window's
            // own display mode is passed.
            int type = videoView.isFixedDisplay() ? 5 : videoView.getDisplayMode(windowID);
            if (thumbImageView != null) {
                thumbImageView.show(snapshotPath, videoView, type);
            }

            getShutterSound().play(0, 0);
            // Scanning the saved path lets the media store index the new image.
            MediaScannerConnection.scanFile(getActivity(), new String[]{snapshotPath}, null, null);

            Handler h = getHandler();
            PlayerUiUtils.scheduleHideThumb(h);
        }
    }

    @Override
    public void onStreamStarted(int windowId) {
        // Once a stream runs, play, record, capture and seeking are enabled on both toolbars.
        if (windowId == getWindowId()) {
            verticalToolBar.setPlay(true);
            verticalToolBar.setPlayEnable(true);
            verticalToolBar.setRecordProgressBarTouchable(true);
            bottomToolBar.setPlay(true);
            bottomToolBar.setPlayEnable(true);
            bottomToolBar.setRecordEnable(true);
            bottomToolBar.setRecordProgressBarTouchable(true);
            bottomToolBar.setCaptureEnable(true);

            PlaySource ps = videoView.getPlaySource(getWindowId());
            if (ps != null) {
                // Sound stays disabled and shown as off for device sources whose channel reports
                // that audio encoding is off. Other sources show the current audio state as 1 for
                // open and 0 for closed. Nothing changes if there is no play source.
                if (ps instanceof DevicePlaySource && !isAudioSupported((DeviceState) videoView.getObjectProperty(windowId, "channelInfo"))) {
                    verticalToolBar.setSound(0);
                    verticalToolBar.setSoundEnable(false);
                    bottomToolBar.setSound(0);
                    bottomToolBar.setSoundEnable(false);
                } else {
                    verticalToolBar.setSoundEnable(true);
                    verticalToolBar.setSound(videoView.isAudioOpened(windowId)?1:0);
                    bottomToolBar.setSoundEnable(true);
                    bottomToolBar.setSound(videoView.isAudioOpened(windowId)?1:0);
                }
            }
        }
    }

    public boolean isAudioSupported(DeviceState deviceState) {
        // A missing device state counts as audio supported.
        return  deviceState == null || !deviceState.hasFunction(DeviceInfo2.FunctionType.AudioEncodeOff);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // fullScreen must be updated before the overlays are touched, because showControls2 reads
        // it on the next tap.
        fullScreen = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        updateOrientationLayout(config);
        // Overlays and thumbnail are hidden on each rotation, so they never carry over from one
        // layout to the other.
        hideControls2();
        thumbImageView.hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the parent has built the view and called the creation hooks.
        afterCreateView();
        return layout;
    }

    @Override
    public void onDestroyView() {
        PlayState mCurrentState = videoView.getPlayState(getWindowId());
        // Only a playing or paused stream is stopped before the view is torn down; other states
        // are left alone.
        if (mCurrentState == PlayState.PLAYING || mCurrentState == PlayState.PAUSE) {
            videoView.stop(getWindowId());
        }
        super.onDestroyView();
    }

    @Override
    public void onAudioStateChanged(int windowId) {
        if (windowId == getWindowId()) {
            // Both toolbars show 1 for open audio and 0 for closed audio.
            verticalToolBar.setSound(videoView.isAudioOpened(windowId)?1:0);
            bottomToolBar.setSound(videoView.isAudioOpened(windowId)?1:0);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_landscape_lock) {
            toggleLock();
        } else if (i == R.id.iv_landscape_preview_back) {
            // Same steps as the back press in landscape: unlock if locked, then request portrait.
            if (isOrientationLocked()) {
                toggleLock();
            }

            requestPortrait();
        }
    }

    @Override
    public void onCaptureFailed(int windowID) {
        // Failures are reported for any window id, not only window 0.
        showToastInfo(R.string.play_module_media_play_capture_failed);
    }

    @Override
    public void onRecordFailed(int windowID) {
        showToastWithIcon(getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
    }
}
