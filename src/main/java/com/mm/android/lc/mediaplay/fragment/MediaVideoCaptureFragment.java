package com.mm.android.lc.mediaplay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.business.manager.ChannelManager;
import com.android.business.model.ChannelInfo2;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.Statistics;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.mediaplay.MediaVideoCapturePicturePreviewActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.controller.CaptureSaveController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureStartController;
import com.mm.android.lc.mediaplay.videoview.controller.capture.CaptureStopController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.uc.IWindowListener;

/**
 * Shows the live stream of one channel in window 0 and saves a clip from the selected window. An
 * encrypted stream is unlocked through a password dialog.
 */
public class MediaVideoCaptureFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.InputListener, VideoViewListener, PlayWindowListener{
    Button captureButton;
    private ChannelInfo2 channelInfo;
    CaptureStartController startController;
    CaptureStopController stopController;
    MutilVideoView videoView5;
    VideoEncryptInputDialog passwordDialog;
    private CaptureController captureController;
    private CaptureSaveController saveController;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadChannelInfo();
    }

    /**
     * channelInfo stays null when the argument is missing or the lookup throws. onActivityCreated
     * then does not prepare a window.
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
        captureController = new CaptureController();
        captureController.setFragment(this);
        captureController.setListener(new VideoCaptureListener(this));
        startController=new CaptureStartController();
        startController.setListener(new VideoCaptureStartListener(this));
        // Only the start controller is registered with the player manager. The capture, stop and
        // save controllers are used on their own.
        getPlayerManager2().addController(startController);

        stopController=new CaptureStopController();
        saveController=new CaptureSaveController();
        saveController.setListener(new VideoCaptureSaveListener(this));
    }
    /**
     * A missing or empty cover falls back to the default large cover drawable. Invalid or null
     * windows are left unchanged.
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
        // The button starts disabled. onResume disables it again each time.
        captureButton.setEnabled(false);
    }
    private void captureVideo() {
        // Repeated fast taps are ignored, so one tap saves at most one clip.
        if (!ActivityUtils.isFastDoubleClick()) {
            // Saves from the currently selected window, not always from window 0.
            CapturePlayWindow window = (CapturePlayWindow) getPlayerManager2().getPlayer(videoView5.getSelectedWinIndex());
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
            // Prepares window 0 for this channel before onResume tries to start it.
            captureController.prepare(getPlayerManager2(),0,channelInfo);
        }
    }
    @Override
    public void onResume() {
        captureButton.setEnabled(false);
        // Same network rules as playback: Wi-Fi starts at once, mobile data asks or starts with a
        // toast, and no network marks window 0 and shows a toast.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (NetworkUtils.isWifi(getActivity())) {
                startController.start(getPlayerManager2().getPlayer(0));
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
                startController.start(getPlayerManager2().getPlayer(0));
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
        // Window 0 is stopped before the base class pauses.
        stopController.stop(getPlayerManager2().getPlayer(0));
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with -1 (Activity.RESULT_OK) passes the returned data on as this activity's
        // result and closes it.
        if (requestCode == 1 && resultCode == -1) {
            Intent intent = new Intent();
            intent.putExtra("file_path", data.getStringExtra("file_path"));
            getActivity().setResult(-1, data);
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // An open password dialog takes the back press before the base class does.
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
     * An encrypted window asks for the password only once the network check passes. With no
     * network, only a toast is shown.
     */
    @Override
    public void onWindowRecording(int index) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (NetworkUtils.isWifi(getActivity())) {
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
    public void onWindowClosed(int index) {

    }

    private void showPasswordDialog(int index) {
        if (null == passwordDialog) {
            passwordDialog = new VideoEncryptInputDialog(MediaVideoCaptureFragment.this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, index);
        }
        // One dialog instance is reused. It is only shown when not already added, visible or being
        // removed, so repeated calls never add it twice.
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

    @Override
    public void onPasswordSubmitted(int index) {
        if (null != passwordDialog) {
            String password = passwordDialog.getPassword();
            // The dialog shows its loading state while the stream is restarted with the entered
            // password.
            passwordDialog.showLoading();
            Statistics.statistics(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            startController.startWithPassword(getPlayerManager2(), index, password,false);
        }
    }
    @Override
    public void onDestroy() {
        if (passwordDialog != null) {
            // Uses the state-loss variant because onDestroy can run after the instance state has
            // been saved.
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
        CapturePlayWindow window = (CapturePlayWindow) getPlayerManager2().getPlayer(index);
        if (null != window) {
            // The window is reset before being started again, so every stop leads straight to a
            // restart.
            window.reset();
        }
        startController.start(getPlayerManager2().getPlayer(index));
    }

    @Override
    public void onWindowDelete(int index) {

    }

    @Override
    public void onThumbnailClicked(int index) {

    }

    @Override
    public void onWindowPlaying(int index) {
        CapturePlayWindow window = (CapturePlayWindow) getPlayerManager2().getPlayer(index);
        // Retry only acts on a valid window. With no network it only shows a toast and does not
        // touch the window.
        if ((null != window) && window.isValid()) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (NetworkUtils.isWifi(getActivity())) {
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
    public void onWindowSelected(int index) {

    }

    @Override
    public boolean onWindowTouch(int index, int total) {
        // Returning false for every touch on the window.
        return false;
    }

    @Override
    public void onWindowMoved(int index, IWindowListener.Direction direction) {

    }

    @Override
    public void onWindowZoomed(int index, IWindowListener.ZoomType zoomType) {

    }

    @Override
    public void onWindowSwapped(int index, int total, int hasPlayed) {

    }

    @Override
    public void onWindowTalkChanged(int index, int total, int hasPlayed) {

    }

    @Override
    public void onWindowChanged(int index, int target, int position) {

    }

    /** Shows the channel's cover and state in the window once it is prepared. */
    static class VideoCaptureListener implements CaptureController.CaptureListener {
        private final MediaVideoCaptureFragment fragment;

        VideoCaptureListener(MediaVideoCaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPrepared(CapturePlayWindow window) {
            fragment.updateWindowInfo(window);
        }
    }

    /**
     * Capturing is offered only while the video shows. A failed start shows the replay button; a
     * password dialog that is waiting closes either way.
     */
    static class VideoCaptureStartListener implements CaptureStartController.StartListener {
        private final MediaVideoCaptureFragment fragment;

        VideoCaptureStartListener(MediaVideoCaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPlaying(CapturePlayWindow window) {
            if (fragment.passwordDialog != null) {
                fragment.passwordDialog.dismissAllowingStateLoss();
                fragment.passwordDialog = null;
            }
            fragment.captureButton.setEnabled(true);
        }

        @Override
        public void onPlayFailed(CapturePlayWindow window, int errorCode) {
            if (fragment.passwordDialog != null) {
                fragment.passwordDialog.dismissAllowingStateLoss();
                fragment.passwordDialog = null;
            }
            fragment.captureButton.setEnabled(false);
            fragment.videoView5.startWindowRecord(window.getWindowIndex());
            if (fragment.isFragmentAttached()) {
                fragment.showErrorCode(errorCode);
            }
        }
    }

    /** Shows the saved picture for confirmation; its answer comes back as request 1. */
    static class VideoCaptureSaveListener implements CaptureSaveController.SaveListener {
        private final MediaVideoCaptureFragment fragment;

        VideoCaptureSaveListener(MediaVideoCaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSaved(String path) {
            if (fragment.isFragmentAttached()) {
                fragment.soundPlayer.playSound(0, 0);
                Intent intent = new Intent(fragment.getActivity(), MediaVideoCapturePicturePreviewActivity.class);
                intent.putExtra("file_path", path);
                fragment.startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onSaveFailed() {
            if (fragment.isFragmentAttached()) {
                fragment.toast(R.string.media_play_capture_failed);
            }
        }
    }

    /** Mobile data refused on resume: window 0 offers to play again. */
    static class VideoCaptureResumeCancelListener implements LCAlertDialog.OnClickListener {
        private final MediaVideoCaptureFragment fragment;

        VideoCaptureResumeCancelListener(MediaVideoCaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            fragment.videoView5.startWindowRecord(0);
        }
    }

    /** Mobile data accepted on resume: no more asking in this run, window 0 starts. */
    static class VideoCaptureResumeContinueListener implements LCAlertDialog.OnClickListener {
        private final MediaVideoCaptureFragment fragment;

        VideoCaptureResumeContinueListener(MediaVideoCaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            AppConfig.showMobileNetworkTip = false;
            fragment.startController.start(fragment.getPlayerManager2().getPlayer(0));
        }
    }

    /** Mobile data refused before unlocking: nothing is asked. */
    static class VideoCapturePasswordCancelListener implements LCAlertDialog.OnClickListener {
        private final MediaVideoCaptureFragment fragment;

        VideoCapturePasswordCancelListener(MediaVideoCaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            dialog.dismiss();
        }
    }

    /** Mobile data accepted before unlocking: no more asking in this run, the password is asked. */
    static class VideoCapturePasswordContinueListener implements LCAlertDialog.OnClickListener {
        private final MediaVideoCaptureFragment fragment;

        VideoCapturePasswordContinueListener(MediaVideoCaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            AppConfig.showMobileNetworkTip = false;
            fragment.showPasswordDialog(fragment.videoView5.getSelectedWinIndex());
        }
    }

    /** Mobile data refused on retry: the window keeps its replay button. */
    static class VideoCaptureRetryCancelListener implements LCAlertDialog.OnClickListener {
        private final MediaVideoCaptureFragment fragment;

        VideoCaptureRetryCancelListener(MediaVideoCaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            dialog.dismiss();
        }
    }

    /** Mobile data accepted on retry: no more asking in this run, the window starts again. */
    static class VideoCaptureRetryContinueListener implements LCAlertDialog.OnClickListener {
        private final MediaVideoCaptureFragment fragment;
        private final CapturePlayWindow window;

        VideoCaptureRetryContinueListener(MediaVideoCaptureFragment fragment, CapturePlayWindow window) {
            this.fragment = fragment;
            this.window = window;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            AppConfig.showMobileNetworkTip = false;
            fragment.startController.start(window);
        }
    }
}
