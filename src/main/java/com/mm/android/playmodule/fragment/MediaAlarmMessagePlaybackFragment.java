/*
 * Plays the recorded video behind one alarm message, or hands picture-type messages to an image
 * viewer. initData reads the message from the fragment arguments, checks the share permissions and
 * decides picture mode. onActivityCreated then either binds a record passed in or starts
 * queryMessage, which finds the record by message id or by a time window around the alarm and
 * passes it to setPlaybackRecord. bindPlayer and the decoder callbacks choose passwords, falling
 * back to the device serial where none is stored. The fields messageInfo, playbackRecord,
 * isWithinRecentWindow and the permission flags are shared by the query, cover, seek and download
 * paths; AlarmDownloadListener reports download progress back to the progress bar.
 */
package com.mm.android.playmodule.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.VideoSource;
import com.lorreno.videoview.command.CloudSource;
import com.lorreno.videoview.command.LocalSource;
import com.lorreno.videoview.command.SourceInfo;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.AlarmEventType;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.QueryParams;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.VideoMessage;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmimage.ImageAlarmFragment;
import com.mm.android.playmodule.alarmrecord.event.EmptyRecordEvent;
import com.mm.android.playmodule.dialog.MediaPlayGuideTapDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.downloadmanager.scheduler.DownloadStateListener;
import com.mm.android.playmodule.downloadmanager.scheduler.ProcessDownloadManager;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.media.CameraFeatureChecker;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.playmodule.player.AlarmPlayController;
import com.mm.android.playmodule.player.BasePlayController;
import com.mm.android.playmodule.player.PlayController;
import com.mm.android.playmodule.player.PlaybackController;
import com.mm.android.playmodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.PasswordRequestListener;
import com.mm.android.playmodule.ui.PlaybackSeekBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays alarm-message video and also receives callbacks from the cover preview window, the
 * download progress bar, thumbnail clicks and password prompts. All of these callbacks read or
 * replace the same messageInfo and playbackRecord state, so a change in one path is seen by the
 * others.
 */
