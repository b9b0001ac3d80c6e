/*
 * Shows a live preview of one device channel with a motion-area editor over it, where the user can
 * invert, save or discard the remind region. The channel comes from the CHANNEL_UUID argument in
 * onCreate. initViews queries the stored region through ChannelManager, onActivityCreated binds
 * the channel to play window 0, and onResume and onPause start and stop that window through the
 * start and stop controllers. Every playback start passes the same network gate: Wi-Fi plays at
 * once, and mobile data either asks for confirmation or plays with a toast, depending on
 * AppConfig.mobileNetworkTipEnabled. Encrypted windows go through a password dialog whose
 * submission calls playEncrypted.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.entity.ChannelInfo2;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.LogUtil;
import com.example.dhcommonlib.util.NetworkUtil;
import com.example.dhcommonlib.util.PreferencesHelper;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.GuideTapDialog;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureStartController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureStopController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;
import com.mm.android.lc.mediaplay.videoview.window.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.window.PlayWindowListener;
import com.mm.android.lc.ui.MotionAreaView;
import com.mm.uc.IWindowListener;

/**
 * The fragment is its own video, play-window, password-dialog and full-screen listener, so every
 * callback from the video view, the editor and the dialogs lands in this class.
 */
public class MediaRemindRegionFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.InputListener, VideoViewListener, PlayWindowListener, MotionAreaView.FullScreenListener {

    private LinearLayout bottomToolbarLayout;
    private TextView cancelButton;
    private TextView reverseButton;
    private TextView saveButton;

    /**
     * Stays null when the arguments lack CHANNEL_UUID or the lookup throws; loadRegionConfig and
     * onActivityCreated both skip their work in that case.
     */
    private ChannelInfo2 device;

    /**
     * Holds the guide once it has been shown, so a second showMoveAreaGuide call on this instance
     * does nothing even before the preference is written.
     */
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
     * Looks up the channel for the CHANNEL_UUID argument and stores it in device. When the
     * arguments or the key are missing it returns early, and a BusinessException is only printed,
     * leaving device unset.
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

    /**
     * The query is asynchronous. RegionQueryHandler receives the result holding a reference to
     * this fragment, which lets it call showRegionEditor, hideRegionEditor or showMoveAreaGuide.
     */
    private void loadRegionConfig() {
        if (device == null) {
            return;
        }
        ChannelManager.getInstance().queryRemindRegion(device.getChannelId(), new RegionQueryHandler(this));
    }

    /**
     * Reads the current region string from the editor and shows the progress dialog before sending
     * the request. RegionSaveHandler then receives the outcome.
     */
    private void saveRegion() {
        String region = motionAreaView.getRegion();
        showProgressDialog(R.layout.common_progressdialog_layout);
        ChannelManager.getInstance().setRemindRegion(device.getChannelId(), region, new RegionSaveHandler(this));
    }

    /**
     * Package-private for the handler classes. Save and reverse are enabled only while the editor
     * is visible, while cancel stays usable in both states.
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

    /**
     * Views are bound before the region query starts, because the query's handler works on
     * motionAreaView and the buttons.
     */
    @Override
    void initViews(View fragmentContentView) {
        bindViews(fragmentContentView);
        loadRegionConfig();
    }

    /**
     * Returning null means this screen has no common title bar, which is why setupTitle below has
     * nothing to configure.
     */
    @Override
    CommonTitle createCommonTitle(View fragmentContentView) {
        return null;
    }

