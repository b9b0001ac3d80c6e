/*
 * Base fragment for recorded-video playback screens. It inflates a layout with a video view, a
 * title bar, a portrait toolbar, landscape toolbars and a grid of menu items, wires them in
 * initViews, and leaves the menu layout, snapshot and record actions to subclasses. Player
 * callbacks are filtered to window 0 or to the selected window, then copied onto both the vertical
 * and the horizontal toolbar so either orientation shows the same state. An orientation change
 * sets the landscape flag, switches full screen and the portrait panel, and hides the toolbars.
 * Delayed UI work runs through event-handler messages: 8192 hides the toolbars, 8193 hides the
 * thumbnail, and 11 warns about seeking while recording. The callbacks use the view fields without
 * null checks, so initViews, which runs from onCreateView, has to come first.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.source.DevicePlaySource;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.adapter.MenuAdapter;
import com.mm.android.mediaplaymodule.cover.CoverManagerBase;
import com.mm.android.mediaplaymodule.cover.CoverViewHolder;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.player.PlayerAdapter;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mediaplaymodule.ui.HorizontalPlaybackToolBar;
import com.mm.android.mediaplaymodule.ui.MediaPlayControlItem;
import com.mm.android.mediaplaymodule.ui.OnItemClickListener;
import com.mm.android.mediaplaymodule.ui.PlayControlPanelGridView;
import com.mm.android.mediaplaymodule.ui.PlayerProgressListener;
import com.mm.android.mediaplaymodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalPlaybackToolBar;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ScreenUtils;

/**
 * Implements the listener interfaces of its own toolbars, progress bars, thumbnail and menu items,
 * so one instance takes clicks from both the portrait and the landscape controls.
 */
