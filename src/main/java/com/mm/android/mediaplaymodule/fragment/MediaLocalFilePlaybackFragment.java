/*
 * Plays one local recorded video file in window 0 of the video view and lets the user seek, pause,
 * snapshot, rename, delete and share it. initData reads the file path from the fragment arguments,
 * onActivityCreated builds a LocalFileSource for that path, and player callbacks such as
 * onCameraAdded, onFileTime, onPlayBegin, onPlayStopped and onPlayFinished keep the portrait and
 * landscape toolbars in step with the player. Sharing starts FileShareService and then follows its
 * progress through events from the "Share" event engine, which handleEvent acts on only while the
 * sharing flag is set. The upload-success event hands the returned URL to ShareUtil. The same flag
 * decides whether leaving the screen first asks the user to give up a running share.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.LocalFileSource;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.LocalFileRenameDialog;
import com.mm.android.commonlib.popupwindow.LoadingPopWindow;
import com.mm.android.commonlib.share.FileShareService;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.commonlib.share.ShareUtil;
import com.mm.android.commonlib.utils.FileUtils;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.player.PlayerAdapter;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.cover.LocalFilePlaybackPresenter;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.ui.MediaPlayControlItem;
import com.mm.android.mediaplaymodule.ui.PlayerProgressListener;
import com.mm.android.mediaplaymodule.ui.ShareProgressBar;
import com.mm.android.mediaplaymodule.contract.PlayView;
import com.mm.android.mobilecommon.share.ShareCallback;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ToastUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 本地录像播放fragment
 */
public class MediaLocalFilePlaybackFragment extends MediaPlaybackBaseFragment implements PlayView {

    /**
     * Upload progress bar. It is shown by startShareService and hidden when progress reaches 100,
     * the upload fails or the share is stopped. Its close button asks whether to give up sharing.
     */
    private ShareProgressBar shareProgressBar;

    /**
     * The "please wait" popup created when upload progress reaches 100. It is kept so that later
     * events (upload failure, platform start, URL share, cancel) can dismiss it.
     */
    private PopupWindow loadingWindow;

    /**
     * Control-panel item with menu id 9, which onMenuClick routes to the rename dialog.
     */
    private MediaPlayControlItem titleMenu;
    /**
     * Set only when the cover image has finished loading in onCameraAdded, and passed to ShareUtil
     * as the share thumbnail. It stays null if there is no cover or the cover has not loaded yet.
     */
    private String coverPath;
    /**
     * Comes from the "file_path" argument, and a successful rename replaces it. The title, cover
     * path, device serial and record length are all derived from it through LocalFileManager.
     */
    private String filePath;
    /**
     * Set by onFileTime as endTime minus startTime. Seek handling uses it to detect positions
     * within 3 of the end, and it stays 0 until the first onFileTime.
     */
    private int recordLength;

    /**
     * Obtained in initData, then registered in onCreateView and unregistered in onDestroyView with
     * the same handler, so initData must have run before onCreateView.
     */
    private EventEngine eventEngine;

    /**
     * Gates handleEvent and the share picker, and makes confirmExit ask before leaving.
     */
    private boolean sharing; // 是否正在分享

    /**
     * Holds only the "give up sharing?" dialog, so dismissShareDialog can close it when a share
     * ends. The other dialogs in this class are not stored here.
     */
    LCAlertDialog alertDialog;

