/*
 * Plays back the recording linked to one alarm message and shows that message's cover image, which
 * may be encrypted. initData reads the message, an optional record and permission flags from the
 * arguments. onActivityCreated loads the cover and starts navigateToLocalFiles, which either loads
 * a record by message id or queries files around the alarm time. The chosen record goes through
 * setPlaybackItem, which builds a cloud or local source on the video view. onCameraAdded then runs
 * applyPlayerSettings to pick the decryption key. The fields messageInfo, recordItem,
 * isWithinAlarmWindow and the base windowIndex are shared by these paths and the player callbacks,
 * and each path reads what the others last left there.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.ShareInfo;
import com.android.business.provider.ProviderManager;
import com.android.business.record.RecordLoader;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.CloudPlaySource;
import com.lorreno.videoview.command.LocalPlaySource;
import com.lorreno.videoview.command.PlaySourceSettings;
import com.mm.android.commonlib.dialog.GuideTapDialog;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.playback.DevicePermissionUtils;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.cover.VideoCoverManager;
import com.mm.android.mediaplaymodule.ui.MediaPlayControlItem;
import com.mm.android.mediaplaymodule.ui.OnItemClickListener;
import com.mm.android.mediaplaymodule.ui.PlayerProgressListener;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Besides the base playback behaviour, the fragment is the callback target for the cover preview
 * popup (save result and dismissal with a chosen message), for thumbnail clicks and for control
 * item clicks, so those components call back into the methods below.
 */
public class MediaAlarmMessagePlaybackFragment extends MediaRecordPlaybackBaseFragment implements CoverPreviewPopupWindow.ImageSaveCallback, CoverPreviewPopupWindow.DismissListener, ThumbImageView.ThumbImageListener, OnItemClickListener {
    private final String tag = "MediaAlarmMessagePlaybackFragment";
    /**
     * The alarm message on screen. It stays null until initData finds it. navigateToLocalFiles can
     * later replace it with one built from a query result, and onDismissed replaces it when
     * another message is picked in the popup.
     */
    private MessageEntity messageInfo;

    /**
     * Holds the open-storage dialog so that dismissAlertDialog can close it before a new one is
     * shown and when the fragment is destroyed.
     */
    private LCAlertDialog alertDialog;
    /**
     * Equals 300000 ms. When the current time minus the alarm time is at most this, a missing
     * recording gets preview controls and the temporary-empty tip instead of the plain empty tip.
     */
    private final long alarmWindowMillis = 5 * 60 * 1000;
    /**
     * The record length in seconds, set in setPlaybackItem. The seek paths use it to stay 3
     * seconds short of the end.
     */
    private int durationSeconds;
    /**
     * Set once in onActivityCreated. onWindowSelected opens the cover preview only while this is
     * false.
     */
    private boolean isLandscape;
    /**
     * Comes from the arguments. When true, the cover popup gets the full message list so the user
     * can switch between messages, and the slide guide may be shown.
     */
    private boolean isMessageSwitchSupported = false;
    /**
     * Set to true by showNoVideoTip or handleQueryError when the alarm is recent, and cleared when
     * another message is selected. While it is true, cover decode errors do not trigger
     * togglePlayPause.
     */
    private boolean isWithinAlarmWindow = false;
    /**
     * Starts as true, while the other two flags start as false. If the channel lookup in initData
     * throws, they keep those starting values. When all three flags are false, playback and
     * seeking are refused with a no-authority tip.
     */
    private boolean hasPreviewAuthority = true;

    private boolean hasPlaybackAuthority;
    private boolean hasDownloadAuthority;


    /**
     * Handler for the time-range record query. A new one is made on each navigateToLocalFiles call
     * that runs that query.
     */
    private LCBusinessHandler businessHandler;

