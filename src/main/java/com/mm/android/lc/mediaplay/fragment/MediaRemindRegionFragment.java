package com.mm.android.lc.mediaplay.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.PageInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.example.dhcommonlib.util.Statistics;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.commonlib.dialog.GuideTapDialog;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureStartController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureStopController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.mediaplaymodule.ui.MotionAreaView;
import com.mm.uc.IWindowListener;

/**
 * Screen for editing a channel's remind region over a single live preview. Playback and password
 * entry are gated on network type, and leaving with unsaved edits asks for confirmation.
 */
public class MediaRemindRegionFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.InputListener, VideoViewListener, PlayWindowListener, MotionAreaView.FullScreenListener {

    private LinearLayout bottomToolbarLayout;
    private TextView cancelButton;
    private TextView reverseButton;
    private TextView saveButton;

    private ChannelInfo2 device;

    private GuideTapDialog guideDialog = null;
    VideoEncryptInputDialog encryptInputDialog;
    MutilVideoView multiVideoView;
    CaptureStartController playHelper;
    CaptureStopController pauseHelper;
    MotionAreaView motionAreaView;
    private CaptureController playManager;
    boolean regionLoaded = false;
    boolean regionSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableOrientationSensor();
    }

    /**
     * Resolves the CHANNEL_UUID argument into device. device stays null when the argument is
     * missing or the lookup throws, and then no channel is bound in onActivityCreated.
     */
    private void disableOrientationSensor() {
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey("CHANNEL_UUID")) {
            return;
        }
        String channelUuid = arguments.getString("CHANNEL_UUID");
        try {
            device = ChannelManager.getInstance().getChannelByUuid(channelUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    private void loadRegionConfig() {
        ChannelManager.getInstance().queryRemindRegion(device.getChannelId(), new RegionQueryHandler(this));
    }

    private void saveRegion() {
        String region = motionAreaView.getRegion();
        showProgressDialog(R.layout.common_progressdialog_layout);
        ChannelManager.getInstance().setRemindRegion(device.getChannelId(), region, new RegionSaveHandler(this));
    }

    /**
     * The editor and its Save and Reverse buttons are shown and enabled together, so the buttons
     * never act on a hidden region.
     */
    final void showRegionEditor() {
        motionAreaView.setVisibility(View.VISIBLE);
        saveButton.setEnabled(true);
        reverseButton.setEnabled(true);
    }

    final void hideRegionEditor() {
        motionAreaView.setVisibility(View.GONE);
        saveButton.setEnabled(false);
        reverseButton.setEnabled(false);
    }

    @Override
    void initViews(View fragmentContentView) {
        bindViews(fragmentContentView);
        loadRegionConfig();
    }

    @Override
    CommonTitle createCommonTitle(View fragmentContentView) {
        return null;
    }

    @Override
    protected void setupTitle(CommonTitle title) {
    }

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout params are ignored.
        return inflater.inflate(R.layout.fragment_media_remind_region_layout, null);
    }

    @Override
    VideoView createVideoView(View fragmentContentView) {
        return (VideoView) fragmentContentView.findViewById(R.id.video_view);
    }

    /**
     * multiVideoView must be assigned here before createPlayWindow runs, because that method reads
     * its play window and player manager.
     */
    @Override
    void initVideoView(VideoView videoView) {
        multiVideoView = (MutilVideoView) videoView;
        // Split mode 1 gives a single window, so index 0 is the only one this screen uses.
        multiVideoView.setSplitMode(1);
        multiVideoView.setListener(this);
        playManager = new CaptureController();
        playManager.setFragment(this);
        playManager.setListener(new CaptureControllerCallback(this));

        playHelper = new CaptureStartController();
        playHelper.setListener(new CaptureStartCallback(this));
        // Only the start controller is registered with the player manager. The stop controller is
        // kept and called directly from onPause.
        this.getPlayerManager2().addController(playHelper);
        pauseHelper = new RegionCaptureStopController(this);
    }

    /**
     * A window without a channel is left untouched. The picture URL, when empty or missing, falls
     * back to the default cover. Offline takes priority over encrypted, which takes priority over
     * the normal play state.
     */
    private void refreshPlayWindow(CapturePlayWindow playWindow) {
        if (playWindow == null || !playWindow.isValid()) {
            return;
        }
        ChannelInfo2 channel = playWindow.getChannelInfo();
        String channelName = null;
        if (channel != null) {
            channelName = channel.getPicUrl();
        }
        if (TextUtils.isEmpty(channelName)) {
            multiVideoView.setWindowValue(playWindow.getWindowIndex(), R.drawable.common_defaultcover_big);
        } else {
            multiVideoView.setWindowFile(playWindow.getWindowIndex(), channelName);
        }
        if (!playWindow.isOnline()) {
            multiVideoView.toggleWindowPtz(playWindow.getWindowIndex());
        } else if (playWindow.isEncrypted()) {
            multiVideoView.stopWindowRecord(playWindow.getWindowIndex());
        } else {
            multiVideoView.toggleWindowMute(playWindow.getWindowIndex());
        }
    }

    private void bindViews(View fragmentContentView) {
        motionAreaView = (MotionAreaView) fragmentContentView.findViewById(R.id.motion_area);
        motionAreaView.setMotionAreaViewFullScreenListener(this);
        bottomToolbarLayout = (LinearLayout) fragmentContentView.findViewById(R.id.bottom_toolbar_layout);
        cancelButton = (TextView) fragmentContentView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        reverseButton = (TextView) fragmentContentView.findViewById(R.id.tv_reverse);
        reverseButton.setOnClickListener(this);
        saveButton = (TextView) fragmentContentView.findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Relies on initVideoView having already created playManager. Only window 0 gets the
        // channel.
        super.onActivityCreated(savedInstanceState);
        if (device != null) {
            playManager.prepare(this.getPlayerManager2(), 0, device);
        }
    }

    final void showMoveAreaGuide() {
        long userId = AccountInfoManager.getInstance().getUserId();
        // The guide is shown only once per user
        if (this.getActivity() != null && !PreferenceHelper.getInstance(getActivity().getApplicationContext()).getBoolean(String.valueOf(userId) + "_media_play_remind_region_guide_shown") && guideDialog == null){
            GuideTapDialog dialog = new GuideTapDialog.Builder()
                    .setGravity(49)
                    .setMarginTop(96)
                    .setResourceId(R.drawable.movearea_guide)
                    .setKey(String.valueOf(userId) + "_media_play_remind_region_guide_shown")
                    .create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
            // Keeping the dialog also blocks a second show within this fragment instance.
            guideDialog = dialog;
        }
    }

    @Override
    public void onResume() {
        // On Wi-Fi, window 0 plays at once. On mobile data it either waits for the user's choice
        // in the dialog or plays with a warning toast. With no network, no playback is started.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (NetworkUtils.isWifi(getActivity())) {
                playHelper.start(getPlayerManager2().getPlayer(0));
            } else {
                if (AppConfig.showMobileNetworkTip) {
                    disableOrientationListener();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.media_play_mobile_network_tip_title)
                            .setMessage(R.string.media_play_mobile_network_tip_message)
                            .setNegativeButton(R.string.common_cancel, new ResumeNetworkCancelListener(this))
                            .setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new ResumeNetworkContinueListener(this));
                    builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    playHelper.start(getPlayerManager2().getPlayer(0));
                    toast(R.string.media_play_mobile_network_toast);
                }
            }
        } else {
            multiVideoView.startWindowRecord(0);
            toast(R.string.common_tip_network_unusual);
        }
        // super.onResume runs after the playback decision.
        super.onResume();
    }

    @Override
    public void onPause() {
        pauseHelper.stop(getPlayerManager2().getPlayer(0));
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        confirmExit();
        // Returning true consumes Back so confirmExit alone decides whether to leave.
        return true;
    }

    public void confirmExit() {
        // Unsaved edits trigger the save prompt. Otherwise the hosting activity is closed
        // directly.
        if (motionAreaView.getOperateState()) {
            showSaveConfirmDialog();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the region is being moved, so a save or reverse cannot
        // interrupt a drag.
        if (!motionAreaView.getMoveState()) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    confirmExit();
                    break;
                case R.id.tv_reverse:
                    motionAreaView.toggleInverted();
                    break;
                case R.id.tv_save:

                    if(LogHelper.DEBUG)
                        motionAreaView.getRegion();
                    saveRegion();
                    break;
            }
        }
    }

    private void showSaveConfirmDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.remaind_region_save_tip)
                .setNegativeButton(R.string.remaind_region_save_cancel, null)
                .setPositiveButton(R.string.remaind_region_save_confirm, new SaveConfirmListener(this))
                .create()
                .show(getChildFragmentManager(), null);
    }

    @Override
    PlayWindowListener createPlayerListener() {
        return this;
    }

    @Override
    public PlayInfo createPlayWindow(int type) {
        CapturePlayWindow playWindow = new CapturePlayWindow();
        playWindow.setPlayWindow(multiVideoView.getPlayWindow());
        playWindow.setPlayerManager(multiVideoView.getPlayerManager());
        playWindow.setWindowIndex(type);
        return playWindow;
    }

    @Override
    public void onWindowSelected(int i) {

    }

    @Override
    public void onWindowError(int i) {

    }

    @Override
    public void onWindowDelete(int i) {

    }

    @Override
    public void onWindowTalkChanged(int i, int i1, int i2) {

    }

    @Override
    public void onWindowChanged(int i, int i1, int i2) {

    }

    @Override
    public void onWindowClosed(int i) {

    }

    @Override
    public void onWindowSwapped(int i, int i1, int i2) {

    }

    @Override
    public void onThumbnailClicked(int i) {

    }

    @Override
    public void onWindowPlaying(int i) {
        onWindowStopped(i);
    }

    @Override
    public void onWindowStopped(int i) {
        // Windows without a channel are ignored. The network checks follow the same rules as
        // onResume.
        final CapturePlayWindow playWindow = (CapturePlayWindow) this.getPlayerManager2().getPlayer(i);
        if (playWindow != null && playWindow.isValid()) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (NetworkUtils.isWifi(getActivity())) {
                    playHelper.start(playWindow);
                } else {
                    if (AppConfig.showMobileNetworkTip) {
                        disableOrientationListener();
                        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.media_play_mobile_network_tip_title)
                                .setMessage(R.string.media_play_mobile_network_tip_message)
                                .setNegativeButton(R.string.common_cancel, new PlayNetworkCancelListener(this))
                                .setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new PlayNetworkContinueListener(this, playWindow));
                        builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        playHelper.start(playWindow);
                        toast(R.string.media_play_mobile_network_toast);
                    }
                }
            } else {
                toast(R.string.common_tip_network_unusual);
            }
        }
    }

    @Override
    public void onWindowMoved(int i, IWindowListener.Direction direction) {

    }

    @Override
    public void onWindowZoomed(int i, IWindowListener.ZoomType zoomType) {

    }

    @Override
    public boolean onWindowTouch(int i, int i1) {
        return false;
    }

    /**
     * Same network gate as playback, but it leads to the password dialog instead of playing.
     */
    @Override
    public void onWindowRecording(int type) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if(NetworkUtils.isWifi(getActivity())) {
                showEncryptDialog(type);
            } else {
                if (AppConfig.showMobileNetworkTip) {
                    disableOrientationListener();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.media_play_mobile_network_tip_title)
                            .setMessage(R.string.media_play_mobile_network_tip_message)
                            .setNegativeButton(R.string.common_cancel, new EncryptNetworkCancelListener(this))
                            .setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new EncryptNetworkContinueListener(this));
                    builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    showEncryptDialog(type);
                }
            }

        } else {
            toast(R.string.common_tip_network_unusual);
        }
    }

    /**
     * The dialog is built once, and later calls reuse it together with the type from the first
     * call. The state checks stop it from being shown twice while already attached or being
     * removed.
     */
    private void showEncryptDialog(int type) {
        if (encryptInputDialog == null) {
            encryptInputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, type);
        }
        if (!encryptInputDialog.isAdded() && !encryptInputDialog.isVisible() && !encryptInputDialog.isRemoving()) {
            encryptInputDialog.show(getActivity().getSupportFragmentManager(), encryptInputDialog.getClass().getName());
        }
    }

    @Override
    public void onInputCancelled() {
        if (encryptInputDialog != null) {
            encryptInputDialog.dismiss();
        }
    }

    @Override
    public void onPasswordSubmitted(int windowType) {
        if (encryptInputDialog != null) {
            String password = encryptInputDialog.getPassword();
            // The dialog stays open with a loading state while the encrypted play request runs.
            encryptInputDialog.showLoading();
            Statistics.statistics(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            playHelper.startWithPassword(getPlayerManager2(), windowType ,password, false);
        }
    }

    @Override
    public void onDestroy() {
        if (encryptInputDialog != null) {
            // dismissAllowingStateLoss avoids a failure if the instance state is already saved.
            // Clearing the field makes the next showEncryptDialog build a fresh dialog.
            encryptInputDialog.dismissAllowingStateLoss();
            encryptInputDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFullScreenChanged(boolean b) {
        saveButton.setEnabled(!b);
    }

    /** Puts the region the device keeps (rows in pageIndex, columns in pageSize, cells in cursor) on the editor. */
    static class RegionQueryHandler extends LCBussinessHandler {
        private final MediaRemindRegionFragment fragment;

        RegionQueryHandler(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (!fragment.isFragmentAttached()) {
                return;
            }
            if (msg.what != 1 || !(msg.obj instanceof PageInfo)) {
                fragment.toast(R.string.device_motion_get_region_fail);
                return;
            }
            PageInfo region = (PageInfo) msg.obj;
            fragment.motionAreaView.setRegion(region.getPageIndex(), region.getPageSize(), region.getCursor());
            fragment.motionAreaView.setShowGuideEnabled(LogHelper.DEBUG);
        }
    }

    /** A saved region closes the screen two seconds after the success toast. */
    static class RegionSaveHandler extends LCBussinessHandler {
        private final MediaRemindRegionFragment fragment;

        RegionSaveHandler(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (!fragment.isFragmentAttached()) {
                return;
            }
            fragment.dissmissProgressDialog();
            if (msg.what != 1 || !Boolean.TRUE.equals(msg.obj)) {
                fragment.toast(R.string.device_motion_save_fail);
                return;
            }
            fragment.toast(R.string.device_motion_save_success);
            fragment.motionAreaView.clearOperateState();
            fragment.motionAreaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fragment.isFragmentAttached()) {
                        fragment.getActivity().finish();
                    }
                }
            }, 2000L);
        }
    }

    /** Shows the channel's cover and state in the window once it is prepared. */
    static class CaptureControllerCallback implements CaptureController.CaptureListener {
        private final MediaRemindRegionFragment fragment;

        CaptureControllerCallback(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPrepared(CapturePlayWindow window) {
            fragment.refreshPlayWindow(window);
        }
    }

    /**
     * The region can be edited only over the playing video; the guide comes with the first
     * playing. A failed start hides the editor and shows the replay button.
     */
    static class CaptureStartCallback implements CaptureStartController.StartListener {
        private final MediaRemindRegionFragment fragment;

        CaptureStartCallback(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPlaying(CapturePlayWindow window) {
            if (fragment.encryptInputDialog != null) {
                fragment.encryptInputDialog.dismissAllowingStateLoss();
                fragment.encryptInputDialog = null;
            }
            fragment.showRegionEditor();
            fragment.showMoveAreaGuide();
        }

        @Override
        public void onPlayFailed(CapturePlayWindow window, int errorCode) {
            if (fragment.encryptInputDialog != null) {
                fragment.encryptInputDialog.dismissAllowingStateLoss();
                fragment.encryptInputDialog = null;
            }
            fragment.hideRegionEditor();
            fragment.multiVideoView.startWindowRecord(window.getWindowIndex());
        }
    }

    /** Stopping the video also takes the region editor away. */
    static class RegionCaptureStopController extends CaptureStopController {
        private final MediaRemindRegionFragment fragment;

        RegionCaptureStopController(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void stop(PlayInfo playInfo) {
            super.stop(playInfo);
            fragment.hideRegionEditor();
        }
    }

    /** Mobile data refused on resume: window 0 offers to play again. */
    static class ResumeNetworkCancelListener implements LCAlertDialog.OnClickListener {
        private final MediaRemindRegionFragment fragment;

        ResumeNetworkCancelListener(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            fragment.multiVideoView.startWindowRecord(0);
        }
    }

    /** Mobile data accepted on resume: no more asking in this run, window 0 starts. */
    static class ResumeNetworkContinueListener implements LCAlertDialog.OnClickListener {
        private final MediaRemindRegionFragment fragment;

        ResumeNetworkContinueListener(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            AppConfig.showMobileNetworkTip = false;
            fragment.playHelper.start(fragment.getPlayerManager2().getPlayer(0));
        }
    }

    /** Saving confirmed on leaving: the region is saved, and the screen closes once it is. */
    static class SaveConfirmListener implements LCAlertDialog.OnClickListener {
        private final MediaRemindRegionFragment fragment;

        SaveConfirmListener(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            fragment.saveRegion();
        }
    }

    /** Mobile data refused before playing: nothing starts. */
    static class PlayNetworkCancelListener implements LCAlertDialog.OnClickListener {
        private final MediaRemindRegionFragment fragment;

        PlayNetworkCancelListener(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            dialog.dismiss();
        }
    }

    /** Mobile data accepted before playing: no more asking in this run, the window starts. */
    static class PlayNetworkContinueListener implements LCAlertDialog.OnClickListener {
        private final MediaRemindRegionFragment fragment;
        private final CapturePlayWindow window;

        PlayNetworkContinueListener(MediaRemindRegionFragment fragment, CapturePlayWindow window) {
            this.fragment = fragment;
            this.window = window;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            AppConfig.showMobileNetworkTip = false;
            fragment.playHelper.start(window);
        }
    }

    /** Mobile data refused before unlocking: nothing is asked. */
    static class EncryptNetworkCancelListener implements LCAlertDialog.OnClickListener {
        private final MediaRemindRegionFragment fragment;

        EncryptNetworkCancelListener(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            dialog.dismiss();
        }
    }

    /** Mobile data accepted before unlocking: no more asking in this run, the password is asked. */
    static class EncryptNetworkContinueListener implements LCAlertDialog.OnClickListener {
        private final MediaRemindRegionFragment fragment;

        EncryptNetworkContinueListener(MediaRemindRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            AppConfig.showMobileNetworkTip = false;
            fragment.showEncryptDialog(fragment.multiVideoView.getSelectedWinIndex());
        }
    }
}
