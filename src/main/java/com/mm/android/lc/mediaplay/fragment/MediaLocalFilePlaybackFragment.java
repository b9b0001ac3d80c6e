/*
 * Plays back one recorded video file from local storage in a single window, and adds file actions
 * to the shared playback screen: share, rename, delete and snapshot. The path comes from the
 * "file_path" argument read in onCreate. onCreateView, through the base class, builds the views, a
 * LocalFileLoadHelper and a PlaybackController. onActivityCreated then loads the file into window
 * 0, which every later play, pause, seek and stop call targets. Sharing runs in FileShareService,
 * and the sharing flag, progress bar and waiting popup track one upload at a time. Orientation
 * sensing is switched off while dialogs are up, and dismissAlertDialog switches it back on.
 */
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

import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.NetworkUtil;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.common.LocalFileRenameDialog;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.localfile.LocalFileNamer;
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.PlaybackMenuItem;
import com.mm.android.lc.mediaplay.ui.ShareProgressBar;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.helper.LocalFileLoadHelper;
import com.mm.android.lc.mediaplay.videoview.helper.PlaybackController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.player.LocalFilePlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.socialshare.FileShareService;
import com.mm.android.lc.ui.SharePasswordDialog;
import com.mm.android.lc.ui.WaitingPopup;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.ShareUtils;

import java.io.File;

/**
 * 录像文件回放
 */
