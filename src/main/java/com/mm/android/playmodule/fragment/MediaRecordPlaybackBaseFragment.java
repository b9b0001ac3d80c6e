/*
 * Plays back one recorded video taken from the fragment arguments and offers snapshot, local
 * recording, download, share and delete actions on it. Playing and resuming go through network
 * checks: with no network, playWindow gives up while resumeWindow still resumes; on Wi-Fi playback
 * starts at once; on mobile data a one-time confirmation may appear, controlled by static flags on
 * NetworkChangeEvent. Lifecycle and player callbacks (onResume, onPause, onSourceReady, touch
 * events) turn the selected window's PlayState into play, resume, pause or stop calls. Downloads
 * go through requestDownload and startDownload, which choose between the cloud download provider
 * and a background RecordDownloadTask. Deletion asks for confirmation, may cancel a running cloud
 * download, then deletes on the server and finishes the activity on success.
 */
package com.mm.android.playmodule.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordSource;
import com.lorreno.videoview.command.DeviceRecordSource;
import com.lorreno.videoview.command.RecordSource;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.NetworkHelper;
import com.mm.android.mobilecommon.utils.NetworkTipDialogHelper;
import com.mm.android.mobilecommon.utils.RecordCalendarUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.event.RecordInfoHolder;
import com.mm.android.playmodule.cover.BasicCoverManager;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.downloadmanager.scheduler.ProcessDownloadManager;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.media.DownloadPaths;
import com.mm.android.playmodule.media.MediaStatistics;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must implement onDownloadPrepare and may override the empty hooks onPlaybackPrepared,
 * onDownloadTaskAdded and getSubtitle. The password callback is implemented with an empty body
 * here.
 */
public abstract class MediaRecordPlaybackBaseFragment extends MediaPlaybackBaseFragment implements VideoEncryptInputDialog.PasswordInputCallback {
    /**
     * Set in initData from the "MediaPlayBackRecordItem" argument. While it is null, snapshot,
     * recording, download, share and delete do nothing, and playIfAllowed starts playback without
     * the restriction checks.
     */
    protected RecordFile playbackRecord;
    protected String channelUuid;
    /**
     * The three action icons get tags 1, 2 and 4 in onViewBound, and onClick dispatches on those
     * tags.
     */
    protected ImageView firstIcon;
    protected ImageView secondIcon;
    protected ImageView thirdIcon;
    protected DownloadProgressBar downloadProgressBar;

    /**
     * Image URI to flag. Only onLoadingComplete writes to it here, and it always writes false.
     * hasPendingLoad treats a stored false as pending.
     */
    protected HashMap<String, Boolean> loadingStatus = new HashMap<>();
    /**
     * Every callback may refresh the current window's cover through player and then always
     * delegates to the superclass.
     */
    protected SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load refreshes the cover only when the URI's flag is stored as false.
            if (hasPendingLoad(imageUri)){
                if (player != null){
                    player.refreshCover(currentWindowId());
                }
            }
            super.onLoadingCancelled(imageUri, view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A completed load marks the URI false and always refreshes the cover when a player
            // exists.
            if (loadingStatus != null){
                loadingStatus.put(imageUri, false);
            }
            if (player != null){
                player.refreshCover(currentWindowId());
            }
            super.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed load refreshes the cover when the cause is a missing file or the URI's flag
            // is false.
            if (failReason.getCause() instanceof FileNotFoundException || hasPendingLoad(imageUri)) {
                if (player != null){
                    player.refreshCover(currentWindowId());
                }
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }
    };
    /**
     * Called inside RecordDownloadTask.run just before an existing download task is reset and
     * queued again.
     */
    protected abstract void onDownloadPrepare();

    /**
     * True only for a stored false. For example, {"a": false} gives true for "a", while {"a":
     * true}, a missing key or a null map give false.
     */
    private boolean hasPendingLoad(String imageUri) {
        return loadingStatus != null && loadingStatus.get(imageUri) != null && !loadingStatus.get(imageUri);
    }