public class MediaAlarmMessagePlaybackFragment extends MediaRecordPlaybackBaseFragment implements CoverPreviewPopupWindow.SaveCallback,
        CoverPreviewPopupWindow.ResultCallback<MessageEntity>, DownloadProgressBar.DownloadListener, ThumbImageView.ThumbImageListener,
        PasswordRequestListener {

    private final String TAG = "MediaAlarmMessagePlaybackFragment";
    /**
     * The message currently on screen. It is replaced when the user picks another message
     * (onResult) and, on the message-id query path, by an entity rebuilt from the query result.
     * Most methods dereference it without a check once initData has run.
     */
    private MessageEntity messageInfo;
    private LCAlertDialog alertDialog;
    /**
     * hasViewPermission, hasRecordPermission and hasCloudPermission come from share-function flags
     * 32, 8 and 64 of the channel state. They are set in initData and set again by every
     * checkAuthority call; playback and seeking are refused only when all three are false.
     */
    private boolean hasViewPermission;
    private boolean hasRecordPermission;
    /**
     * queryMessage cancels and drops the previous handler before it creates a new one, and
     * onDestroy does the same, so this field holds at most one query handler at a time.
     */
    private ToastMessageHandler queryCallback;
    /**
     * Length of the bound record in whole seconds, set in setPlaybackRecord. onSeekProgress and
     * clampSeekPosition use it to keep seeks at least 3 seconds before the end.
     */
    private int videoDurationSeconds;

    /**
     * 5 * 60 * 1000 = 300000 ms. When a query finds no usable video and the alarm is no older than
     * this, the recent tip is shown and isWithinRecentWindow is set.
     */
    private final long RECENT_WINDOW_MS = 5 * 60 * 1000L;
    /**
     * Read from the "is_message_switch_support" argument. It decides whether the preview window
     * and the image fragment get the full message list, and whether the swipe guide dialog may
     * appear.
     */
    private boolean isMessageSwitchSupported = false;
    /**
     * Set to true by handleQueryError and showQueryResult for recent alarms, and set back to false
     * in onResult when another message is shown. While it is true, cover-decode errors for the
     * current message leave the play state alone, and showQueryResult picks its "temporary"
     * empty-result text.
     */
    private boolean isWithinRecentWindow = false;
    /**
     * Starts out true, so if the permission lookup in initData throws, the cloud permission still
     * counts as granted.
     */
    private boolean hasCloudPermission = true;

    /**
     * Listeners this fragment has registered with ProcessDownloadManager. onDownloadPrepare
     * unregisters every listener in this list from the manager before a new one is added, on
     * cancel and in onDestroyView.
     */
    private List<AlarmDownloadListener> downloadTasks = new LinkedList<>();

    /**
     * True only for DB10 devices whose configured message type is "picture". For these messages
     * the image fragment is shown instead of querying for video.
     */
    private boolean isPictureMessage = false;

    @Override
    protected void setupView(View view) {
        // Downloading stays off and the bar is dimmed to 0.3 alpha until setPlaybackRecord sees a
        // public-cloud record. The title comes from messageInfo, which only initData sets.
        super.setupView(view);
        downloadButton.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        titleText.setText(messageInfo.getTitle());
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
        super.setupVideoView(videoView);
    }

    @Override
    protected void initData() {
        // Without arguments nothing is read. messageInfo then stays null, and onActivityCreated
        // skips the query and the base-class setup.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        if (arguments.containsKey("MESSAGE_INFO")) {
            messageInfo = (MessageEntity) getArguments().getSerializable("MESSAGE_INFO");
        }

        if (arguments.containsKey("is_message_switch_support")) {
            isMessageSwitchSupported = getArguments().getBoolean("is_message_switch_support");
        }

        // deviceInfo stays null if the lookup throws. A null deviceInfo makes isPictureMessage
        // false below, so the fragment falls back to video mode.
        DeviceInfo2 deviceInfo = null;
        try {
            DeviceState deviceState = (DeviceState) ProviderFactory.getChannelProvider().getChannel(messageInfo.getDeviceSn(),
                    messageInfo.getChannelId());

            deviceInfo = (DeviceInfo2) ProviderFactory.getDeviceProvider().getDevice(messageInfo.getDeviceSn());

            // Each flag is a separate share-function bit checked on the channel state. If the
            // lookup throws, the flags keep their earlier values.
            hasViewPermission = CameraFeatureChecker.hasShareFunction(deviceState, 32);
            hasRecordPermission = CameraFeatureChecker.hasShareFunction(deviceState, 8);
            hasCloudPermission = CameraFeatureChecker.hasShareFunction(deviceState, 64);
        } catch (CommonException e) {
            e.printStackTrace();
        }

        // The message type is configured per device and channel. Only the exact string "picture"
        // on a DB10 device switches the fragment to picture mode.
        String type = ProviderFactory.getConfigProvider().getMessageType(messageInfo.getDeviceSn(),
                messageInfo.getChannelId());

        isPictureMessage = deviceInfo != null
                && deviceInfo.getDeviceType() == DeviceInfo2.DeviceType.DB10
                && TextUtils.equals(type, "picture");

        // A record supplied by the caller is bound directly in onActivityCreated. When a
        // "message_id" argument is also present, this record stops queryMessage from querying by
        // id.
        if (arguments.containsKey("MediaPlayBackRecordItem")) {
            playbackRecord = (RecordFile) getArguments().getSerializable("MediaPlayBackRecordItem");
        }

        // Picture messages open the image fragment straight away; onActivityCreated then skips the
        // video query for them.
        if (isPictureMessage) {
            loadPictureMessage();
        }
    }

    private void loadPictureMessage() {
        showImageAlarm(messageInfo);
    }

    @Override
    protected void onDownloadTaskAdded(DownloadTask downloadTask) {
        // Every listener registered earlier is removed first, so the manager holds at most the one
        // listener added below for this fragment. A new listener is added only for status codes 2
        // and 0, which updateDownloadProgress draws as waiting and downloading.
        onDownloadPrepare();

        if (downloadTask.getStatusCode() == 2 || downloadTask.getStatusCode() == 0) {
            AlarmDownloadListener mDownloadListener = new AlarmDownloadListener(downloadTask);
            ProcessDownloadManager.getInstance().addListener(downloadTask, mDownloadListener);
            downloadTasks.add(mDownloadListener);
        }
    }

    @Override
    protected void onDownloadPrepare() {
        // getInstance is checked on every pass because the manager is set up lazily, through
        // ProcessDownloadManager.init in loadDownloadState.
        for(AlarmDownloadListener downloadStateListener : downloadTasks) {
            if (ProcessDownloadManager.getInstance() != null) {
                ProcessDownloadManager.getInstance().removeListener(downloadStateListener.downloadTask, downloadStateListener);
            }
        }
    }

    @Override
    protected void onPlaybackPrepared() {
        // The cover is loaded again, then shown only in portrait (when fullScreen is false) while
        // the video is prepared.
        super.onPlaybackPrepared();
        showCoverPreview();
        ((PlaybackController) playController).setCoverVisible(getWindowId(), !fullScreen);
    }

    /**
     * Binds a record to this fragment's window and builds a cloud or local source for it. A null
     * record changes nothing. A window that is already playing or paused is stopped first, so
     * replaceCamera swaps the source of a stopped player.
     */
    void setPlaybackRecord(RecordFile record) {
        if (record != null) {
            // Snapshot capture is turned off whenever a new record is bound. onWindowTouchPlay
            // keeps it off when playback starts.
            if (captureButton.isEnabled()) {
                captureButton.setEnabled(false);
            }

            boolean isExist = videoView.isCameraExist(getWindowId());
            if (isExist && (videoView.getPlayState(getWindowId()) == PlayState.PLAYING || videoView.getPlayState(getWindowId()) == PlayState.PAUSE)) {
                videoView.stopPlayer(getWindowId());
            }

            playbackRecord = record;

            // Only public-cloud records enable downloading; all other storage types dim and
            // disable it again. This undoes any earlier record's setting.
            if (playbackRecord.getStorageType() == RecordFile.StorageType.PublicCloud) {
                downloadButton.setEnabled(true);
                downloadProgressBar.setEnabled(true);
                downloadProgressBar.setAlpha(1f);
                // The channel id is stored as a string; Integer.valueOf throws
                // NumberFormatException if it is not a decimal number.
                CloudSource cloudSource = new CloudSource(playbackRecord.getDeviceSn(), Integer.valueOf(playbackRecord.getChannelId()));
                cloudSource.setPosition(0);
                cloudSource.setFileId(playbackRecord.getFileId());
                cloudSource.setStreamType(5);
                cloudSource.setAutoPlay(true);
                cloudSource.setCloudPassword(playbackRecord.getCloudPassword());
                cloudSource.setPlaybackKey(playbackRecord.getPlaybackKey());
                cloudSource.setRecordType(playbackRecord.getRecordType().getCode());
                // The first bind creates the window's camera; later binds replace the source in
                // the existing window.
                if (!isExist) {
                    videoView.addCloudRecordCamera(getWindowId(), cloudSource);
                } else {
                    videoView.replaceCamera(getWindowId(), cloudSource);
                }
            } else {
                downloadButton.setEnabled(false);
                downloadProgressBar.setEnabled(false);
                downloadProgressBar.setAlpha(0.3f);
                LocalSource localSource = new LocalSource();
                localSource.setDeviceSn(playbackRecord.getDeviceSn());
                localSource.setChannel(Integer.valueOf(playbackRecord.getChannelId()));
                localSource.setAutoPlay(true);
                localSource.setStartTime(playbackRecord.getStartTime());
                localSource.setEndTime(playbackRecord.getEndTime());
                localSource.setSeekSeconds(0);
                // In cloud-play mode the local source also carries the span, token, region,
                // timestamp and secret, and it is marked as encrypted.
                if (ProviderFactory.getConfigProvider().isCloudPlayEnabled()) {
                    localSource.setSpanId(record.getSpanId());
                    localSource.setToken(record.getToken());
                    localSource.setRegion(record.getRegion());
                    localSource.setDeviceId(record.getDeviceSn());
                    localSource.setTimeStamp(record.getTimeStamp());
                    localSource.setSecret(record.getSecret());
                    localSource.setEncrypted(true);
                }
                if (!isExist) {
                    videoView.addRecordCamera(getWindowId(), localSource);
                } else {
                    videoView.replaceCamera(getWindowId(), localSource);
                }
            }
            // Both toolbars are reset and then given the record's absolute bounds in milliseconds.
            verticalToolBar.resetProgress();
            bottomToolBar.resetProgress();
            verticalToolBar.setAbsoluteStartTime(playbackRecord.getStartTime());
            verticalToolBar.setAbsoluteEndTime(playbackRecord.getEndTime());
            bottomToolBar.setAbsoluteStartTime(playbackRecord.getStartTime());
            bottomToolBar.setAbsoluteEndTime(playbackRecord.getEndTime());
            // Worked example: start 1,000,000 ms and end 1,045,500 ms give (45,500 / 1000) = 45
            // seconds; the integer division drops the half second.
            videoDurationSeconds = (int) ((playbackRecord.getEndTime() - playbackRecord.getStartTime()) / 1000);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Configuration configuration = getResources().getConfiguration();
        // Landscape counts as full screen. The cover-visibility calls throughout this class use
        // this flag.
        fullScreen = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        videoView.setNeedSelectedPoint(true);
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setDownloadProgressBarListener(this);
        playController.refreshCover(getWindowId());
        // The record is bound before the cover and the query run. That way queryMessage's
        // message-id path sees any record passed in and skips the query.
        setPlaybackRecord(playbackRecord);
        showCoverPreview();
        // Without arguments, super.onActivityCreated and the orientation layout are both skipped.
        if (getArguments() != null) {
            if (!isPictureMessage) {
                queryMessage(false);
            }
            super.onActivityCreated(savedInstanceState);
            updateOrientationLayout(configuration);
        }
    }

    /**
     * Loads the current message's cover into the window. The cloud password is used if one is
     * stored, otherwise the device serial. An empty URL shows the default cover drawable. The
     * decoder marks each URL in loadingStatus as failed (true) or loaded (false) and refreshes the
     * window on the UI thread.
     */
    private void showCoverPreview() {
        Logger2.debug(TAG, "showCoverPreviewByPassword");
        if (messageInfo == null) {
            return;
        }

        String devSn = messageInfo.getDeviceSn();
        String sPassword = ProviderFactory.getAccountProvider().getCloudPassword(devSn);
        // An empty stored cloud password falls back to the device serial. The same fallback is
        // used by every cover loader in this class except showCoverPreviewForRecord.
        if (TextUtils.isEmpty(sPassword)) {
            sPassword = devSn;
        }
        final String coverUrl = getCoverUrl(messageInfo);
        final int windowId = getWindowId();
        if (TextUtils.isEmpty(coverUrl)) {
            playController.setWindowMode(windowId, com.mm.android.playmodule.R.drawable.play_module_common_defaultcover_big);
            playController.refreshCover(windowId);
        } else {
            playController.loadCover(windowId,
                coverUrl,
                imageLoadingListener,
                new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(sPassword), devSn, new EncryptedImageDecoder.DecodeListener() {
                @Override
                public void onError(int error) {
                    if (loadingStatus != null) {
                        loadingStatus.put(coverUrl, true);
                    }
                    Logger2.debug(TAG, "onError" + error);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // While the recent tip is showing, a decode failure leaves the
                                // play state as it is; otherwise refreshPlayState chooses between
                                // the cover image and the lock button.
                                if (!isWithinRecentWindow) {
                                    refreshPlayState();
                                }
                            }
                        });
                    }

                }

                @Override
                public void onSuccess(String password) {
                    if (loadingStatus != null) {
                        loadingStatus.put(coverUrl, false);
                    }

                    Logger2.debug(TAG, "onSuccess");
                    refreshPlayerWindow(windowId);
                }
            }));
        }
    }

    /**
     * The decoder callbacks use this to post the cover refresh to the UI thread. Once the fragment
     * is detached, getActivity() is null and the refresh is dropped.
     */
    private void refreshPlayerWindow(final int windowId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playController.refreshCover(windowId);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The query handler is cancelled, and the storage dialog is dismissed, before the base
        // class tears down.
        if (queryCallback != null) {
            queryCallback.cancel();
            queryCallback = null;
        }
        dismissAlertDialog();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Download listeners are unregistered before the views go away. They update
        // downloadProgressBar from manager callbacks.
        onDownloadPrepare();
        super.onDestroyView();
    }

    /**
     * Used only by bindPlayer when the message has no picture URLs and a null thumbnail; the cover
     * comes from the record's thumbnail instead. For records with encrypt mode 1 the stored cloud
     * password is used as it is, with no fallback; for all other modes the device serial is used.
     */
    private void showCoverPreviewForRecord() {
        Logger2.debug(TAG, "showCoverPreviewByPassword");
        if (messageInfo == null || playbackRecord == null) {
            return;
        }
        String devSn = messageInfo.getDeviceSn();
        String sPassword;

        if (playbackRecord.getEncryptMode() == 1) {
            sPassword = ProviderFactory.getAccountProvider().getCloudPassword(devSn);
        } else {
            sPassword = devSn;
        }

        final int windowId = getWindowId();
        final String coverUrl = playbackRecord.getThumbUrl();

        if (TextUtils.isEmpty(coverUrl)) {
            playController.setWindowMode(windowId, com.mm.android.playmodule.R.drawable.play_module_common_defaultcover_big);
            playController.refreshCover(windowId);
        } else {
            playController.loadCover(windowId, coverUrl,
                imageLoadingListener,
                new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(sPassword), devSn, new EncryptedImageDecoder.DecodeListener() {
                @Override
                public void onError(int error) {
                    if (loadingStatus != null) {
                        loadingStatus.put(coverUrl, true);
                    }
                    Logger2.debug(TAG, "onError" + error);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isWithinRecentWindow) {
                                    refreshPlayState();
                                }
                            }
                        });
                    }

                }

                @Override
                public void onSuccess(String password) {
                    if (loadingStatus != null) {
                        loadingStatus.put(coverUrl, false);
                    }
                    Logger2.debug(TAG, "onSuccess");
                    refreshPlayerWindow(windowId);
                }
            }));
        }
    }

    @Override
    public void onCheckPreview(int windowId) {
        // Opens the live preview for the message's channel. A toast about a deleted device is
        // shown when the channel lookup returns null or throws.
        Logger2.debug(TAG, "onCheckPreview");
        if (messageInfo != null) {
            DeviceState deviceState = null;
            try {
                deviceState = (DeviceState) ProviderFactory.getChannelProvider().getChannel(messageInfo.getDeviceSn(), messageInfo.getChannelId());
                if (deviceState != null) {
                    ProviderFactory.getAppProvider().startPreview(getActivity(), deviceState.getDeviceSn(), deviceState.getUuid());
                }
            } catch (CommonException e) {
                e.printStackTrace();
            }
            if (deviceState == null) {
                showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
            }
        }
    }

    @Override
    public void onThumbClick(int id) {
        // Id 101 turns the cloud message setting on and id 100 turns it off; any other id is
        // ignored.
        if (101 == id) {
            applySettingEnabled(true);
        } else if (100 == id) {
            applySettingEnabled(false);
        }
    }

    private void applySettingEnabled(boolean is) {
        ProviderFactory.getAppProvider().setCloudMessageEnabled(is);
    }

    @Override
    public void onDecode(int id) {
        Logger2.debug(TAG, "onDecode");
        // passwordRequestType is set to 101 before super.onDecode, so the password that comes back
        // through onPasswordInput takes the cover-decoding branch. The detail page is opened for
        // window 0.
        openDetailPage(0);
        passwordRequestType = 101;
        super.onDecode(id);
    }

    @Override
    public void onRetry() {
        // A retry from the preview window downloads the current message's record again, using the
        // message's device serial.
        reloadMessageVideo();
    }

    @Override
    public void onResult(MessageEntity messageEntity, boolean isDeviceConnected, String password) {
        DeviceState deviceState = null;
        Logger2.debug(TAG, "onMessageInfoSelected");
        if (messageEntity != null) {
            DeviceInfo2 deviceInfo = null;
            try {
                // The channel is looked up with the current message's device and channel, while
                // the device and message type are looked up with the picked message.
                deviceState = (DeviceState) ProviderFactory.getChannelProvider().getChannel(messageInfo.getDeviceSn(), messageInfo.getChannelId());
                deviceInfo = (DeviceInfo2) ProviderFactory.getDeviceProvider().getDevice(messageEntity.getDeviceSn());
                String type = ProviderFactory.getConfigProvider().getMessageType(messageEntity.getDeviceSn(),
                        messageEntity.getChannelId());
                isPictureMessage = deviceInfo != null
                        && deviceInfo.getDeviceType() == DeviceInfo2.DeviceType.DB10
                        && TextUtils.equals(type, "picture");
            } catch (CommonException e) {
                e.printStackTrace();
            }
            // If either lookup fails (null or exception), the deleted-device toast is shown and
            // messageInfo is left unchanged.
            if (deviceState != null && deviceInfo != null) {
                if (isPictureMessage) {
                    showImageAlarm(messageEntity);
                } else {
                    playController.refreshCover(0);
                    showCoverPreviewByPassword(messageEntity);
                    // For the message already on screen, the existing record stays bound. Only
                    // when no record exists yet does execution go on to query for one.
                    if (messageEntity.equals(this.messageInfo)) {
                        applyPassword(password);
                        if (this.playbackRecord != null) {
                            return;
                        }
                    }

                    ((AlarmPlayController) playController).hideRecentTip(0);
                    playController.refreshCover(0);
                    isWithinRecentWindow = false;
                    this.messageInfo = messageEntity;
                    titleText.setText(this.messageInfo.getTitle());
                    getTitleBar().setTitleTextCenter(this.messageInfo.getTitle());
                    queryMessage(false);
                }
            } else {
                showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
            }
        }
    }

    /**
     * Applies a password chosen in the preview to the playing cloud source. It does so only when a
     * record is bound, the window has a CloudSource, the password is not empty, and it equals the
     * stored cloud password for the record's device. The password is then set on the source and
     * CAN_PLAY is turned on.
     */
    private void applyPassword(String password) {
        VideoSource player = videoView.getPlayerSource(getWindowId());
        if (hasRecord() && !TextUtils.isEmpty(password) && videoView.isCameraExist(getWindowId()) && player != null
                && player instanceof CloudSource
                && password.equals(ProviderFactory.getAccountProvider().getCloudPassword(playbackRecord.getDeviceSn()))) {
            videoView.setSourceSetting(getWindowId(), password);
            videoView.putBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
        }
    }

    /**
     * Same cover loading as showCoverPreview, but for the message picked in the preview, which may
     * differ from messageInfo. On success it shows the cover image rather than only refreshing it.
     */
    private void showCoverPreviewByPassword(final MessageEntity messageEntity) {
        Logger2.debug(TAG, "showCoverPreviewByPassword");
        if (messageEntity == null) {
            return;
        }

        String devSn = messageEntity.getDeviceSn();
        String sPassword = ProviderFactory.getAccountProvider().getCloudPassword(devSn);
        if (TextUtils.isEmpty(sPassword)) {
            sPassword = devSn;
        }

        final int windowId = getWindowId();
        final String coverUrl = getCoverUrl(messageEntity);
        if (TextUtils.isEmpty(coverUrl)) {
            playController.setWindowMode(windowId, com.mm.android.playmodule.R.drawable.play_module_common_defaultcover_big);
            playController.refreshCover(windowId);
        } else {
            playController.loadCover(windowId, coverUrl,
                imageLoadingListener,
                new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(sPassword), devSn, new EncryptedImageDecoder.DecodeListener() {
                @Override
                public void onError(int error) {
                    if (loadingStatus != null) {
                        loadingStatus.put(coverUrl, true);
                    }
                    Logger2.debug(TAG, "onError" + error);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For a message other than the current one, the recent-window flag
                                // (which was worked out from messageInfo) is ignored and the play
                                // state is always refreshed.
                                if (!messageEntity.equals(messageInfo) || !isWithinRecentWindow) {
                                    refreshPlayState();
                                }
                            }
                        });
                    }

                }

                @Override
                public void onSuccess(String password) {
                    if (loadingStatus != null) {
                        loadingStatus.put(coverUrl, false);
                    }

                    Logger2.debug(TAG, "onSuccess");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playController.showCoverImage(windowId);
                                playController.refreshCover(windowId);
                            }
                        });
                    }
                }
            }));
        }
    }

    /**
     * A window that exists and is playing or paused shows its cover image; any other state,
     * including no camera, shows the lock button.
     */
    private void refreshPlayState() {
        int winId = getWindowId();
        PlayState playerState = videoView.getPlayState(winId);
        if (videoView.isCameraExist(winId) && (playerState == PlayState.PAUSE || playerState == PlayState.PLAYING)) {
            playController.showCoverImage(winId);
            playController.refreshCover(winId);
        } else {
            playController.showLockBtn(winId);
        }
    }

    @Override
    public void onAudioStateChanged(int windowId) {
        super.onAudioStateChanged(windowId);

        // Once audio changes on a bound record, the password the source played with is stored.
        // Cloud sources save a cloud password and local sources save a device password. A password
        // equal to the serial is the fallback used elsewhere in this class and is not saved.
        if (hasRecord()) {
            String devSn = playbackRecord.getDeviceSn();
            VideoSource sourceInfo = videoView.getPlayerSource(windowId);
            if (sourceInfo != null) {
                // The cast expects every source this view returns to also be a SourceInfo.
                String password = ((SourceInfo) sourceInfo).getPassword();
                if (!devSn.equals(password)) {
                    if (sourceInfo instanceof CloudSource) {
                        ProviderFactory.getAccountProvider().saveCloudPassword(devSn, password);
                    } else if (sourceInfo instanceof LocalSource) {
                        ProviderFactory.getAccountProvider().saveDevicePassword(devSn, password);
                    }
                }
            }

            ((AlarmPlayController) playController).hideRecentTip(getWindowId());
            ((PlaybackController) playController).setCoverVisible(getWindowId(), false);
            PlayerUiUtils.dismissAllEncryptDialogs(getActivity());
        }
    }

    /**
     * Shows picture messages in ImageAlarmFragment. It reuses the instance found under the class's
     * simple name as tag, or adds a new one with a back-stack entry. Both paths pass the same
     * argument keys, so the image fragment sees the same data either way.
     */
    private void showImageAlarm(MessageEntity messageEntity) {
        if (messageEntity == null) {
            return;
        }

        ImageAlarmFragment imageAlarmFragment = (ImageAlarmFragment) getFragmentManager().findFragmentByTag(ImageAlarmFragment.class.getSimpleName());

        String devSn = messageEntity.getDeviceSn();
        String sPassword = ProviderFactory.getAccountProvider().getCloudPassword(devSn);
        if (TextUtils.isEmpty(sPassword)) {
            sPassword = devSn;
        }

        // The message list is passed only when switching is supported and the argument exists;
        // otherwise null is put under "ALARM_MESSAGE_LIST".
        ArrayList<MessageEntity> messageList = null;
        if (isMessageSwitchSupported && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
            messageList = (ArrayList<MessageEntity>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
        }

        // If the message has no cover URL, the bound record's thumbnail is used; with neither, the
        // value stays empty or null.
        String singleImageUrl = getCoverUrl(messageEntity);
        if (TextUtils.isEmpty(singleImageUrl) && playbackRecord != null) {
            singleImageUrl = playbackRecord.getThumbUrl();
        }

        if (imageAlarmFragment == null) {
            Bundle args = new Bundle();
            args.putBoolean("IS_MESSAGE_SWITCH_SUPPORT", isMessageSwitchSupported);
            args.putString("DEVICE_SNCODE", devSn);
            args.putString("CLOUD_PASSWORD", sPassword);
            args.putSerializable("ALARM_MESSAGE_LIST", messageList);
            args.putSerializable("MESSAGE_INFO", messageEntity);
            args.putString("SINGLE_IMAGE_URL", singleImageUrl);
            imageAlarmFragment = ImageAlarmFragment.newInstance(args);
            // The fragment is added to R.id.root_layout under its class's simple name.
            // handleBackPressed later finds it by that name through
            // PlayerUiUtils.findVisibleFragment.
            getFragmentManager().beginTransaction()
                    .add(R.id.root_layout,
                            imageAlarmFragment,
                            ImageAlarmFragment.class.getSimpleName())
                    .setCustomAnimations(com.mm.android.playmodule.R.anim.play_module_popup_window_enter, com.mm.android.playmodule.R.anim.play_module_popup_window_exit)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            // The preview callback is set only when the fragment is created. The select listener
            // and lifecycle callback are set on both paths, so onResult, onPreviewOpened and
            // onPreviewClosed are reached either way.
            imageAlarmFragment.setPreviewCallback(this);
            imageAlarmFragment.setSelectListener(this);
            imageAlarmFragment.setLifecycleCallback(new CoverPreviewPopupWindow.PreviewCallback() {
                @Override
                public void onShow() {
                    onPreviewOpened();
                }

                @Override
                public void onClose() {
                    onPreviewClosed();
                }
            });
        } else {
            // The existing argument bundle is changed in place and handed to loadArguments with
            // false.
            Bundle args = imageAlarmFragment.getArguments();
            args.putBoolean("IS_MESSAGE_SWITCH_SUPPORT", isMessageSwitchSupported);
            args.putString("DEVICE_SNCODE", devSn);
            args.putString("CLOUD_PASSWORD", sPassword);
            args.putSerializable("ALARM_MESSAGE_LIST", messageList);
            args.putSerializable("MESSAGE_INFO", messageEntity);
            args.putString("SINGLE_IMAGE_URL", singleImageUrl);
            imageAlarmFragment.loadArguments(args, false);
            imageAlarmFragment.setSelectListener(this);
            imageAlarmFragment.setLifecycleCallback(new CoverPreviewPopupWindow.PreviewCallback() {
                @Override
                public void onShow() {
                    onPreviewOpened();
                }

                @Override
                public void onClose() {
                    onPreviewClosed();
                }
            });
            getFragmentManager().beginTransaction().show(imageAlarmFragment);
        }

        // The guide appears only while the preference key is unset and switching is supported. The
        // same key is given to the dialog builder.
        if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") && isMessageSwitchSupported) {
            MediaPlayGuideTapDialog dialog = new MediaPlayGuideTapDialog.Builder()
                    .setGravity(17)
                    .setMarginTop(0)
                    .setImageRes(R.mipmap.play_module_guide_videotape_slide)
                    .setGuideKey("media_play_is_cover_preview_guide_shown")
                    .build();
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    /**
     * Refreshes the three permission flags from the message's channel, then reports whether
     * playback may go on. It returns true when both channel and device are found, and also when
     * either is missing but the user is not logged in. It returns false for a null message, or
     * when something is missing for a logged-in user (after the deleted-device toast), or when the
     * login check throws.
     */
    private boolean checkAuthority(MessageEntity messageEntity) {
        if (messageEntity == null) {
            return false;
        }

        DeviceState deviceState = null;
        DeviceInfo2 deviceInfo = null;
        try {
            deviceState = (DeviceState) ProviderFactory.getChannelProvider().getChannel(messageEntity.getDeviceSn(), messageEntity.getChannelId());
            deviceInfo = (DeviceInfo2) ProviderFactory.getDeviceProvider().getDevice(messageEntity.getDeviceSn());

            hasViewPermission = CameraFeatureChecker.hasShareFunction(deviceState, 32);
            hasRecordPermission = CameraFeatureChecker.hasShareFunction(deviceState, 8);
            hasCloudPermission = CameraFeatureChecker.hasShareFunction(deviceState, 64);
        } catch (CommonException e) {
            e.printStackTrace();
        }

        if (deviceState == null || deviceInfo == null) {
            try {
                if (!ProviderFactory.getAccountProvider().isLoggedIn()) {
                    return true;
                }

                showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
            } catch (CommonException ex) {
                ex.printStackTrace();
            }

            return false;
        }

        return true;
    }

    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        // Status 2 reports a statistics event and deletes the record; the base class handles every
        // status first.
        if (status == 2) {
            ProviderFactory.getStatisticsProvider().reportEvent(getActivity()
                    , "B07_message_delete_alarm_message_detail"
                    , "B07_message_delete_alarm_message_detail");
            deleteRecord();
        }
    }

    @Override
    public void onWindowClosed(int windowId) {
        // Closing the window disables the same controls as stopping it.
        onWindowStopped(windowId);
    }

    @Override
    public void onWindowStopped(int windowId) {
        // Only this fragment's own window disables the capture, record, play, sound, snapshot and
        // seek controls.
        if (windowId == getWindowId()) {
            recordButton.setEnabled(false);
            captureButton.setEnabled(false);
            verticalToolBar.setPlayEnabled(false);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
            bottomToolBar.setSoundEnabled(false);
            bottomToolBar.setRecordEnabled(false);
            bottomToolBar.setPlayEnabled(false);
            bottomToolBar.setSnapshotEnabled(false);
            bottomToolBar.setRecordProgressBarTouchable(false);
        }
    }

    @Override
    public void onTimeChanged(int windowId, long time) {
        // Both toolbars receive every time update, whatever window it came from.
        verticalToolBar.setCurrentTime(time);
        bottomToolBar.setCurrentTime(time);
    }

    @Override
    public void onWindowTouchPlay(int windowId) {
        if (windowId == getWindowId()) {
            // A running local recording is stopped before playback resumes. Seeking is enabled,
            // capture and record are disabled, and the cover is hidden.
            if (videoView.isRecording(windowId)) {
                videoView.stopRecord(windowId);
            }
            verticalToolBar.startProgress();
            verticalToolBar.setRecordProgressBarTouchable(true);
            captureButton.setEnabled(false);
            recordButton.setEnabled(false);
            bottomToolBar.startProgress();
            bottomToolBar.setRecordProgressBarTouchable(true);
            ((PlaybackController) playController).setCoverVisible(getWindowId(), false);
        }
    }

    @Override
    public void onWindowTouchStop(int windowId) {
        // With no record bound, touching stop queries again and plays as soon as a record arrives;
        // otherwise the base class handles it.
        if (playbackRecord == null) {
            queryMessage(true);
        } else {
            super.onWindowTouchStop(windowId);
        }
    }

    @Override
    public void onPlaybackStarted(int windowId) {
        // Once playback starts, the source is rewound: cloud position 0, or the local start set
        // back to the record start (0 without a record) with seek 0. A later replay then starts
        // from the beginning unless onSeekPreview moves it again.
        if (windowId == getWindowId()) {
            super.onPlaybackStarted(windowId);
            VideoSource sourceInfo = videoView.getPlayerSource(getWindowId());
            if (sourceInfo != null) {
                if (sourceInfo instanceof CloudSource) {
                    ((CloudSource) sourceInfo).setPosition(0);
                } else if (sourceInfo instanceof LocalSource) {
                    LocalSource localSource = (LocalSource) sourceInfo;
                    if (playbackRecord != null) {
                        localSource.setStartTime(playbackRecord.getStartTime());
                    } else {
                        localSource.setStartTime(0L);
                    }
                    localSource.setSeekSeconds(0);
                }
            }

            ((PlaybackController) playController).setCoverVisible(getWindowId(), false);
            verticalToolBar.resetProgress();
            bottomToolBar.resetProgress();
        }
    }

    @Override
    public void onSeekProgress(PlaybackSeekBar seekBar, int progress) {
        LocalSource localSource = null;
        // checkAuthority also refreshes the permission flags that the next line reads.
        if (checkAuthority(messageInfo)) {
            if (!hasRecordPermission && !hasViewPermission && !hasCloudPermission) {
                showToast(com.mm.android.playmodule.R.string.play_module_common_no_authority);
            } else if (videoView.isCameraExist(getWindowId())) {
                int winId = getWindowId();
                PlayState playerState = videoView.getPlayState(winId);
                VideoSource player = videoView.getPlayerSource(winId);
                if (player != null) {
                    CloudSource cloudSource = null;
                    String filePath = null;
                    if (player instanceof LocalSource) {
                        localSource = (LocalSource) player;
                        filePath = localSource.getFilePath();
                    } else if (player instanceof CloudSource) {
                        cloudSource = (CloudSource) player;
                    }

                    boolean isEmptyPath = TextUtils.isEmpty(filePath);

                    // A live player (not null, STOPPED or FINISHED) is seeked directly, but only
                    // while it is paused or playing. A null, stopped or finished player instead
                    // has its source adjusted and is started again.
                    if (playerState != null && playerState != PlayState.STOPPED && playerState != PlayState.FINISHED) {
                        if (playerState == PlayState.PAUSE || playerState == PlayState.PLAYING) {
                            // Position 0 is sent as 1, and later positions are capped 3 s before
                            // the end. For a 60 s record, progress 0 gives 1, 30 gives 30 and 59
                            // gives 57.
                            videoView.seek(getWindowId(), progress == 0 ? 1 : clampSeekPosition(progress));
                        }
                    } else {
                        if (cloudSource != null) {
                            // onSeekPreview has already set the cloud position to the progress.
                            // Near the end it is pulled back 3 s: for a 60 s record, progress 58
                            // becomes position 55.
                            if (progress >= this.videoDurationSeconds - 3) {
                                cloudSource.setPosition(cloudSource.getPosition() - 3);
                            }
                        } else if (localSource != null) {
                            // For local sources the 3 s pull-back always applies. Without a file
                            // path it changes the start time in milliseconds (−3000); with a file
                            // path it changes the seek seconds (−3).
                            if (isEmptyPath) {
                                localSource.setStartTime(localSource.getStartTime() - 3000L);
                            } else {
                                localSource.setSeekSeconds(localSource.getSeekSeconds() - 3);
                            }
                        }

                        playWindow(winId);
                    }
                }
            }
        }
    }

    /**
     * Stores the dragged position in the current source without seeking; onSeekProgress uses it
     * when the drag ends. Cloud sources take seconds as the position. Local sources with a file
     * path take seek seconds; without one they take an absolute start time.
     */
    @Override
    public void onSeekPreview(PlaybackSeekBar seekBar, int progress) {
        final VideoSource player = videoView.getPlayerSource(getWindowId());
        if (player != null) {
            if (player instanceof CloudSource) {
                CloudSource cloudSource = (CloudSource) player;
                cloudSource.setPosition(progress);
            } else if (player instanceof LocalSource) {
                LocalSource localSource = (LocalSource) player;
                if (!TextUtils.isEmpty(localSource.getFilePath())) {
                    localSource.setSeekSeconds(progress);
                } else {
                    if (playbackRecord != null) {
                        // Worked example: record start 10,000 ms and progress 12 give start time
                        // 10,000 + 12 × 1000 = 22,000 ms.
                        localSource.setStartTime(playbackRecord.getStartTime() + progress * 1000);
                    } else {
                        localSource.setStartTime((long) (progress * 1000));
                    }
                }
            }
        }
    }

    public void reloadMessageVideo() {
        if (messageInfo != null) {
            downloadRecord(messageInfo.getDeviceSn());
        }
    }

    /**
     * Finds the record for messageInfo and binds it, then plays it if playback is true. With a
     * "message_id" argument and no record yet, it asks for the message's cloud video record.
     * Without that argument it searches records around the alarm time. With the argument and a
     * record already bound, it does nothing.
     */
    private void queryMessage(final boolean playback) {
        if (!checkAuthority(messageInfo)) {
            return;
        }

        if (getArguments().containsKey("message_id")) {
            if (this.playbackRecord == null) {
                //need query file id and payback key by message id
                final long messageId = getArguments().getLong("message_id");
                if (queryCallback != null) {
                    queryCallback.cancel();
                    queryCallback = null;
                }
                queryCallback = new ToastMessageHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Results that arrive after the activity is gone are ignored, including
                        // the progress dialog.
                        if (isActivityAlive()) {
                            hideProgressDialog();
                            switch (msg.what) {
                                case 1:
                                    final VideoMessage videoMessage = (VideoMessage) msg.obj;
                                    // Only what 1 is handled as a result; a null payload goes down
                                    // the empty-result path.
                                    if (videoMessage == null) {
                                        showQueryResult();
                                        return;
                                    }

                                    // The current message is rebuilt from the result: serial,
                                    // channel and time come from the video message, while the
                                    // token, picture URLs and title are kept from the current
                                    // message. The second setTitle wins, so the title does not
                                    // change.
                                    MessageEntity query = new MessageEntity();
                                    query.setDeviceSn(videoMessage.getDeviceSn());
                                    query.setChannelId(videoMessage.getChannelIndex() + "");
                                    query.setAlarmTime(videoMessage.getTime());
                                    query.setToken(MediaAlarmMessagePlaybackFragment.this.messageInfo.getToken());
                                    query.setId(messageId);
                                    query.setTitle(videoMessage.title);
                                    ArrayList<String> pictureList = new ArrayList<>();
                                    // Existing picture URLs are kept; only when there are none is
                                    // the video message's single picture URL used.
                                    if (MediaAlarmMessagePlaybackFragment.this.messageInfo.getPictureUrls() != null && MediaAlarmMessagePlaybackFragment.this.messageInfo.getPictureUrls().size() > 0) {
                                        pictureList.addAll(MediaAlarmMessagePlaybackFragment.this.messageInfo.getPictureUrls());
                                    } else {
                                        pictureList.add(videoMessage.pictureUrl);
                                    }

                                    query.setPictureUrls(pictureList);
                                    query.setTitle(MediaAlarmMessagePlaybackFragment.this.messageInfo.getTitle());
                                    MediaAlarmMessagePlaybackFragment.this.messageInfo = query;
                                    showCoverPreview();
                                    // Only a non-zero file id is bound as a record; with zero,
                                    // showQueryResult runs instead.
                                    if (videoMessage.record.getFileId() != 0L) {
                                        RecordFile record = videoMessage.record;
                                        record.setThumbUrl(videoMessage.pictureUrl);
                                        record.setChannelId(videoMessage.getChannelIndex() + "");
                                        record.setDeviceSn(videoMessage.getDeviceSn());
                                        // Forcing CloudVideoMsg and PublicCloud makes
                                        // setPlaybackRecord build a CloudSource. bindPlayer then
                                        // disables downloads and sets the audio property for this
                                        // record type.
                                        record.setRecordType(RecordFile.QueryType.CloudVideoMsg);
                                        record.setStorageType(RecordFile.StorageType.PublicCloud);
                                        setPlaybackRecord(record);
                                        if (playback) {
                                            playIfAuthorized();
                                        }

                                        return;
                                    }

                                    showQueryResult();
                                    break;
                                default:
                                    handleQueryError(msg);
                                    break;
                            }
                        }
                    }
                };

                // A cancelable progress dialog stays up until the handler hides it.
                showProgressDialog(com.mm.android.playmodule.R.layout.play_module_common_progressdialog_layout);
                setProgressCancelable(true);
                QueryParams queryParams = new QueryParams();
                queryParams.setDeviceSn(messageInfo.getDeviceSn());
                queryParams.setChannelIndex(Integer.valueOf(messageInfo.getChannelId()));
                queryParams.setRecordType(RecordFile.QueryType.CloudVideoMsg.getCode());
                queryParams.setToken(messageInfo.getToken());
                queryParams.setMessageId(messageInfo.getId());
                ProviderFactory.getRecordProvider().queryMessageRecord(queryParams, queryCallback);
            }
        } else if (messageInfo != null) {
            if (queryCallback != null) {
                queryCallback.cancel();
                queryCallback = null;
            }
            showProgressDialog(com.mm.android.playmodule.R.layout.play_module_common_progressdialog_layout);
            setProgressCancelable(true);
            queryCallback = new ToastMessageHandler() {
                @Override
                public void handleMessage(Message msg) {
                    if (isActivityAlive()) {
                        hideLoadingView();
                        switch (msg.what) {
                            // Results 1 and 3 are handled alike; both carry a list of records.
                            // Result 4 is ignored, and anything else goes to handleQueryError.
                            case 1:
                            case 3:
                                Logger2.debug(TAG, "HMC_BATCH_MIDDLE_RESULT ");
                                List<RecordFile> records = (List<RecordFile>) msg.obj;
                                if (records == null || records.isEmpty()) {
                                    showQueryResult();
                                    return;
                                }

                                // The record nearest the alarm is chosen, and the message's
                                // channel id is written into it before it is bound.
                                RecordFile file = pickClosestRecord(records);
                                if (file != null) {
                                    file.setChannelId(messageInfo.getChannelId());
                                    setPlaybackRecord(file);
                                    if (playback) {
                                        playIfAuthorized();
                                    }
                                } else {
                                    showQueryResult();
                                }
                                break;
                            case 4:
                                break;
                            default:
                                handleQueryError(msg);
                                break;
                        }
                    }
                }
            };
            // All record types are searched, except for HEADER_DETECT alarms, which search the
            // CloudHeaderDetect type only.
            RecordFile.QueryType queryType = RecordFile.QueryType.All;
            if (TextUtils.equals(messageInfo.getAlarmType(), AlarmEventType.HEADER_DETECT.name())) {
                queryType = RecordFile.QueryType.CloudHeaderDetect;
            }

            try {
                // The search window runs from 30 s before to 60 s after the alarm. For an alarm at
                // T ms that is [T − 30000, T + 60000], a 90 s span, with at most 10 results.
                long startTime = messageInfo.getAlarmTime() - 30 * 1000;
                long endTime = messageInfo.getAlarmTime() + 60 * 1000;
                QueryParams queryParams = new QueryParams();
                queryParams.setDeviceSn(messageInfo.getDeviceSn());
                queryParams.setChannelIndex(Integer.valueOf(messageInfo.getChannelId()));
                queryParams.setRecordType(queryType.getCode());
                queryParams.setQueryMode(messageInfo.getQueryMode());
                queryParams.setStartTime(startTime);
                queryParams.setEndTime(endTime);
                queryParams.setPageSize(10);
                queryParams.setQueryCount(10);
                ProviderFactory.getRecordProvider().queryRecords(queryParams, queryType, queryCallback);
            } catch (NumberFormatException e) {
                hideLoadingView();
                showToast(com.mm.android.playmodule.R.string.play_module_message_query_video_failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a failed query. The bound record is dropped first, so the next play request queries
     * again. When the channel and device exist, a recent alarm gets the tip, and then either an
     * error toast chosen from arg1 or the open-storage dialog is shown.
     */
    private void handleQueryError(Message msg) {
        resetPlaybackControls();
        Logger2.debug(TAG, "HMC_EXCEPTION" + " errorCode " + msg.arg1);
        DeviceState deviceState = null;
        DeviceInfo2 deviceInfo = null;
        try {
            deviceState = (DeviceState) ProviderFactory.getChannelProvider().getChannel(messageInfo.getDeviceSn(), messageInfo.getChannelId());
            if (deviceState == null) {
                showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
            } else {
                deviceInfo = (DeviceInfo2) ProviderFactory.getDeviceProvider().getDevice(messageInfo.getDeviceSn());

                if (deviceState != null && deviceInfo != null) {
                    // Worked example: an alarm 240,000 ms old is within 300,000 ms, so the tip is
                    // shown; one 400,000 ms old is not.
                    if (new Date().getTime() - messageInfo.getAlarmTime() <= RECENT_WINDOW_MS) {
                        ((AlarmPlayController) playController).showRecentTip(0);
                        isWithinRecentWindow = true;
                    }

                    // The open-storage dialog is reached only when every one of these holds: no
                    // "message_id" argument, not shared, no SD card, the device supports cloud
                    // storage, and the cloud state is NoneOpen or Fail. If any of them fails, a
                    // toast is shown instead.
                    if (getArguments().containsKey("message_id") || deviceState.isShared()
                            || deviceState.getSdCardState() != DeviceState.InitState.Nocard
                            || !deviceInfo.hasAbility(DeviceInfo2.FunctionType.CloudStorage)
                            || !(deviceState.getCloudState() == DeviceState.OpenState.NoneOpen
                            || deviceState.getCloudState() == DeviceState.OpenState.Fail)) {

                        // Each handled arg1 code has its own toast; 3016 depends on login state,
                        // and any code not listed gets the generic query-failed text.
                        int result = msg.arg1;
                        if (result == 4) {
                            showToast(com.mm.android.playmodule.R.string.play_module_message_query_video_empty);
                        } else if (result == 12) {
                            showToast(com.mm.android.playmodule.R.string.mobile_common_bec_common_network_unusual);
                        } else if (result == 11) {
                            showToast(com.mm.android.playmodule.R.string.mobile_common_bec_common_timeout);
                        } else if (result == 5) {
                            showToast(com.mm.android.playmodule.R.string.play_module_message_query_video_failed);
                        } else if (3009 == msg.arg1) {
                            showToast(com.mm.android.playmodule.R.string.mobile_common_bec_device_offline);
                        } else if (result == 3016) {
                            if (!ProviderFactory.getAccountProvider().isLoggedIn()) {
                                showToast(com.mm.android.playmodule.R.string.play_module_message_query_video_failed);
                            } else {
                                showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
                            }
                        } else  {
                            showToast(com.mm.android.playmodule.R.string.play_module_message_query_video_failed);
                        }
                    } else {
                        showOpenStorageServiceDialog();
                    }
                } else {
                    showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
                }
            }
        } catch (CommonException e) {
            e.printStackTrace();
            showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
        }
    }

    /**
     * Caps a seek position 3 seconds before the end of the record. For a 60 s record, 58 becomes
     * 57 and 30 stays 30.
     */
    private int clampSeekPosition(int pos) {
        if (pos >= this.videoDurationSeconds - 3) {
            return this.videoDurationSeconds - 3;
        }
        return pos;
    }

    private void openCloudStorageService() {
        if (messageInfo == null) {
            return;
        }

        // Opens the cloud storage page for the message's channel. It passes the channel's uuid,
        // serial, index and request code 10086; a missing channel or a failed lookup shows the
        // deleted-device toast.
        String devSn = messageInfo.getDeviceSn();
        String chnId = messageInfo.getChannelId();
        try {
            DeviceState deviceState = (DeviceState) ProviderFactory.getChannelProvider().getChannel(devSn, chnId);
            if (deviceState == null) {
                showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("CHANNEL_UUID", deviceState.getUuid());
                bundle.putString("DEVICE_SNCODE", deviceState.getDeviceSn());
                bundle.putInt("CHANNEL_INDEX", deviceState.getChannelIndex());
                bundle.putInt("request_code", 10086);
                ProviderFactory.getAppProvider().openCloudStorageService(getActivity(), bundle);
            }
        } catch (CommonException e) {
            e.printStackTrace();
            showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
        }
    }

    /**
     * Setting playbackRecord to null is what makes a later play click or stop touch call
     * queryMessage again. The capture, record, download and seek controls are turned off and both
     * toolbars are reset.
     */
    private void resetPlaybackControls() {
        if (playbackRecord != null) {
            playbackRecord = null;
        }

        captureButton.setEnabled(false);
        recordButton.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        downloadButton.setEnabled(false);
        verticalToolBar.updateTimeRange();
        bottomToolBar.updateTimeRange();
        verticalToolBar.resetState();
        bottomToolBar.resetState();
        verticalToolBar.setRecordProgressBarTouchable(false);
        bottomToolBar.setRecordProgressBarTouchable(false);
    }

    /**
     * Handles a query that returned no usable record. With a "message_id" argument, the empty
     * toast is shown. Otherwise the recent tip is set, and then the first matching case wins:
     * missing device, no permission, or the same storage condition as handleQueryError. That
     * condition gives the empty toast (the temporary text within the recent window); failing it
     * opens the storage dialog.
     */
    private void showQueryResult() {
        this.resetPlaybackControls();
        if(getArguments().containsKey("message_id")) {
            showToast(com.mm.android.playmodule.R.string.play_module_message_query_video_empty);
        } else {
            if ((new Date()).getTime() - messageInfo.getAlarmTime() <= RECENT_WINDOW_MS) {
                ((AlarmPlayController) playController).showRecentTip(0);
                isWithinRecentWindow = true;
            }

            DeviceState deviceState = null;
            DeviceInfo2 deviceInfo = null;
            try {
                deviceState = (DeviceState) ProviderFactory.getChannelProvider().getChannel(messageInfo.getDeviceSn(), messageInfo.getChannelId());
                deviceInfo = (DeviceInfo2) ProviderFactory.getDeviceProvider().getDevice(messageInfo.getDeviceSn());

                if (deviceState == null || deviceInfo == null) {
                    showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
                } else if (!hasViewPermission && !hasRecordPermission && !hasCloudPermission) {
                    showToast(com.mm.android.playmodule.R.string.play_module_common_no_authority);
                } else if (getArguments().containsKey("message_id")
                        || deviceState.isShared()
                        || !(deviceState.getSdCardState() == DeviceState.InitState.Nocard)
                        || !deviceInfo.hasAbility(DeviceInfo2.FunctionType.CloudStorage)
                        || !(deviceState.getCloudState() == DeviceState.OpenState.NoneOpen
                        || deviceState.getCloudState() == DeviceState.OpenState.Fail)) {
                    if (isWithinRecentWindow) {
                        showToast(com.mm.android.playmodule.R.string.play_module_message_query_video_empty_temporary);
                    } else {
                        showToast(com.mm.android.playmodule.R.string.play_module_message_query_video_empty);
                    }
                } else {
                    showOpenStorageServiceDialog();
                }
            } catch (CommonException e) {
                e.printStackTrace();
                showToast(com.mm.android.playmodule.R.string.play_module_dev_manager_has_deleted);
            }
        }
    }

    /**
     * Returns the first picture URL, then the message thumbnail, then the record thumbnail, or an
     * empty string with no message. onPasswordInput uses it as the cover URL to decode.
     */
    @Override
    protected String getSubtitle() {
        String cover = "";
        if (messageInfo != null) {
            List<String> images = messageInfo.getPictureUrls();
            if (images.isEmpty()) {
                cover = messageInfo.getThumbUrl();
            } else {
                cover = images.get(0);
            }
        }
        if (TextUtils.isEmpty(cover) && playbackRecord != null) {
            cover = playbackRecord.getThumbUrl();
        }
        return cover;
    }

    @Override
    protected void setupTitle(CommonTitle titleBar) {
        super.setupTitle(titleBar);
        // The centered title is updated only when a message is present.
        if (messageInfo != null) {
            titleBar.setTitleTextCenter(messageInfo.getTitle());
        }
    }

    // Prefers a record that contains the alarm time, otherwise the one whose edge is nearest to it.
    private RecordFile pickClosestRecord(List<RecordFile>records) {
        // Worked example with alarm time 100: [50,90) is 10 away, [120,200) is 20 away, and
        // [95,110) contains 100. The containing record wins over the nearest edge. The end is
        // exclusive, so an alarm equal to a record's end counts as distance 0, not as contained.
        List<RecordFile> hitRecords = new ArrayList<>();
        RecordFile file = null;
        if (records != null && !records.isEmpty()) {
            file = records.get(0);
            long alarmTime = messageInfo.getAlarmTime();
            // The best distance is seeded from the first record. The loop looks at that record
            // again, and only a strictly smaller distance replaces it, so ties keep the earlier
            // record.
            double bestDiff = Math.min(Math.abs(file.getStartTime() - alarmTime), Math.abs(alarmTime - file.getEndTime()));
            for(int i = 0; i < records.size(); i++) {
                long recordStart = records.get(i).getStartTime();
                long recordEnd = records.get(i).getEndTime();
                if (alarmTime >= recordStart && alarmTime < recordEnd) {
                    hitRecords.add(records.get(i));
                    continue;
                }

                long diff = Math.min(Math.abs(recordStart - alarmTime), Math.abs(alarmTime - recordEnd));
                if (diff < bestDiff) {
                    bestDiff = diff;
                    file = records.get(i);
                }
            }

            // When several records contain the alarm time, the first one in list order is
            // returned.
            if (!hitRecords.isEmpty()) {
                file = hitRecords.get(0);
            }
        }

        return file;
    }

    @Override
    public void onPlayPauseChanged(int windId) {
        ((PlaybackController) playController).setCoverVisible(getWindowId(), !fullScreen && PlayState.PAUSE == videoView.getPlayState(windId));
        super.onPlayPauseChanged(windId);
    }

    @Override
    public void onWindowTouched(int windowId, float x, float y) {
        super.onWindowTouched(windowId, x, y);
    }

    @Override
    public void onSaveSuccess() {
        // Save results from the preview window are only reported as toasts.
        showToast(com.mm.android.playmodule.R.string.play_module_message_big_pic_save);
    }

    @Override
    public void onSaveFailure() {
        showToast(com.mm.android.playmodule.R.string.mobile_common_bec_common_timeout);
    }

    /**
     * Opens the cover preview popup for the current message, using the same
     * cloud-password-or-serial fallback. With switching supported, it gets the argument message
     * list or just the current message. Without switching, it gets a single cover: the message
     * cover, then the record thumbnail, then an empty string. The window reports back through
     * onResult, onRetry and the save callbacks.
     */
    private void showCoverPreviewWindow() {
        if (messageInfo != null) {
            // onPreviewOpened is called here, and the window's onClose calls onPreviewClosed; its
            // onShow does nothing.
            onPreviewOpened();
            ProviderFactory.getStatisticsProvider().reportEvent(getActivity(), "B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");
            CoverPreviewPopupWindow window = new CoverPreviewPopupWindow(getActivity(), -1, -1, new CoverPreviewPopupWindow.PreviewCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onClose() {
                    onPreviewClosed();
                }
            });

            window.attachActivity(getActivity().getSupportFragmentManager(), getActivity());
            String devSn = messageInfo.getDeviceSn();
            String sPassword = ProviderFactory.getAccountProvider().getCloudPassword(devSn);
            if (TextUtils.isEmpty(sPassword)) {
                sPassword = devSn;
            }
            window.setPassword(sPassword);

            if (isMessageSwitchSupported) {
                if (getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                    window.setMessageList((ArrayList<MessageEntity>) getArguments().getSerializable("ALARM_MESSAGE_LIST"), messageInfo);
                } else {
                    window.setCurrentMessage(messageInfo);
                }
            } else {
                String cover = getCoverUrl(messageInfo);
                if (TextUtils.isEmpty(cover)) {
                    if (playbackRecord != null) {
                        window.loadCover(playbackRecord.getThumbUrl(), messageInfo.getDeviceSn());
                    } else {
                        window.loadCover("", messageInfo.getDeviceSn());
                    }
                } else {
                    window.loadCover(cover, devSn);
                }
            }

            window.setResultListener(this);
            window.setCallback(this);
            window.showAtLocation(getRootView(), 83, 0, 0);
            if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") && isMessageSwitchSupported) {
                MediaPlayGuideTapDialog dialog = new MediaPlayGuideTapDialog.Builder()
                        .setGravity(17)
                        .setMarginTop(0)
                        .setImageRes(R.mipmap.play_module_guide_videotape_slide)
                        .setGuideKey("media_play_is_cover_preview_guide_shown")
                        .build();
                dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
            }
        }
    }

    /**
     * Returns the first picture URL, otherwise the thumbnail URL. getPictureUrls is expected to
     * return a list, even an empty one.
     */
    private String getCoverUrl(MessageEntity messageEntity) {
        List<String> images = messageEntity.getPictureUrls();

        String cover = null;
        if (images.isEmpty()) {
            cover = messageEntity.getThumbUrl();
        } else {
            cover = images.get(0);
        }
        return cover;
    }

    /**
     * Any visible dialog is dismissed before the new one is shown. The positive button leads to
     * openCloudStorageService; the negative button just closes.
     */
    private void showOpenStorageServiceDialog() {
        if (getActivity() == null) {
            return;
        }
        dismissAlertDialog();

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(com.mm.android.playmodule.R.string.play_module_common_title);
        builder.setMessage(com.mm.android.playmodule.R.string.play_module_storage_strategy_service_not_opened_tip);
        builder.setNegativeButton(com.mm.android.playmodule.R.string.mobile_common_cancel, null);
        builder.setPositiveButton(com.mm.android.playmodule.R.string.play_module_storage_strategy_open_service, new LCAlertDialog.ButtonListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int whichButton, boolean checked) {
                MediaAlarmMessagePlaybackFragment.this.openCloudStorageService();
            }
        });
        alertDialog = builder.create();
        alertDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void dismissAlertDialog() {
        // The reference is cleared only when the dialog is visible; a hidden dialog stays
        // referenced until it is next shown.
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    @Override
    protected void onVideoClick() {
        // A statistics event is reported before the base class handles the action.
        ProviderFactory.getStatisticsProvider().reportEvent(getActivity().getApplicationContext(), "C04_playBack_record", "C04_playBack_record");
        super.onVideoClick();
    }

    @Override
    protected void takeSnapshot() {
        ProviderFactory.getStatisticsProvider().reportEvent(getActivity().getApplicationContext(), "A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.takeSnapshot();
    }

    @Override
    public void onPasswordRequired() {
        // Request type 104 is what AlarmDownloadListener checks before it shows a password error
        // or dismisses the password dialog.
        passwordRequestType = 104;
        openDetailPage(getWindowId());
    }

    @Override
    public void onToolBarClick(View view, int viewId) {
        // Tool 9 plays; if no record is bound, it queries first and plays when the record arrives.
        // The base class handles every click afterwards.
        switch (viewId) {
            case 6:
                onVideoClick();
                break;
            case 7:
                takeSnapshot();
                break;
            case 9:
                if (playbackRecord == null) {
                    queryMessage(true);
                } else {
                    playIfAuthorized();
                }
                break;
            default:
                break;
        }
        super.onToolBarClick(view, viewId);
    }

    /**
     * Plays only when checkAuthority passes and at least one of the three permission flags it
     * refreshed is true; otherwise it shows the no-authority toast.
     */
    void playIfAuthorized() {
        if (checkAuthority(messageInfo)) {
            if (!hasRecordPermission && !hasViewPermission && !hasCloudPermission) {
                showToast(com.mm.android.playmodule.R.string.play_module_common_no_authority);
            } else {
                startPlayback();
            }
        }
    }

    @Override
    public void onPlayerPrepared(int winId) {
        bindPlayer(videoView.getPlayerSource(winId));
    }

    /**
     * Sets up a newly prepared source for the bound record and does nothing without one. It stores
     * the channel state on the window and turns on file-name playback for suitable local sources.
     * It then picks the password, updates the cover, title and time bounds, and finally decides
     * whether downloading is allowed.
     */
    private void bindPlayer(VideoSource player) {
        String password = null;
        if (playbackRecord != null) {
            RecordFile recordFile = playbackRecord;
            DeviceInfo2 deviceInfo = null;
            DeviceState deviceState = null;
            try {
                deviceState = (DeviceState) ProviderFactory.getChannelProvider().getChannel(playbackRecord.getDeviceSn(), playbackRecord.getChannelId());

                if (deviceState != null) {
                    videoView.putSerializableProperty(getWindowId(), "channelInfo", deviceState);
                    deviceInfo = (DeviceInfo2) ProviderFactory.getDeviceProvider().getDeviceById(deviceState.getDeviceId());

                    // A file path is set only for local sources on devices with
                    // PlaybackByFilename, and never for private-cloud records.
                    if (deviceInfo != null
                            && player != null
                            && player instanceof LocalSource
                            && deviceInfo.hasAbility(DeviceInfo2.FunctionType.PlaybackByFilename)
                            && playbackRecord.getStorageType() != RecordFile.StorageType.PrivateCloud) {
                        ((LocalSource) player).setFilePath(playbackRecord.getFilePath());
                    }
                }
            } catch (CommonException e) {
                e.printStackTrace();
            }
            // A failed or null device lookup skips choosing a password entirely, so no source
            // setting is applied.
            if (deviceState != null && deviceInfo != null && recordFile != null) {
                // Channel type 1 is what the code treats as isSingleChannel; only local sources
                // are told about it.
                boolean isSingleChannel = deviceState.getChannelType() == 1;
                boolean isLocalPlayer = player instanceof LocalSource;
                boolean isCloudPlayer = player instanceof CloudSource;
                int encryptMode;

                if (isLocalPlayer) {
                    if (player != null) {
                        ((SourceInfo) player).setSingleChannel(isSingleChannel);
                    }

                    encryptMode = deviceInfo.getEncryptMode();
                    if (encryptMode == 1) {
                        password = ProviderFactory.getAccountProvider().getDevicePassword(deviceState.getDeviceSn());
                    }
                } else if (isCloudPlayer) {
                    // Only cloud playback looks up download state, and only cloud records use the
                    // record's own encrypt mode; local playback uses the device's encrypt mode.
                    loadDownloadState(recordFile);
                    encryptMode = recordFile.getEncryptMode();
                    if (encryptMode == 1) {
                        password = ProviderFactory.getAccountProvider().getCloudPassword(deviceState.getDeviceSn());
                    }
                } else {
                    encryptMode = 0;
                }

                // A local source on a channel whose type is not 1 always plays with an empty
                // password and CAN_PLAY turned on, whatever the encrypt mode. Otherwise, encrypt
                // mode 1 uses the stored password; if none is stored, cloud sources fall back to
                // the serial and local sources to an empty string. All other modes use the serial.
                if (!isSingleChannel && !isCloudPlayer) {
                    videoView.putBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
                    password = "";
                } else if (encryptMode == 1) {
                    if (TextUtils.isEmpty(password)) {
                        if (isCloudPlayer) {
                            password = deviceState.getDeviceSn();
                        } else {
                            password = "";
                        }
                    }
                } else {
                    password = deviceState.getDeviceSn();
                }

                videoView.setSourceSetting(getWindowId(), password);
            }

            // The record's thumbnail becomes the cover only when the message has no pictures and
            // no thumbnail at all.
            if (messageInfo != null && messageInfo.getPictureUrls().isEmpty() && messageInfo.getThumbUrl() == null) {
                showCoverPreviewForRecord();
            }

            if (messageInfo != null) {
                getTitleBar().setTitleTextCenter(messageInfo.getTitle());
            }

            if (recordFile != null) {
                verticalToolBar.setAbsoluteStartTime(recordFile.getStartTime());
                verticalToolBar.setAbsoluteEndTime(recordFile.getEndTime());
                verticalToolBar.updateTimeRange();

                bottomToolBar.setAbsoluteStartTime(recordFile.getStartTime());
                bottomToolBar.setAbsoluteEndTime(recordFile.getEndTime());
                bottomToolBar.updateTimeRange();
                recordButton.setSelected(false);
                recordButton.setEnabled(false);
                verticalToolBar.setRecordProgressBarTouchable(true);
                bottomToolBar.setRecordProgressBarTouchable(true);
            }

            // Without share-function flag 64, downloading is disabled, even for public-cloud
            // records that setPlaybackRecord had enabled.
            if (!CameraFeatureChecker.hasShareFunction(deviceState, 64)) {
                downloadButton.setEnabled(false);
                downloadProgressBar.setEnabled(false);
                downloadProgressBar.setAlpha(0.3f);
            }

            // Cloud video-message records never allow downloading, and the player audio property
            // is switched on for them.
            if (recordFile.getRecordType() == RecordFile.QueryType.CloudVideoMsg) {
                downloadProgressBar.setEnabled(false);
                downloadProgressBar.setAlpha(0.3f);
                downloadButton.setEnabled(false);
                videoView.putBooleanProperty(getWindowId(), "lc.player.property.PLAYER_AUDIO", true);
            }

            ((PlaybackController) playController).setCoverVisible(getWindowId(), true);
        }
    }

    /**
     * Shows the record's download state. A finished download is drawn at once. Otherwise the
     * manager is set up, and on a background thread the stored task for the bound record's file id
     * is fixed up: in progress gives status 0 with the manager's progress, waiting gives status 2,
     * and any other download state except 1 becomes 3. The result goes back to the UI thread.
     */
    private void loadDownloadState(RecordFile record) {
        if (record != null) {
            if (isDownloaded()) {
                downloadProgressBar.showDownloaded();
            } else {
                ProcessDownloadManager.init(getActivity().getApplicationContext());
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ProcessDownloadManager manager = ProcessDownloadManager.getInstance();
                            if (manager != null) {
                                // The lookup uses the fragment's current playbackRecord rather
                                // than the record argument.
                                DownloadTask task = ProviderFactory.getDownloadProvider()
                                        .getDownloadTask(MediaAlarmMessagePlaybackFragment.this.playbackRecord.getFileId());
                                if (task != null) {
                                    if (manager.isDownloading(task)) {
                                        task.setStatusCode(0);
                                        task.setProgress(manager.getTask(MediaAlarmMessagePlaybackFragment.this.playbackRecord).getProgress());
                                    } else if (manager.isWaiting(task)) {
                                        task.setStatusCode(2);
                                    } else if (task.getDownloadState() != 1) {
                                        task.setDownloadState(3);
                                    }
                                }
                                // A null task is posted as well, so updateDownloadProgress resets
                                // the bar when nothing is stored.
                                final Message message = Message.obtain();
                                message.obj = task;
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateDownloadProgress(message);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Draws a task's status: 0 downloading with its sizes, 3 failed (with a password-error view
     * for error code 11), 1 reset, 2 waiting at zero progress. onDownloadTaskAdded then registers
     * a listener for statuses 0 and 2 only. A null task resets the bar and registers nothing.
     */
    private void updateDownloadProgress(Message message) {
        DownloadTask task = (DownloadTask) message.obj;
        if (task == null) {
            downloadProgressBar.reset();
        } else {
            Logger2.debug(TAG, "onUpdateDownloadProgressBar: " + task.getStatusCode());
            int status = task.getStatusCode();
            if (status == 0) {
                downloadProgressBar.setProgress(task.getDownloadedSize(), task.getPercent(), task.getTotalSize());
                downloadProgressBar.showDownloading();
            } else if (status == 3) {
                if (task.getErrorCode() == 11) {
                    downloadProgressBar.showPasswordError();
                } else {
                    downloadProgressBar.showFailed();
                }
            } else if (status == 1) {
                downloadProgressBar.reset();
            } else if (status == 2) {
                downloadProgressBar.setProgress(0L, 0.0F, task.getTotalSize());
                downloadProgressBar.showWaiting();
            }
            onDownloadTaskAdded(task);
        }
    }

    @Override
    public void onSoundChanged(int winID) {
        if (winID == getWindowId()) {
            // 1 means the sound is open and 0 means closed; only this fragment's window updates
            // the toolbars.
            verticalToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
            bottomToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
        }
    }

    @Override
    protected void updateOrientationLayout(Configuration config) {
        super.updateOrientationLayout(config);
        // The cover is changed only when the selected window has no state or is paused, in which
        // case it shows in portrait and hides in landscape.
        PlayState playerState = videoView.getPlayState(videoView.getSelectedWinID());
        if (playerState == null || playerState == PlayState.PAUSE) {
            ((PlaybackController) playController).setCoverVisible(getWindowId(), config.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDownloadStart() {
        // The statistics event is sent before the fast-click guard, so it counts repeated taps
        // too.
        ProviderFactory.getStatisticsProvider().reportEvent(getActivity().getApplicationContext(), "C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (!ClickGuard.isFastClick()) {
            DownloadTask task = ProviderFactory.getDownloadProvider().getDownloadTask(playbackRecord.getFileId());
            if (task == null) {
                if (playbackRecord != null) {
                    downloadRecord(playbackRecord.getDeviceSn());
                }
            } else {
                // A stored task is restarted from scratch: listeners are cleared, it is set to
                // status 2 with zero progress, handed to the manager and given a new listener.
                // Without a stored task, the record is downloaded fresh.
                onDownloadPrepare();
                task.setStatusCode(2);
                task.setProgress(0.0F);
                ProcessDownloadManager.getInstance().startDownload(task);
                onDownloadTaskAdded(task);
            }
        }
    }

    @Override
    public void onDownloadCancel() {
        // The manager's task for the bound record is cancelled if there is one; the bar shows
        // cancelled and the listeners are removed either way.
        DownloadTask task = ProcessDownloadManager.getInstance().getTask(playbackRecord);
        if (task != null) {
            ProcessDownloadManager.getInstance().cancelDownload(task);
        }
        downloadProgressBar.showCanceled();
        onDownloadPrepare();
    }

    @Override
    public boolean handleBackPressed() {
        // While the image fragment is visible, it handles Back; otherwise the base class does.
        BaseFragment fragment = PlayerUiUtils.findVisibleFragment(getActivity(), ImageAlarmFragment.class.getSimpleName());
        if (fragment == null || !fragment.isVisible()) {
            return super.handleBackPressed();
        } else {
            return ((ImageAlarmFragment)fragment).handleBackPressed();
        }
    }

    /**
     * Without a message, any password dialogs are dismissed and nothing else happens.
     */
    @Override
    public void onPasswordInput(final int winId, String password) {
        super.onPasswordInput(winId, password);

        if (messageInfo == null) {
            PlayerUiUtils.dismissAllEncryptDialogs(getActivity());
            return;
        }

        // Request type 101 (set by onDecode) uses the entered password to decode the cover image.
        // Type 102 applies the password to the source and plays at once. Any other type gets only
        // the base-class handling.
        if (passwordRequestType == 101) {
            ProviderFactory.getStatisticsProvider().reportEvent(getActivity(), "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            final String coverUrl = getSubtitle();
            final int windId = getWindowId();

            // With no cover URL to check, the dialog is closed and the cover shown without
            // decoding, so the password is neither checked nor saved.
            if (TextUtils.isEmpty(coverUrl)) {
                VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog((getActivity()));
                if (dialog != null && dialog.isVisible()) {
                    dialog.clearInput();
                    dialog.hideKeyboard();
                    dialog.dismiss();
                }

                playController.showCoverImage(windId);
                playController.refreshCover(windId);
            } else {
                playController.loadCover(windId,
                        coverUrl,
                        imageLoadingListener,
                        new EncryptedImageDecoder(EncryptedImageDecoder.passThrough(password), messageInfo.getDeviceSn(), new EncryptedImageDecoder.DecodeListener() {
                            @Override
                            public void onError(int error) {
                                if (loadingStatus != null) {
                                    loadingStatus.put(coverUrl, true);
                                }
                                Logger2.debug(TAG, "confirm---->onError");
                                if (getActivity() == null) {
                                    return;
                                }

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A wrong password closes the dialog for this window with
                                        // false, then sets the cover or lock button by play state.
                                        PlayerUiUtils.dismissEncryptDialog(getActivity(), winId, false);
                                        refreshPlayState();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final String password) {
                                if (loadingStatus != null) {
                                    loadingStatus.put(coverUrl, false);
                                }
                                Logger2.debug(TAG, "confirm---->onSuccess");
                                String devSn = messageInfo.getDeviceSn();
                                // A password that decoded the cover and differs from the serial is
                                // saved as the cloud password and applied to the playing source.
                                // This happens on the thread that called onSuccess; only the cover
                                // and dialog work is posted to the UI thread.
                                if (!password.equals(devSn)) {
                                    ProviderFactory.getAccountProvider().saveCloudPassword(devSn, password);
                                    videoView.setSourceSetting(getWindowId(), password);
                                    videoView.putBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
                                }

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger2.debug(TAG, "confirm---->onSuccess--->runOnUiThread");
                                            playController.showCoverImage(windId);
                                            playController.refreshCover(windId);
                                            VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog((getActivity()));
                                            if (dialog != null && dialog.isVisible()) {
                                                dialog.clearInput();
                                                dialog.hideKeyboard();
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                }

                            }
                        }));
            }
        } else if (passwordRequestType == 102) {
            videoView.setSourceSetting(getWindowId(), password);
            videoView.putBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
            videoView.play(getWindowId());
        }
    }

    @Override
    public void onEncryptPasswordRequired(int windowId, String message, int code) {
        // Password requests for other windows are ignored.
        if (windowId == getWindowId()) {
            PlayerUiUtils.showEncryptDialog(getActivity(), windowId);
        }
    }

    @Override
    public void onPlayStopped(int windowId, boolean cameraConnected) {
        // When playback stops, the cover is reloaded and CAN_PLAY is turned off, so the player
        // waits for a password before it plays again.
        showCoverPreview();
        videoView.putBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog(getActivity());
        // An open password dialog means the entered password failed, so the error is shown in it.
        // Otherwise the stored password for the record's device decides: none opens the detail
        // page, and a stored one opens the dialog with a password error. Both lookups use
        // playbackRecord.
        if (dialog != null && dialog.isVisible()) {
            dialog.showError(com.mm.android.playmodule.R.string.play_module_common_password_error_short);
        } else {
            VideoSource player = videoView.getPlayerSource(windowId);

            String password = null;
            if (player instanceof LocalSource) {
                password = ProviderFactory.getAccountProvider().getDevicePassword(playbackRecord.getDeviceSn());
            } else if (player instanceof CloudSource) {
                password = ProviderFactory.getAccountProvider().getCloudPassword(playbackRecord.getDeviceSn());
            }

            if (TextUtils.isEmpty(password)) {
                openDetailPage(windowId);
            } else {
                showDevicePassword(windowId, com.mm.android.playmodule.R.string.play_module_common_password_error_short);
            }
        }

        ((PlaybackController) playController).setCoverVisible(getWindowId(), !fullScreen);
    }

    private void showDevicePassword(int winId, int msg) {
        // Without a message, no dialog is shown.
        if (messageInfo == null) {
            return;
        }
        PlayerUiUtils.showEncryptDialogWithTitle(getActivity(), this, winId, false, msg);
    }

    /**
     * EventBus delivers this on the main thread, so the bar is updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(EmptyRecordEvent event) {
        downloadProgressBar.showFailed();
        PlayerUiUtils.dismissAllEncryptDialogs(getActivity());
    }

    /**
     * Follows one download task on behalf of this fragment. Each callback updates the task's
     * status code and posts the view changes to the UI thread; the fragment uses that status code
     * later to decide what to draw.
     */
    class AlarmDownloadListener implements DownloadStateListener {
        private DownloadTask downloadTask;

        public AlarmDownloadListener(DownloadTask downloadTask) {
            this.downloadTask  = downloadTask;
        }

        @Override
        public void onFinished() {
            // The status is set on the callback thread before the view changes are posted.
            downloadTask.setStatusCode(1);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.showDownloaded();
                    }
                });
            }
        }

        @Override
        public void onError(final int errorCode) {
            Logger2.debug(TAG, "onDownloadError errorCode = " + errorCode);
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = ProviderFactory.getAppProvider().getAppContext();
                    // Error 5001 shows the matching toast from ErrorMessages. Error 11 is stored
                    // in the task's priority and, for request type 104, marks the open password
                    // dialog as wrong. Other codes only get logged.
                    if (errorCode == 5001) {
                        Toast.makeText(context, ErrorMessages.getMessage(errorCode, context), Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 11) {
                        downloadTask.setPriority(errorCode);
                        VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog(getActivity());
                        if (passwordRequestType == 104 && dialog != null && dialog.isVisible()) {
                            dialog.showError(com.mm.android.playmodule.R.string.play_module_common_password_error_short);
                        }

                        downloadTask.setPriority(errorCode);
                    }
                }
            });
        }

        @Override
        public void onProgress(final long currentSize, final long totalSize, final int speed) {
            Logger2.debug(TAG, "onDownloadProgress finishedSize = " + currentSize + " totalSize = " + totalSize);
            int code = downloadTask.getStatusCode();
            // The status is checked before posting and checked again on the UI thread. onFinished
            // or onFailed can set it to 1 or 3 in between, and a late progress update must not
            // turn it back to downloading.
            if ((code == 2 || code == 0) && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int code = downloadTask.getStatusCode();
                        if (code != 2 && code != 0) {
                            return;
                        }

                        downloadTask.setStatusCode(0);
                        // Worked example: 25,000,000 of 100,000,000 bytes gives progress 0.25.
                        // Once progress passes 0.1 with request type 104, the password dialog is
                        // closed.
                        float progress = (float) ((double) currentSize / totalSize);
                        downloadTask.setProgress(progress);
                        downloadProgressBar.updateProgress(currentSize, progress);
                        downloadProgressBar.showDownloading();
                        if (progress > 0.1 && passwordRequestType == 104) {
                            VideoEncryptInputDialog dialog = PlayerUiUtils.findEncryptDialog(getActivity());
                            if (dialog != null && dialog.isVisible()) {
                                dialog.clearInput();
                                dialog.hideKeyboard();
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed() {
            Logger2.debug(TAG, "onDownloadFail");
            // Status 3 is what updateDownloadProgress draws as failed; error code 11 gets the
            // password-error view instead.
            downloadTask.setStatusCode(3);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadTask.getErrorCode() == 11) {
                            downloadProgressBar.showPasswordError();
                        } else {
                            downloadProgressBar.showFailed();
                        }
                    }
                });
            }
        }

        @Override
        public void onCancelled() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onPaused() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A paused task is set to status 0 on the UI thread, so later progress
                    // callbacks pass the status check above.
                    downloadTask.setStatusCode(0);
                }
            });
        }
    }

    @Override
    public PlayController createPlayer(LCVideoView view) {
        // Returns an AlarmPlayController, the type that the showRecentTip and hideRecentTip casts
        // elsewhere in this class expect. Clicking the cover opens the preview window, with fast
        // repeated clicks ignored.
        return new AlarmPlayController(view, this, new BasePlayController.CoverListener() {
            @Override
            public void onClick(int windId) {
                if (!ClickGuard.isFastClick()) {
                    showCoverPreviewWindow();
                }
            }
        });
    }
}