    /**
     * Only prompts on a mobile (non-Wi-Fi) connection while AppConstants.askBeforeMobileDataShare is set; with
     * no network it just toasts, and on Wi-Fi it shares at once.
     */
    private void checkNetworkAndShare(final int sharePlatform) {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            toast(R.string.common_network_unusual);
        } else if (NetworkUtils.isWifi(getActivity())) { // 如果是wifi模式
            startShareService(sharePlatform);
        } else if (AppConstants.askBeforeMobileDataShare) {
            // Screen rotation is suspended while the prompt is up, and each button turns it back
            // on.
            disableOrientationSensor();

            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.common_mobile_network_tip_title)
                    .setMessage(R.string.common_mobile_network_share_tip_message)
                    .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                            enableOrientationSensor();
                        }
                    }).setConfirmButton(R.string.common_continue_share, new LCAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                            startShareService(sharePlatform);
                            enableOrientationSensor();
                            // Confirming clears the static flag, so later shares over mobile data
                            // in the same process skip this prompt.
                            AppConstants.askBeforeMobileDataShare = false;
                        }

                    });
            builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
        } else {
            startShareService(sharePlatform);
        }
    }

    /**
     * Passes the platform code and the current filePath to FileShareService. The service reports
     * back through share events, which handleEvent processes only because sharing is set true
     * here. The progress bar restarts at 0.
     */
    private void startShareService(int platform) {
        Intent intent = new Intent(getActivity(), FileShareService.class);
        intent.putExtra("share_platform", platform);
        intent.putExtra("file_path", filePath);
        getActivity().startService(intent);
        sharing = true;
        showShareProgress();
    }

    /**
     * Clears the flag and also closes the give-up dialog if it is still attached.
     */
    private void handleShareCancel() {
        // 分享取消
        toast(R.string.share_result_cancel);
        sharing = false;
        dismissShareDialog();
    }

    /**
     * Called only for the upload-failed event. It hides the bar and the wait popup, then shows the
     * specific error for a nonzero code or a generic upload failure for 0.
     */
    private void handleUploadResult(int extra) {
        // 上传文件失败了
        shareProgressBar.setVisibility(View.GONE);
        if (loadingWindow != null && loadingWindow.isShowing()) {
            loadingWindow.dismiss();
        }

        if (extra != 0) {
            // 有错误码时提示对应信息
            toastErrorCode(extra);
        } else {
            ToastUtils.showToast(getActivity(), R.string.share_upload_failed, 0);
        }
        sharing = false;
    }

    /**
     * Acts only while the dialog is still attached. dismissAllowingStateLoss lets this run from
     * event callbacks even after the fragment state is saved, and nulling the field makes a second
     * call do nothing.
     */
    private void dismissShareDialog() {
        if (alertDialog != null && alertDialog.isAdded()) {
            enableOrientationSensor();
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    /**
     * A value below 100 only moves the bar; for example, 40 sets it to 40%. At 100 the bar is
     * swapped for a wait popup that ignores outside touches, while the uploaded file is handed on
     * to the platform.
     */
    private void updateShareProgress(int progress) {
        shareProgressBar.setProgress(progress);
        if (progress == 100) {
            shareProgressBar.setVisibility(View.GONE);
            LoadingPopWindow loadingPopWindow = new LoadingPopWindow(getActivity());
            // 显示等待弹窗
            loadingPopWindow.setMessage(R.string.share_please_wait);
            loadingPopWindow.setOutsideTouchable(false);
            loadingPopWindow.showCenter(getRootView());
            loadingWindow = loadingPopWindow;
        }
    }

    /**
     * Pulls positions near the end back by 3 so a seek does not land at the very end. With
     * recordLength 60, 58 returns 55 and 57 returns 54, but 56 returns 56 because it is below 57.
     */
    private int adjustSeekPosition(int position) {
        if (position >= recordLength - 3) {
            return position - 3; // 靠近结尾时向前调整3秒
        }
        return position;
    }

    /**
     * The statistic is reported even when filePath is null, but the dialog is shown only when a
     * path exists. The dialog returns the new name through the handler as message what 2, with the
     * name in obj.
     */
    private void showRenameDialog() {

        // 上报重命名的统计数据
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(),
                "H10_me_MyFiles_RecordDetail_Rename", "H10_me_MyFiles_RecordDetail_Rename");

        if (filePath != null) {
            String oldTitle = LocalFileManager.getTitleFromVideoFilePath(filePath);

            LocalFileRenameDialog dialog = new LocalFileRenameDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("TITLE", R.string.file_manager_video_rename);
            bundle.putString("DEFAULT_NAME", oldTitle);
            bundle.putInt("BOTTOM_TV_LEFT", R.string.common_cancel_formatted);
            bundle.putInt("BOTTOM_TV_RIGHT", R.string.common_confirm_formatted);
            dialog.setArguments(bundle);
            dialog.setCancelable(false);
            dialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
            dialog.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            String newName = (String) msg.obj;
                            // The .jpg cover beside the video is renamed first and its result is
                            // ignored. Only the result of the video rename decides success or
                            // failure.
                            String newFilePath = LocalFileManager.resetVideoTitle(filePath, newName);
                            String oldFilePath = filePath;
                            FileUtils.renameFile(filePath.replace(".mp4", ".jpg"), newFilePath.replace(".mp4", ".jpg"));
                            if (FileUtils.renameFile(oldFilePath, newFilePath)) {
                                toast(R.string.file_manager_rename_success);
                                // On success the field, the player source and the title bar all
                                // move to the new path, so later share, delete and snapshot calls
                                // use the renamed file.
                                filePath = newFilePath;

                                LocalFileSource localFileSource = (LocalFileSource) videoView.getPlayerSource(getWindowId());
                                localFileSource.setFilePath(filePath);

                                String title = LocalFileManager.getTitleFromVideoFilePath(filePath);
                                getCommonTitle().setTitleTextCenter(title);

                            } else {
                                toast(R.string.common_rename_fail);
                            }

                            // 打点
                            ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                                    "mine_myFiles_record_Rename", "mine_myFiles_record_Rename");

                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 弹出删除确认框
     */
    private void showDeleteDialog() {

        // Rotation is suspended while the dialog is up. Cancel restores it; confirm closes the
        // activity instead.
        disableOrientationSensor();

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.common_title).setMessage(R.string.media_play_file_delete_alert_dialog_message)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                        enableOrientationSensor();
                    }
                }).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {

            @Override
            public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                // Deletes through LocalFileManager and then closes the hosting activity, since
                // there is nothing left to play.
                deleteLocalFile();
                getActivity().finish();
            }

        });
        builder.create().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void deleteLocalFile() {
        LocalFileManager.get().deleteVideo(filePath);
        // 上报删除的统计数据
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                "mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
    }

    /**
     * Handles the upload-success event with the platform code and URL from the event, passing the
     * URL and cover to ShareUtil. Clearing sharing makes handleEvent drop later share events, so
     * the outcome arrives only through the callbacks below. Each callback checks isFragmentActive
     * so no toast or dialog work happens after the fragment is gone.
     */
    private void shareFileToPlatform(int platform, String url) {
        if (loadingWindow != null && loadingWindow.isShowing()) {
            loadingWindow.dismiss();
        }
        sharing = false;
        ShareUtil.share(getActivity(), platform, 1, url, coverPath, new ShareCallback() {
            @Override
            public void onError(int platform, int errCode) {
                if (isFragmentActive()) {
                    onShareFailed();
                }
            }

            @Override
            public void onCompleted() {
                if (isFragmentActive()) {
                    onShareSucceeded();
                }
            }

            @Override
            public void onCanceled() {
                if (isFragmentActive()) {
                    handleShareCancel();
                }
            }
        });
    }

    private void handleArguments(Bundle arguments) {
    }

    /**
     * Opens the local-file list through ARouter. The flag is sent as IS_DEFAULT_SHOW_IMAGE.
     */
    private void navigateToLocalFiles(boolean showImage) {
        ARouter.getInstance().build("/app/activity/LocalFileActivity")
                .withBoolean("IS_DEFAULT_SHOW_IMAGE", showImage)
                .navigation();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {

        // Window 0 is cleared before the new source is added, so a rebuilt fragment does not keep
        // an old player in that window.
        videoView.deleteWindow(getWindowId());
        videoView.setFreezeMode(true);

        // Called from onActivityCreated, so filePath must already be set by initData. The source
        // has type 1 and no start time here; seeking and onPlayFinished adjust its start time
        // later.
        LocalFileSource source = new LocalFileSource();
        source.setFilePath(filePath);
        source.setSourceType(1);

        videoView.addLocalCamera(getWindowId(), source);
    }

    /**
     * Accepts sizes from 1024 to 5 * 1024 * 1024 = 5,242,880 bytes inclusive. A 500-byte file gets
     * the cannot-share toast and a 6 MB file gets the too-big toast. Each rejection shows its own
     * toast and returns false.
     */
    private boolean isShareableFile() {
        boolean result = false;
        final File file = new File(filePath);
        if (file == null || !file.exists()) {
            toast(R.string.media_play_file_not_exist);
        } else {
            long length = file.length();
            if (length < 1024) {
                toast(R.string.media_play_file_can_not_share);
            } else if (length > 5 * 1024 * 1024) {
                toast(R.string.media_play_file_big_than_five_mb);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Stops the service, clears the flag, then hides the progress UI and shows the cancelled
     * toast.
     */
    private void stopShareService() {
        Intent intent = new Intent(getActivity(), FileShareService.class);
        getActivity().stopService(intent);
        sharing = false;
        cancelShareProgress();
    }

    private void showShareProgress() {
        shareProgressBar.setVisibility(View.VISIBLE);
        shareProgressBar.setProgress(0);
    }

    private void cancelShareProgress() {
        if (loadingWindow != null && loadingWindow.isShowing()) {
            loadingWindow.dismiss();
        }
        shareProgressBar.setVisibility(View.GONE);
        toast(R.string.share_result_cancel);
    }

    private void onShareFailed() {
        // 分享失败
        toast(R.string.share_result_failed);
        sharing = false;
        dismissShareDialog();
    }

    private void onShareSucceeded() {
        // 分享成功
        toast(R.string.share_result_succ);
        sharing = false;
        dismissShareDialog();
    }

    /**
     * Window id 101 opens the local-file list with IS_DEFAULT_SHOW_IMAGE true, 100 opens it with
     * false, and any other id is ignored.
     */
    @Override
    public void onThumbClick(int winId) {
        if (101 == winId) {
            navigateToLocalFiles(true);
        } else if (100 == winId) {
            navigateToLocalFiles(false);
        }
    }

    @Override
    public PlaybackPresenter createPlaybackPresenter(LCVideoView lcVideoView) {
        return new LocalFilePlaybackPresenter(lcVideoView, this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // filePath stays null when the argument is missing.
        if (bundle != null && bundle.containsKey("file_path")) {
            filePath = bundle.getString("file_path");
        }

        eventEngine = EventEngine.getEventEngine("Share");
    }

    @Override
    public void onCameraAdded(int winId) {

        if (winId == getWindowId()) {

            // The toolbars first get a 0..length range parsed from the file path. onFileTime later
            // replaces it with the player's own start and end times.
            int length = LocalFileManager.getRecordLengthFromVideoFilePath(filePath);
            verticalToolBar.setRelativeStartTime(0);
            verticalToolBar.setRelativeEndTime(length);

            horizontalToolBar.setRelativeStartTime(0);
            horizontalToolBar.setRelativeEndTime(length);

            final String cover = LocalFileManager.getCoverPathOfVideo(filePath);
            if (!TextUtils.isEmpty(cover)) {
                getPlaybackPresenter().loadImage(winId, "file://" + cover, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        coverPath = cover;
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                }, null);
            }

            // The same title goes to both the portrait title bar and the landscape title view.
            String title = LocalFileManager.getTitleFromVideoFilePath(filePath);
            getCommonTitle().setTitleTextCenter(title);
            landscapeTitleView.setText(title);
        }
    }

    @Override
    public void onPlayerTime(int winId, long time) {

        // Logs the play state on each time tick, then forwards the time to both toolbars.
        Log.d("lorreno.MLRA", "onPlayerTime: " + videoView.getPlayState(winId));
        verticalToolBar.setCurrentTime(time);
        horizontalToolBar.setCurrentTime(time);
    }

    @Override
    public void onFileTime(int winId, long startTime, long endTime) {
        verticalToolBar.setRelativeStartTime(startTime);
        verticalToolBar.setRelativeEndTime(endTime);

        horizontalToolBar.setRelativeStartTime(startTime);
        horizontalToolBar.setRelativeEndTime(endTime);
        // For startTime 0 and endTime 120, recordLength becomes 120. The cast to int drops any
        // high bits of a longer span.
        recordLength = (int) (endTime - startTime);
    }

    @Override
    void onViewCreated(View view) {
        super.onViewCreated(view);

        shareProgressBar = (ShareProgressBar) view.findViewById(R.id.share_progress_bar);

        // Confirming in this dialog stops the share service. The dialog is stored in alertDialog
        // so dismissShareDialog can close it if the share ends first.
        shareProgressBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableOrientationSensor();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder.setTitle(R.string.common_title).setMessage(R.string.share_cancel_alert_dialog_message)
                        .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                                enableOrientationSensor();
                            }
                        }).setConfirmButton(R.string.common_give_up, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                        stopShareService();
                    }

                });
                alertDialog = builder.create();
                alertDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
            }
        });

        // Menu id 9 ties this item to the rename case in onMenuClick.
        titleMenu = new MediaPlayControlItem(getActivity(), 9,
                R.string.video_menu_file_rename, R.drawable.media_play_file_rename_menu_icon);
        titleMenu.setOnMenuClickListener(this);
        controlPanelAdapter.addItem(titleMenu);

        horizontalToolBar.resetTimeTexts();
        // The progress bars stay untouchable and the landscape controls disabled until
        // onPlayBegin enables them.
        verticalToolBar.resetTimeTexts();

        verticalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);

        // Landscape controls start fully reset, the capture item starts in state 0, and toolbar
        // view 6 is hidden.
        horizontalToolBar.resetAll();
        captureMenuItem.setState(0);
        horizontalToolBar.setViewVisible(6, false);
    }

    @Override
    public void onItemClick2(View itemView, int index) {

        super.onItemClick2(itemView, index);
        // Index 7 takes a snapshot named after the serial taken from the file path, and index 9
        // toggles playback. Index 6 has no action here.
        if (index == 7) {
            onSnapshotMenuSelected();
        } else if (index == 6) {
            onRecordMenuSelected();
        } else if (index == 9) {
            togglePlayback();
        }
    }

    @Override
    protected void setupTitle(CommonTitle titleBar) {
        super.setupTitle(titleBar);
        // Adds a delete icon as the right-hand title button.
        titleBar.setTitleRight(R.drawable.common_title_delete_selector);
    }

    @Override
    protected void handleEvent(Event event) {
        // Any share event that arrives when no share is running is ignored, including late events
        // from a share that was stopped or already handed to ShareUtil.
        if (!sharing) {
            return;
        }
        // 更新分享文件的进度条
        if (event.getEventId() == R.id.share_update_progress_event) {
            // arg1 carries the percentage for progress events, the error code for upload failures
            // and the platform code for upload success.
            updateShareProgress(event.getArg1());
        } else if (event.getEventId() == R.id.share_upload_file_failed_event) {
            handleUploadResult(event.getArg1()); // 处理上传失败
        } else if (event.getEventId() == R.id.share_upload_file_success_event) {
            shareFileToPlatform(event.getArg1(), (String) event.getObject()); // 文件上传成功，分享到平台
        } else if (event.getEventId() == R.id.share_start_platform_event) {
            // Platform start only removes the wait popup, and sharing stays true until a result
            // event arrives.
            if (loadingWindow != null && loadingWindow.isShowing()) {
                loadingWindow.dismiss();
            }
        } else if (event.getEventId() == R.id.share_failed_event) {
            onShareFailed();
        } else if (event.getEventId() == R.id.share_success_event) {
            onShareSucceeded();
        } else if (event.getEventId() == R.id.share_cancel_event) {
            handleShareCancel();
        }
    }

    @Override
    public void onTouchDisabledClick(PlayerProgressListener progressListener) {
        // While recording, a tap on the locked progress bar explains why seeking is blocked.
        if (videoView.isRecording(getWindowId())) {
            toast(R.string.media_play_toast_seek_not_move);
        } else if (videoView.getPlayState(getWindowId()) != PlayState.PLAYING) {
        }
    }

    @Override
    public void onSeekStop(PlayerProgressListener progressListener, int progress) {
        if (horizontalToolBar != null) {
            if (horizontalToolBar.isShown()) {
                // The error tip is dismissed only while the landscape toolbar is visible.
                PlayerDialogHelper.postErrorTipDismiss(getEventHandler());
            }
        }

        PlaySource source = videoView.getPlayerSource(getWindowId());
        if (source != null) {
            PlayState playState = videoView.getPlayState(getWindowId());
            // When nothing is playing, the dragged position was already stored as the source start
            // time by onProgressChanged2, so play starts from there. Near the end the start is
            // pulled back 3; for example, with recordLength 60, a drag to 59 starts at 56.
            if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
                if (progress >= recordLength - 3) { // 滑到结尾附近时向前调整
                    ((LocalFileSource) source).setStartTime(((LocalFileSource) source).getStartTime() - 3);
                }
                videoView.play(getWindowId());
            } else if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
                // While paused or playing, the player seeks directly. Position 0 is sent as 1, and
                // positions near the end are moved back by adjustSeekPosition. Other states do
                // nothing.
                videoView.seek(getWindowId(), progress == 0 ? 1 : adjustSeekPosition(progress));
            }
        }
    }

    @Override
    public void onMenuClick(MediaPlayControlItem menu) {
        super.onMenuClick(menu);
        // Id 8 runs toggleAudio, which opens the share picker, and id 9 opens the rename dialog.
        switch (menu.getMenuId()) {
            case 8:
                toggleAudio();
                break;
            case 9:
                showRenameDialog();
                break;
            default:
                break;
        }
    }

    @Override
    PlayerAdapter getPlayerAdapter() {
        return null;
    }

    /**
     * Capture, sound and share stay disabled while the player starts. onPlayBegin turns them
     * back on.
     */
    @Override
    public void onPlayerLoading(int winId) {
        captureMenuItem.setEnabled(false);
        verticalToolBar.setSoundEnabled(false);

        horizontalToolBar.setPictureEnabled(false);
        horizontalToolBar.setRecordEnabled(false);
    }

    @Override
    void setupVideoView(LCVideoView videoView) {
        super.setupVideoView(videoView);
    }

    @Override
    public void onProgressChanged2(PlayerProgressListener progressListener, int progress) {
        // While dragging, only the source start time is updated. The player itself is moved in
        // onSeekStop.
        PlaySource source = videoView.getPlayerSource(getWindowId());
        if (source != null && source instanceof LocalFileSource) {
            LocalFileSource localFileSource = (LocalFileSource) source;
            localFileSource.setStartTime(progress);
        }
    }

    /**
     * Reports a share statistic, then shows the share picker only if the file passes
     * isShareableFile and no share is running; isShareableFile runs first, so its toast can still
     * appear during a share. WeChat, WeChat Moments, Sina Weibo and QZone map to platform codes 1
     * to 4. Returns true only when the picker was shown.
     */
    protected boolean toggleAudio() {
        boolean shown = false;

        // 上报分享的统计数据
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(),
                "H11_me_MyFiles_PictureDetail_Share", "H11_me_MyFiles_PictureDetail_Share");

        if (isShareableFile() && !sharing) {
            disableOrientationSensor();
            LCSharePopupWindow selectDialog = new LCSharePopupWindow(getActivity());
            selectDialog.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.NO_TITLE);
            // Rotation is suspended while the picker is open and restored whenever it is
            // dismissed.
            selectDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    enableOrientationSensor();
                }
            });
            selectDialog.setOnSharePopupWindowListener(new LCSharePopupWindow.OnSharePopupWindowListener() {
                @Override
                public void onShareWeChat() {
                    checkNetworkAndShare(1);
                }

                @Override
                public void onShareWeChatMoment() {
                    checkNetworkAndShare(2);
                }

                @Override
                public void onShareMessage() {

                }

                @Override
                public void onShareSinaWeibo() {
                    checkNetworkAndShare(3);
                }

                @Override
                public void onShareQQ() {
                }

                @Override
                public void onShareQZone() {
                    checkNetworkAndShare(4);
                }

                @Override
                public void onShareEmail() {

                }

            });
            selectDialog.showWindow(getRootView());
            shown = true;
        }
        return shown;
    }

    @Override
    protected void setupLayout() {
        // The capture and share items are added here. The rename item is added separately in
        // onViewCreated.
        controlPanelAdapter.addItem(captureMenuItem);
        controlPanelAdapter.addItem(shareMenuItem);
    }

    @Override
    protected void onRecordMenuSelected() {

    }

    @Override
    protected void onSnapshotMenuSelected() {
        // Repeated taps are filtered so one tap takes one snapshot.
        if (!UIUtils.isFastDoubleClick()) {
            String deviceSN = LocalFileManager.getDeviceSNFromVideoFilePath(filePath);
            takeSnapshot(deviceSN);
        }
    }

    /**
     * With a share running, this asks first and stores the dialog in alertDialog. Confirming stops
     * the service and closes the activity, and without a share the activity closes at once.
     */
    public void confirmExit() {

        // 正在分享时，弹出提示弹窗确认是否放弃
        if (sharing) {
            disableOrientationSensor();

            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.common_title).setMessage(R.string.share_cancel_alert_dialog_message)
                    .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                            enableOrientationSensor();
                        }
                    }).setConfirmButton(R.string.common_give_up, new LCAlertDialog.OnClickListener() {

                @Override
                public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                    stopShareService();
                    getActivity().finish();
                }

            });
            alertDialog = builder.create();
            alertDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        } else {
            getActivity().finish();
        }
    }

    protected void togglePlayback() {
        int winId = getWindowId();
        PlayState playState = videoView.getPlayState(winId);
        // CAN_PLAY is set before any state change. Then PAUSE resumes, null, STOPPED or FINISHED
        // start playback from the source start time, PLAYING pauses, and any other state does
        // nothing.
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        if (playState == PlayState.PAUSE) {
            videoView.resumePlayer(getWindowId());
        } else {
            if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
                videoView.play(getWindowId());
            } else if (playState == PlayState.PLAYING) {
                videoView.pausePlayer(winId);
            }
        }
    }

    @Override
    public int getWindowId() {
        // Every player call here uses window 0, and callbacks for other window ids leave the
        // toolbars unchanged.
        return 0;
    }

    @Override
    public void onPlayBegin(int winId) {
        Log.d("localfile", "onPlayBegin: ");
        // Re-enables the controls that onPlayerLoading and onViewCreated disabled. The sound icons
        // copy the player's current sound state as 1 or 0.
        if (winId == getWindowId()) {
            captureMenuItem.setEnabled(true);
            verticalToolBar.setSoundEnabled(true);
            verticalToolBar.setPlay(true);
            captureMenuItem.setState(1);
            verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);

            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.enableControls();
            horizontalToolBar.setPictureEnabled(true);
            horizontalToolBar.setRecordEnabled(true);
            horizontalToolBar.setPlay(true);
            horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayFinished(int winId) {
        if (winId == getWindowId()) {
            PlaySource source = videoView.getPlayerSource(getWindowId());
            // Resetting the start time to 0 makes the next play start from the beginning of the
            // file.
            if (source != null && source instanceof LocalFileSource) {
                ((LocalFileSource) source).setStartTime(0); // 回到最前
            }

            verticalToolBar.resetControls();
            horizontalToolBar.reset();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initPlayer runs here so the window is built only after initData has set filePath and the
        // view exists.
        initPlayer();

        // 打点
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                "C08_FilePlayBack", "C08_FilePlayBack");
    }

    @Override
    public boolean onBackPressed() {
        // The base class gets the first chance to consume back. Otherwise confirmExit runs, and
        // returning true always marks the press as handled.
        if (!super.onBackPressed()) {
            confirmExit();
        }
        return true;
    }

    @Override
    public void onCommonTitleClick(int viewId) {
        if (!UIUtils.isFastDoubleClick()) {
            if (viewId == 0) {
                confirmExit();
            } else if (viewId == 2) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "H08_me_MyFiles_RecordDetail_Delete", "H08_me_MyFiles_RecordDetail_Delete");
                showDeleteDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered after the view exists and unregistered in onDestroyView, so share events
        // reach the UI only while the view is alive.
        eventEngine.register(getEventHandler());
        return view;
    }

    @Override
    public void onDestroyView() {
        eventEngine.unregister(getEventHandler());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // A playing file is paused so it can resume later, and any other state is stopped.
        PlayState playState = videoView.getPlayState(getWindowId());
        if (playState == PlayState.PLAYING) {
            videoView.pausePlayer(getWindowId());
        } else {
            videoView.stopPlayer(getWindowId());
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Uses the selected window rather than getWindowId. PAUSE resumes, any other non-null
        // state except FINISHED plays (including STOPPED from onPause), and a null state does not
        // start playback.
        int winId = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.PAUSE) {
            videoView.resumePlayer(winId);
        } else {
            if (playState != null && playState != PlayState.FINISHED) {
                videoView.play(winId);
            }
        }
        super.onResume();
    }

    @Override
    public void onWindowMaxChanged(int windowID, int maxed) {
        super.onWindowMaxChanged(windowID, maxed);
    }

    @Override
    public void onPlayStopped(int winId) {
        Log.d("localfile", "onPlayStopped: ");
        // Recording is ended for any stopped window, before the window-0 check.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        if (winId == getWindowId()) {
            // The progress bars stay touchable after a stop so the user can drag to a new start
            // point and play from there.
            verticalToolBar.resetState();
            verticalToolBar.setRecordProgressBarTouchable(true);
            captureMenuItem.setState(0);

            horizontalToolBar.setPlay(false);
            horizontalToolBar.resetAll();
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPauseOrResume(int winId) {
        if (winId == getWindowId()) {
            // Pausing also ends a running recording. PLAYING switches both play buttons back on.
            if (PlayState.PAUSE == videoView.getPlayState(winId)) {
                horizontalToolBar.setPlay(false);
                verticalToolBar.setPlay(false);
                if (videoView.isRecording(winId)) {
                    videoView.stopRecord(winId);
                }
            } else if (PlayState.PLAYING == videoView.getPlayState(winId)) {
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
            }
        }
    }

    @Override
    public void onPlayClick(int winId) {
        // Plays from the source's current start time, which seeking and onPlayFinished may have
        // changed.
        videoView.play(winId);
    }

    @Override
    public void onReplayClick(int winId) {
        videoView.play(winId);
    }
}
