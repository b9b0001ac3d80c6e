package com.mm.android.lc.mediaplay.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.dhcommonlib.util.Statistics;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.common.LocalFileRenameDialog;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.localfile.LocalFileManager;
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.PlayControlPanelMenuItem;
import com.mm.android.lc.mediaplay.ui.ShareProgressBar;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.helper.LocalFileLoadHelper;
import com.mm.android.lc.mediaplay.videoview.helper.PlaybackController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.player.LocalFilePlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.commonlib.share.FileShareService;
import com.mm.android.lc.ui.SharePasswordDialog;
import com.mm.android.lc.ui.LoadingPopWindow;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.ShareUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 录像文件回放
 */
public class MediaLocalFilePlaybackFragment extends MediaPlaybackBaseFragment
        implements VideoViewListener, PlayWindowListener {
    /**
     * Set and read outside this class.
     */
    String shareName;
    /**
     * Holds only the exit-while-sharing dialog, so that share completion or cancel can close it.
     * Cleared again by dismissAlertDialog.
     */
    LCAlertDialog alertDialog;
    PopupWindow waitPopup;
    private PlayControlPanelMenuItem fileMenu;
    String filePath;
    private ShareProgressBar shareProgressBar;
    /**
     * True from startShareService until the share finishes, fails, is cancelled or is stopped.
     * Blocks a second share and makes exit ask first.
     */
    boolean sharing;

    private EventHandler shareEventHandler;

    private EventEngine eventEngine;

    private LocalFileLoadHelper localPlaybackHelper;
    private PlaybackController playbackController2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered once the view exists and unregistered in onDestroyView, so share events only
        // reach this fragment while its views are alive.
        eventEngine.register(shareEventHandler);

        return view;
    }


    @Override
    void initVideoView(VideoView videoView) {
        super.initVideoView(videoView);
        // This screen plays one file, so everything below addresses window index 0.
        multiVideoView.setMultiWindowEnabled(false);
        multiVideoView.getPlayWindow().hideToolbar(0, 8);

        localPlaybackHelper = new LocalFileLoadHelper();
        localPlaybackHelper.setPlayWindowListener(getPlayerListener());
        localPlaybackHelper.setOnLoadListener(new LocalFileLoadListener(this));

        playbackController2 = new PlaybackController();
        playbackController2.setOnStateListener(new PlaybackStateListener(this));
        getPlayerManager2().addController(playbackController2);
        // The base class's playerHelper calls go through this same controller, so pausing and
        // resuming act on the local file player.
        playerHelper = playbackController2;
    }

    @Override
    void initViews(View contentView) {
        super.initViews(contentView);
        shareProgressBar = (ShareProgressBar) contentView.findViewById(R.id.share_progress_bar);
        shareProgressBar.setOnCloseClickListener(new ShareCloseListener(this));
        fileMenu = new PlayControlPanelMenuItem(getActivity(), 9, R.string.video_menu_file_rename,
                R.drawable.media_play_file_rename_menu_icon);
        fileMenu.setOnMenuClickListener(this);

        // Id 9 here is the id that onMenuItemClick routes to the rename dialog.
        controlPanelAdapter.addMenumItem(fileMenu);

        verticalToolBar.setRecordProgressBarEanble(false);
        horizontalToolBar.setRecordProgressBarEanble(false);
        horizontalToolBar.setItemEnabled(6, false);
    }

    @Override
    protected void setupTitle(CommonTitle title) {
        super.setupTitle(title);
        // The right title button becomes delete, which arrives as index 2 in onCommonTitleClick.
        title.setTitleRight(R.drawable.common_title_delete_selector);
    }

    @Override
    public PlayInfo createPlayWindow(int index) {
        // Binds the player info to the single window and to the manager owned by the video view.
        LocalFilePlayInfo playInfo = new LocalFilePlayInfo();
        playInfo.setPlayWindow(multiVideoView.getPlayWindow());
        playInfo.setPlayerManager(multiVideoView.getPlayerManager());
        playInfo.setWindowIndex(index);
        return playInfo;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views and playerManager exist. filePath stays null if the "file_path"
        // argument was absent.
        localPlaybackHelper.load(getPlayerManager2(), 0, filePath);
    }

    @Override
    public void onWindowStopped(int snapshotId) {
        playbackController2.play(getPlayerManager2().getPlayer(0));
    }

    @Override
    public void onDestroyView() {
        playbackController.stop(getPlayerManager2().getPlayer(0));
        eventEngine.unregister(shareEventHandler);
        super.onDestroyView();
    }


    /**
     * Sets both toolbars to a relative range from 0 to the file's duration, then shows the
     * thumbnail and file name.
     */
    private void updateFileInfo(LocalFilePlayInfo playInfo) {
        int duration = LocalFileManager.getRecordLengthFromVideoFilePath(playInfo.getFilePath());

        verticalToolBar.setRelativeStartTime(0L);
        verticalToolBar.setRelativeEndTime(duration);

        horizontalToolBar.setRelativeStartTime(0L);
        horizontalToolBar.setRelativeEndTime(duration);

        String thumbPath = LocalFileManager.getCoverPathOfVideo(playInfo.getFilePath());
        if (!TextUtils.isEmpty(thumbPath)) {
            multiVideoView.loadWindowImage(playInfo.getWindowIndex(), "file://" + thumbPath,
                    new CoverLoadListener(this, thumbPath), null);
        }
        String fileName = LocalFileManager.getTitleFromVideoFilePath(playInfo.getFilePath());
        getCommonTitle().setTitleTextCenter(fileName);
        landscapeTitle.setText(fileName);
    }

    private void readArguments(Bundle arguments) {
        // Event engine and handler are set up even without arguments, because onCreateView
        // registers the handler unconditionally.
        if (arguments != null && arguments.containsKey("file_path")) {
            filePath = arguments.getString("file_path");
        }
        eventEngine = EventEngine.getEventEngine("Share");
        shareEventHandler = new ShareEventHandler(this);
    }

    /**
     * A file can be shared only if it exists and is from 1024 bytes (1 KiB) to 5242880 bytes (5 ×
     * 1024 × 1024 = 5 MiB), both ends included. A 500-byte or 6 MiB file is rejected with a toast.
     */
    private boolean checkFileShareable() {
        File file = new File(filePath);
        if (null == file || !file.exists()) {
            toast(R.string.media_play_file_not_exist);
            return false;
        }
        long length = file.length();
        if (length < 1024L) {
            toast(R.string.media_play_file_can_not_share);
            return false;
        }
        if (length > 5242880L) {
            toast(R.string.media_play_file_big_than_five_mb);
            return false;
        }
        return true;
    }

    /**
     * Opens the share platform dialog. Returns true only when the dialog was shown. Returns false
     * when the file fails the size check or a share is already running.
     */
    protected boolean onInputCancelled() {
        if (!checkFileShareable()) {
            return false;
        }
        if (sharing) {
            return false;
        }
        disableOrientationListener();
        SharePasswordDialog passwordDialog = new SharePasswordDialog(getActivity());
        passwordDialog.setTitleMode(SharePasswordDialog.DialogTitleMode.NO_TITLE);
        passwordDialog.setOnDismissListener(new ShareDialogDismissListener(this));
        passwordDialog.setOnPlatformClickListener(new SharePlatformListener(this));
        passwordDialog.show(getContentView());
        return true;
    }

    /**
     * With no network it only shows a toast. On mobile data with the tip enabled, it asks first
     * and the share starts only through the continue button. Otherwise it starts at once.
     */
    final void share(int platform) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            toast(R.string.common_tip_network_unusual);
            return;
        }
        if (!NetworkUtils.isWifiConnected(getActivity())) {
            if (AppConfig.showMobileNetworkTip) {
                disableOrientationListener();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder.setTitle(R.string.common_mobile_network_tip_title)
                        .setMessage(R.string.common_mobile_network_share_tip_message)
                        .setLeftButton(R.string.common_cancel, new MobileNetworkCancelListener(this))
                        .setRightButton(R.string.common_continue_share, new MobileNetworkContinueListener(this, platform));
                LCAlertDialog dialog = builder.create();
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                return;
            }
        }
        startShareService(platform);
    }

    final void startShareService(int platform) {
        Intent intent = new Intent(getActivity(), FileShareService.class);
        intent.putExtra("share_platform", platform);
        intent.putExtra("file_path", filePath);
        getActivity().startService(intent);
        // Set right after starting the service so a second share request or an exit in between
        // sees the share as running.
        sharing = true;
        showShareProgress();
    }

    /**
     * Stops the service from the UI side. That path resets the flag and the UI itself instead of
     * waiting for a service callback.
     */
    final void stopShareService() {
        Intent intent = new Intent(getActivity(), FileShareService.class);
        getActivity().stopService(intent);
        sharing = false;
        onShareCanceledUi();
    }

    private void showShareProgress() {
        shareProgressBar.setVisibility(View.VISIBLE);
        shareProgressBar.setProgress(0);
    }

    /**
     * Closes the progress bar and any waiting popup, reports the result and clears the sharing
     * flag.
     */
    final void onShareFinished(int result) {
        shareProgressBar.setVisibility(View.GONE);
        if (null != waitPopup && waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
        if (result != 0) {
            showErrorCode(result);
        } else {
            ActivityUtils.showToast(getActivity(), R.string.upload_failed, Toast.LENGTH_SHORT);
        }
        sharing = false;
    }

    /**
     * Clears the waiting popup and flag before handing off, so the result listener sees no share
     * in progress.
     */
    private void submitShare(int result, String description) {
        if (null != waitPopup && waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
        sharing = false;
        ShareUtil.share(getActivity(), result, ShareUtil.SHARE_TYPE_VIDEO, description, new ShareResultListener(this));
    }

    private void onShareCanceledUi() {
        if (null != waitPopup && waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
        shareProgressBar.setVisibility(View.GONE);
        toast(R.string.share_result_cancel);
    }

    final void onShareFailed() {
        toast(R.string.share_result_failed);
        sharing = false;
        dismissAlertDialog();
    }

    final void onShareSucceeded() {
        toast(R.string.share_result_succ);
        sharing = false;
        dismissAlertDialog();
    }

    final void onShareCancelled() {
        toast(R.string.share_result_cancel);
        sharing = false;
        dismissAlertDialog();
    }


    /**
     * Works only while the dialog is attached. The orientation listener turned off by confirmExit
     * comes back on. dismissAllowingStateLoss also works after the activity saved its state, and
     * clearing the field makes repeat calls do nothing.
     */
    private void dismissAlertDialog() {
        if (null != alertDialog && alertDialog.isAdded()) {
            enableOrientationListener();
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    /**
     * At 100 percent the upload is done. The bar gives way to a non-dismissable waiting popup,
     * which stays until a finish, submit or cancel path dismisses it.
     */
    final void updateShareProgress(int percent) {
        shareProgressBar.setProgress(percent);
        if (percent == 100) {
            shareProgressBar.setVisibility(View.GONE);
            LoadingPopWindow waitPopup = new LoadingPopWindow(getActivity());
            waitPopup.setMessage(R.string.please_wait);
            waitPopup.setOutsideTouchable(false);
            waitPopup.showCenter(getContentView());
            this.waitPopup = waitPopup;
        }
    }

    @Override
    public void onPlayControlPanelMenuClick(PlayControlPanelMenuItem menuItem) {
        super.onPlayControlPanelMenuClick(menuItem);
        switch (menuItem.getMenuId()) {
            case 8:
                // Same entry point as the share menu, which checks the file and opens the share
                // dialog.
                onInputCancelled();
                break;
            case 9:
                showRenameDialog();
                break;
            default:
                break;
        }
    }

    private void showRenameDialog() {
        // Without a path there is no name to prefill, so no dialog.
        if (filePath == null) {
            return;
        }
        String name = LocalFileManager.getTitleFromVideoFilePath(filePath);

        LocalFileRenameDialog okCancelDialog = new LocalFileRenameDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", R.string.file_manager_video_rename);
        bundle.putString("DEFAULT_NAME", name);
        bundle.putInt("BOTTOM_TV_LEFT", R.string.common_cancel_formatted);
        bundle.putInt("BOTTOM_TV_RIGHT", R.string.common_confirm_formatted);
        okCancelDialog.setArguments(bundle);
        okCancelDialog.setCancelable(false);
        okCancelDialog.show(getActivity().getSupportFragmentManager(), this.getClass().getName());
        okCancelDialog.setHandler(new RenameListener(this));
    }

    @Override
    protected void setupControls() {
        // Only capture and share are added here. The rename item is added separately in initViews.
        controlPanelAdapter.addMenumItem(captureMenuItem);
        controlPanelAdapter.addMenumItem(recordShareMenuItem);
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Rapid repeated taps are ignored.
        if (ActivityUtils.isFastDoubleClick()) {
            return;
        }
        switch (index) {
            case 0:
                // Index 0 asks before leaving while a share is running, unlike the base class,
                // which finishes at once.
                confirmExit();
                break;
            case 2:
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }

    private void showDeleteConfirm() {
        disableOrientationListener();
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.common_msg_title);
        builder.setMessage(R.string.media_play_file_delete_alert_dialog_message);
        builder.setLeftButton(R.string.common_cancel, new DeleteCancelListener(this));
        builder.setRightButton(R.string.common_confirm, new DeleteConfirmListener(this));
        LCAlertDialog dialog = builder.create();
        dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    final void deleteFile() {
        LocalFileManager.get().deleteVideo(filePath);
        // Deletion does not close the screen.
        Statistics.statistics(getActivity(),"mine_myFiles_record_Delete","mine_myFiles_record_Delete");
    }

    /**
     * Always consumes the back key. When the parent does not handle it, leaving goes through the
     * same share check as the title back button.
     */
    @Override
    public boolean onBackPressed() {
        if (!super.onBackPressed()) {
            confirmExit();
        }
        return true;
    }

    public void confirmExit() {
        // The dialog is stored in alertDialog so a share result arriving while it is open can
        // close it.
        if (sharing) {
            disableOrientationListener();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.common_msg_title);
            builder.setMessage(R.string.share_cancel_alert_dialog_message);
            builder.setLeftButton(R.string.common_cancel, new ExitCancelListener(this));
            builder.setRightButton(R.string.common_give_up, new ExitGiveUpListener(this));
            alertDialog = builder.create();
            alertDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        } else {
            getActivity().finish();
        }
    }


    /**
     * Checks the playback state before super.onResume, so it runs before the base class takes its
     * wake lock.
     */
    @Override
    public void onResume() {
        LocalFilePlayInfo playInfo = (LocalFilePlayInfo) getPlayerManager2().getPlayer(0);
        if (playInfo != null && playInfo.isPlaying() && !playInfo.isPaused()) {
            playerHelper.play(playInfo);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses before super.onPause releases the wake lock.
        LocalFilePlayInfo playInfo = (LocalFilePlayInfo) getPlayerManager2().getPlayer(0);
        if (playInfo != null && playInfo.isPlaying() && !playInfo.isPaused()) {
            playbackController2.pause(playInfo);
        }
        super.onPause();
    }

    @Override
    PlayWindowListener createPlayerListener() {
        return this;
    }

    @Override
    protected void togglePlayPause() {
        playbackController2.play(getPlayerManager2().getPlayer(0));
    }

    @Override
    protected void disableOrientationSensor() {

    }

    @Override
    protected void takeSnapshot() {
        if (ActivityUtils.isFastDoubleClick()) {
            return;
        }
        final Dialog dialog;
        if (isLandscape) {
            dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
        } else {
            dialog = new Dialog(getActivity(), R.style.Dialog_No_Title);
        }

        View view = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, null, false);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.shade_alpha);
        // The flash dialog appears and is dismissed after 700 ms even when nothing is captured.
        // The capture itself happens only if the selected window is playing.
        dialog.show();
        new Handler().postDelayed(new DismissDialogRunnable(this, dialog), 700L);

        LocalFilePlayInfo playInfo = (LocalFilePlayInfo) getPlayerManager2().getPlayer(multiVideoView.getSelectedWinIndex());
        if (null == playInfo || !playInfo.isPlaying()) {
            return;
        }
        // The capture name comes from the source file's path, and "L" is passed through as given.
        String fileName = LocalFileManager.getTitleFromVideoFilePath(filePath);
        recordHandler.capture(playInfo, fileName, "L");
    }

    @Override
    public void onToolBarClick(View v, int code) {
        super.onToolBarClick(v, code);
        switch (code) {
            case 7: //拍照
                takeSnapshot();
                break;
            case 6: // 横竖屏切换
                disableOrientationSensor();
                break;
            case 9: // 播放 暂停
                togglePlayPause();
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(ControlBarView controlBarView, int progressTime) {
        super.onProgressChanged(controlBarView, progressTime);
        // Seeks the single window to the time chosen on the control bar.
        playbackController2.seekTo(getPlayerManager2().getPlayer(0), progressTime);
    }

    @Override
    public void onWindowSelected(int position) {
        super.onWindowSelected(position);
    }

    @Override
    public void onWindowClosed(int state) {

    }

    @Override
    public void onThumbnailClicked(int optionId) {
        // 101 opens the local file list on images, 100 on videos. Any other id does nothing.
        if (101 == optionId) {
            openLocalFileList(true);
        } else if (100 == optionId) {
            openLocalFileList(false);
        }

    }

    private void openLocalFileList(boolean isDefaultShowImage) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocalFileActivity.class);
        // CLEAR_TOP brings an existing LocalFileActivity to the front and drops the activities
        // above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IS_DEFAULT_SHOW_IMAGE", isDefaultShowImage);
        getActivity().startActivity(intent);
    }

    /** The loaded file's span, thumbnail and name are shown. */
    static class LocalFileLoadListener implements LocalFileLoadHelper.OnLoadListener {
        private final MediaLocalFilePlaybackFragment fragment;

        LocalFileLoadListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoaded(LocalFilePlayInfo playInfo) {
            fragment.updateFileInfo(playInfo);
        }
    }

    /**
     * Both toolbars follow the file: play and sound while it plays, reset when it ends or fails;
     * the progress bars take the position as a part of 10000 of the file's span.
     */
    static class PlaybackStateListener implements PlaybackController.OnStateListener {
        private final MediaLocalFilePlaybackFragment fragment;
        private long startSeconds;
        private long endSeconds;

        PlaybackStateListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onStateChanged(LocalFilePlayInfo playInfo, int state, int errorCode) {
            boolean playing = state == PlayInfo.STATE_PLAYING;
            fragment.verticalToolBar.setPlay(playing);
            fragment.horizontalToolBar.setPlay(playing);
            if (playing) {
                fragment.multiVideoView.closeWindow(playInfo.getWindowIndex());
                fragment.captureMenuItem.setState(PlayControlPanelMenuItem.STATE_NORMAL);
                fragment.verticalToolBar.setSoundEnabled(true);
                fragment.horizontalToolBar.setSoundEnabled(true);
                fragment.horizontalToolBar.setPictureEnabled(true);
                fragment.verticalToolBar.setRecordProgressBarEanble(true);
                fragment.horizontalToolBar.setRecordProgressBarEanble(true);
            } else if (state == PlayInfo.STATE_IDLE) {
                fragment.captureMenuItem.setState(PlayControlPanelMenuItem.STATE_DISABLED);
                fragment.verticalToolBar.reset();
                fragment.horizontalToolBar.resetState();
                if (errorCode != 0) {
                    fragment.multiVideoView.startWindowRecord(playInfo.getWindowIndex());
                } else {
                    fragment.multiVideoView.setWindowStyle(playInfo.getWindowIndex(), R.drawable.videotape_icon_replay, R.string.media_play_replay_tip);
                }
            }
        }

        @Override
        public void onFileTime(LocalFilePlayInfo playInfo, long startSeconds, long endSeconds) {
            this.startSeconds = startSeconds;
            this.endSeconds = endSeconds;
        }

        @Override
        public void onPlayTime(LocalFilePlayInfo playInfo, long seconds) {
            if (endSeconds > startSeconds) {
                long part = (seconds - startSeconds) * 10000 / (endSeconds - startSeconds);
                fragment.verticalToolBar.setCurrentTime(part);
                fragment.horizontalToolBar.setCurrentTime(part);
            }
        }
    }

    /** Closing the share progress bar stops the share. */
    /** The share sheet closed: the orientation listener comes back on. */
    static class ShareDialogDismissListener implements PopupWindow.OnDismissListener {
        private final MediaLocalFilePlaybackFragment fragment;

        ShareDialogDismissListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss() {
            fragment.enableOrientationListener();
        }
    }

    /** A target picked in the share sheet: the upload and share start for that platform. */
    static class SharePlatformListener implements SharePasswordDialog.OnPlatformClickListener {
        private final MediaLocalFilePlaybackFragment fragment;

        SharePlatformListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPlatformClick(int platform) {
            fragment.share(platform);
        }
    }

    /** The platform's answer to the share of the uploaded file. */
    static class ShareResultListener implements ShareUtil.OnShareListener {
        private final MediaLocalFilePlaybackFragment fragment;

        ShareResultListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCompleted() {
            fragment.onShareSucceeded();
        }

        @Override
        public void onCanceled() {
            fragment.onShareCancelled();
        }

        @Override
        public void onError(int errorType, int errorMsg) {
            fragment.onShareFailed();
        }
    }

    /**
     * The rename dialog's answer: message 2 carries the new title. The video and its ".jpg" cover
     * are renamed and the titles show the new name.
     */
    static class RenameListener extends Handler {
        private final MediaLocalFilePlaybackFragment fragment;

        RenameListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what != 2 || fragment.filePath == null) {
                return;
            }
            String title = (String) msg.obj;
            String oldPath = fragment.filePath;
            String newPath = LocalFileManager.resetVideoTitle(oldPath, title);
            if (ActivityUtils.renameFile(oldPath, newPath)) {
                ActivityUtils.renameFile(LocalFileManager.getCoverPathOfVideo(oldPath), LocalFileManager.getCoverPathOfVideo(newPath));
                fragment.filePath = newPath;
                if (fragment.isFragmentAttached()) {
                    fragment.getCommonTitle().setTitleTextCenter(title);
                    fragment.landscapeTitle.setText(title);
                    fragment.toast(R.string.file_manager_rename_success);
                }
            }
        }
    }

    static class ShareCloseListener implements View.OnClickListener {
        private final MediaLocalFilePlaybackFragment fragment;

        ShareCloseListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.stopShareService();
        }
    }

    /** A thumbnail that can't be shown gives way to the default cover. */
    static class CoverLoadListener extends SimpleImageLoadingListener {
        private final MediaLocalFilePlaybackFragment fragment;
        private final String thumbPath;

        CoverLoadListener(MediaLocalFilePlaybackFragment fragment, String thumbPath) {
            this.fragment = fragment;
            this.thumbPath = thumbPath;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (fragment.isFragmentAttached()) {
                fragment.multiVideoView.setWindowValue(0, R.drawable.common_defaultcover_big);
            }
        }
    }

    /** The share service's progress and outcome, from the "Share" event engine. */
    static class ShareEventHandler extends EventHandler {
        private final MediaLocalFilePlaybackFragment fragment;

        ShareEventHandler(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleEventOnUiThread(Event event) {
            if (!fragment.isFragmentAttached()) {
                return;
            }
            int id = event.getEventId();
            if (id == R.id.share_update_progress_event) {
                fragment.updateShareProgress(event.getArg1());
            } else if (id == R.id.share_upload_file_success_event) {
                fragment.submitShare(event.getArg1(), (String) event.getObject());
            } else if (id == R.id.share_upload_file_failed_event) {
                fragment.onShareFinished(event.getArg1());
            } else if (id == R.id.share_success_event) {
                fragment.onShareSucceeded();
            } else if (id == R.id.share_failed_event) {
                fragment.onShareFailed();
            } else if (id == R.id.share_cancel_event) {
                fragment.onShareCancelled();
            }
        }
    }

    /** Mobile data refused: nothing is shared. */
    static class MobileNetworkCancelListener implements LCAlertDialog.ButtonClickListener {
        private final MediaLocalFilePlaybackFragment fragment;

        MobileNetworkCancelListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int witch, boolean isChecked) {
            fragment.enableOrientationListener();
        }
    }

    /** Mobile data accepted: the share starts on the chosen platform. */
    static class MobileNetworkContinueListener implements LCAlertDialog.ButtonClickListener {
        private final MediaLocalFilePlaybackFragment fragment;
        private final int platform;

        MobileNetworkContinueListener(MediaLocalFilePlaybackFragment fragment, int platform) {
            this.fragment = fragment;
            this.platform = platform;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int witch, boolean isChecked) {
            fragment.enableOrientationListener();
            fragment.startShareService(platform);
        }
    }

    static class DeleteCancelListener implements LCAlertDialog.ButtonClickListener {
        private final MediaLocalFilePlaybackFragment fragment;

        DeleteCancelListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int witch, boolean isChecked) {
            fragment.enableOrientationListener();
        }
    }

    /** The file is deleted and the screen closes, as the file is gone. */
    static class DeleteConfirmListener implements LCAlertDialog.ButtonClickListener {
        private final MediaLocalFilePlaybackFragment fragment;

        DeleteConfirmListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int witch, boolean isChecked) {
            fragment.enableOrientationListener();
            fragment.deleteFile();
            fragment.getActivity().finish();
        }
    }

    /** The share goes on. */
    static class ExitCancelListener implements LCAlertDialog.ButtonClickListener {
        private final MediaLocalFilePlaybackFragment fragment;

        ExitCancelListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int witch, boolean isChecked) {
            fragment.alertDialog = null;
            fragment.enableOrientationListener();
        }
    }

    /** The share is given up and the screen closes. */
    static class ExitGiveUpListener implements LCAlertDialog.ButtonClickListener {
        private final MediaLocalFilePlaybackFragment fragment;

        ExitGiveUpListener(MediaLocalFilePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int witch, boolean isChecked) {
            fragment.alertDialog = null;
            fragment.stopShareService();
            fragment.getActivity().finish();
        }
    }

    /** Closes the snapshot flash. */
    static class DismissDialogRunnable implements Runnable {
        private final MediaLocalFilePlaybackFragment fragment;
        private final Dialog dialog;

        DismissDialogRunnable(MediaLocalFilePlaybackFragment fragment, Dialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            if (fragment.isFragmentAttached() && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