public abstract class MediaPlaybackBaseFragment extends MediaPlayBaseFragment implements View.OnClickListener,
        CoverViewHolder.CoverActionListener, RecordProgressBar.RecordProgressBarListener,
        ThumbImageView.ThumbImageListener,
        MediaPlayControlItem.OnMenuClickListener, OnItemClickListener {

    protected VerticalPlaybackToolBar verticalToolBar;
    protected RelativeLayout landscapeTopToolbarLayout;
    private ImageView previewBackButton;
    private ThumbImageView thumbImageView;
    protected TextView landscapeTitleView;
    protected LinearLayout landscapeRightToolbarLayout;
    private ImageView lockButton;
    protected HorizontalPlaybackToolBar horizontalToolBar;
    protected PlayControlPanelGridView controlPanelGridView;
    protected MenuAdapter controlPanelAdapter;
    protected MediaPlayControlItem captureMenuItem;
    protected MediaPlayControlItem recordMenuItem;
    protected MediaPlayControlItem shareMenuItem;
    protected MediaPlayControlItem downloadMenuItem;
    protected int windowIndex;
    private boolean toolBarsVisible;
    /**
     * Starts false and is only set in onConfigurationChanged, so until the first configuration
     * change showToolBars treats the screen as portrait and onItemClick2 position 2 asks for
     * landscape.
     */
    protected boolean landscape;

    @Override
    View createView(LayoutInflater inflater, ViewGroup content, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes get no parent layout params
        // at this point.
        return inflater.inflate(R.layout.fragment_play_back_layout, null);
    }

    @Override
    protected void setupTitle(CommonTitle mTitle) {
        super.setupTitle(mTitle);
        mTitle.setTitleLeft(R.drawable.common_title_back);
    }

    @Override
    public PlaybackPresenter createPlaybackPresenter(LCVideoView videoView) {
        return new CoverManagerBase(videoView, this);
    }

    @Override
    public void onWindowSelected(int windowID, float moveX, float moveY) {
        // Any window tap shows the toolbars. In portrait, showToolBars keeps the landscape bars
        // hidden, so the only effect there is posting the error-tip dismissal.
        showToolBars();
    }

    /**
     * Portrait shows the grid panel and the title and leaves full screen. Every other orientation
     * value, not only landscape, hides them and enters full screen.
     */
    protected void applyOrientationLayout(Configuration newConfig) {
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            controlPanelGridView.setVisibility(View.VISIBLE);
            getCommonTitle().setVisibility(View.VISIBLE);
            ScreenUtils.exitFullScreen(getActivity());
        } else {
            getCommonTitle().setVisibility(View.GONE);
            controlPanelGridView.setVisibility(View.GONE);
            ScreenUtils.enterFullScreen(getActivity());
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 8192:
                hideToolBars();
                break;
            case 8193:
                // Checks visibility first, so hide only runs when a thumbnail is showing.
                if (thumbImageView.isThumbVisible()) {
                    thumbImageView.hide();
                }
                break;
            case 11:
                // Message 11 comes from onTouchDisabledClick. The toast only appears if the window
                // is still recording when the message is handled.
                if (videoView.isRecording(getWindowId())) {
                    toast(R.string.media_play_toast_seek_not_move);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Every toolbar and menu field is assigned in initViews, so an override of this hook must
     * still reach it before any player callback arrives.
     */
    void onViewCreated(View contentView) {
        initViews(contentView);
    }

    void onTitleUpdated(String title) {

    }

    void onPropertyChanged(String propertyName, String value) {

    }

    @Override
    public void onItemClick2(View view, int position) {
        // Position 3 toggles sound and position 2 toggles orientation; other positions are
        // ignored. For example, in portrait (landscape false) position 2 calls requestLandscape,
        // and the flag flips only once onConfigurationChanged runs.
        if (position == 3) {
            toggleAudio();
        } else if (position == 2) {
            if (landscape) requestPortrait(); else requestLandscape();
        }
    }

    @Override
    public void onTouchDisabledClick(PlayerProgressListener listener) {
        // Removing the pending message before sending it again turns repeated taps into one queued
        // message and so one toast. With no handler, nothing happens.
        EventHandler mediaPlayBaseFragment = getEventHandler();
        if (mediaPlayBaseFragment != null) {
            mediaPlayBaseFragment.removeMessages(11);
            mediaPlayBaseFragment.sendEmptyMessage(11);
        }
    }

    @Override
    public void onStartTimeChanged(PlayerProgressListener recordProgressBar, String startTime) {

    }

    @Override
    public void onEndTimeChanged(PlayerProgressListener recordProgressBar, String endTime) {

    }

    @Override
    public void onSeekStop(PlayerProgressListener listener, int progress) {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(),
                "C03_playBack_playSlider", "C03_playBack_playSlider");
        // Copies the seek result onto the toolbar that did not send it. If the vertical bar
        // reported, the horizontal bar gets the progress; otherwise the vertical bar does. This
        // keeps both at the same position.
        if (!verticalToolBar.equals(listener)) {
            verticalToolBar.setProgress(progress);
        } else {
            horizontalToolBar.setProgress(progress);
        }
    }

    @Override
    public void onSeekStart(PlayerProgressListener listener) {

    }

    @Override
    public void onProgressChanged2(PlayerProgressListener listener, int progress) {

    }

    @Override
    public void onMenuClick(MediaPlayControlItem item) {
        // The ids match the items built in initViews: 1 is capture and 3 is record. Share (8) and
        // download (10) reach the default branch and do nothing here.
        switch (item.getMenuId()) {

            case 1:
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "C06_playBack_snapshot", "C06_playBack_snapshot");
                onSnapshotMenuSelected();
                break;

            case 3:
                onRecordMenuSelected();
                break;
            default:
                break;
        }
    }

    /**
     * A null channel counts as audio-capable. Only a channel that reports the AudioEncodeOff
     * capability returns false, which disables the sound controls in onPlayBegin.
     */
    public boolean isAudioEnabled(ChannelInfo2 deviceChannelInfo) {
        return deviceChannelInfo == null || !deviceChannelInfo.hasCapability(DeviceInfo.Capability.AudioEncodeOff);
    }

    /**
     * Playback uses a single window, 0. Play, sound and pause callbacks compare against it, while
     * the record and snapshot callbacks compare against the video view's selected window instead.
     */
    int getWindowId() {
        return 0;
    }

    @Override
    LCVideoView createVideoView(View contentView) {
        return (LCVideoView) contentView.findViewById(R.id.video_view);
    }

    @Override
    CommonTitle createTitle(View contentView) {
        return (CommonTitle) contentView.findViewById(R.id.common_title);
    }

    @Override
    void setupVideoView(LCVideoView videoView) {
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        // Registers this fragment for the video view's window callbacks, which the on* player
        // methods below respond to.
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getCoverViewAdapter());
    }

    PlayerAdapter getPlayerAdapter() {
        return null;
    }

    @Override
    protected void handleEvent(Event event) {

    }

    /** Playback screens keep no presenter; the base skips a null one. */
    @Override
    BasePresenter2 createPresenter() {
        return null;
    }

    /** Playback screens check the network when they play, so a change on its own does nothing. */
    @Override
    void onNetworkDisconnected(String previousDescription) {

    }

    @Override
    void onNetworkConnected(String description, String networkType) {

    }

    @Override
    public void onRecordFailed(int windowID) {
        toastWithImg(getString(R.string.media_play_record_failed), R.drawable.toast_failed_icon);
    }

    @Override
    public boolean onBackPressed() {
        // Order matters. Open dialogs are closed first. Then landscape is left for portrait,
        // consuming the press. Only in portrait with no dialog does the base class handle back.
        if (PlayerDialogHelper.isDialogVisible(getActivity())) {
            PlayerDialogHelper.hideAllDialogs(getActivity());
            return true;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Releases the orientation lock before asking for portrait, the same way the landscape
            // back button does in onClick.
            if (isOrientationLocked()) {
                toggleLock();
            }
            requestPortrait();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 竖屏菜单 截图事件
     */
    protected abstract void onSnapshotMenuSelected();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The lock and back buttons are the only views given this listener in initViews; other ids
        // are ignored.
        if (id == R.id.iv_landscape_lock) {
            toggleLock();
        } else if (id == R.id.iv_landscape_preview_back) {
            if (isOrientationLocked()) {
                toggleLock();
            }
            requestPortrait();
        }
    }

    @Override
    public void onSnapPicSuccess(final int windowID) {
        // The progress dialog is dismissed for any window. The thumbnail, shutter sound, media
        // scan and dialog auto-dismiss only run when the snapshot came from the selected window.
        dissmissProgressDialog();
        if (windowID == videoView.getSelectedWinID()) {
            String mFilePath = videoView.getStringProperty(windowID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            // The thumbnail type is 5 when the view is maximized; otherwise it is the window's
            // position, the same rule used after a recording.
            int type = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(windowID);
            if (thumbImageView != null) {
                thumbImageView.loadThumb(mFilePath, videoView, type);
            }
            getSoundEffectPlayer().playSound(0, 0);
            // Scanning the new file makes it visible to the media store, and so to gallery apps.
            MediaScannerConnection.scanFile(getActivity(), new String[]{mFilePath}, null, null);
            PlayerDialogHelper.postDialogAutoDismiss(getEventHandler());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.debug("playback", "onConfigurationChanged: ");
        // Tracks the new orientation for showToolBars and onItemClick2. applyOrientationLayout
        // reads newConfig directly, not this flag.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientationLayout(newConfig);
        // The toolbars stay hidden after a rotation until a window tap shows them. The thumbnail
        // is hidden without the visibility check that message 8193 uses.
        hideToolBars();
        thumbImageView.hide();
    }

    @Override
    public void onSnapPicFailed(int windowID) {
        toast(R.string.media_play_capture_failed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        enableOrientationSensor();
        // The playback screens' own controls (the local file's rename item and share bar, the
        // alarm message's title) come with onViewCreated, which builds the views from initViews.
        onViewCreated(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Only a playing or paused window is stopped before the base view teardown; other states
        // are left as they are.
        PlayState state = videoView.getPlayState(getWindowId());
        if (state == PlayState.PLAYING || state == PlayState.PAUSE) {
            videoView.stopPlayer(getWindowId());
        }
        super.onDestroyView();
    }

    @Override
    public void onPauseOrResume(int windowID) {
        if (windowID == getWindowId()) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(),
                    "C02_playBack_playOrPause", "C02_playBack_playOrPause");
            // A pause stops any running recording, resets the record item to state 0, and disables
            // record on the landscape bar. The capture item keeps its state.
            if (PlayState.PAUSE == videoView.getPlayState(windowID)) {
                if (videoView.isRecording(windowID)) {
                    videoView.stopRecord(windowID);
                }
                verticalToolBar.setPlay(false);
                recordMenuItem.setState(0);
                horizontalToolBar.setPlay(false);
                horizontalToolBar.setRecordEnabled(false);
            } else if (PlayState.PLAYING == videoView.getPlayState(windowID)) {
                verticalToolBar.setPlay(true);
                verticalToolBar.setSoundEnabled(true);
                captureMenuItem.setState(1);
                recordMenuItem.setState(1);
                horizontalToolBar.setPlay(true);
                horizontalToolBar.setSoundEnabled(true);
                horizontalToolBar.setPictureEnabled(true);
                horizontalToolBar.setRecordEnabled(true);
            }
        }
    }

    @Override
    public void onPlayBegin(int winId) {
        // Enables every control that initViews left disabled, except sound, which depends on the
        // source below.
        if (winId == getWindowId()) {
            verticalToolBar.setPlay(true);
            verticalToolBar.setPlayEnabled(true);
            verticalToolBar.setRecordProgressBarTouchable(true);
            captureMenuItem.setState(1);
            recordMenuItem.setState(1);

            horizontalToolBar.setPlay(true);
            horizontalToolBar.setPlayEnabled(true);
            horizontalToolBar.setPictureEnabled(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setRecordEnabled(true);
            PlaySource source = videoView.getPlayerSource(getWindowId());
            // With no source, the sound controls keep the disabled state set in initViews.
            if (source != null) {
                // Sound is forced off and disabled only for a device source whose channelInfo
                // property reports AudioEncodeOff. Any other source gets sound enabled and shows
                // whether the window's sound is open, 1 for open and 0 for closed.
                if (source instanceof DevicePlaySource && !isAudioEnabled((ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo"))) {
                    verticalToolBar.setSound(0);
                    verticalToolBar.setSoundEnabled(false);
                    horizontalToolBar.setSound(0);
                    horizontalToolBar.setSoundEnabled(false);
                } else {
                    verticalToolBar.setSoundEnabled(true);
                    verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
                    horizontalToolBar.setSoundEnabled(true);
                    horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
                }
            }
        }
    }

    @Override
    public void onSoundChanged(int winId) {
        if (winId == getWindowId()) {
            verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
            horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
        }
    }

    @Override
    public void onRecordStateChanged(int windowID) {
        if (windowID == videoView.getSelectedWinID()) {
            String mFilePath;
            long startTime;
            // Menu item states used here: 2 while recording and 1 when idle. The landscape record
            // button uses 1 and 0.
            if (videoView.isRecording(windowID)) {
                recordMenuItem.setText("正在录制");
                recordMenuItem.setState(2);
                horizontalToolBar.setRecord(1);
                toastWithImg(getString(R.string.video_media_start_record), R.drawable.menu_record_hor_normal);
                // Stores the start time on the window so the stop branch can read it back when the
                // recording ends.
                videoView.setSerializableProperty(windowID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", Long.valueOf(System.currentTimeMillis()));
            } else {
                recordMenuItem.setText("录制");
                recordMenuItem.setState(1);
                horizontalToolBar.setRecord(0);
                mFilePath = videoView.getStringProperty(windowID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
                mFilePath = videoView.getStringProperty(windowID, "lc.player.property.PLAYER_RECORD_PATH");
                // The stop branch expects the start-time property written by the start branch for
                // this window.
                startTime = (Long) videoView.getSerializableProperty(windowID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
                dissmissProgressDialog();
                int ouStreamType = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(windowID);
                // The start time and record path go to renameRecordFile, and element 1 of the
                // returned array is used as the thumbnail source.
                String[] thumbInfo = renameRecordFile(startTime, mFilePath);
                if (thumbImageView != null) {
                    thumbImageView.loadThumb(thumbInfo[1], videoView, ouStreamType);
                }
                PlayerDialogHelper.postDialogAutoDismiss(getEventHandler());
            }
        }
    }

    /**
     * 竖屏菜单 录屏事件
     */
    protected abstract void onRecordMenuSelected();

    /**
     * Hides all three landscape bars whatever the orientation. This is the handler for message
     * 8192 and runs after each rotation.
     */
    protected void hideToolBars() {
        toolBarsVisible = false;
        landscapeTopToolbarLayout.setVisibility(View.GONE);
        landscapeRightToolbarLayout.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);

    }

    protected void showToolBars() {
        toolBarsVisible = true;
        if (landscape) {
            landscapeTopToolbarLayout.setVisibility(View.VISIBLE);
            landscapeRightToolbarLayout.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);
        } else {
            landscapeTopToolbarLayout.setVisibility(View.GONE);
            landscapeRightToolbarLayout.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);
        }
        // Runs on every call, even in portrait, where no bar becomes visible.
        PlayerDialogHelper.postErrorTipDismiss(getEventHandler());
    }

    void initViews(View contentView) {
        verticalToolBar = (VerticalPlaybackToolBar) contentView.findViewById(R.id.vertical_tool_bar);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setRecordProgressBarListener(this);

        landscapeTopToolbarLayout = (RelativeLayout) contentView.findViewById(R.id.play_back_landscape_top_toolbar_layout);
        previewBackButton = (ImageView) contentView.findViewById(R.id.iv_landscape_preview_back);
        previewBackButton.setOnClickListener(this);
        landscapeTitleView = (TextView) contentView.findViewById(R.id.tv_landscape_title);

        landscapeRightToolbarLayout = (LinearLayout) contentView.findViewById(R.id.play_back_landscape_right_toolbar_layout);
        lockButton = (ImageView) contentView.findViewById(R.id.iv_landscape_lock);
        lockButton.setOnClickListener(this);

        horizontalToolBar = (HorizontalPlaybackToolBar) contentView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarListener(this);
        horizontalToolBar.setRecordProgressBarListener(this);

        controlPanelGridView = (PlayControlPanelGridView) contentView.findViewById(R.id.gv_play_control);
        // The adapter is created empty here; setupLayout, called below, decides which items it
        // shows.
        controlPanelAdapter = new MenuAdapter(getActivity());
        controlPanelGridView.setAdapter(controlPanelAdapter);
        // Ids 1 and 3 are the ones onMenuClick dispatches on. Share uses 8 and download uses 10,
        // which it does not handle.
        captureMenuItem = new MediaPlayControlItem(getActivity(),
                1, R.string.video_menu_capture, R.drawable.media_play_capture_menu_icon, 0);
        recordMenuItem = new MediaPlayControlItem(getActivity(),
                3, R.string.video_menu_record, R.drawable.media_play_record_menu_icon, 0);

        shareMenuItem = new MediaPlayControlItem(getActivity(),
                8, R.string.video_menu_record_share, R.drawable.media_play_record_share_menu_icon);
        downloadMenuItem = new MediaPlayControlItem(getActivity(),
                10, R.string.video_menu_download, R.drawable.media_play_download_menu_icon);

        thumbImageView = (ThumbImageView) contentView.findViewById(R.id.iv_thumb_img);
        // The thumbnail starts hidden and only appears after a snapshot or recording loads into
        // it.
        thumbImageView.hide();
        thumbImageView.setThumbImageOnClickListener(this);

        captureMenuItem.setOnMenuClickListener(this);
        recordMenuItem.setOnMenuClickListener(this);
        shareMenuItem.setOnMenuClickListener(this);
        downloadMenuItem.setOnMenuClickListener(this);
        // Called after all four menu items exist, so a subclass can place any of them in the
        // panel.
        setupLayout();
        // Initial state before playback: play is enabled, while sound, record and picture stay off
        // until onPlayBegin turns them on.
        verticalToolBar.setPlayEnabled(true);
        verticalToolBar.setSoundEnabled(false);
        horizontalToolBar.setPlayEnabled(true);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setRecordEnabled(false);
        horizontalToolBar.setPictureEnabled(false);

    }

    /**
     *底部菜单
     */
    protected abstract void setupLayout();

    public void toggleLock() {
        // The button's selected state is set to the new locked value, so it shows the lock state
        // after the toggle.
        lockButton.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    private void toggleAudio() {
        int winID = getWindowId();
        // Toggles from the video view's current sound state instead of a stored flag, so the
        // result matches the player even after outside changes.
        if (videoView.isSoundOpened(winID)) {
            videoView.closeWindowSound(winID);
        } else {
            videoView.openWindowSound(winID);
        }
    }

    private void openLocalFile(boolean isShowImage) {
        // The boolean extra tells the local file screen whether to open on images (true) or videos
        // (false).
        Postcard postcard = ARouter.getInstance().build("/app/activity/LocalFileActivity").withBoolean
                ("IS_DEFAULT_SHOW_IMAGE", isShowImage);
        postcard.navigation();
    }

    @Override
    public void onThumbClick(int model) {
        // 101: photos, 100: videos
        if (101 == model) {
            openLocalFile(true);
        } else if (100 == model) {
            openLocalFile(false);
        }
    }

}