    @Override
    protected void setupTitle(CommonTitle title) {
    }

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_remind_region_layout, null);
    }

    @Override
    VideoView createVideoView(View fragmentContentView) {
        return (VideoView) fragmentContentView.findViewById(R.id.video_view);
    }

    /**
     * playManager later binds the channel, and playHelper is registered with the player manager to
     * start playback. pauseHelper is not registered; it is only called directly from onPause.
     */
    @Override
    void initVideoView(VideoView videoView) {
        multiVideoView = (MutilVideoView) videoView;
        multiVideoView.setSplitMode(1);
        multiVideoView.setListener(this);
        playManager = new CaptureController();
        playManager.setListener(this);
        playManager.setCallback(new CaptureControllerCallback(this));

        playHelper = new CaptureStartController();
        playHelper.setCallback(new CaptureStartCallback(this));
        this.getPlayerManager2().addController(playHelper);
        pauseHelper = new RegionCaptureStopController(this);
    }

    private void refreshPlayWindow(CapturePlayWindow playWindow) {
        if (playWindow == null || !playWindow.hasChannel()) {
            return;
        }
        ChannelInfo2 channel = playWindow.getChannel();
        String channelName = null;
        if (channel != null) {
            channelName = channel.getPicUrl();
        }
        if (TextUtils.isEmpty(channelName)) {
            multiVideoView.setCoverResource(playWindow.getWindowIndex(), R.drawable.common_defaultcover_big);
        } else {
            multiVideoView.setCoverUrl(playWindow.getWindowIndex(), channelName);
        }
        if (!playWindow.isOnline()) {
            multiVideoView.showOfflineState(playWindow.getWindowIndex());
        } else if (playWindow.isEncrypted()) {
            multiVideoView.showEncryptState(playWindow.getWindowIndex());
        } else {
            multiVideoView.showPlayState(playWindow.getWindowIndex());
        }
    }

    /**
     * The fragment registers as the editor's full-screen listener, so the editor can toggle the
     * save button through setSaveEnabled.
     */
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

    /**
     * Binds the channel to window index 0 of the player manager. onResume and onPause both address
     * getPlayInfo(0), so this binding must exist before playback starts.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (device != null) {
            playManager.bindChannel(this.getPlayerManager2(), 0, device);
        }
    }

    /**
     * Besides the per-user preference check, the getActivity null check keeps a detached fragment
     * from touching preferences or the fragment manager. The same key goes to setShownKey, so the
     * preference read here matches the one the dialog records.
     */
    final void showMoveAreaGuide() {
        long userId = AccountInfoManager.getInstance().getUserId();
        // The guide is shown only once per user
        if (this.getActivity() != null && !PreferencesHelper.getInstance(getActivity().getApplicationContext()).getBoolean(String.valueOf(userId) + "_media_play_remind_region_guide_shown") && guideDialog == null){
            GuideTapDialog dialog = new GuideTapDialog.Builder()
                    .setGravity(49)
                    .setOffsetY(96)
                    .setImageResource(R.drawable.movearea_guide)
                    .setShownKey(String.valueOf(userId) + "_media_play_remind_region_guide_shown")
                    .build();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
            guideDialog = dialog;
        }
    }

    /**
     * Playback is attempted before super.onResume. With no network, window 0 is put into its
     * record state and a toast is shown instead of playing. On mobile data with the tip enabled,
     * the dialog listeners decide whether to play.
     */
    @Override
    public void onResume() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (NetworkUtil.isWifi(getActivity())) {
                playHelper.play(getPlayerManager2().getPlayInfo(0));
            } else {
                if (AppConfig.mobileNetworkTipEnabled) {
                    hideKeyboard();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.media_play_mobile_network_tip_title)
                            .setMessage(R.string.media_play_mobile_network_tip_message)
                            .setNegativeButton(R.string.common_cancel, new ResumeNetworkCancelListener(this))
                            .setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new ResumeNetworkContinueListener(this));
                    builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    playHelper.play(getPlayerManager2().getPlayInfo(0));
                    toast(R.string.media_play_mobile_network_toast);
                }
            }
        } else {
            multiVideoView.startWindowRecord(0);
            toast(R.string.common_tip_network_unusual);
        }
        super.onResume();
    }

    /**
     * Stops window 0 through the stop controller before the base class pauses, mirroring the play
     * started in onResume.
     */
    @Override
    public void onPause() {
        pauseHelper.stop(getPlayerManager2().getPlayInfo(0));
        super.onPause();
    }

    /**
     * Always consumes the back press, so leaving goes through the same unsaved-changes check as
     * the cancel button.
     */
    @Override
    public boolean onBackPressed() {
        confirmExit();
        return true;
    }

    /**
     * When the editor reports that it has been operated on, the user is asked whether to save;
     * otherwise the activity finishes at once without any prompt.
     */
    public void confirmExit() {
        if (motionAreaView.getOperateState()) {
            showSaveConfirmDialog();
        } else {
            getActivity().finish();
        }
    }

    /**
     * All three buttons are ignored while the editor reports that a move is in progress, so a
     * region being dragged cannot be saved, inverted or discarded halfway.
     */
    @Override
    public void onClick(View v) {
        if (!motionAreaView.getMoveState()) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    confirmExit();
                    break;
                case R.id.tv_reverse:
                    motionAreaView.reverse();
                    break;
                case R.id.tv_save:

                    if(LogUtil.isDebug)
                        motionAreaView.getRegion();
                    saveRegion();
                    break;
            }
        }
    }

    /**
     * SaveConfirmListener handles the positive choice, and the negative button gets no listener.
     * The dialog goes through the child fragment manager, so it is tied to this fragment.
     */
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

    /**
     * The requested type becomes the window index. The window wraps the video view's own play
     * window and player manager, so each play info drives the view that created it.
     */
    @Override
    public PlayInfo createPlayWindow(int type) {
        CapturePlayWindow playWindow = new CapturePlayWindow();
        playWindow.setPlayWindow(multiVideoView.getPlayWindow());
        playWindow.setPlayerManager(multiVideoView.getPlayerManager());
        playWindow.setWindowIndex(type);
        return playWindow;
    }

    /**
     * The window events from here through onWindowIdle need no action on this screen.
     */
    @Override
    public void onWindowRemind(int i) {

    }

    @Override
    public void onWindowReset(int i) {

    }

    @Override
    public void onWindowStop(int i) {

    }

    @Override
    public void onWindowFocus(int i, int i1, int i2) {

    }

    @Override
    public void onWindowDrag(int i, int i1, int i2) {

    }

    @Override
    public void onWindowRelease(int i) {

    }

    @Override
    public void onWindowSwap(int i, int i1, int i2) {

    }

    @Override
    public void onWindowIdle(int i) {

    }

    /**
     * Tapping a window retries playback for that window index.
     */
    @Override
    public void onWindowClicked(int i) {
        playWindow(i);
    }

    /**
     * Uses the same network gate as onResume, with two differences. A window without a bound
     * channel is ignored, and with no network only a toast is shown. The continue listener
     * receives the window, so confirming plays that window.
     */
    @Override
    public void playWindow(int i) {
        final CapturePlayWindow playWindow = (CapturePlayWindow) this.getPlayerManager2().getPlayInfo(i);
        if (playWindow != null && playWindow.hasChannel()) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                if (NetworkUtil.isWifi(getActivity())) {
                    playHelper.play(playWindow);
                } else {
                    if (AppConfig.mobileNetworkTipEnabled) {
                        hideKeyboard();
                        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.media_play_mobile_network_tip_title)
                                .setMessage(R.string.media_play_mobile_network_tip_message)
                                .setNegativeButton(R.string.common_cancel, new PlayNetworkCancelListener(this))
                                .setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new PlayNetworkContinueListener(this, playWindow));
                        builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        playHelper.play(playWindow);
                        toast(R.string.media_play_mobile_network_toast);
                    }
                }
            } else {
                toast(R.string.common_tip_network_unusual);
            }
        }
    }

    @Override
    public void onWindowMove(int i, IWindowListener.Direction direction) {

    }

    @Override
    public void onWindowZoom(int i, IWindowListener.ZoomType zoomType) {

    }

    @Override
    public boolean onWindowTouch(int i, int i1) {
        return false;
    }

    /**
     * Fired when a window asks to play. The network gate runs first, and only then is the password
     * dialog opened; with no network just a toast appears.
     */
    @Override
    public void onWindowPlayRequest(int type) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if(NetworkUtil.isWifi(getActivity())) {
                showEncryptDialog(type);
            } else {
                if (AppConfig.mobileNetworkTipEnabled) {
                    hideKeyboard();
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
     * The dialog is built once and reused, so the type given to its constructor is the one from
     * the first call. The isAdded, isVisible and isRemoving checks keep an already-attached dialog
     * from being shown a second time.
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

    /**
     * Reads the typed password, switches the dialog to its loading state and records the unlock
     * event. It then asks the start controller to play the given window with that password. The
     * dialog itself stays open here.
     */
    @Override
    public void onPasswordSubmitted(int windowType) {
        if (encryptInputDialog != null) {
            String password = encryptInputDialog.getPassword();
            encryptInputDialog.showLoading();
            EventTracker.onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            playHelper.playEncrypted(getPlayerManager2(), windowType ,password, false);
        }
    }

    /**
     * dismissAllowingStateLoss is used because onDestroy can run after the state has been saved,
     * when a plain dismiss would throw. The field is then cleared so no dialog outlives the
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (encryptInputDialog != null) {
            encryptInputDialog.dismissAllowingStateLoss();
            encryptInputDialog = null;
        }
        super.onDestroy();
    }

    /**
     * The flag is inverted: setSaveEnabled(true) disables save, and setSaveEnabled(false) enables
     * it.
     */
    @Override
    public void setSaveEnabled(boolean b) {
        saveButton.setEnabled(!b);
    }
}
