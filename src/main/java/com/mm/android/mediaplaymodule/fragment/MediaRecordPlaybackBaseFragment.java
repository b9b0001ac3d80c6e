/*
 * Plays one recorded file from the cloud or a device inside a fragment, and also handles download,
 * delete and share for it. initData reads the record from the arguments, and the play, replay and
 * preview callbacks all go through togglePlayback, which picks resumeWindow or playWindow from the
 * player state. Both check the network first, showing the mobile data prompt only while a static
 * flag allows it. playWindow then hands off to checkAndPlay, which asks for a password for
 * encrypted sources. Download, delete and share each need recordItem and confirm through dialogs
 * that pause orientation sensing until a button is pressed. The shared windowIndex field tells
 * confirm() whether an entered password is for sharing.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CloudRecordPlaySource;
import com.lorreno.videoview.command.DeviceRecordPlaySource;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.utils.SendBroadcastActionUtil;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.cover.CoverManagerBase;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.playback.StatisticsLogger;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.android.business.record.RecordLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MediaRecordPlaybackBaseFragment extends MediaPlaybackBaseFragment implements VideoEncryptInputDialog.DialogClickListener {

    /**
     * Record being played, or null when the arguments have no MediaPlayBackRecordItem. When it is
     * null, download, delete, share and the snapshot and record menu actions return without
     * acting, and checkAndPlay plays with no password check.
     */
    protected RecordFile recordItem;
    /**
     * Taken from the optional CHANNEL_UUID argument and left null when that key is absent; it is
     * protected so subclasses can read it.
     */
    protected String channelUuid;
    private String inputText = null;

    /**
     * Reached from deleteOrConfirm when the provider reports the record as not downloadable. It
     * converts the record into download tasks and, if any exist, shows a dialog titled with the
     * first task's name. Confirming cancels that task and then deletes the record. With no tasks
     * it falls back to the plain delete confirmation in showDeleteConfirm.
     */
    private void toggleAudio() {
        List<RecordFile> dataList = new ArrayList<>();
        dataList.add(recordItem);
        final List<DownloadTask> tasks = ProviderFactory.getCloudRecordDownloadProvider().convertToDownloadItems(dataList);
        if(!tasks.isEmpty()){
            // Orientation sensing is paused while the dialog is up, and both buttons turn it back
            // on.
            disableOrientationSensor();
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(tasks.get(0).getTaskName())
                    .setMessage(R.string.download_manager_prepare_delete_running_task)
                    .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            enableOrientationSensor();
                        }
                    })
                    .setConfirmButton(R.string.common_title_del, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            enableOrientationSensor();
                            // The download task is cancelled before deleteRecord starts the server
                            // delete.
                            ProviderFactory.getCloudRecordDownloadProvider().cancelTask(tasks.get(0));
                            deleteRecord();
                        }
                    })
                    .create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        }else{
            showDeleteConfirm();
        }
    }

    /**
     * Builds download tasks for the current record, using the given device id and a display name.
     * When the builder returns tasks, it asks before overwriting and queues the tasks only if the
     * user confirms. When it returns none, it shows the starting-download toast without queuing
     * anything. It does nothing if recordItem is null.
     */
    private void confirmCoverDownload(String file){
        if(recordItem != null){
            ArrayList<RecordFile> dataList = new ArrayList<RecordFile>();
            dataList.add(recordItem);
            String dfName = ProviderFactory.getDeviceProvider().getDeviceNameById(file);
            // The name looked up for the id is used as the display name, except when the lookup is
            // empty or the record's channel is 0. In those cases the raw id is used, so an empty
            // lookup for "abc" gives the display name "abc".
            if(TextUtils.isEmpty(dfName) || recordItem.getChannel() == 0){
                dfName = file;
            }
            final List<DownloadTask> tasks = ProviderFactory.getCloudRecordDownloadProvider().buildDownloadList(dataList, file, dfName);
            if(!tasks.isEmpty()){
                disableOrientationSensor();
                LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                        .setTitle(tasks.get(0).getTaskName())
                        .setMessage(R.string.download_manager_if_cover_file)
                        .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                enableOrientationSensor();
                            }
                        })
                        .setConfirmButton(R.string.download_manager_cover, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                enableOrientationSensor();
                                ProviderFactory.getCloudRecordDownloadProvider().addDownloadTasks(tasks);
                                toast(R.string.download_manager_starting_download);
                            }
                        })
                        .create();
                dialog.show(getFragmentManager(), dialog.getClass().getName());
            }else{
                toast(R.string.download_manager_starting_download);
            }
        }
    }

    /**
     * Entry point for a download. With no network it only shows a toast, and on Wi-Fi it goes
     * straight to confirmCoverDownload. On mobile data it may first ask the user, then continues
     * to the same method.
     */
    protected void downloadRecord(final String file) {
        if (recordItem == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            toast(R.string.common_network_unusual);
        } else if (NetworkUtils.isWifiConnected(getActivity())) {
            confirmCoverDownload(file);
        } else {
            // askBeforeMobileDataDownload is a static flag, so once the user accepts mobile data here, later
            // downloads in the process skip this prompt.
            if (AppConstants.askBeforeMobileDataDownload) {
                disableOrientationSensor();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder.setTitle(R.string.download_manager_use_mobile_type_title)
                        .setMessage(R.string.download_manager_use_mobile_msg)
                        .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                enableOrientationSensor();
                            }
                        }).setConfirmButton(R.string.common_continue, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // Confirming starts the download flow, turns sensing back on and clears
                        // the flag, so later mobile data downloads skip this dialog.
                        confirmCoverDownload(file);
                        enableOrientationSensor();
                        AppConstants.askBeforeMobileDataDownload = false;
                    }
                });
                // This dialog is shown through the activity's support fragment manager, while the
                // other dialogs in this class use getFragmentManager().
                builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                confirmCoverDownload(file);
            }
        }
    }

    /**
     * Last step before playing. A missing record or a non-empty request (the source's encrypt key)
     * plays at once. A cloud source on channel 1, or an encrypted device source, plays nothing and
     * instead opens the password dialog, but only when playInMobile is true. The mobile data
     * alert's confirm path passes false, so after that alert no dialog opens. Every other source
     * plays directly.
     */
    private void checkAndPlay(int windowId, boolean isB2, boolean isD2, String request, PlaySource source, boolean playInMobile) {
        if (recordItem == null || !TextUtils.isEmpty(request)) {
            videoView.play(windowId);
        } else if ((isB2 && recordItem.getChannel() == 1) || (isD2 && ((DeviceRecordPlaySource) source).isEncrypted())) {
            if (playInMobile)
                showPasswordInput(0);
        } else {
            videoView.play(windowId);
        }
    }

    /**
     * Starts a window, and does nothing if the window has no source. If the source carries an
     * encrypt key, the player's CAN_PLAY property is set first. On Wi-Fi it plays through
     * checkAndPlay. On mobile data it shows the network alert while
     * NetworkChangeEvent.showMobileNetworkAlert is true, and otherwise plays with a toast.
     */
    protected void playWindow(final int windowId) {
        final PlaySource playSource = videoView.getPlayerSource(windowId);
        if (playSource != null) {
            final boolean isD2 = playSource instanceof DeviceRecordPlaySource;
            final boolean isB2 = playSource instanceof CloudRecordPlaySource;
            final String request = ((BasePlaySource) videoView.getPlayerSource(windowId)).getEncryptKey();
            if (!TextUtils.isEmpty(request)) {
                videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
            }
            // Any value other than 103 here means a password typed in the dialog that follows is
            // not taken as a share password by confirm().
            windowIndex = 102;
            // Without a connection nothing plays: the presenter's onLockClick is called with
            // getWindowId() rather than the windowId argument, and a toast is shown.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                if (NetworkUtils.isWifiConnected(getActivity())) {
                    checkAndPlay(windowId, isB2, isD2, request, playSource, true);
                } else {
                    if (NetworkChangeEvent.showMobileNetworkAlert) {
                        disableOrientationSensor();
                        LCAlertDialogUtil.showLCNetWorkAlertDialog(getActivity(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                enableOrientationSensor();
                            }
                        }, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                checkAndPlay(windowId, isB2, isD2, request, playSource, false);
                                enableOrientationSensor();
                                // Clearing the static flag means later plays and resumes on mobile
                                // data skip the alert and only show a toast.
                                NetworkChangeEvent.showMobileNetworkAlert = false;
                            }
                        });
                        // Called only on the branch that shows the alert, not when the alert is
                        // skipped.
                        onNetworkAlertShown();
                    } else {
                        checkAndPlay(windowId, isB2, isD2, request, playSource, true);
                        toast(R.string.media_play_mobile_network_toast);
                    }
                }
            } else {
                ((CoverManagerBase) getPlaybackPresenter()).onLockClick(getWindowId());
                toast(R.string.common_network_unusual);
            }
        }
    }

    /**
     * Hook for subclasses that runs after playWindow asks for the mobile network alert; the base
     * version does nothing.
     */
    protected void onNetworkAlertShown() {
    }

    /**
     * Uses the same network checks as playWindow but resumes instead of starting. It skips the
     * password check and the onNetworkAlertShown hook. With no connection it still resumes and
     * only adds a toast.
     */
    protected void resumeWindow(final int windowId) {
        windowIndex = 102;
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (NetworkUtils.isWifiConnected(getActivity())) {
                videoView.resumePlayer(windowId);
            } else {
                if (NetworkChangeEvent.showMobileNetworkAlert) {
                    disableOrientationSensor();
                    LCAlertDialogUtil.showLCNetWorkAlertDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            enableOrientationSensor();
                        }
                    }, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            videoView.resumePlayer(windowId);
                            enableOrientationSensor();
                            NetworkChangeEvent.showMobileNetworkAlert = false;
                        }
                    });
                } else {
                    videoView.resumePlayer(windowId);
                    toast(R.string.media_play_mobile_network_toast);
                }
            }
        } else {
            videoView.resumePlayer(windowId);
            toast(R.string.common_network_unusual);
        }
    }

    /**
     * Both keys are optional, and a missing key leaves its field null. getArguments() is used here
     * without a null check.
     */
    @Override
    protected void initData() {
        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            recordItem = (RecordFile) getArguments().getSerializable("MediaPlayBackRecordItem");
        }
        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
        }
    }

    /**
     * Position 7 takes a snapshot and position 6 toggles recording. The parent's handler then runs
     * for every position, these two included.
     */
    @Override
    public void onItemClick2(View view, int position) {
        if (position == 7) {
            onSnapshotMenuSelected();
        } else if (position == 6) {
            onRecordMenuSelected();
        }

        super.onItemClick2(view, position);
    }

    /**
     * Sets the centre title and stops the current window. Both steps are skipped while videoView
     * is null.
     */
    @Override
    void onTitleUpdated(String title) {
        if (videoView != null) {
            getCommonTitle().setTitleTextCenter(title);
            videoView.stopPlayer(getWindowId());
        }
    }

    /**
     * Uses the same state switch as onResume. A paused window resumes, and a null or FINISHED
     * state does nothing. Every other state, PLAYING and STOPPED included, goes through playWindow
     * again.
     */
    @Override
    void onPropertyChanged(String property, String value) {
        if (videoView != null) {
            int selectedWindow = videoView.getSelectedWinID();
            PlayState playState = videoView.getPlayState(selectedWindow);
            if (playState == PlayState.PAUSE) {
                resumeWindow(selectedWindow);
            } else if (playState != null && playState != PlayState.FINISHED) {
                playWindow(selectedWindow);
            }
        }
    }

    /**
     * Opens the encrypt dialog with this fragment as its listener, so the user's choice comes back
     * through cancel() or confirm().
     */
    protected void showPasswordInput(int windowId) {
        PlayerDialogHelper.showEncryptDialog(getActivity(), this, windowId, false);
    }

    protected void setInputText(String text) {
        inputText = text;
    }

    /**
     * Adds the capture, record, share and download items in that order. onItemClick2 dispatches by
     * position, so reordering these changes which index triggers which action.
     */
    @Override
    protected void setupLayout() {
        controlPanelAdapter.addItem(captureMenuItem);
        controlPanelAdapter.addItem(recordMenuItem);
        controlPanelAdapter.addItem(shareMenuItem);
        controlPanelAdapter.addItem(downloadMenuItem);
    }

    public boolean hasRecord() {
        return recordItem != null;
    }

    /**
     * Uses an explicit 1200 ms double-click window, while onSnapshotMenuSelected uses the default
     * window.
     */
    @Override
    protected void onRecordMenuSelected() {
        if (UIUtils.isFastDoubleClick(1200L) || recordItem == null) {
            return;
        } else {
            toggleRecord(recordItem.getDeviceSnCode());
        }
    }

    @Override
    protected void onSnapshotMenuSelected() {
        if (UIUtils.isFastDoubleClick() || recordItem == null) {
            return;
        } else {
            takeSnapshot(recordItem.getDeviceSnCode());
        }
    }

    /**
     * The title button with id 2 ends up here. A record the download provider calls not
     * downloadable goes through toggleAudio, which first checks for a pending download task. Any
     * other record gets the plain confirmation.
     */
    protected void deleteOrConfirm() {
        if (recordItem == null) {
            return;
        } else {
            if (!ProviderFactory.getCloudRecordDownloadProvider().isDownloadable(recordItem)) {
                toggleAudio();
            } else {
                showDeleteConfirm();
            }
        }
    }

    private void showDeleteConfirm() {
        disableOrientationSensor();
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.media_play_file_delete_alert_dialog_message)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        enableOrientationSensor();
                    }
                })
                .setConfirmButton(R.string.common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        enableOrientationSensor();
                        deleteRecord();
                    }
                })
                .create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * While the window is recording, both toolbars' record progress bars stop accepting touches.
     * They accept touches again once recording ends.
     */
    @Override
    public void onRecordStateChanged(int id) {
        super.onRecordStateChanged(id);
        if (videoView.isRecording(id)) {
            horizontalToolBar.setRecordProgressBarTouchable(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
        } else {
            horizontalToolBar.setRecordProgressBarTouchable(true);
            verticalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    /**
     * Needs recordItem to be non-null, which its callers check. It sends a one-element list
     * holding recordItem.getSize(), along with the device serial and channel index, to
     * RecordLoader. The reply is ignored if the fragment is no longer active. A msg.what of 1
     * carries a Boolean in obj; any other value counts as failure, and msg.arg1 picks the error
     * tip.
     */
    protected void deleteRecord() {
        List<Long> toDeleteFiles = Arrays.asList(new Long[]{recordItem.getSize()});
        showProgressDialog(R.layout.common_progressdialog_layout);
        RecordLoader.getInstance().deleteRecordFiles(toDeleteFiles, recordItem.getDeviceSnCode(), String.valueOf(recordItem.getChannelIndex()), null, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentActive()) {
                    return;
                }
                dissmissProgressDialog();
                boolean result = false;
                if (msg.what == 1) {
                    result = (Boolean) msg.obj;
                }
                if (result) {
                    // On success, the optional calendar argument is broadcast before the activity
                    // finishes with RESULT_OK.
                    if (getArguments() != null && getArguments().containsKey("REMOVE_PUBLIC_RECORD_CALENDAR")) {
                        SendBroadcastActionUtil.sendRemovePublicRecordAction((Calendar) getArguments().getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR"));
                    }
                    toast(R.string.message_delete_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        });
    }

    /**
     * Shares only a cloud source in window 0. If there is no play state yet and the channel is 1,
     * the password dialog opens first and confirm() carries on with the typed text. On channel 0
     * the device serial is passed on. Otherwise the source's encrypt key is used.
     */
    protected void sharePlayback() {

        // lets confirm() know that an entered password is meant for sharing
        windowIndex = 103;
        PlaySource playSource = videoView.getPlayerSource(0);
        if (recordItem == null || playSource == null || !(playSource instanceof CloudRecordPlaySource)) {
            return;
        }

        String request = playSource != null ? ((BasePlaySource) playSource).getEncryptKey() : "";
        if (videoView.getPlayState(getWindowId()) == null && recordItem.getChannel() == 1) {
            showPasswordInput(0);
        } else if (recordItem.getChannel() == 0) {
            showSharePasswordDialog(recordItem.getDeviceSnCode());
        } else {
            showSharePasswordDialog(request);
        }

    }

    /**
     * Shows a progress dialog and logs the share-password statistics event, but only while a
     * record is present.
     */
    private void showSharePasswordDialog(String pwd) {
        if (recordItem != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "common_input_password_share_video", "common_input_password_share_video");
        }
    }

    /**
     * Dismissal goes through PlayerDialogHelper.hideAllDialogs rather than closing just the
     * password dialog.
     */
    @Override
    public void cancel() {
        PlayerDialogHelper.hideAllDialogs(getActivity());
    }

    /**
     * The entered text is used only when sharePlayback set windowIndex to 103. After playWindow or
     * resumeWindow set it to 102, the text is dropped.
     */
    @Override
    public void confirm(int id, final String text) {
        if (windowIndex == 103) {
            showSharePasswordDialog(text);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        super.onCommonTitleClick(id);

        // The parent handles the click first, then id 2 starts the delete flow.
        if (id == 2) {
            deleteOrConfirm();
        }
    }

    @Override
    public void onDestroy() {
        // Player dialogs are hidden before the parent's onDestroy runs.
        PlayerDialogHelper.hideAllDialogs(getActivity());
        super.onDestroy();
    }

    /**
     * If the selected window is playing, it is paused so onResume can resume it. In any other
     * state the window from getWindowId() is stopped. A statistics entry is logged before and
     * after this work.
     */
    @Override
    public void onPause() {
        StatisticsLogger.logStatistic("fragment_on_pause_begin_time");
        if (videoView.getPlayState(videoView.getSelectedWinID()) == PlayState.PLAYING) {
            videoView.pausePlayer(videoView.getSelectedWinID());
        } else {
            videoView.stopPlayer(getWindowId());
        }
        super.onPause();
        StatisticsLogger.logStatistic("fragment_on_pause_begin_time");
    }

    /**
     * A paused window resumes, and a null or FINISHED state is left alone. Every other state
     * restarts through playWindow, which runs the network checks again. All of this happens before
     * super.onResume().
     */
    @Override
    public void onResume() {
        int selectedWindow = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(selectedWindow);
        if (playState == PlayState.PAUSE) {
            resumeWindow(selectedWindow);
        } else if (playState != null && playState != PlayState.FINISHED) {
            playWindow(selectedWindow);
        }

        super.onResume();
    }

    /**
     * Maps the player state to an action. PAUSE resumes; null, STOPPED or FINISHED starts through
     * playWindow; PLAYING pauses; any other state does nothing. For example, pressing play on a
     * finished clip replays it through playWindow.
     */
    protected void togglePlayback() {
        int windowId = getWindowId();
        final PlayState playState = videoView.getPlayState(windowId);
        if (playState == PlayState.PAUSE) {
            resumeWindow(windowId);
        } else if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            playWindow(windowId);
        } else if (playState == PlayState.PLAYING) {
            videoView.pausePlayer(windowId);
        }
    }

    /**
     * The play, replay and preview clicks all toggle the window from getWindowId(), so the id
     * argument does not pick the window.
     */
    @Override
    public void onPlayClick(int id) {
        togglePlayback();
    }

    @Override
    public void onReplayClick(int id) {
        togglePlayback();
    }

    @Override
    public void onPreviewClick(int id) {
        togglePlayback();
    }

    /** The lock on the cover asks for the video password. */
    @Override
    public void onLockClick(int id) {
        showPasswordInput(id);
    }

    /** The device refused the stored account: the password is asked for again. */
    @Override
    public void onAuthClick(int id) {
        showPasswordInput(id);
    }

}