    /**
     * Reads the message, the message-switch flag and an optional record from the fragment
     * arguments. The three permission flags are read from the cached channel only when a message
     * is present.
     */
    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("MESSAGE_INFO")) {
                messageInfo = (MessageEntity) getArguments().getSerializable("MESSAGE_INFO");
            }

            if (arguments.containsKey("is_message_switch_support")) {
                isMessageSwitchSupported = getArguments().getBoolean("is_message_switch_support");
            }
            if (messageInfo != null) {
            try {
                // The flags come from the cached channel for the message's device and channel,
                // using three fixed permission values passed to DevicePermissionUtils.
                ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().getChannelById(messageInfo.getDeviceId(), messageInfo.getChannelId());
                hasPlaybackAuthority = DevicePermissionUtils.hasSharePermission(channelInfo, 32);
                hasDownloadAuthority = DevicePermissionUtils.hasSharePermission(channelInfo, 8);
                hasPreviewAuthority = DevicePermissionUtils.hasSharePermission(channelInfo, 64);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            }
            // A record passed in here is applied by onActivityCreated before any query runs. In
            // message_id mode that record also stops the record-by-id lookup.
            if (arguments.containsKey("MediaPlayBackRecordItem")) {
                recordItem = (RecordFile) getArguments().getSerializable("MediaPlayBackRecordItem");
            }
        }
    }

    /**
     * The presenter must be a VideoCoverManager, because showNoVideoTip, handleQueryError and
     * onDismissed cast it to that type to show or hide the preview controls.
     */
    @Override
    public PlaybackPresenter createPlaybackPresenter(LCVideoView videoView) {
        return new VideoCoverManager(videoView, this);
    }

    /**
     * Share and download start in state 0. setPlaybackItem sets them to 1 only for public-cloud
     * records, and applyPlayerSettings can turn them back off.
     */
    @Override
    void onViewCreated(View view) {
        super.onViewCreated(view);
        shareMenuItem.setState(0);
        downloadMenuItem.setState(0);

        if (messageInfo != null) {
            landscapeTitleView.setText(messageInfo.getTitle());
        }
    }

    @Override
    void setupVideoView(LCVideoView videoView) {
        super.setupVideoView(videoView);
    }

    /**
     * The order matters here. Orientation is captured first, the passed record is set on the video
     * view, and only then does navigateToLocalFiles run, so in message_id mode a passed record
     * makes it skip the network lookup. The layout for the captured configuration is applied after
     * the base setup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Configuration config = getResources().getConfiguration();
        // The value 2 is Configuration.ORIENTATION_LANDSCAPE.
        isLandscape = config.orientation == 2;

        videoView.setNeedSelectedPoint(true);
        setPlaybackItem(recordItem);

        loadCoverPreview();
        navigateToLocalFiles(false);
        showTapGuide();
        super.onActivityCreated(savedInstanceState);

        applyOrientationLayout(config);
    }

    /**
     * After the base handles the click, title id 2 logs a statistics event and then runs
     * deleteOrConfirm.
     */
    @Override
    public void onCommonTitleClick(int id) {
        super.onCommonTitleClick(id);
        if (id == 2) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "B07_message_delete_alarm_message_detail", "B07_message_delete_alarm_message_detail");
            deleteOrConfirm();
        }
    }

    /**
     * The storage dialog is dismissed before the base teardown, and that step allows state loss.
     */
    @Override
    public void onDestroy() {
        dismissAlertDialog();
        super.onDestroy();
    }

    /**
     * Runs when no usable recording was found. It first clears the record and the toolbars. In
     * message_id mode it only shows the empty tip. Otherwise it checks the alarm window, the
     * permissions and the device state to choose a tip or the open-storage dialog.
     */
    private void showNoVideoTip() {
        resetPlayerState();
        if (getArguments().containsKey("message_id")) {
            toast(R.string.message_query_video_empty);
        } else {
            // The alarm time is in seconds and is scaled to ms. For example, an alarm at 600 s
            // becomes 600000 ms. If now is 800000 ms, delta is 200000, which is within the 300000
            // window, so the preview controls are shown and the flag is set.
            long delta = new Date().getTime() - messageInfo.getAlarmTime() * 1000L;
            if (delta <= alarmWindowMillis) {
                ((VideoCoverManager) getPlaybackPresenter()).showPreviewControls(0);
                isWithinAlarmWindow = true;
            }
            // If every permission flag is false, the device checks are skipped and only the
            // no-authority tip is shown.
            if (!hasPlaybackAuthority && !hasDownloadAuthority && !hasPreviewAuthority) {
                toast(R.string.common_no_authority);
            } else {
                try {
                    ChannelInfo2 channelInfo2 = ProviderManager.getChannelCacheProvider().getChannelById(messageInfo.getDeviceId(), messageInfo.getChannelId());
                    DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().findDevice(messageInfo.getDeviceId());
                    // If the channel or device is missing from its cache, the message's device is
                    // treated as deleted.
                    if (channelInfo2 == null || deviceInfo == null) {
                        toast(R.string.dev_manager_has_deleted);
                        return;
                    }
                    // The open-storage dialog is shown only when all of these hold: the channel is
                    // not shared, it reports no SD card, the device has the cloud storage
                    // capability, and cloud storage is either not opened or failed. Otherwise the
                    // window flag chooses between the temporary tip and the plain empty tip.
                    if (!channelInfo2.isShared() && channelInfo2.getSdcardState() == ChannelInfo2.SdcardState.Nocard && deviceInfo.hasCapability(DeviceInfo.Capability.CloudStorage) && (channelInfo2.getCsStatus() == ChannelInfo2.CsStatus.NoneOpen || channelInfo2.getCsStatus() == ChannelInfo2.CsStatus.Fail)) {
                        showOpenStorageDialog();
                    } else if (isWithinAlarmWindow) {
                        toast(R.string.message_query_video_empty_temporary);
                    } else {
                        toast(R.string.message_query_video_empty);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    toast(R.string.dev_manager_has_deleted);
                }
            }
        }
    }

    /**
     * Callback from the password dialog. windowIndex chooses the action. With 101, set by
     * onLockClick, it decrypts the cover image with the entered password. With 102 it uses the
     * password directly as the play key and starts playback. Without a message it only hides all
     * the dialogs.
     */
    @Override
    public void confirm(final int windowId, final String password) {
        super.confirm(windowId, password);
        if (messageInfo == null) {
            PlayerDialogHelper.hideAllDialogs(getActivity());
            return;
        }
        if (windowIndex == 101) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            // The preview URL is the first message image, then the thumbnail, then the record
            // cover. The first non-empty one of these is used.
            final String previewUrl = getPreviewUrl();
            // With no image to decrypt, the input dialog is closed and window 0 is resumed without
            // checking the password.
            if (TextUtils.isEmpty(previewUrl)) {
                VideoEncryptInputDialog inputDialog = PlayerDialogHelper.findEncryptDialog(getActivity());
                if (null != inputDialog && inputDialog.isVisible()) {
                    inputDialog.hideSoftInputFromWindow();
                    inputDialog.dismissProgressBar();
                    inputDialog.dismiss();
                }
                resumeWindow(0);
            } else {
                // Loads the cover into window 0 through an EncryptedImageDecoder built from the
                // normalized password and the message's device id. The decoder's callbacks post
                // their UI work with runOnUiThread, and they skip it once the fragment has no
                // activity.
                getPlaybackPresenter().loadImage(0, previewUrl, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setInputText(previewUrl);
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        },
                        new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(password), messageInfo.getDeviceId(), new EncryptedImageDecoder.DecodeCallback() {
                            @Override
                            public void onError(int errorCode) {
                                Logger2.debug(tag, "confirm---->onError");
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlayerDialogHelper.updateDialogWithDefaultError(getActivity(), windowId, false);
                                            togglePlayPause();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSuccess(String key) {
                                Logger2.debug(tag, "confirm---->onSuccess" + key);
                                String deviceID = messageInfo.getDeviceId();
                                // A key equal to the device id is not stored. Any other returned
                                // key is saved as the cloud password and set on the window as its
                                // encrypt key, and the window is marked playable.
                                if (!key.equals(deviceID)) {
                                    ProviderFactory.getDeviceProvider().saveCloudPassword(deviceID, key);
                                    videoView.setCameraEncryptKey(getWindowId(), key);
                                    videoView.setBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
                                }
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger2.debug(tag, "confirm---->onSuccess--->runOnUiThread");
                                            resumeWindow(0);
                                            VideoEncryptInputDialog inputDialog = PlayerDialogHelper.findEncryptDialog(getActivity());
                                            if (null != inputDialog && inputDialog.isVisible()) {
                                                inputDialog.hideSoftInputFromWindow();
                                                inputDialog.dismissProgressBar();
                                                inputDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }
                        })
                );
            }

        } else if (windowIndex == 102) {
            // Mode 102 trusts the typed password as the stream key and starts play at once. A
            // wrong key comes back through onAuthorizationFailed.
            videoView.setCameraEncryptKey(getWindowId(), password);
            videoView.setBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
            videoView.play(getWindowId());
        }
    }

    /**
     * Swaps the record shown in the window. It does nothing for null. A playing or paused stream
     * is stopped first, and then a cloud or local source is attached. The camera is added when
     * absent and updated when present. Both toolbars are then reset to the record's time range.
     */
    void setPlaybackItem(RecordFile mediaPlayBackRecordItem) {
        if (mediaPlayBackRecordItem != null) {
            // The capture item is cleared when it is in state 1, so a new record does not start
            // with the capture control still active.
            if (captureMenuItem.getState() == 1) {
                captureMenuItem.setState(0);
            }
            boolean isCameraExist = videoView.isCameraExist(getWindowId());
            // The old stream is stopped only when it is playing or paused. Stopped or finished
            // windows are left as they are.
            if (isCameraExist && (videoView.getPlayState(getWindowId()) == PlayState.PLAYING || videoView.getPlayState(getWindowId()) == PlayState.PAUSE)) {
                videoView.stopPlayer(getWindowId());
            }
            recordItem = mediaPlayBackRecordItem;
            // Public-cloud records enable share and download and play from seek time 0 with
            // encryption on. Their channel id must be numeric, or Integer.valueOf throws.
            if (recordItem.getStorageType() == RecordFile.StorageType.PublicCloud) {
                shareMenuItem.setState(1);
                downloadMenuItem.setState(1);
                CloudPlaySource source = new CloudPlaySource(
                        recordItem.getDeviceId(), Integer.valueOf(recordItem.getChannelId()));
                source.setSeekTime(0);
                source.setRecordId(recordItem.getRecordId());
                source.setStreamType(5);
                source.setEncrypt(true);
                source.setRecordPath(recordItem.getRecordPath());
                source.setFileSize(recordItem.getFileSize());
                source.setRecordType(recordItem.getType().getValue());
                if (!isCameraExist) {
                    videoView.addCloudRecordCamera(getWindowId(), source);
                } else {
                    videoView.updateCamera(getWindowId(), source);
                }
            } else {
                shareMenuItem.setState(0);
                downloadMenuItem.setState(0);
                LocalPlaySource source = new LocalPlaySource();
                source.setDeviceId(recordItem.getDeviceId());
                source.setChannelIndex(Integer.valueOf(recordItem.getChannelId()));
                source.setEncrypt(true);
                source.setStartTime(recordItem.getBeginTime());
                source.setEndTime(recordItem.getEndTime());
                source.setFileOffset(0);
                if (!isCameraExist) {
                    videoView.addRecordCamera(getWindowId(), source);
                } else {
                    videoView.addLocalCamera(getWindowId(), source);
                }
            }

            verticalToolBar.stopProgress();
            horizontalToolBar.resetProgressBar();

            verticalToolBar.setAbsoluteStartTime(recordItem.getBeginTime());
            verticalToolBar.setAbsoluteEndTime(recordItem.getEndTime());

            horizontalToolBar.setAbsoluteStartTime(recordItem.getBeginTime());
            horizontalToolBar.setAbsoluteEndTime(recordItem.getEndTime());

            // For example, begin 10000 ms and end 70000 ms give a duration of 60 seconds.
            durationSeconds = (int) ((recordItem.getEndTime() - recordItem.getBeginTime()) / 1000);
        }
    }

    /**
     * Runs when the cover popup closes with a selected message. It always resumes window 0 and
     * reloads that message's cover. For the current message, imageId is tried as the cloud key,
     * and the method stops there if a record is loaded. Otherwise the message is switched: the
     * preview controls are hidden, the window flag is cleared, both titles are updated and the
     * recordings are queried again.
     */
    @Override
    public void onDismissed(MessageEntity messageEntity, boolean isPictureMessage, String imageId) {
        Logger2.debug(tag, "onMessageInfoSelected");
        if (messageEntity != null) {
            resumeWindow(0);
            setInputText(null);
            loadCoverImage(messageEntity);
            if (messageEntity.equals(messageInfo)) {
                confirmCoverDownload(imageId);
                if (recordItem != null) {
                    return;
                }
            }
            ((VideoCoverManager) getPlaybackPresenter()).hidePreviewControls(0);
            isWithinAlarmWindow = false;
            messageInfo = messageEntity;

            landscapeTitleView.setText(messageInfo.getTitle());
            getCommonTitle().setTitleTextCenter(messageInfo.getTitle());

            navigateToLocalFiles(false);
        }
    }

    /**
     * The id is applied as the encrypt key only when a record is loaded, a cloud source is
     * attached and the id equals the cloud password saved for the record's device.
     */
    private void confirmCoverDownload(String imageId) {
        PlaySource source = videoView.getPlayerSource(getWindowId());
        if (hasRecord() && !TextUtils.isEmpty(imageId) && videoView.isCameraExist(getWindowId()) && source != null && source instanceof CloudPlaySource && imageId.equals(ProviderFactory.getDeviceProvider().getCloudPassword(recordItem.getDeviceId()))) {
            videoView.setCameraEncryptKey(getWindowId(), imageId);
            videoView.setBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
        }
    }

    /**
     * Shows the current message's cover. The decode key is the saved cloud password, or the device
     * id when none is saved. An empty cover URL shows the default drawable instead of loading
     * anything.
     */
    private void loadCoverPreview() {
        Logger2.debug(tag, "showCoverPreviewByPassword");
        if (messageInfo != null) {
            String deviceID = messageInfo.getDeviceId();
            String psk = ProviderFactory.getDeviceProvider().getCloudPassword(deviceID);
            String normalized = TextUtils.isEmpty(psk) ? deviceID : psk;

            String coverSource = getMessageCoverUrl(messageInfo);
            if (TextUtils.isEmpty(coverSource)) {
                getPlaybackPresenter().setDefaultCover(0, R.drawable.common_defaultcover_big);
            } else {
                getPlaybackPresenter().loadImage(0, coverSource, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setInputText(coverSource);
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        },
                        new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(normalized), deviceID, new EncryptedImageDecoder.DecodeCallback() {
                            @Override
                            public void onError(int errorCode) {
                                Logger2.debug(tag, "onError" + errorCode);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A decode failure restarts or resumes the window only
                                            // outside the alarm window. Inside it, the preview
                                            // controls shown by showNoVideoTip are left in place.
                                            if (!isWithinAlarmWindow) {
                                                togglePlayPause();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSuccess(String key) {
                                Logger2.debug(tag, "onSuccess" + key);
                            }
                        })
                );
            }

        }
    }

    /**
     * Used by applyPlayerSettings when the message has no images and no thumbnail, so the record's
     * own cover is shown. When the record's channel value is 1, the key is the saved cloud
     * password. Otherwise it is the device id.
     */
    private void loadRecordCover() {
        Logger2.debug(tag, "showCoverPreviewByPassword");
        if (messageInfo != null && recordItem != null) {
            String deviceID = messageInfo.getDeviceId();
            String deviceKey;
            if (recordItem.getChannel() == 1) {
                String psk = ProviderFactory.getDeviceProvider().getCloudPassword(deviceID);
                deviceKey = psk;
            } else {
                deviceKey = deviceID;
            }

            String coverSource = recordItem.getCoverUrl();
            if (TextUtils.isEmpty(coverSource)) {
                getPlaybackPresenter().setDefaultCover(0, R.drawable.common_defaultcover_big);
            } else {
                getPlaybackPresenter().loadImage(0, coverSource, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setInputText(coverSource);
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        },
                        new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(deviceKey), deviceID, new EncryptedImageDecoder.DecodeCallback() {
                            @Override
                            public void onError(int errorCode) {
                                Logger2.debug(tag, "onError" + errorCode);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isWithinAlarmWindow) {
                                                togglePlayPause();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSuccess(String key) {
                                Logger2.debug(tag, "onSuccess" + key);
                            }
                        })
                );
            }

        }
    }

    /**
     * windowIndex is set to 101 before the base runs, so that the following confirm takes the
     * decrypt-cover path for window 0.
     */
    @Override
    public void onLockClick(int windowId) {
        Logger2.debug(tag, "onDecode");
        showPasswordInput(0);
        windowIndex = 101;
        super.onLockClick(windowId);
    }

    /**
     * Opens the live play screen for the message's channel, marked online. If the channel lookup
     * fails or returns null, nothing is opened.
     */
    @Override
    public void onPreviewClick(int windowId) {
        Logger2.debug(tag, "onCheckPreview");
        if (messageInfo != null) {
            ChannelInfo2 channelInfo = null;
            try {
                channelInfo = ProviderManager.getChannelCacheProvider().getChannelById(messageInfo.getDeviceId(), messageInfo.getChannelId());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (channelInfo != null) {
                Bundle data = new Bundle();
                data.putString("CHANNEL_UUID", channelInfo.getUuid());
                data.putBoolean("IS_VIDEO_ONLINE", true);
                ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(data).navigation();
            }
        }
    }

    @Override
    public void onSaveComplete() {
        toast(R.string.message_save_to_my_file);
    }

    /**
     * Window id 101 opens local files with images shown by default, and 100 opens them without
     * that. Any other id is ignored.
     */
    @Override
    public void onThumbClick(int windowId) {
        if (101 == windowId) {
            openLocalFile(true);
        } else if (100 == windowId) {
            openLocalFile(false);
        }
    }

    /**
     * Portrait only. A tap goes on when the window can play, or when the tap is outside the 30 by
     * 30 center area. It is dropped when the window cannot play and a dialog is visible. The
     * preview opens when no camera exists or playback is paused or stateless. For example, tapping
     * a playing window opens nothing.
     */
    @Override
    public void onWindowSelected(int windowId, float downX, float downY) {
        super.onWindowSelected(windowId, downX, downY);
        Logger2.debug(tag, "onWindowSelected: ");
        if (!isLandscape) {
            PlayState playState = videoView.getPlayState(windowId);

            if (videoView.getBooleanProperty(windowId, "lc.player.property.CAN_PLAY") || !PlayerDialogHelper.isTouchInCenterArea(videoView, 30, 30, downX, downY)) {
                boolean canPlay = videoView.getBooleanProperty(windowId, "lc.player.property.CAN_PLAY");
                boolean isDialogVisible = PlayerDialogHelper.isDialogVisible(this.getActivity());
                if (!canPlay && isDialogVisible) {
                    return;
                }
                if (!videoView.isCameraExist(windowId)) {
                    showCoverPreview();
                } else {
                    if (playState == null || playState == PlayState.PAUSE) {
                        showCoverPreview();
                    }
                }
            }
        }
    }

    /**
     * Builds a full-size popup, since -1 is MATCH_PARENT. With switching enabled, the popup gets
     * the message list from the arguments or the single message. Otherwise it gets the message
     * cover, falling back to the record cover or an empty URL. The slide guide shows until its
     * preference key is set.
     */
    private void showCoverPreview() {
        if (messageInfo != null) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");
            CoverPreviewPopupWindow popupWindow = new CoverPreviewPopupWindow(getActivity(), -1, -1);
            popupWindow.setHost(getActivity().getSupportFragmentManager(), getActivity());

            String deviceID = messageInfo.getDeviceId();
            String deviceName = ProviderFactory.getDeviceProvider().getCloudPassword(deviceID);
            // The popup decrypts with the saved cloud password, or with the device id when none is
            // saved, which is the same choice as loadCoverPreview.
            popupWindow.setCryptPath(TextUtils.isEmpty(deviceName) ? deviceID : deviceName);
            if (isMessageSwitchSupported) {
                if (getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                    ArrayList<MessageEntity> list = (ArrayList<MessageEntity>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
                    popupWindow.showMessages(list, messageInfo);
                } else {
                    popupWindow.showMessage(messageInfo);
                }

            } else {
                String messageCoverUrl = getMessageCoverUrl(messageInfo);
                if (TextUtils.isEmpty(messageCoverUrl)) {
                    if (recordItem != null) {
                        popupWindow.showImageUrl(recordItem.getCoverUrl());
                    } else {
                        popupWindow.showImageUrl("");
                    }
                } else {
                    popupWindow.showImage(messageCoverUrl, deviceID);
                }
            }

            popupWindow.setDismissListener(this);
            popupWindow.setSaveCallback(this);
            popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

            if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") && isMessageSwitchSupported) {
                GuideTapDialog guideTapDialog = new GuideTapDialog.Builder().setGravity(Gravity.CENTER).setMarginTop(0).setResourceId(R.mipmap.guide_videotape_slide).setKey("media_play_is_cover_preview_guide_shown").create();
                guideTapDialog.show(getActivity().getSupportFragmentManager(), guideTapDialog.getClass().getName());
            }
        }
    }

    /**
     * Player time is pushed to both toolbars so that they stay in step.
     */
    @Override
    public void onPlayerTime(int windowId, long currentTime) {
        verticalToolBar.setCurrentTime(currentTime);
        horizontalToolBar.setCurrentTime(currentTime);
    }

    /**
     * Only errors on the active window close its dialog. Errors on other windows are ignored.
     */
    @Override
    public void onPlayerError(int windowId, int value, String property) {
        if (windowId == getWindowId()) {
            PlayerDialogHelper.hideDialogForWindow(getActivity(), windowId);
        }
    }

    /**
     * Every new camera gets its encryption, file name, cover and menu states from
     * applyPlayerSettings.
     */
    @Override
    public void onCameraAdded(int windowId) {
        applyPlayerSettings(videoView.getPlayerSource(windowId));
    }

    /**
     * Configures the window for the current record. Channel and device come from the caches, and
     * the key is chosen by source type. Local with single-volume mode and device status 1 uses the
     * saved device password, or an empty string. Cloud with record channel 1 uses the saved cloud
     * password, or else the device SN. Any other encrypt type uses the SN. Local without
     * single-volume mode is marked playable with an empty key.
     */
    private void applyPlayerSettings(PlaySource source) {
        if (recordItem != null) {
            RecordFile record = recordItem;
            ChannelInfo2 channelInfo = null;
            DeviceInfo deviceInfo = null;
            try {
                channelInfo = ProviderManager.getChannelCacheProvider().getChannelById(recordItem.getDeviceId(), recordItem.getChannelId());
                if (channelInfo != null) {
                    // The channel is stored on the window as a property under the key channelInfo.
                    videoView.setSerializableProperty(getWindowId(), "channelInfo", channelInfo);
                    deviceInfo = ProviderManager.getDeviceCacheProvider().findDevice(channelInfo.getDeviceId());
                    // File-name playback is used only on devices with the PlaybackByFilename
                    // capability and for records that are not in private cloud. Otherwise playback
                    // stays time based.
                    if (deviceInfo != null && source != null && source instanceof LocalPlaySource) {
                        if (deviceInfo.hasCapability(DeviceInfo.Capability.PlaybackByFilename)
                                && recordItem.getStorageType() != RecordFile.StorageType.PrivateCloud) {
                            ((LocalPlaySource) source).setFileName(recordItem.getFileName());
                        }
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (channelInfo != null && deviceInfo != null && record != null) {
                // Only encrypt mode 1 counts as single volume. For local sources it also turns
                // source encryption on or off.
                boolean isDevicePlaybackAsSingleVolume = channelInfo.getEncryptMode() == 1;
                boolean isLocal = source instanceof LocalPlaySource;
                boolean isCloud = source instanceof CloudPlaySource;
                int encryptType = 0;
                String cryptKey = null;
                if (isLocal) {
                    if (source != null) {
                        ((PlaySourceSettings) source).setEncrypt(isDevicePlaybackAsSingleVolume);
                    }
                    encryptType = deviceInfo.getStatus();
                    if (encryptType == 1) {
                        cryptKey = ProviderFactory.getDeviceProvider().getDevicePassword(channelInfo.getDeviceSn());
                    }

                } else if (isCloud) {
                    encryptType = record.getChannel();
                    if (encryptType == 1) {
                        cryptKey = ProviderFactory.getDeviceProvider().getCloudPassword(channelInfo.getDeviceSn());
                    }
                }

                if (isDevicePlaybackAsSingleVolume || isCloud) {
                    if (encryptType == 1) {
                        if (TextUtils.isEmpty(cryptKey)) {
                            if (isCloud) {
                                cryptKey = channelInfo.getDeviceSn();
                            } else {
                                cryptKey = "";
                            }
                        }
                    } else {
                        cryptKey = channelInfo.getDeviceSn();
                    }
                    videoView.setCameraEncryptKey(getWindowId(), cryptKey);
                } else {
                    videoView.setBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
                    videoView.setCameraEncryptKey(getWindowId(), "");
                }

            }
            // When the message has no image and no thumbnail, the record's cover is shown instead.
            if (messageInfo != null && messageInfo.getImageUrls().isEmpty() && messageInfo.getThumbUrl() == null) {
                loadRecordCover();
            }
            if (record != null) {
                verticalToolBar.setAbsoluteStartTime(record.getBeginTime());
                verticalToolBar.setAbsoluteEndTime(record.getEndTime());
                verticalToolBar.resetTimeTexts();
                horizontalToolBar.setAbsoluteStartTime(record.getBeginTime());
                horizontalToolBar.setAbsoluteEndTime(record.getEndTime());
                horizontalToolBar.resetTimeTexts();

                verticalToolBar.setRecordProgressBarTouchable(true);
                horizontalToolBar.setRecordProgressBarTouchable(true);
            }
            // The menus are narrowed last. A shared channel loses share. A missing permission
            // value 64 turns download off. CloudVideoMsg records lose both and turn the player
            // audio property on.
            if (channelInfo != null && channelInfo.isShared()) {
                shareMenuItem.setState(0);
            }
            if (!DevicePermissionUtils.hasSharePermission(channelInfo, 64)) {
                downloadMenuItem.setState(0);
            }
            if (record.getType() == RecordFile.QueryType.CloudVideoMsg) {
                downloadMenuItem.setState(0);
                shareMenuItem.setState(0);
                videoView.setBooleanProperty(getWindowId(), "lc.player.property.PLAYER_AUDIO", true);
            }
        }
    }

    /**
     * Loads a given message's cover, for example after a popup switch. Unlike loadCoverPreview, it
     * passes an empty URL on to the presenter and resumes window 0 when the decode succeeds.
     */
    private void loadCoverImage(MessageEntity messageEntity) {
        Logger2.debug(tag, "showCoverPreviewByPassword");
        if (messageEntity != null) {
            String deviceID = messageEntity.getDeviceId();
            String psk = ProviderFactory.getDeviceProvider().getCloudPassword(deviceID);
            String normalized = TextUtils.isEmpty(psk) ? deviceID : psk;

            String coverSource = getMessageCoverUrl(messageEntity);
            getPlaybackPresenter().loadImage(0, coverSource, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            setInputText(coverSource);
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    },
                    new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(normalized), deviceID, new EncryptedImageDecoder.DecodeCallback() {
                        @Override
                        public void onError(int errorCode) {
                            Logger2.debug(tag, "onError" + errorCode);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A decode error restarts or resumes the window unless the
                                        // message is still the current one and that message is
                                        // inside the alarm window. For example, an error for a
                                        // message the user has since left always toggles.
                                        if (!messageEntity.equals(messageInfo) || !isWithinAlarmWindow) {
                                            togglePlayPause();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(String key) {
                            Logger2.debug(tag, "onSuccess" + key);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resumeWindow(0);
                                    }
                                });
                            }
                        }
                    })
            );
        }
    }


    /**
     * Returns the first image URL, or the thumbnail when the list is empty. The result may be null
     * or empty. getImageUrls must not return null.
     */
    private String getMessageCoverUrl(MessageEntity messageInfo) {
        List<String> imageIds = messageInfo.getImageUrls();
        String messageCoverUrl = !imageIds.isEmpty() ? imageIds.get(0) : messageInfo.getThumbUrl();
        return messageCoverUrl;
    }

    /**
     * Keeps a seek at least 3 seconds before the end. For example, with a duration of 60, progress
     * 58 becomes 57 and progress 20 stays 20.
     */
    private int clampProgress(int progress) {
        if (progress >= durationSeconds - 3) {
            progress = durationSeconds - 3;
        }
        return progress;
    }

    /**
     * Applies a dragged position. Without any permission, only a tip is shown. A stopped, finished
     * or stateless window has its source start moved 3 seconds earlier and is played again. A
     * paused or playing window seeks in place, with 0 mapped to 1 and the end clamped.
     */
    @Override
    public void onSeekStop(PlayerProgressListener view, int progress) {
        PlaySource source = null;
        if (!hasPlaybackAuthority && !hasDownloadAuthority && !hasPreviewAuthority) {
            toast(R.string.common_no_authority);
        } else {
            if (videoView.isCameraExist(getWindowId())) {
                int windowId = getWindowId();
                PlayState currentPlayState = videoView.getPlayState(windowId);
                source = videoView.getPlayerSource(windowId);
                if (source != null) {
                    LocalPlaySource localPlaySource = null;
                    CloudPlaySource cloudPlaySource = null;
                    String filePath = null;
                    if (source instanceof LocalPlaySource) {
                        localPlaySource = (LocalPlaySource) source;
                        filePath = localPlaySource.getFileName();
                    } else if (source instanceof CloudPlaySource) {
                        cloudPlaySource = (CloudPlaySource) source;
                    }

                    // A source without a file name plays by absolute time. One with a file name
                    // seeks by file offset.
                    boolean isTimeBased = TextUtils.isEmpty(filePath);

                    if (currentPlayState == null || currentPlayState == PlayState.STOPPED || currentPlayState == PlayState.FINISHED) {
                        if (cloudPlaySource != null) {
                            // onProgressChanged2 has already written the progress into the seek
                            // time. For example, duration 60 and progress 59 give seek time 59,
                            // and this step sets it to 56.
                            if (progress >= durationSeconds - 3) {
                                int startTime = cloudPlaySource.getSeekTime();
                                cloudPlaySource.setSeekTime(startTime - 3);
                            }
                        } else if (localPlaySource != null) {
                            if (isTimeBased) {
                                long startTime = localPlaySource.getStartTime();
                                // Time-based local starts always move back 3000 ms, with no end
                                // check. File-based starts move back 3 offset units.
                                localPlaySource.setStartTime(startTime - 1000 * 3);
                            } else {
                                localPlaySource.setFileOffset(localPlaySource.getFileOffset() - 3);
                            }
                        }
                        playWindow(windowId);
                    } else if (currentPlayState == PlayState.PAUSE || currentPlayState == PlayState.PLAYING) {
                        // Progress 0 is sent as 1. Values near the end are clamped by
                        // clampProgress.
                        videoView.seek(windowId, progress == 0 ? 1 : clampProgress(progress));
                    }
                }
            }
        }
    }

    /**
     * Stores the dragged position in the source so that a later play or seek starts there. Cloud
     * sources take the seconds as seek time. For time-based local sources the seconds are added to
     * the record begin, for example begin 100000 ms plus progress 12 gives 112000 ms.
     */
    @Override
    public void onProgressChanged2(PlayerProgressListener view, int progress) {
        PlaySource source = videoView.getPlayerSource(getWindowId());
        if (source != null) {
            if (source instanceof CloudPlaySource) {
                ((CloudPlaySource) source).setSeekTime(progress);
            } else if (source instanceof LocalPlaySource) {
                LocalPlaySource localPlaySource = (LocalPlaySource) source;
                // file based playback seeks by offset, time based playback by absolute time
                if (!TextUtils.isEmpty(localPlaySource.getFileName())) {
                    localPlaySource.setFileOffset(progress);
                } else if (recordItem != null) {
                    localPlaySource.setStartTime(recordItem.getBeginTime() + progress * 1000);
                } else {
                    localPlaySource.setStartTime((long) (progress * 1000));
                }
            }
        }
    }

    /**
     * Fires for the active window only. It clears the capture and record menus and disables the
     * controls and the progress bar on both toolbars until a new camera is set up.
     */
    @Override
    public void onCameraRemoved(int windowId) {
        if (windowId == getWindowId()) {
            recordMenuItem.setState(0);
            captureMenuItem.setState(0);
            verticalToolBar.setPlay(false);
            verticalToolBar.resetState();
            verticalToolBar.setRecordProgressBarTouchable(false);
            horizontalToolBar.setRecord(0);
            horizontalToolBar.setSound(0);
            horizontalToolBar.setPlay(false);
            horizontalToolBar.setPictureEnabled(false);
            horizontalToolBar.setRecordProgressBarTouchable(false);
        }
    }

    @Override
    public void onWindowReleased(int windowId) {
        // A released window is handled the same way as a removed camera.
        onCameraRemoved(windowId);
    }

    /**
     * With no record loaded, a play click queries the recordings again and auto-plays the result.
     * Otherwise the base handles it.
     */
    @Override
    public void onPlayClick(int windowId) {
        if (recordItem == null) {
            navigateToLocalFiles(true);
        } else {
            super.onPlayClick(windowId);
        }
    }

    /**
     * Playback is refused only when all three permission flags are false. Having any one of them
     * is enough.
     */
    void checkAndTogglePlayback() {
        if (!hasPlaybackAuthority && !hasDownloadAuthority && !hasPreviewAuthority) {
            toast(R.string.common_no_authority);
        } else {
            togglePlayback();
        }
    }

    @Override
    protected void onRecordMenuSelected() {
        // Logs a statistics event before the base starts recording.
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C04_playBack_record", "C04_playBack_record");
        super.onRecordMenuSelected();
    }

    @Override
    protected void onSnapshotMenuSelected() {
        // Logs a statistics event before the base takes the snapshot.
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.onSnapshotMenuSelected();
    }

    /**
     * Once play begins, the key that worked is saved, but only when it differs from the device id.
     * Cloud sources save it as the cloud password and local sources as the device password. Then
     * every dialog is hidden.
     */
    @Override
    public void onPlayBegin(int windowId) {
        super.onPlayBegin(windowId);
        if (hasRecord()) {
            String deviceID = recordItem.getDeviceId();
            PlaySource source = videoView.getPlayerSource(windowId);
            PlaySourceSettings sourceSettings;
            if (source != null) {
                sourceSettings = (PlaySourceSettings) source;
                String key = sourceSettings.getEncryptKey();
                if (!deviceID.equals(key)) {
                    if (source instanceof CloudPlaySource) {
                        ProviderFactory.getDeviceProvider().saveCloudPassword(deviceID, key);
                    } else if (source instanceof LocalPlaySource) {
                        ProviderFactory.getDeviceProvider().saveDevicePassword(deviceID, key);
                    }
                }
            }
            PlayerDialogHelper.hideAllDialogs(getActivity());
        }
    }

    /**
     * Position 9 toggles playback, or queries first when no record is loaded. Positions 6 and 7
     * log and run recording or snapshot. The base then runs for every position, including after
     * the query branch.
     */
    @Override
    public void onItemClick2(View view, int position) {
        switch (position) {
            case 9:
                if (recordItem == null) {
                    navigateToLocalFiles(true);
                    break;
                }
                checkAndTogglePlayback();
                break;
            case 6:
                onRecordMenuSelected();
                break;
            case 7:
                onSnapshotMenuSelected();
                break;
        }
        super.onItemClick2(view, position);
    }

    @Override
    protected void onNetworkAlertShown() {
        super.onNetworkAlertShown();
        // After the network alert, the message cover is loaded again.
        loadCoverPreview();
    }

    @Override
    public void onSaveFailed() {
        toast(R.string.common_network_weak);
    }

    /**
     * For the active window, the source is rewound so that the next play starts from the
     * beginning. Cloud sources go to seek 0. Local sources go to the record begin, or 0 without a
     * record, with offset 0. Then both progress bars are reset.
     */
    @Override
    public void onPlayStopped(int windowId) {
        if (windowId == getWindowId()) {
            super.onPlayStopped(windowId);
            PlaySource source = videoView.getPlayerSource(getWindowId());
            if (source != null) {
                if (source instanceof CloudPlaySource) {
                    CloudPlaySource cloudplaysource = (CloudPlaySource) source;
                    cloudplaysource.setSeekTime(0);
                } else if (source instanceof LocalPlaySource) {
                    LocalPlaySource localPlaySource = (LocalPlaySource) source;
                    if (recordItem != null) {
                        localPlaySource.setStartTime(recordItem.getBeginTime());
                    } else {
                        localPlaySource.setStartTime(0L);
                    }
                    localPlaySource.setFileOffset(0);
                }
            }
            verticalToolBar.stopProgress();
            horizontalToolBar.resetProgressBar();
        }
    }

    /**
     * At the end of the stream, any recording is stopped and the controls and menus are reset. The
     * progress bars stay touchable, and onSeekStop then restarts from a stopped or finished state.
     */
    @Override
    public void onPlayFinished(int windowId) {
        if (windowId == getWindowId()) {
            if (videoView.isRecording(windowId)) {
                videoView.stopRecord(windowId);
            }
            verticalToolBar.resetControls();
            verticalToolBar.setRecordProgressBarTouchable(true);
            captureMenuItem.setState(0);
            recordMenuItem.setState(0);
            horizontalToolBar.reset();
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onSoundChanged(int windowId) {
        if (windowId == getWindowId()) {
            // Both toolbars show 1 when sound is open and 0 when it is closed.
            verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            horizontalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
        }
    }

    /**
     * Shows the encrypt dialog with the given message text, and only while a message is loaded.
     */
    private void showPlayerDialog(int windowId, int messageId) {
        if (messageInfo != null) {
            PlayerDialogHelper.showEncryptDialog(getActivity(), this, windowId, false, messageId);
        }
    }

    /**
     * Opens the local file screen. The flag chooses whether images are shown by default.
     */
    private void openLocalFile(boolean defaultImage) {
        ARouter.getInstance().build("/app/activity/LocalFileActivity")
                .withBoolean("IS_DEFAULT_SHOW_IMAGE", defaultImage)
                .navigation();
    }

    /**
     * A rejected key reloads the cover and marks the window unplayable. An open password dialog
     * shows the error there. Otherwise, if no key is saved for the source type, the password input
     * is shown. If a saved key exists but was rejected, the error dialog is shown instead.
     */
    @Override
    public void onAuthorizationFailed(int windowId, boolean rtsp) {
        loadCoverPreview();
        videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dialog = PlayerDialogHelper.findEncryptDialog(getActivity());
        if (dialog != null && dialog.isVisible()) {
            dialog.showErrorTip(R.string.common_password_error_short);
        } else {
            String cryptKey = null;
            PlaySource source = videoView.getPlayerSource(windowId);
            if (source instanceof LocalPlaySource) {
                cryptKey = ProviderFactory.getDeviceProvider().getDevicePassword(recordItem.getDeviceId());
            } else if (source instanceof CloudPlaySource) {
                cryptKey = ProviderFactory.getDeviceProvider().getCloudPassword(recordItem.getDeviceId());
            }
            if (TextUtils.isEmpty(cryptKey)) {
                showPasswordInput(windowId);
            } else {
                showPlayerDialog(windowId, R.string.common_password_error_short);
            }

        }
    }

    /**
     * After the base, menu id 8 logs two statistics events and shares. Menu id 10 downloads for
     * the message's device when a message is loaded.
     */
    @Override
    public void onMenuClick(MediaPlayControlItem item) {
        super.onMenuClick(item);
        switch (item.getMenuId()) {
            case 8:
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "B04_message_share_alarm_message", "B04_message_share_alarm_message");
                ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C05_playBack_shareRecord", "C05_playBack_shareRecord");
                sharePlayback();
                break;
            case 10:
                if (messageInfo != null) {
                    String deviceID = messageInfo.getDeviceId();
                    downloadRecord(deviceID);
                }
                break;
        }
    }

    /**
     * Finds the recording to play. In message_id mode it looks the record up by message id, but
     * only when none is loaded. Otherwise it queries files for the current message's time range.
     * If neither a message_id nor a message is present, it does nothing. autoPlayback makes a
     * found record start at once, after the permission check.
     */
    private void navigateToLocalFiles(final boolean autoPlayback) {

        if (getArguments().containsKey("message_id")) {
            if (recordItem == null) {
                final long messageId = getArguments().getLong("message_id");
                showProgressDialog(R.layout.common_progressdialog_layout);
                RecordLoader.getInstance().queryRecordInfo(messageId, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Results that arrive after the fragment is no longer active are dropped,
                        // so they never touch the views.
                        if (isFragmentActive()) {
                            dissmissProgressDialog();
                            // what 1 is success and carries a ShareInfo. Any other value shows the
                            // business error tip for arg1.
                            if (msg.what == 1) {
                                ShareInfo shareInfo = (ShareInfo) msg.obj;
                                if (shareInfo != null) {
                                    // The message is rebuilt from the share data, with its picture
                                    // as the only image URL. loadCoverPreview then uses that
                                    // picture.
                                    MessageEntity messageEntity = new MessageEntity();
                                    messageEntity.setDeviceId(shareInfo.getDeviceId());
                                    messageEntity.setChannelId(shareInfo.getChannelId());
                                    messageEntity.setAlarmTime(shareInfo.getTime());
                                    messageEntity.setMessageId(messageId);
                                    messageEntity.setName(shareInfo.name);
                                    ArrayList<String> list = new ArrayList<>();
                                    list.add(shareInfo.picUrl);
                                    messageEntity.setImageUrls(list);
                                    messageInfo = messageEntity;
                                    loadCoverPreview();
                                    // Record id "0" means there is no recording, so the no-video
                                    // tip is shown.
                                    if (!"0".equals(shareInfo.record.getRecordId())) {
                                        RecordFile recordFile = shareInfo.record;
                                        recordFile.setPicUrl(shareInfo.picUrl);
                                        recordFile.setChannelId(shareInfo.getChannelId());
                                        recordFile.setDeviceId(shareInfo.getDeviceId());
                                        // The record is forced to CloudVideoMsg in public cloud.
                                        // setPlaybackItem therefore builds a cloud source, and
                                        // applyPlayerSettings later turns off share and download.
                                        recordFile.setType(RecordFile.QueryType.CloudVideoMsg);
                                        recordFile.setStorageType(RecordFile.StorageType.PublicCloud);

                                        setPlaybackItem(recordFile);
                                        if (autoPlayback) {
                                            checkAndTogglePlayback();
                                        }
                                    } else {
                                        showNoVideoTip();
                                    }

                                } else {
                                    showNoVideoTip();
                                }
                            } else {
                                toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                            }
                        }
                    }
                });

            }
        } else if (messageInfo != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            businessHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isFragmentActive()) {
                        cancleProgressDialog();
                        switch (msg.what) {
                            // Code 4 only closes the progress dialog, through the common step
                            // above.
                            case 4: {
                                break;
                            }
                            case 3: {
                                Logger2.debug(tag, "HMC_BATCH_MIDDLE_RESULT ");
                                // Code 3 carries the list of found records. An empty list or no
                                // closest match shows the no-video tip.
                                List<RecordFile> recordList = (List<RecordFile>) msg.obj;
                                if (recordList != null && !recordList.isEmpty()) {
                                    RecordFile recordFile = findClosestRecord(recordList);
                                    if (recordFile != null) {
                                        setPlaybackItem(recordFile);
                                        if (autoPlayback) {
                                            checkAndTogglePlayback();
                                        }
                                    } else {
                                        showNoVideoTip();
                                    }
                                } else {
                                    showNoVideoTip();
                                }
                                break;
                            }
                            default: {
                                handleQueryError(msg);
                            }

                        }
                    }
                }
            };

            // Human-type messages query the CloudHeaderDetect type. All other types query All.
            RecordFile.QueryType queryType = RecordFile.QueryType.All;
            if (BindDeviceType.human.name().equals(messageInfo.getType())) {
                queryType = RecordFile.QueryType.CloudHeaderDetect;
            }
            try {
                // The range runs from 3 seconds before the alarm to 60 seconds after it, in ms.
                // For example, alarm 600 s gives 597000 to 660000.
                RecordLoader.getInstance().queryRecordFilesWithFallback(messageInfo.getDeviceId(), messageInfo.getChannelId(), (messageInfo.getAlarmTime() - 3) * 1000L, (messageInfo.getAlarmTime() + 60) * 1000L, queryType, businessHandler);

            } catch (NumberFormatException e) {
                // A non-numeric value in the query arguments ends the query with the failed tip.
                cancleProgressDialog();
                toast(R.string.message_query_video_failed);
                e.printStackTrace();
            } catch (BusinessException e) {
                // For error code 3016 the device-list state decides between a query-failed tip and
                // a device-deleted tip. Any other code shows a query-failed tip.
                if (e.code == 3016) {
                    cancleProgressDialog();
                    resetPlayerState();

                    boolean isDeviceListSuccess;
                    try {
                        isDeviceListSuccess = ProviderManager.getDeviceProvider().isDeviceReady();
                    } catch (BusinessException e1) {
                        e1.printStackTrace();
                        isDeviceListSuccess = false;
                    }
                    if (!isDeviceListSuccess) {
                        toast(R.string.message_query_video_failed);
                    } else {
                        toast(R.string.dev_manager_has_deleted);
                    }
                } else {
                    cancleProgressDialog();
                    toast(R.string.message_query_video_failed);
                }
            }
        }
    }

    /**
     * Dropping the record makes the next play click or position 9 run navigateToLocalFiles again.
     * The menus are cleared and the progress bars are made untouchable.
     */
    private void resetPlayerState() {
        if (recordItem != null) {
            recordItem = null;
        }
        captureMenuItem.setState(0);
        recordMenuItem.setState(0);
        downloadMenuItem.setState(0);
        shareMenuItem.setState(0);
        verticalToolBar.resetTimeTexts();
        horizontalToolBar.resetTimeTexts();
        verticalToolBar.stopProgress();
        horizontalToolBar.resetProgressBar();
        verticalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);
    }

    /**
     * Handles a failed record query with the same cache checks and alarm window check as
     * showNoVideoTip, but looks the device up by the channel's device uuid. When no storage prompt
     * applies, arg1 chooses the tip: 4 empty, 12 network unusual, 11 network weak, 3016 depends on
     * device list readiness, and any other value query failed.
     */
    private void handleQueryError(Message msg) {
        resetPlayerState();
        Logger2.debug(tag, "HMC_EXCEPTION errorCode " + msg.arg1);
        try {
            ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().getChannelById(messageInfo.getDeviceId(), messageInfo.getChannelId());
            if (channelInfo == null) {
                toast(R.string.dev_manager_has_deleted);
            } else {
                DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                if (channelInfo == null || deviceInfo == null) {
                    toast(R.string.dev_manager_has_deleted);
                } else {
                    long delta = new Date().getTime() - messageInfo.getAlarmTime() * 1000L;
                    if (delta <= alarmWindowMillis) {
                        ((VideoCoverManager) getPlaybackPresenter()).showPreviewControls(0);
                        isWithinAlarmWindow = true;
                    }

                    if (!channelInfo.isShared() && channelInfo.getSdcardState() == ChannelInfo2.SdcardState.Nocard && deviceInfo.hasCapability(DeviceInfo.Capability.CloudStorage) && (channelInfo.getCsStatus() == ChannelInfo2.CsStatus.NoneOpen || channelInfo.getCsStatus() == ChannelInfo2.CsStatus.Fail)) {
                        showOpenStorageDialog();
                    } else {
                        int errorCode = msg.arg1;
                        if (errorCode == 4) {
                            toast(R.string.message_query_video_empty);
                        } else if (errorCode == 12) {
                            toast(R.string.common_network_unusual);
                        } else if (errorCode == 11) {
                            toast(R.string.common_network_weak);
                        } else if (errorCode == 5) {
                            toast(R.string.message_query_video_failed);
                        } else if (errorCode == 3016) {

                            boolean isDeviceListSuccess;
                            try {
                                isDeviceListSuccess = ProviderManager.getDeviceProvider().isDeviceReady();
                            } catch (BusinessException e) {
                                e.printStackTrace();
                                isDeviceListSuccess = false;
                            }
                            if (!isDeviceListSuccess) {
                                toast(R.string.message_query_video_failed);
                            } else {
                                toast(R.string.dev_manager_has_deleted);
                            }
                        } else {
                            toast(R.string.message_query_video_failed);
                        }
                    }

                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            toast(R.string.dev_manager_has_deleted);
        }
    }

    /**
     * Any earlier dialog is dismissed first, so at most one storage prompt is open. Confirming
     * opens the storage strategy screen, and cancel only closes the dialog.
     */
    private void showOpenStorageDialog() {
        if (getActivity() != null) {
            dismissAlertDialog();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.common_title);// 标题提示
            builder.setMessage(R.string.storage_strategy_service_not_opened_tip);
            builder.setCancelButton(R.string.common_cancel, null);
            builder.setConfirmButton(R.string.storage_strategy_open_service, new LCAlertDialog.OnClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                    openStrategyActivity();
                }
            });
            alertDialog = builder.create();
            alertDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        }
    }

    /**
     * Picks the record for the alarm. The first record whose range [begin, end) contains the alarm
     * time wins. Otherwise the record whose nearer edge is closest wins, and on equal distance the
     * earlier one is kept. For example, with the alarm at 100000, [40000,90000] is 10000 away and
     * [105000,130000] is 5000 away, so the second is picked.
     */
    private RecordFile findClosestRecord(List<RecordFile> recordList) {
        List<RecordFile> containList = new ArrayList<>();
        RecordFile avaiableFile = null;
        if (recordList != null && !recordList.isEmpty()) {
            avaiableFile = recordList.get(0);
            long alarmTime = messageInfo.getAlarmTime() * 1000L;

            // The first record seeds the minimum. It is checked again in the loop, but the strict
            // comparison keeps it on a tie.
            double minFeature = Math.min(Math.abs(avaiableFile.getBeginTime() - alarmTime), Math.abs(alarmTime - avaiableFile.getEndTime()));
            for (int i = 0; i < recordList.size(); i++) {
                long beginTime = recordList.get(i).getBeginTime();
                long endTime = recordList.get(i).getEndTime();
                if (alarmTime >= beginTime && alarmTime < endTime) {
                    containList.add(recordList.get(i));
                } else {
                    long feature = Math.min(Math.abs(beginTime - alarmTime), Math.abs(alarmTime - endTime));
                    if (feature < minFeature) {
                        minFeature = feature;
                        avaiableFile = recordList.get(i);
                    }
                }
            }
            if (!containList.isEmpty()) {
                avaiableFile = containList.get(0);
            }

        }
        return avaiableFile;
    }

    /**
     * Opens the storage strategy screen with the channel uuid, the device SN and the channel
     * index, using request code 10086. A missing channel shows the deleted tip.
     */
    private void openStrategyActivity() {
        if (messageInfo != null) {
            String deviceID = messageInfo.getDeviceId();
            String channelID = messageInfo.getChannelId();

            try {
                ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().getChannelById(deviceID, channelID);
                if (channelInfo == null) {
                    toast(R.string.dev_manager_has_deleted);
                } else {
                    Bundle data = new Bundle();
                    data.putString("CHANNEL_UUID", channelInfo.getUuid());
                    data.putString("DEVICE_SNCODE", channelInfo.getDeviceSn());
                    data.putInt("CHANNEL_INDEX", channelInfo.getIndex());
                    ARouter.getInstance().build("/DeviceManagerModule/activity/IntroduceStrategyActivity").with(data).navigation(getActivity(), 10086);
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                toast(R.string.dev_manager_has_deleted);
            }
        }
    }

    /**
     * The reference is cleared only when the dialog is visible. A hidden dialog's reference stays
     * until the next visible dismissal.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }


    @Override
    protected void setupTitle(CommonTitle commonTitle) {
        super.setupTitle(commonTitle);
        if (messageInfo != null) {
            commonTitle.setTitleTextCenter(messageInfo.getTitle());
        }
    }

    private void showTapGuide() {
        if (getActivity() != null) {
            // The tap guide shows only while the AlarmVideoTap preference is false. The same key
            // is given to the dialog builder.
            if (!PreferenceHelper.getInstance(getActivity().getApplicationContext()).getBoolean("AlarmVideoTap")) {
                GuideTapDialog guideTapDialog = new GuideTapDialog.Builder().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL).setMarginTop(96).setResourceId(R.mipmap.guide_videotape_tap).setKey("AlarmVideoTap").create();
                guideTapDialog.show(getFragmentManager(), guideTapDialog.getClass().getName());
            }
        }
    }

    /**
     * Resumes a window that exists and is paused or playing. Every other case, including no
     * camera, starts playback through playWindow.
     */
    private void togglePlayPause() {
        int windowId = getWindowId();
        PlayState currentPlayState = videoView.getPlayState(windowId);
        if (videoView.isCameraExist(windowId)) {
            if (currentPlayState == PlayState.PAUSE || currentPlayState == PlayState.PLAYING) {
                resumeWindow(windowId);
            } else {
                playWindow(windowId);
            }
        } else {
            playWindow(windowId);
        }
    }

    /**
     * Tries the first message image, then the thumbnail, then the record cover, taking the first
     * that is not empty. It returns "" when there is no message and no record.
     */
    private String getPreviewUrl() {
        String previewUrl = "";
        if (messageInfo != null) {
            List<String> list = messageInfo.getImageUrls();
            if (list.isEmpty()) {
                previewUrl = messageInfo.getThumbUrl();
            } else {
                previewUrl = list.get(0);
            }
        }

        if (TextUtils.isEmpty(previewUrl) && recordItem != null) {
            previewUrl = recordItem.getCoverUrl();
        }
        return previewUrl;
    }
}