public class MediaLocalFilePlaybackFragment extends MediaPlaybackBaseFragment
        implements VideoViewListener, PlayWindowListener {
    /**
     * Name handed to ShareUtils.submitShare along with a share result.
     */
    String shareName;
    /**
     * Exit confirmation shown while an upload runs. It is the only dialog that dismissAlertDialog
     * closes, and that method then sets it back to null.
     */
    LCAlertDialog alertDialog;
    /**
     * Waiting popup shown once the upload reaches 100 percent. The finish, submit and cancel paths
     * each dismiss it if it is still showing.
     */
    PopupWindow waitPopup;
    private PlaybackMenuItem fileMenu;
    /**
     * Path of the file being played. It stays null if the argument is missing, which
     * checkFileShareable and showRenameDialog both guard against.
     */
    String filePath;
    private ShareProgressBar shareProgressBar;
    /**
     * Set true by startShareService and cleared by every finish, cancel, fail, success and submit
     * path. It blocks a second share and makes confirmExit ask before leaving.
     */
    boolean sharing;

    /**
     * Handler on the "Share" event engine. It is registered in onCreateView and unregistered in
     * onDestroyView.
     */
    private EventHandler shareEventHandler;

    private EventEngine eventEngine;

    private LocalFileLoadHelper localPlaybackHelper;
    private PlaybackController playbackController2;

    /**
     * Arguments must be read here, before onCreateView, because onCreateView registers the handler
     * that readArguments creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the views and calls initVideoView and initViews before this call
        // returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        eventEngine.register(shareEventHandler);

        return view;
    }


    @Override
    void initVideoView(VideoView videoView) {
        super.initVideoView(videoView);
        multiVideoView.setMultiWindowEnabled(false);
        multiVideoView.getPlayWindow().hideToolbar(0, 8);

        localPlaybackHelper = new LocalFileLoadHelper();
        localPlaybackHelper.setPlayWindowListener(getPlayerListener());
        localPlaybackHelper.setOnLoadListener(new LocalFileLoadListener(this));

        playbackController2 = new PlaybackController();
        playbackController2.setOnStateListener(new PlaybackStateListener(this));
        getPlayerManager2().addController(playbackController2);
        playerHelper = playbackController2;
    }

    @Override
    void initViews(View contentView) {
        super.initViews(contentView);
        shareProgressBar = (ShareProgressBar) contentView.findViewById(R.id.share_progress_bar);
        shareProgressBar.setOnCloseClickListener(new ShareCloseListener(this));
        // Menu id 9 is the value onMenuItemClick matches to open the rename dialog.
        fileMenu = new PlaybackMenuItem(getActivity(), 9, R.string.video_menu_file_rename,
                R.drawable.media_play_file_rename_menu_icon);
        fileMenu.setOnMenuClickListener(this);

        controlPanelAdapter.addMenuItem(fileMenu);

        verticalToolBar.setRecordProgressBarEanble(false);
        horizontalToolBar.setRecordProgressBarEanble(false);
        horizontalToolBar.setItemEnabled(6, false);
    }

    @Override
    protected void setupTitle(CommonTitle title) {
        super.setupTitle(title);
        title.setTitleRight(R.drawable.common_title_delete_selector);
    }

    @Override
    public PlayInfo createVideoPlayer(int index) {
        LocalFilePlayInfo playInfo = new LocalFilePlayInfo();
        playInfo.setPlayWindow(multiVideoView.getPlayWindow());
        playInfo.setPlayerManager(multiVideoView.getPlayerManager());
        playInfo.setWindowIndex(index);
        return playInfo;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        localPlaybackHelper.load(getPlayerManager2(), 0, filePath);
    }

    @Override
    public void onPlaybackStateChanged(int snapshotId) {
        playbackController2.playOrPause(getPlayerManager2().getPlayInfo(0));
    }

    @Override
    public void onDestroyView() {
        playbackController.stop(getPlayerManager2().getPlayInfo(0));
        eventEngine.unregister(shareEventHandler);
        super.onDestroyView();
    }


    /**
     * Sets both toolbars' time range from 0 to the duration LocalFileNamer reports for the file.
     * It also shows the thumbnail as a cover if one exists and puts the file name in both the
     * portrait and the landscape title. Example: a reported duration of 30 gives both bars the
     * range 0 to 30.
     */
    private void updateFileInfo(LocalFilePlayInfo playInfo) {
        int duration = LocalFileNamer.getDuration(playInfo.getFilePath());

        verticalToolBar.setRelativeStartTime(0L);
        verticalToolBar.setRelativeEndTime(duration);

        horizontalToolBar.setRelativeStartTime(0L);
        horizontalToolBar.setRelativeEndTime(duration);

        String thumbPath = LocalFileNamer.getThumbnailPath(playInfo.getFilePath());
        if (!TextUtils.isEmpty(thumbPath)) {
            multiVideoView.showCover(playInfo.getWindowIndex(), "file://" + thumbPath,
                    new CoverLoadListener(this, thumbPath), null);
        }
        String fileName = LocalFileNamer.getFileName(playInfo.getFilePath());
        getCommonTitle().setTitleTextCenter(fileName);
        landscapeTitle.setText(fileName);
    }

    private void readArguments(Bundle arguments) {
        if (arguments != null && arguments.containsKey("file_path")) {
            filePath = arguments.getString("file_path");
        }
        // The engine and handler are created even when no path was passed, so the register and
        // unregister calls always have a handler.
        eventEngine = EventEngine.getEventEngine("Share");
        shareEventHandler = new ShareEventHandler(this);
    }

    /**
     * Accepts only an existing file between 1024 and 5242880 bytes (5 × 1024 × 1024), both limits
     * inclusive. Each rejection shows its own toast. Example: a 600-byte file fails the first size
     * test, and a 6,000,000-byte file fails the second.
     */
    private boolean checkFileShareable() {
        File file = filePath == null ? null : new File(filePath);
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
     * Opens the share dialog. It returns false without showing anything if the file can't be
     * shared or an upload is already running, and true once the dialog is shown.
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
     * Requires a network connection. On a non-Wi-Fi connection with AppConfig.showMobileNetworkTip
     * set, it asks first and gives the chosen platform to the continue button's listener instead
     * of starting now. On Wi-Fi, or with the tip turned off, the upload starts at once.
     */
    final void share(int platform) {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            toast(R.string.common_tip_network_unusual);
            return;
        }
        if (!NetworkUtil.isWifiConnected(getActivity())) {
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

    /**
     * Hands the platform and file path to FileShareService, then marks sharing and shows the bar
     * at 0 percent.
     */
    final void startShareService(int platform) {
        Intent intent = new Intent(getActivity(), FileShareService.class);
        intent.putExtra("share_platform", platform);
        intent.putExtra("file_path", filePath);
        getActivity().startService(intent);
        sharing = true;
        showShareProgress();
    }

    /**
     * Stops the service and clears the flag. The cancel UI closes any waiting popup, hides the bar
     * and shows the cancel toast.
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
     * Hides the progress bar and any waiting popup, then reports the result. A non-zero code goes
     * through showErrorCode, and zero shows the upload_failed toast.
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
     * Closes the waiting popup and clears the flag before ShareUtils.submitShare sends the result,
     * description and shareName with a listener for its outcome.
     */
    private void submitShare(int result, String description) {
        if (null != waitPopup && waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
        sharing = false;
        ShareUtils.submitShare(getActivity(), result, 1, description, shareName, new ShareResultListener(this));
    }

    private void onShareCanceledUi() {
        if (null != waitPopup && waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
        shareProgressBar.setVisibility(View.GONE);
        toast(R.string.share_result_cancel);
    }

    /**
     * Each of these three end states toasts its result, clears sharing and closes the exit dialog
     * if it is still up, so a pending exit question does not outlive the upload.
     */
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
     * Acts only if the exit dialog is still attached. It re-enables orientation sensing and
     * dismisses with state loss allowed, so the call also works after the state has been saved.
     * Then it drops the reference.
     */
    private void dismissAlertDialog() {
        if (null != alertDialog && alertDialog.isAdded()) {
            enableOrientationListener();
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    /**
     * At exactly 100 the bar is replaced by a waiting popup that ignores outside touches. The
     * popup is kept in waitPopup so the finish or cancel paths can close it. A value of 99 only
     * moves the bar.
     */
    final void updateShareProgress(int percent) {
        shareProgressBar.setProgress(percent);
        if (percent == 100) {
            shareProgressBar.setVisibility(View.GONE);
            WaitingPopup waitPopup = new WaitingPopup(getActivity());
            waitPopup.setMessage(R.string.please_wait);
            waitPopup.setOutsideTouchable(false);
            waitPopup.show(getContentView());
            this.waitPopup = waitPopup;
        }
    }

    @Override
    public void onMenuItemClick(PlaybackMenuItem menuItem) {
        super.onMenuItemClick(menuItem);
        switch (menuItem.getMenuId()) {
            case 8:
                onInputCancelled();
                break;
            case 9:
                showRenameDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a path. The dialog starts with the current file name, can't be
     * cancelled, and receives its result handler right after show.
     */
    private void showRenameDialog() {
        if (filePath == null) {
            return;
        }
        String name = LocalFileNamer.getFileName(filePath);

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
        controlPanelAdapter.addMenuItem(captureMenuItem);
        controlPanelAdapter.addMenuItem(recordShareMenuItem);
    }

    @Override
    public void onCommonTitleClick(int index) {
        if (ActivityUtils.isFastDoubleClick()) {
            return;
        }
        switch (index) {
            case 0:
                confirmExit();
                break;
            case 2:
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Orientation sensing is stopped while the delete question is showing.
     */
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

    /**
     * Deletes the file through the LocalFileNamer singleton and records a tracker event. It does
     * not close the screen itself.
     */
    final void deleteFile() {
        LocalFileNamer.getInstance().deleteFile(filePath);
        EventTracker.onEvent(getActivity(),"mine_myFiles_record_Delete","mine_myFiles_record_Delete");
    }

    @Override
    public boolean onBackPressed() {
        if (!super.onBackPressed()) {
            confirmExit();
        }
        return true;
    }

    /**
     * With an upload running, shows the give-up dialog and keeps it in alertDialog so a share
     * result can close it. Otherwise the activity finishes at once.
     */
    public void confirmExit() {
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


    @Override
    public void onResume() {
        LocalFilePlayInfo playInfo = (LocalFilePlayInfo) getPlayerManager2().getPlayInfo(0);
        if (playInfo != null && playInfo.isPlaying() && playInfo.isPaused()) {
            playerHelper.playOrPause(playInfo);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        LocalFilePlayInfo playInfo = (LocalFilePlayInfo) getPlayerManager2().getPlayInfo(0);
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
        playbackController2.playOrPause(getPlayerManager2().getPlayInfo(0));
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
        dialog.show();
        new Handler().postDelayed(new DismissDialogRunnable(this, dialog), 700L);

        LocalFilePlayInfo playInfo = (LocalFilePlayInfo) getPlayerManager2().getPlayInfo(multiVideoView.getSelectedWinIndex());
        if (null == playInfo || !playInfo.isPlaying()) {
            return;
        }
        String fileName = LocalFileNamer.getCaptureName(filePath);
        recordHandler.capture(playInfo, fileName, "L");
    }

    @Override
    public void onViewAction(View v, int code) {
        super.onViewAction(v, code);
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
        playbackController2.seekTo(getPlayerManager2().getPlayInfo(0), progressTime);
    }

    @Override
    public void onScreenTapped(int position) {
        super.onScreenTapped(position);
    }

    @Override
    public void onRecordStateChanged2(int state) {

    }

    @Override
    public void onOptionSelected(int optionId) {
        if (101 == optionId) {
            openLocalFileList(true);
        } else if (100 == optionId) {
            openLocalFileList(false);
        }

    }

    /**
     * CLEAR_TOP brings back an existing LocalFileActivity and removes the activities above it
     * instead of stacking a new one.
     */
    private void openLocalFileList(boolean isDefaultShowImage) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocalFileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IS_DEFAULT_SHOW_IMAGE", isDefaultShowImage);
        getActivity().startActivity(intent);
    }


}
