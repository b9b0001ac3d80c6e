/*
 * Plays back one recording stored on a device in video window 0. initVideoView creates a
 * DeviceRecordController and a LocalRecordHandler and registers the handler with the player
 * manager; onActivityCreated then gives recordItem to the controller to start playback, so it must
 * run after the video view is set up. Every play request goes through
 * startPlaybackWithNetworkCheck, which asks for a password if the stream is encrypted, asks for
 * confirmation on mobile data, or plays directly through playerHelper. Toolbar action codes toggle
 * recording, take a snapshot or restart playback. Seek progress goes to the record handler, and a
 * tap on an idle or finished window opens a full-screen cover preview.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.NetworkUtil;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.mediaplay.CoverPreviewPopupWindow;
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.controller.DeviceRecordController;
import com.mm.android.lc.mediaplay.videoview.controller.LocalRecordHandler;
import com.mm.android.lc.mediaplay.videoview.playback.BaseRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.playback.DeviceRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.playback.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playback.PlayWindowListener;
import com.mm.android.lc.utils.ActivityUtils;

public class MediaDeviceRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment implements PlayWindowListener {


    /**
     * Holds the same object as playerHelper and the manager's play helper, so plain play, seek and
     * password playback all go through one handler.
     */
    LocalRecordHandler recordPresenter;
    /**
     * Stays null until initVideoView runs, and onActivityCreated calls it without a null check.
     */
    private DeviceRecordController playbackBinder;


    @Override
    void initViews(View view) {
        super.initViews(view);
        // The share and download items are reset to state 0 here and again each time
        // updateDeviceInfo runs.
        recordShareMenuItem.setState(0);
        downloadMenuItem.setState(0);
    }

    @Override
    void initVideoView(VideoView view) {
        super.initVideoView(view);
        playbackBinder = new DeviceRecordController();
        // The listener objects wrap this fragment, so callbacks from the controller and the
        // handler arrive back here.
        playbackBinder.setPlayWindowListener(this.getPlayerListener());
        playbackBinder.setListener(new PlaybackListener(this));
        recordPresenter = new LocalRecordHandler();
        recordPresenter.setListener(new WindowListener(this));
        // The handler is registered with the manager and also stored as playerHelper, so
        // network-checked play and seeking use the same instance.
        this.getPlayerManager2().setPlayHelper(recordPresenter);
        playerHelper = recordPresenter;
    }

    private void updateWindowInfo(PlayInfo windowInfo) {
        // The cast means windowInfo must be a DeviceRecordPlayer; any other PlayInfo throws
        // ClassCastException.
        this.multiVideoView.setCoverUrl(windowInfo.getWindowIndex(), ((DeviceRecordPlayer) windowInfo).getRecordInfo().getCoverUrl());
        captureMenuItem.setState(0);
        recordMenuItem.setState(0);
        verticalToolBar.reset();
        horizontalToolBar.reset();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If there is no recordItem, nothing starts and window 0 stays idle.
        if (recordItem != null) {
            playbackBinder.startPlay(getPlayerManager2(), 0, recordItem);
        }
    }

    @Override
    PlayWindowListener createPlayerListener() {
        // Because this fragment is its own player listener, it builds the play windows through
        // createPlayWindow.
        return this;
    }

    @Override
    public PlayInfo createPlayWindow(int index) {
        // Every window gets a DeviceRecordPlayer bound to the shared play window and player
        // manager; the casts to DeviceRecordPlayer elsewhere in this class depend on this.
        DeviceRecordPlayer player = new DeviceRecordPlayer();
        player.setPlayWindow(this.multiVideoView.getPlayWindow());
        player.setPlayerManager(multiVideoView.getPlayerManager());
        player.setWindowIndex(index);
        return player;
    }

    private void updateDeviceInfo(DeviceRecordPlayer player) {
        ChannelInfo camera = player.getRecordInfo();
        ChannelInfo2 channel = null;
        // Null record info skips the cover, the time range and the channel lookup, so the title is
        // left unchanged.
        if (camera != null) {
            this.multiVideoView.setCoverUrl(player.getWindowIndex(), camera.getCoverUrl());
            // Both toolbars get the same absolute range, taken from the record's start and end
            // times.
            verticalToolBar.setAbsoluteStartTime(camera.getStartTime());
            verticalToolBar.setAbsoluteEndTime(camera.getEndTime());
            horizontalToolBar.setAbsoluteStartTime(camera.getStartTime());
            horizontalToolBar.setAbsoluteEndTime(camera.getEndTime());
            try {
                channel = ChannelManager.getInstance().getChannel(camera.getDeviceId(), camera.getChannelId());
            } catch (BusinessException e) {
            }
        }
        recordShareMenuItem.setState(0);
        downloadMenuItem.setState(0);
        if (channel != null) {
            getTitleBar().setTitleTextCenter(channel.getName());
            landscapeTitle.setText(channel.getName());
        }
    }

    @Override
    public void onResume() {
        DeviceRecordPlayer player = (DeviceRecordPlayer) getPlayerManager2().getPlayer(0);
        // Only window 0 is checked, and playback is requested again only when that player is
        // started, not stopped and not paused; a paused player stays paused.
        if (player != null && player.isStarted() && !player.isStopped() && !player.isPaused()) {
            startPlaybackWithNetworkCheck();
        }
        // The base class's onResume runs after this check.
        super.onResume();
    }

    @Override
    protected void togglePlayPause() {
        startPlaybackWithNetworkCheck();
    }

    @Override
    protected void startPlaybackWithNetworkCheck() {
        // Branches: with no network, window 0 shows an error tip and a toast; on Wi-Fi, it asks
        // for a password or plays; on mobile data with showMobileNetworkTip set, it shows a dialog
        // whose buttons decide; on mobile data without it, it acts as on Wi-Fi and then shows a
        // toast.
        DeviceRecordPlayer player = (DeviceRecordPlayer) getPlayerManager2().getPlayer(0);
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (NetworkUtil.isWifi(getActivity())) {           //WIFI环境下，直接播放
                if (player != null && player.isEncrypted()) {
                    showPasswordInput(0);
                } else {
                    if (playerHelper != null) {
                        playerHelper.play(getPlayerManager2().getPlayer(0));
                    }
                }
            } else {
                if (AppConfig.showMobileNetworkTip) {
                    // The orientation listener is turned off before the dialog opens; the cancel
                    // and continue listeners receive this fragment and the player.
                    disableOrientationListener();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setNegativeButton(R.string.common_cancel, new MobileNetCancelListener(this)).setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new MobileNetPlayListener(this, player));
                    builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    if (player != null && player.isEncrypted()) {
                        showPasswordInput(0);
                    } else {
                        if (playerHelper != null) {
                            playerHelper.play(getPlayerManager2().getPlayer(0));
                        }
                    }
                    // This toast appears after both the password branch and the play branch.
                    toast(R.string.media_play_mobile_network_toast);
                }
            }
        } else {                                        //无网络连接
            multiVideoView.showErrorTip(0);
            toast(R.string.common_tip_network_unusual);
        }
    }

    @Override
    protected void disableOrientationSensor() {
        // Toggles local recording on the selected window. Clicks within 1200 ms of the previous
        // one are ignored. If the player is not recording, recording starts with the record's
        // device id and "L"; otherwise it stops.
        if (ActivityUtils.isFastClick(1200L)) {
            return;
        }
        DeviceRecordPlayer player = (DeviceRecordPlayer) getPlayerManager2().getPlayer(multiVideoView.getSelectedWinIndex());
        // Nothing happens unless the selected player exists and is started and there is a
        // recordItem.
        if (player != null && player.isStarted() && recordItem != null) {
            String recordInfo = recordItem.getDeviceId();
            if (!player.isRecording()) {
                this.mediaEventHandler.startRecord(player, recordInfo, "L");
            } else {
                this.mediaEventHandler.stopRecord(player);
            }
        }
    }

    @Override
    protected void takeSnapshot() {
        // Fast double clicks are ignored. A flash dialog opens, full screen in landscape and
        // untitled in portrait; DelayDismissTask closes it after 500 ms, while capture runs right
        // away through recordHandler with the device id and "L".
        if (ActivityUtils.isFastDoubleClick()) {
            return;
        }
        DeviceRecordPlayer player = (DeviceRecordPlayer) getPlayerManager2().getPlayer(multiVideoView.getSelectedWinIndex());
        if (player != null && player.isStarted() && recordItem != null) {
            Dialog dialog;
            if (isLandscape) {
                dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
            } else {
                dialog = new Dialog(getActivity(), R.style.Dialog_No_Title);
            }
            dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, null, false));
            dialog.getWindow().setWindowAnimations(R.style.shade_alpha);
            dialog.show();
            new Handler().postDelayed(new DelayDismissTask(this, dialog), 500);
            String captureInfo = recordItem.getDeviceId();
            this.recordHandler.capture(player, captureInfo, "L");
        }
    }

    @Override
    public void onProgressChanged(ControlBarView controlBarView, int progress) {
        super.onProgressChanged(controlBarView, progress);
        // After the base class handles the change, the same progress value is passed as a seek on
        // window 0.
        recordPresenter.seekTo(this.getPlayerManager2().getPlayer(0), progress);
    }

    @Override
    public void onViewAction(View v, int action) {
        super.onViewAction(v, action);
        // Action 7 takes a snapshot, 6 toggles recording and 9 requests playback; any other code
        // is handled only by the base class.
        if (action == 7) { //定格
            takeSnapshot();
        } else if (action == 6) { //录像
            disableOrientationSensor();
        } else if (action == 9) {
            togglePlayPause();
        }
    }

    @Override
    public void onScreenTapped(int winIndex) {
        super.onScreenTapped(winIndex);
        // This applies only in portrait and only while the window shows no loading state, error or
        // tip.
        if (!isLandscape && !multiVideoView.isLoading(winIndex) && !multiVideoView.isShowingError(winIndex) && !multiVideoView.isShowingTip(winIndex)) {
            if (!getPlayerManager2().isPlaying(winIndex)) {
                onInputCancelled();
            } else {
                BaseRecordPlayer player = (BaseRecordPlayer) getPlayerManager2().getPlayer(winIndex);
                int state = player.getPlayState();
                // A playing window still gets the preview when its player is stopped or its play
                // state is 4.
                if (player.isStopped() || state == 4) {
                    onInputCancelled();
                }
            }
        }
    }

    private void onInputCancelled() {
        // The preview uses the cover of window 0's record; with no player or no record info, an
        // empty string is passed. It is anchored bottom-left at offset 0,0.
        if (recordItem != null) {
            CoverPreviewPopupWindow pop = new CoverPreviewPopupWindow(getActivity(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            DeviceRecordPlayer player = (DeviceRecordPlayer) getPlayerManager2().getPlayer(0);
            ChannelInfo info = player != null ? player.getRecordInfo() : null;
            pop.showImage(info != null ? info.getCoverUrl() : "");
            pop.showAtLocation(getContentView(), Gravity.BOTTOM
                    | Gravity.LEFT, 0, 0);
        }
    }

    private void showEncryptModifyDialog(int type, int error) {
        // The dialog is created once and reused, and its type and error resource are reset on each
        // show.
        if (encryptInputDialog == null) {
            encryptInputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, type);
        }
        // Showing is skipped while the dialog is already added, visible or being removed, so it
        // never opens twice.
        if (!encryptInputDialog.isAdded() && !encryptInputDialog.isVisible() && !encryptInputDialog.isRemoving()) {
            encryptInputDialog.setDialogType(type);
            encryptInputDialog.setErrorResId(error);
            encryptInputDialog.show(getActivity().getSupportFragmentManager(), encryptInputDialog.getClass().getName());
        }
    }

    @Override
    public void onPasswordSubmitted(int winIndex) {
        super.onPasswordSubmitted(winIndex);
        // With no dialog there is no password, so nothing is sent.
        if (encryptInputDialog != null) {
            String pwd = encryptInputDialog.getPassword();
            encryptInputDialog.showLoading();
            EventTracker.onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            // The password is applied to the window index that was passed in, not always window 0;
            // the false flag is passed as it stands.
            recordPresenter.playWithPassword(getPlayerManager2(), winIndex, pwd, false);
        }
    }

    @Override
    public void onWindowStateChanged(int index) {

    }

    @Override
    public void onLocalFileChoice(int type) {
        // 101 opens local images and 100 opens local recordings; any other type does nothing.
        if (101 == type) {  //本地图片
            openLocalFile(true);
        } else if (100 == type) {  //本地录像
            openLocalFile(false);
        }
    }

    private void openLocalFile(boolean isShowLocalImage) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocalFileActivity.class);
        // The boolean is passed to LocalFileActivity under this key.
        intent.putExtra("IS_DEFAULT_SHOW_IMAGE", isShowLocalImage);
        getActivity().startActivity(intent);
    }

    @Override
    public void onSplitModeChanged(int i) {
        // Only passes the call to the base class.
        super.onSplitModeChanged(i);
    }
}
