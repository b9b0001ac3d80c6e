/*
 * Shows the live video of one channel in a single window and saves a captured clip from it into a
 * temporary download folder. onCreate looks up the channel by the "CHANNEL_UUID" argument,
 * initVideoView builds the controllers, and onActivityCreated prepares window 0 for that channel.
 * onResume starts window 0 after a network check, and onPause stops it. The isPaused flag set by
 * these decides whether onWindowStopped starts the window again. A window with a password goes
 * through the password dialog: onWindowPlay shows it and onPasswordSubmitted starts the stream
 * with the typed password.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.business.channel.ChannelManager;
import com.android.business.entity.ChannelInfo2;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.NetworkUtil;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.controller.CaptureSaveController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureStartController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureStopController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.playwindow.CapturePlayWindow;
import com.mm.android.lc.mediaplay.videoview.playwindow.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playwindow.PlayWindowListener;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.uc.IWindowListener;

public class MediaVideoCaptureFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.InputListener, VideoViewListener, PlayWindowListener{
    Button captureButton;
    /**
     * Null when the argument is missing or the lookup throws; onActivityCreated then skips
     * preparing window 0.
     */
    private ChannelInfo2 channelInfo;
    CaptureStartController startController;
    CaptureStopController stopController;
    MutilVideoView videoView5;
    /**
     * Created on first use and reused, then dropped after back-dismissal or destroy so the next
     * use creates a new one.
     */
    VideoEncryptInputDialog passwordDialog;
    private CaptureController captureController;
    private CaptureSaveController saveController;
    /**
     * True from onPause until onResume; stops onWindowStopped from restarting a window that
     * pausing stopped.
     */
    private boolean isPaused;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadChannelInfo();
    }

    /**
     * A BusinessException from the lookup is printed and swallowed, leaving channelInfo unchanged.
     */
    private void loadChannelInfo(){
        String channelUuid;
        Bundle args = getArguments();
        if ((args != null)
                && args.containsKey("CHANNEL_UUID")) {
            channelUuid = args.getString("CHANNEL_UUID");
            try {
                channelInfo = ChannelManager.getInstance().getChannel(channelUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void initViews(View contentView) {
        bindCaptureButton(contentView);
    }

    @Override
    CommonTitle createCommonTitle(View contentView) {
        return (CommonTitle) contentView.findViewById(R.id.common_title);
    }

    @Override
    protected void setupTitle(CommonTitle commonTitle) {
        commonTitle.setTitleLeft(R.drawable.common_title_back);
        commonTitle.setTitleCenter(R.string.media_play_video_capture_title);
        super.setupTitle(commonTitle);
    }

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_media_video_capture_layout,null);
        return contentView;
    }

    @Override
    VideoView createVideoView(View contentView) {
        return (VideoView) contentView.findViewById(R.id.video_view);
    }

    @Override
    void initVideoView(VideoView videoView) {
        videoView5 = (MutilVideoView) videoView;
        videoView5.setSplitMode(1);
        videoView5.setListener(this);
        // The capture controller gets the fragment and its own listener, and is not added to the
        // player manager.
        captureController = new CaptureController();
        captureController.setFragment(this);
        captureController.setListener(new VideoCaptureListener(this));
        startController=new CaptureStartController();
        startController.setListener(new VideoCaptureStartListener(this));
        // Only the start controller is registered with the player manager; the stop and save
        // controllers are called directly with a window.
        getPlayerManager2().addController(startController);

        stopController=new CaptureStopController();
        saveController=new CaptureSaveController();
        saveController.setListener(new VideoCaptureSaveListener(this));
    }
    /**
     * A valid window shows the channel cover, or the default big cover when there is none. An
     * offline window calls toggleWindowPtz. An online window calls stopWindowRecord when encrypted
     * and toggleWindowMute otherwise.
     */
    private void updateWindowInfo(CapturePlayWindow window) {
        if (null != window && window.isValid()) {
            ChannelInfo2 channelInfo = window.getChannelInfo();
            String cover = null;
            if (null != channelInfo) {
                cover = channelInfo.getCoverUrl();
            }
            if (TextUtils.isEmpty(cover)) {
                videoView5.setWindowValue(window.getWindowIndex(), R.drawable.common_defaultcover_big);
            } else {
            	videoView5.setWindowFile(window.getWindowIndex(), cover);
            }
            if (!window.isOnline()) {
                videoView5.toggleWindowPtz(window.getWindowIndex());
            } else {
                if (window.isEncrypted()) {
                    videoView5.stopWindowRecord(window.getWindowIndex());
                } else {
                    videoView5.toggleWindowMute(window.getWindowIndex());
                }
            }
        }
    }
    private void bindCaptureButton(View contentView){
        captureButton=(Button) contentView.findViewById(R.id.capture_btn);
        captureButton.setOnClickListener(this);
        // The button starts disabled, and onResume disables it again each time.
        captureButton.setEnabled(false);
    }
    /**
     * isFastDoubleClick filters quick repeated taps. The clip is taken from the selected window,
     * and nothing is saved when that window is missing or invalid.
     */
    private void captureVideo() {
        if (!ActivityUtils.isFastDoubleClick()) {
            CapturePlayWindow window = (CapturePlayWindow) getPlayerManager2().getPlayInfo(videoView5.getSelectedWinIndex());
            if (window != null && window.isValid()) {
                // the capture is written to the temporary download folder
                String path = ActivityUtils.getMediaFilePath(channelInfo.getName(), "L").replace("LorreNo", "LorreNoDownloadTmp");
                saveController.save(window, path);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(channelInfo!=null){
            // Prepares window 0 for the channel so that onResume has a play info to start.
            captureController.prepare(getPlayerManager2(),0,channelInfo);
        }
    }
    @Override
    public void onResume() {
        isPaused = false;
        // Disabled at every resume before the start request.
        captureButton.setEnabled(false);
        // No network calls startWindowRecord(0) and shows a toast. On Wi-Fi the window starts at
        // once. On mobile data with the tip enabled, the orientation listener is turned off and a
        // confirm dialog decides. Otherwise the window starts and a toast is shown.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (NetworkUtil.isWifi(getActivity())) {
                startController.start(getPlayerManager2().getPlayInfo(0));
            } else if (AppConfig.showMobileNetworkTip) {
                disableOrientationListener();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder
                        .setTitle(R.string.media_play_mobile_network_tip_title)
                        .setMessage(R.string.media_play_mobile_network_tip_message)
                        .setCancelButton(R.string.common_cancel, new VideoCaptureResumeCancelListener(this))
                        .setConfirmButton(R.string.media_play_mobile_network_tip_continue_play, new VideoCaptureResumeContinueListener(this));
                builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                startController.start(getPlayerManager2().getPlayInfo(0));
                toast(R.string.media_play_mobile_network_toast);
            }
        }else{
            videoView5.startWindowRecord(0);
            toast(R.string.common_tip_network_unusual);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Set before the stop so that the resulting onWindowStopped does not restart the window.
        isPaused = true;
        stopController.stop(getPlayerManager2().getPlayInfo(0));
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is Activity.RESULT_OK. For request 1 the received data is passed back
        // unchanged as this activity's result, and the activity finishes.
        if (requestCode == 1 && resultCode == -1) {
            Intent intent = new Intent();
            intent.putExtra("file_path", data.getStringExtra("file_path"));
            getActivity().setResult(-1, data);
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A visible password dialog is closed and the back press counts as handled. Otherwise the base
     * class decides.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if ((null != passwordDialog) && passwordDialog.isVisible()) {
            passwordDialog.dismissAllowingStateLoss();
            passwordDialog = null;
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_btn:
                captureVideo();
                break;
            default:
                break;
        }
    }
    @Override
    PlayWindowListener createPlayerListener() {
        return this;
    }

    @Override
    public PlayInfo createPlayWindow(int index) {
        CapturePlayWindow playWindow = new CapturePlayWindow();
        playWindow.setPlayWindow(videoView5.getPlayWindow());
        playWindow.setPlayerManager(videoView5.getPlayerManager());
        playWindow.setWindowIndex(index);
        return playWindow;
    }

    /**
     * Runs the network check before asking for a password. With no network only a toast is shown,
     * and no dialog appears.
     */
    @Override
    public void onWindowPlay(int index) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (NetworkUtil.isWifi(getActivity())) {
                showPasswordDialog(index);
            } else if (AppConfig.showMobileNetworkTip) {
                disableOrientationListener();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder
                        .setTitle(R.string.media_play_mobile_network_tip_title)
                        .setMessage(R.string.media_play_mobile_network_tip_message)
                        .setCancelButton(R.string.common_cancel, new VideoCapturePasswordCancelListener(this))
                        .setConfirmButton(R.string.media_play_mobile_network_tip_continue_play, new VideoCapturePasswordContinueListener(this));
                builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                showPasswordDialog(index);
            }
        }else{
            toast(R.string.common_tip_network_unusual);
        }
    }

    @Override
    public void onWindowClick(int index) {

    }

    /**
     * The window index is fixed when the dialog is created, so a reused dialog keeps the first
     * index. show runs only when the dialog is not added, visible or being removed, which stops
     * duplicate dialogs from stacking.
     */
    private void showPasswordDialog(int index) {
        if (null == passwordDialog) {
            passwordDialog = new VideoEncryptInputDialog(MediaVideoCaptureFragment.this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, index);
        }
        if (!passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
            passwordDialog.show(getActivity().getSupportFragmentManager(), passwordDialog.getClass().getName());
        }
    }

    @Override
    public void onInputCancelled() {
        if (null != passwordDialog) {
            passwordDialog.dismiss();
        }
    }

    /**
     * The dialog stays open with a loading state while the stream starts with the typed password
     * on the given window; the last argument is passed as false.
     */
    @Override
    public void onPasswordSubmitted(int index) {
        if (null != passwordDialog) {
            String password = passwordDialog.getPassword();
            passwordDialog.showLoading();
            EventTracker.onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            startController.startWithPassword(getPlayerManager2(), index, password,false);
        }
    }
    @Override
    public void onDestroy() {
        // dismissAllowingStateLoss does not fail if the fragment's state has already been saved.
        if (passwordDialog != null) {
            passwordDialog.dismissAllowingStateLoss();
            passwordDialog = null;
        }
        super.onDestroy();
    }
    @Override
    public void onWindowError(int index) {

    }

    @Override
    public void onWindowStopped(int index) {
        CapturePlayWindow window = (CapturePlayWindow) getPlayerManager2().getPlayInfo(index);
        if (null != window) {
            // The window is reset before being started again, so every stop while not paused
            // leads straight to a restart.
            window.reset();
        }
        // The reset above runs even while paused; only the restart depends on isPaused.
        if (!isPaused) {
            startController.start(getPlayerManager2().getPlayInfo(index));
        }
    }

    @Override
    public void onWindowAttached(int index) {

    }

    @Override
    public void onWindowReady(int index) {

    }

    /**
     * Only a valid window is retried. The continue listener gets this window, so the window is
     * kept for starting once the user confirms.
     */
    @Override
    public void onWindowRetry(int index) {
        CapturePlayWindow window = (CapturePlayWindow) getPlayerManager2().getPlayInfo(index);
        if ((null != window) && window.isValid()) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                if (NetworkUtil.isWifi(getActivity())) {
                    startController.start(window);
                } else if (AppConfig.showMobileNetworkTip) {
                    disableOrientationListener();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder
                            .setTitle(R.string.media_play_mobile_network_tip_title)
                            .setMessage(R.string.media_play_mobile_network_tip_message)
                            .setCancelButton(R.string.common_cancel, new VideoCaptureRetryCancelListener(this))
                            .setConfirmButton(R.string.media_play_mobile_network_tip_continue_play, new VideoCaptureRetryContinueListener(this, window));
                    builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                }else{
                    startController.start(window);
                    toast(R.string.media_play_mobile_network_toast);
                }
            } else {
                toast(R.string.common_tip_network_unusual);
            }
        }
    }

    @Override
    public void onWindowFocused(int index) {

    }

    @Override
    public boolean onWindowTouch(int index, int total) {
        // Returns false for every touch.
        return false;
    }

    @Override
    public void onWindowMoved(int index, IWindowListener.Direction direction) {

    }

    @Override
    public void onWindowZoomed(int index, IWindowListener.ZoomType zoomType) {

    }

    @Override
    public void onWindowPlayed(int index, int total, int hasPlayed) {

    }

    @Override
    public void onWindowPaused(int index, int total, int hasPlayed) {

    }

    @Override
    public void onWindowSeeked(int index, int target, int position) {

    }
}