    protected void openDetailPage(int winID) {
        PlayerUiUtils.showDetailPage(getActivity(), this, winID, false);
    }

    /**
     * 开始播放当前窗口
     */
    protected void playWindow(int winID) {
        // Starts the given window through several gates. Nothing happens when the window has no
        // source.
        PlaySource playSource = videoView.getPlaySource(winID);
        if (playSource != null) {
            final boolean isRecord = playSource instanceof DeviceRecordSource;
            final boolean isCloud = playSource instanceof CloudRecordSource;
            // The source is read again as a RecordSource to get its password. A non-empty password
            // sets CAN_PLAY on the window, and playIfAllowed then skips its restriction checks.
            final String encryptPassword = ((RecordSource) videoView.getPlaySource(winID)).getEncryptPassword();
            if (!TextUtils.isEmpty(encryptPassword)) {
                videoView.setProperty(winID, "lc.player.property.CAN_PLAY", true);
            }
            final int finalWinID = winID;
            final PlaySource s = playSource;
            // playMode is set before any network check, so it changes even when the attempt is
            // abandoned.
            playMode = 102;
            // Without a network, the cover of the current window (not necessarily winID) is reset,
            // and playback is never started.
            if (!NetworkHelper.isNetworkAvailable(getActivity())) {
                ((BasicCoverManager) player).resetWindow(currentWindowId());
                showToast(R.string.mobile_common_bec_common_network_unusual);
                return;
            }
            // Direct paths pass true. The mobile-data confirm path passes false, so a restricted
            // record opens the detail page only when no prompt was involved.
            final boolean showDetailPage = true;

            if (NetworkHelper.isWifiConnected(getActivity())){
                playIfAllowed(finalWinID, isCloud, isRecord, encryptPassword, playSource, showDetailPage);
                return;
            }
            // The static flag makes the prompt appear at most once per process after a
            // confirmation. Once cleared, later mobile-data plays start immediately with a toast.
            if (NetworkChangeEvent.showPlayMobileTip) {
                // The progress dialog covers the screen while the prompt is up. It is hidden by
                // either the dismiss listener or the confirm button.
                showProgressDialog();
                NetworkTipDialogHelper.show(getActivity(),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                hideProgressDialog();
                            }
                        }, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                playIfAllowed(finalWinID, isCloud, isRecord, encryptPassword, s, !showDetailPage);
                                hideProgressDialog();
                                NetworkChangeEvent.showPlayMobileTip = false;
                            }
                        });
                // Runs right after the prompt is shown, before the user answers. No other path in
                // this method calls the hook.
                onPlaybackPrepared();
            } else {
                playIfAllowed(finalWinID, isCloud, isRecord, encryptPassword, playSource, showDetailPage);
                showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }
        }
    }

    /**
     * Empty hook called only when the mobile-data prompt is shown from playWindow.
     */
    protected void onPlaybackPrepared(){}

    /**
     * 检查具体播放场景的条件，是否可以播放。
     */
    private void playIfAllowed(int finalWinID, boolean isCloud, boolean isRecord, String encryptPassword, PlaySource s, boolean showDetailPage) {
        // Playback is allowed when there is no record or the source is encrypted. Otherwise it is
        // blocked for a cloud source whose record channel is 1, or for a device source reporting
        // isPlayRestricted. For example, a cloud record with channel 1 on Wi-Fi opens the detail
        // page for window 0 and does not play; after the mobile-data prompt, nothing happens.
        if (playbackRecord == null || !TextUtils.isEmpty(encryptPassword)) {
            videoView.startPlay(finalWinID);
        } else {
            if ((isCloud && playbackRecord.getChannel() == 1) || (isRecord && ((DeviceRecordSource) s).isPlayRestricted())) {
                if (showDetailPage) {
                    // 应该提示去详情页观看
                    openDetailPage(0);
                }
            } else {
                videoView.startPlay(finalWinID);
            }
        }
    }


    /**
     * 恢复播放当前窗口
     */
    protected void resumeWindow(int winID) {
        // Mirrors playWindow's network branching but has no restriction or password checks and
        // never calls onPlaybackPrepared.
        final int finalWinID = winID;
        playMode = 102;
        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            if (NetworkHelper.isWifiConnected(getActivity())) {
                videoView.resumePlay(finalWinID);
                return;
            }
            // Shares the showPlayMobileTip flag with playWindow, so confirming in either one
            // silences the prompt for both.
            if (NetworkChangeEvent.showPlayMobileTip) {
                showProgressDialog();
                NetworkTipDialogHelper.show(getActivity(),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                hideProgressDialog();
                            }
                        }, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which,
                                                boolean isChecked) {
                                videoView.resumePlay(finalWinID);
                                hideProgressDialog();
                                NetworkChangeEvent.showPlayMobileTip = false;
                            }
                        });
            } else {
                videoView.resumePlay(finalWinID);
                showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }
        } else {
            // Unlike playWindow, a missing network still resumes the window; it only adds a
            // warning toast.
            videoView.resumePlay(finalWinID);
            showToast(R.string.mobile_common_bec_common_network_unusual);
        }
    }

    /**
     * Builds the expected download path from device id, "C" and begin time, converts its first
     * element to a relative path, and checks it against the .mp4 files listed under the app
     * download path.
     */
    protected boolean isRecordDownloaded() {
        if (playbackRecord == null) {
            return false;
        }
        ArrayList<String> downloadedMp4Files = DownloadPaths.listDownloadFiles(ProviderFactory.getAppProvider().getDownloadPath(), ".mp4");
        String[] dstPaths = DownloadPaths.buildRecordPaths(playbackRecord.getDeviceId(), "C", playbackRecord.getBeginTime());
        return  downloadedMp4Files.contains(DownloadPaths.toRelativePath(dstPaths[0]));
    }

    /**
     * Records known to the cloud download provider first get a check for running downloads. Other
     * records go straight to the plain confirmation. A null record does nothing.
     */
    protected void deleteRecord() {
        if (playbackRecord != null) {
            boolean isCloudRecord = ProviderFactory.getCloudRecordDownloadProvider().containsRecord(playbackRecord);
            if (isCloudRecord) {
                confirmDeleteWithRunningTask();
            } else {
                confirmDelete();
            }
        }
    }

    /**
     * Asks for running tasks of a one-record list. Only the first task is named in the dialog and
     * cancelled. An empty list falls back to confirmDelete.
     */
    private void confirmDeleteWithRunningTask() {
        List<DownloadTask> tasks;
        List<RecordFile> files = new ArrayList<RecordFile>();
        files.add(playbackRecord);
        tasks = ProviderFactory.getCloudRecordDownloadProvider().getRunningTasks(files);

        if (!tasks.isEmpty()) {
            showProgressDialog();
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(tasks.get(0).getTaskName())
                    .setMessage(R.string.play_module_download_manager_prepare_delete_running_task)
                    .setNegativeButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            hideProgressDialog();
                        }
                    })
                    .setPositiveButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            hideProgressDialog();
                            // The running download is cancelled before the server delete starts.
                            ProviderFactory.getCloudRecordDownloadProvider().cancelTask(tasks.get(0));
                            deleteRecordOnServer();
                        }
                    }).create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        } else {
            confirmDelete();
        }
    }

    /**
     * The progress dialog is shown together with the confirmation. Both buttons hide it, and only
     * the delete button continues to deleteRecordOnServer.
     */
    private void confirmDelete() {
        showProgressDialog();
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.play_module_media_play_file_delete_alert_dialog_message)
                .setNegativeButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        hideProgressDialog();
                    }
                })
                .setPositiveButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        hideProgressDialog();
                        deleteRecordOnServer();
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Dereferences playbackRecord directly; the callers in this class reach it only after a null
     * check.
     */
    protected void deleteRecordOnServer() {
        List<RecordFile> fileList = Arrays.asList((RecordFile) playbackRecord);
        showLayoutDialog(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getRecordProvider().deleteRecords(fileList, playbackRecord.getDeviceId(), playbackRecord.getStreamType(), playbackRecord.getType(), new ToastMessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFragmentReady()) {
                    dismissProgressDialog();
                    // Success requires what == 1, in which case obj is read as a Boolean. Any
                    // other message counts as failure, and arg1 is turned into an error text.
                    boolean result = msg.what == 1 ? (boolean) msg.obj : false;
                    if (result) {
                        // On success the day passed in "REMOVE_PUBLIC_RECORD_CALENDAR" is removed
                        // from the record calendar, RESULT_OK is set, and the hosting activity
                        // finishes.
                        RecordCalendarUtils.removeRecordDay((Calendar) getArguments().getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR"));
                        showToast(R.string.play_module_delete_success);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        showToast(ErrorMessages.getMessage(msg.arg1));
                    }
                }
            }
        });
    }

    /**
     * 完成播放/暂停播放的切换
     */
    protected void togglePlayPause() {
        // PAUSE resumes; null, STOPPED or FINISHED starts playback; PLAYING pauses. Any other
        // state leaves the window untouched.
        int currentWinID = currentWindowId();
        PlayState state = videoView.getPlayState(currentWinID);
        if (state == PlayState.PAUSE) {
            resumeWindow(currentWinID);
        } else if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            playWindow(currentWinID);
        } else if (state == PlayState.PLAYING){
            videoView.pausePlay(currentWinID);
        }
    }

    /**
     * Password entries are ignored at this level.
     */
    @Override
    public void onPasswordEntered(int winID, String msg) {

    }

    @Override
    public void onToolbarItemClick(View view, int position) {
        // Toolbar position 7 takes a snapshot and position 6 toggles recording. The superclass
        // handler always runs afterwards.
        if (position == 7) {
            takeSnapshot();
        } else if (position == 6) {
            onVideoClick();
        }
        super.onToolbarItemClick(view, position);
    }


    /**
     * Empty hook. It is called with a task that was requeued in RecordDownloadTask or announced
     * through onRecordDownloadStarted.
     */
    protected void onDownloadTaskAdded(DownloadTask task) {
    }

    @Override
    protected void onSourceReady(String deviceId, String channel) {
        // Uses the selected window rather than currentWindowId. Unlike togglePlayPause, STOPPED
        // and PLAYING both lead to playWindow, while null and FINISHED do nothing.
        if (videoView == null) {
            return;
        }
        int currentWinID = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(currentWinID);
        if (state == PlayState.PAUSE) {
            resumeWindow(currentWinID);
        } else if (state == null || state == PlayState.FINISHED) {
            //播放状态有问题
        } else {
            playWindow(currentWinID);
        }
    }

    @Override
    public void onDialogResult(int winID) {
        super.onDialogResult(winID);
        // Dialog result 2 starts the delete flow.
        if (winID == 2) {
            deleteRecord();
        }
    }

    /**
     * 替换设备源
     */
    @Override
    protected void replaceSource(String deviceId) {
        if (videoView != null) {
            // The device is replaced only in an active current window. It is then stopped so it
            // does not keep showing the old stream.
            if (videoView.isWindowActive(currentWindowId())) {
                player.replaceDevice(currentWindowId(), deviceId);
                videoView.stopPlay(currentWindowId());
            }
        }
    }


    /**
     * Follows the same network gating as playWindow but uses its own static flag,
     * showDownloadMobileTip. url is forwarded to startDownload as its channel argument.
     */
    protected void requestDownload(String deviceId, String url) {
        if (playbackRecord == null) {
            return;
        }
        if (!NetworkHelper.isNetworkConnected(getActivity())) {
            showToast(R.string.mobile_common_bec_common_network_unusual);
        } else if (NetworkHelper.isWifiConnected(getActivity())) {
            startDownload(deviceId, url);
        } else if (NetworkChangeEvent.showDownloadMobileTip) {
            showProgressDialog();
            LCAlertDialog.Builder dialog = new LCAlertDialog.Builder(getActivity());
            dialog
                    .setTitle(R.string.mobile_common_media_play_mobile_network_tip_title)
                    .setMessage(R.string.mobile_common_download_manager_use_mobile_msg)
                    .setNegativeButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            hideProgressDialog();
                        }
                    })
                    .setPositiveButton(R.string.play_module_continue_download, new LCAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            startDownload(deviceId, url);
                            hideProgressDialog();
                            NetworkChangeEvent.showDownloadMobileTip = false;
                        }
                    });
            // This dialog goes through the activity's support fragment manager, while the delete
            // dialogs use getFragmentManager.
            dialog.create().show(getActivity().getSupportFragmentManager(), "dialog");
        } else {
            startDownload(deviceId, url);
        }
    }

    @Override
    public void dismissLoading() {
        PlayerUiUtils.dismissLoading(getActivity());
    }

    protected void downloadRecord(String deviceId) {
        // Passing the device id twice makes startDownload look the channel up in the channel
        // cache.
        requestDownload(deviceId, deviceId);
    }

    /**
     * Resolves a channel and picks a download route. For example, with downloadRecord("D1") and a
     * cache entry "C7", a record channel other than 0 keeps "C7", which differs from "D1" and runs
     * RecordDownloadTask("C7"). An empty cache result or record channel 0 turns the channel back
     * into "D1" and adds the task through the cloud provider. The toast appears on both routes,
     * before the background task has run.
     */
    protected void startDownload(String deviceId, String channel) {
        if (playbackRecord == null) {
            return;
        }
        List<RecordFile> files = new ArrayList<RecordFile>();
        files.add(playbackRecord);
        if (TextUtils.equals(deviceId, channel)) {
            channel = ProviderFactory.getChannelCacheProvider().getChannel(deviceId);
        }
        if (TextUtils.isEmpty(channel) || playbackRecord.getChannel()== 0) {
            channel = deviceId;
        }
        if (!TextUtils.isEmpty(channel) && !TextUtils.equals(channel, deviceId)) {
            TaskExecutor.execute(new RecordDownloadTask(channel));
        } else {
            ProviderFactory.getCloudRecordDownloadProvider().addDownloadTask(files, deviceId, channel);
        }

        showToast(R.string.play_module_download_manager_starting_download);
    }

    /**
     * Reads playbackRecord when it runs, not when it is built. An existing database task matched
     * by record size is reset (status 2, progress 0, priority -1, update time 0, description set
     * to the url) and queued again. Otherwise a new task is added with the url as the channel.
     */
    private class RecordDownloadTask implements Runnable {

        String url;

        RecordDownloadTask(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void run() {
            DownloadTask downloadTask = ProviderFactory.getDownloadDbProvider().queryTask(playbackRecord.getSize());
            if (downloadTask == null) {
                List<RecordFile> files = new ArrayList<RecordFile>();
                files.add(playbackRecord);
                ProviderFactory.getCloudRecordDownloadProvider().addDownloadTask(files, playbackRecord.getDeviceId(), getUrl());
            } else {
                onDownloadPrepare();
                downloadTask.setStatusCode(2);
                downloadTask.setProgress(0.0F);
                downloadTask.setDescription(getUrl());
                downloadTask.setPriority(-1);
                downloadTask.setUpdateTime(0L);
                ProcessDownloadManager.getInstance().queueTask(downloadTask);
                onDownloadTaskAdded(downloadTask);
            }
        }
    }



    @Override
    protected void onViewBound(View view) {
        // Snapshot and record icons start disabled and are enabled by onStreamStarted or
        // onPlayPauseChanged. The share icon stays enabled.
        firstIcon = (ImageView) view.findViewById(R.id.iv_first_icon);
        firstIcon.setOnClickListener(this);
        secondIcon = (ImageView) view.findViewById(R.id.iv_second_icon);
        secondIcon.setOnClickListener(this);
        thirdIcon = (ImageView) view.findViewById(R.id.iv_third_icon);
        thirdIcon.setOnClickListener(this);
        firstIcon.setTag(1);
        secondIcon.setTag(2);
        thirdIcon.setTag(4);
        secondIcon.setEnabled(false);
        firstIcon.setEnabled(false);
        firstIcon.setImageResource(R.drawable.play_module_livepreview_icon_screenshot_selector);
        secondIcon.setImageResource(R.drawable.play_module_livepreview_icon_video_selector);
        thirdIcon.setImageResource(R.drawable.play_module_livepreview_icon_share_selector);

        downloadProgressBar = (DownloadProgressBar) view.findViewById(R.id.download_progress_bar);
    }

    @Override
    protected void initData() {
        // Reads getArguments without a null check, so the fragment must be created with arguments.
        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            //本地录像 或 平台录像回放
            playbackRecord = (RecordFile) getArguments().getSerializable("MediaPlayBackRecordItem");
        }
        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
        }
    }

    @Override
    public void onStreamStarted(int winID) {
        super.onStreamStarted(winID);
        // Only the current window's stream enables the snapshot and record icons.
        if (winID == currentWindowId()) {
            firstIcon.setEnabled(true);
            secondIcon.setEnabled(true);
        }
    }

    protected void onVideoClick() {
        // Taps within 1200 ms of the previous one are ignored, which is longer than the default
        // interval takeSnapshot uses.
        if (ClickGuard.isFastClick(1200L)) {
            return;
        }
        if (!hasRecord()) {
            return;
        }
        toggleRecording(playbackRecord.getDeviceId());
    }

    @Override
    public void onRecordStateChanged(int winID) {
        // Only the selected window updates the UI. Starting a recording locks both progress bars
        // and stores the start time in milliseconds as a window property.
        if (winID == videoView.getSelectedWinID()) {
            if (videoView.isRecording(winID)) {
                bottomToolBar.setRecordProgressBarTouchable(false);
                verticalToolBar.setRecordProgressBarTouchable(false);
                secondIcon.setSelected(true);
                bottomToolBar.setRecord(1);
                showHint(getString(R.string.play_module_video_media_start_record), R.drawable.play_module_menu_record_hor_normal);
                Logger2.log("record", "onRecordStateChanged: System.currentTimeMillis() == " + System.currentTimeMillis());
                Long startTime = System.currentTimeMillis();
                videoView.setProperty(winID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", startTime);
            } else {
                bottomToolBar.setRecordProgressBarTouchable(true);
                verticalToolBar.setRecordProgressBarTouchable(true);
                secondIcon.setSelected(false);
                bottomToolBar.setRecord(0);
                videoView.getStringProperty(winID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
                String path = videoView.getStringProperty(winID, "lc.player.property.PLAYER_RECORD_PATH");
                // The stored start time is read back and unboxed, so it must have been set when
                // this window started recording.
                Long startTime = (Long) videoView.getProperty(winID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
                Logger2.log("record", "onRecordStateChanged: System.currentTimeMillis() == " + startTime);
                showTransientDialog();
                // The window argument for the thumbnail is 5 in multi-window mode, otherwise the
                // window's mode.
                if (videoView.isMultiMode()) {
                    winID = 5;
                } else {
                    winID = videoView.getWindowMode(winID);
                }
                // renameRecordFile takes the start time and the recorded path. The second element
                // of its result is the file whose thumbnail is shown.
                String[] fileParts = renameRecordFile(startTime.longValue(), path);
                if (thumbImageView != null) {
                    thumbImageView.showThumbnail(fileParts[1], videoView, winID);
                }
                PlayerUiUtils.notifyRecordFinished(getHandler());
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The superclass handles the click first. Views without an Integer tag stop here.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return;
        }
        int type = (int) view.getTag();
        if (type == 1) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "C06_playBack_snapshot", "C06_playBack_snapshot");
            takeSnapshot();
        } else if (type == 2) {
            onVideoClick();
        } else if (type == 4) {
            // 分享
            shareRecord();
        }
    }
    @Override
    public void onDestroy() {
        PlayerUiUtils.dismissLoading(getActivity());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MediaStatistics.logDebug("fragment_on_pause_begin_time");
        // A paused window is left as is, a playing one is paused so onResume can resume it, and
        // any other state is stopped.
        PlayState state = videoView.getPlayState(currentWindowId());
        if (state != PlayState.PAUSE) {
            if (state == PlayState.PLAYING) {
                videoView.pausePlay(currentWindowId());
            } else {
                videoView.stopPlay(currentWindowId());
            }
        }
        super.onPause();
        MediaStatistics.logDebug("fragment_on_pause_begin_time");
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadStarted(final RecordInfoHolder holder) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentReady()) {
                        DownloadTask task = holder.getEntity();
                        if (task != null) {
                            onDownloadTaskAdded(task);
                            // The progress bar starts from the task's creation time.
                            downloadProgressBar.startProgress(task.getCreateTime());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Applies the same rule as onSourceReady to the selected window, before the superclass
        // resumes.
        int currentWinID = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(currentWinID);
        if (state == PlayState.PAUSE) {
            resumeWindow(currentWinID);
        } else if (state == null || state == PlayState.FINISHED) {
            //播放状态有问题
        } else {
            playWindow(currentWinID);
        }
        super.onResume();
    }



    protected void takeSnapshot() {
        // Uses ClickGuard's default interval, and does nothing without a record.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!hasRecord()) {
            return;
        }
        takeSnapshot(playbackRecord.getDeviceId());
    }

    /**
     * Default subtitle is empty; subclasses may override it.
     */
    protected String getSubtitle() {
        return "";
    }

    @Override
    public void onPlayPauseChanged(int winID) {
        // Ignores other windows. Pausing stops an ongoing recording and disables the record
        // controls. Playing enables snapshot, record and tools. Other states change nothing.
        if (winID != currentWindowId()) {
            return;
        }
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C02_playBack_playOrPause", "C02_playBack_playOrPause");
        if (PlayState.PAUSE == videoView.getPlayState(winID)) {
            if (videoView.isRecording(winID)) {
                videoView.stopRecord(winID);
            }
            verticalToolBar.setPlay(false);
            secondIcon.setEnabled(false);
            bottomToolBar.setPlay(false);
            bottomToolBar.setRecordEnabled(false);
        } else if (PlayState.PLAYING == videoView.getPlayState(winID)) {
            verticalToolBar.setPlay(true);
            verticalToolBar.setSnapEnabled(true);
            firstIcon.setEnabled(true);
            secondIcon.setEnabled(true);
            bottomToolBar.setPlay(true);
            bottomToolBar.setSnapEnabled(true);
            bottomToolBar.setToolsEnabled(true);
            bottomToolBar.setRecordEnabled(true);
        }
    }

    public boolean hasRecord() {
        return playbackRecord != null;
    }

    /**
     * 分享已下载的录像文件
     */
    protected void shareRecord() {
        // The statistics event is sent before the fast-click and null checks, so ignored taps are
        // still counted.
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C12_cloud_Record_Share", "C12_cloud_Record_Share");

        if (ClickGuard.isFastClick()) {
            return;
        }
        if (playbackRecord == null) {
            return;
        }
        // A record still in the download manager cannot be shared yet.
        if (ProcessDownloadManager.getInstance().findTask(playbackRecord) != null) {
            showToast(R.string.play_module_downloading_record);
        } else {
            String[] dstPaths = DownloadPaths.buildRecordPaths(playbackRecord.getDeviceId(), "C", playbackRecord.getBeginTime());
            ArrayList<String> mp4Files = DownloadPaths.listDownloadFiles(ProviderFactory.getAppProvider().getDownloadPath(), ".mp4");
            String targetRecord = DownloadPaths.toRelativePath(dstPaths[0]);
            String filePath = DownloadPaths.findFileContaining(targetRecord);
            if (!mp4Files.contains(targetRecord)) {
                showToast(R.string.play_module_download_record_first);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            //添加分享内容
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
            intent.setType("video/*");
            startActivity(Intent.createChooser(intent, getString(R.string.play_module_common_share)));
        }
    }

    @Override
    public void onWindowTouchPlay(int winID) {
        // Touching to play and touching to stop both go through the same state-driven toggle.
        togglePlayPause();
    }

    @Override
    public void onWindowTouchStop(int winID) {
        togglePlayPause();
    }

}
