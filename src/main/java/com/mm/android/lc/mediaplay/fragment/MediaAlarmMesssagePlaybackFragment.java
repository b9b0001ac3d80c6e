/*
 * Plays back the recording tied to one alarm message and shows that message's cover picture over
 * the single playback window, index 0. The message, an optional record and an optional message id
 * come from the fragment arguments. When no record is given, the code queries one by message id or
 * by a time window around the alarm, and reports failures through toasts or a storage-service
 * dialog. playRecord picks either the public-cloud or the local handler set for the record type,
 * and later play, seek and password unlock calls go through that set. The field currentIndex
 * routes a submitted password either to reloading the encrypted cover (101) or to unlocking the
 * video (102).
 */
package com.mm.android.lc.mediaplay.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.AlarmMessageType;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelModuleProxy;
import com.android.business.manager.DeviceModuleProxy;
import com.android.business.message.MessageModuleProxy;
import com.example.dhcommonlib.util.LogHelper;
import com.example.dhcommonlib.util.NetworkHelper;
import com.example.dhcommonlib.util.PreferencesHelper;
import com.example.dhcommonlib.util.StatisticsHelper;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.CoverLoadRequest;
import com.mm.android.lc.common.GuideTapDialog;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.devicemanager.cloudstorage.IntroduceStrategyActivity;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.mediaplay.CoverPreviewPopupWindow;
import com.mm.android.lc.mediaplay.MediaPlayActivity;
import com.mm.android.lc.mediaplay.MediaPlayStats;
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.PlaybackMenuItem;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.action.PasswordUnlockHandler;
import com.mm.android.lc.mediaplay.videoview.action.PlaybackActionHandler;
import com.mm.android.lc.mediaplay.videoview.control.CloudPlaybackHelper;
import com.mm.android.lc.mediaplay.videoview.control.DeviceRecordController;
import com.mm.android.lc.mediaplay.videoview.control.LocalRecordHandler;
import com.mm.android.lc.mediaplay.videoview.control.PublicCloudHandler;
import com.mm.android.lc.mediaplay.videoview.control.RecordStopHelper;
import com.mm.android.lc.mediaplay.videoview.player.BasePlayer;
import com.mm.android.lc.mediaplay.videoview.player.DeviceRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.player.PublicCloudRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.RecordPlayer;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles toolbar, window, cover-popup and password callbacks itself, and createPlayerListener
 * returns this same instance, so its window events also come back here.
 */
public class MediaAlarmMesssagePlaybackFragment extends MediaRecordPlaybackBaseFragment implements CoverPreviewPopupWindow.OnPreviewActionListener , CoverPreviewPopupWindow.OnPreviewCloseListener, ToolBarListener, PlayWindowListener {
    private static final String TAG = "MediaAlarmMesssagePlaybackFragment";
    /**
     * Cleared by playRecord and set by onPreviewClosed; while it is set, onResume does not restart
     * the player that is left in window 0.
     */
    boolean messageChanged;
    /**
     * Holds the callback for the time-window record query, so a reference to it stays on the
     * fragment while that query runs.
     */
    private BusinessHandler queryListener;
    private DeviceRecordController deviceRecordController;
    private CloudPlaybackHelper cloudRecordController;
    AlarmMessageInfo alarmMessage;
    private boolean messageSwitchSupported;
    /**
     * 300000 ms, that is five minutes; alarms younger than this count as recently arrived.
     */
    private static final long RECENT_WINDOW = 5 * 60 * 1000;
    /**
     * Set when the alarm time falls within RECENT_WINDOW of now and reset when another message is
     * picked; handleNoRecord uses it to choose the temporary empty-record toast.
     */
    boolean recentlyArrived;
    private RecordStopHelper recordStopHelper;
    PublicCloudHandler publicCloudHandler;
    LocalRecordHandler localRecordHandler;
    /**
     * This field and passwordUnlockHandler (and the inherited playerHelper) are all pointed at the
     * same handler object by playRecord, so they stay null until a record is played.
     */
    private PlaybackActionHandler playbackActionHandler;
    private PasswordUnlockHandler passwordUnlockHandler;
    private LCAlertDialog storageDialog;
    /**
     * These three flags come from channel authority checks in readArguments. Playing, seeking and
     * the no-record path treat the user as unauthorised only when all three are false.
     */
    private boolean canViewRecords;
    private boolean canControlStorage;
    /**
     * Starts true, unlike the other two flags, so it keeps that value if the channel lookup in
     * readArguments throws.
     */
    private boolean isLockSupported = true;

    public MediaAlarmMesssagePlaybackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be read before the record, because later steps depend on alarmMessage
        // and the authority flags that readArguments sets.
        this.readArguments();
        // A record is optional; without one, recordItem stays null and onActivityCreated falls
        // through to queryRecord.
        if (this.getArguments().containsKey("MediaPlayBackRecordItem")) {
            this.recordItem = (RecordInfo) this.getArguments().getSerializable("MediaPlayBackRecordItem");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here: playRecord does nothing for a null record, the cover is drawn next,
        // and queryRecord only runs a query when no record was supplied.
        this.playRecord(this.recordItem);
        confirmDeleteTask();
        this.queryRecord(false);
        this.showTapGuide();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Draws the alarm message's cover in window 0. The key is the device's encrypt key, or the
     * serial number when that key is empty, passed through ActivityUtils.toEncryptKey. If the
     * message has no cover key, the default big cover is shown instead.
     */
    final void confirmDeleteTask() {
        LogHelper.debug(TAG, "showCoverPreviewByPassword");
        if (this.alarmMessage != null) {
            String deviceSN = this.alarmMessage.getDeviceSN();
            String cloudPath = DeviceModuleProxy.getInstance().getEncryptKey(deviceSN);
            if (TextUtils.isEmpty(cloudPath)) {
                cloudPath = deviceSN;
            }
            String coverKey = this.getCoverKey(this.alarmMessage);
            if (TextUtils.isEmpty(coverKey)) {
                this.multiVideoView.showDefaultCover(0, R.drawable.common_defaultcover_big);
            } else {
                this.multiVideoView.loadCover(0, coverKey, new CoverPreviewClickListener(this, coverKey), new CoverLoadRequest(ActivityUtils.toEncryptKey(cloudPath), deviceSN, new CoverLoadErrorCallback(this)));
            }
        }

    }

    @Override
    protected void setupTitle(CommonTitle commonTitle) {
        super.setupTitle(commonTitle);
        if (this.alarmMessage != null) {
            commonTitle.setTitleTextCenter(this.alarmMessage.getName());
        }

    }

    /**
     * Takes the first entry of getPicUrls when that list is non-empty and otherwise falls back to
     * getPicUrl, so the result can still be empty. getPicUrls is expected to return a list, never
     * null.
     */
    private String getCoverKey(AlarmMessageInfo alarmMessage) {
        List paths = alarmMessage.getPicUrls();
        String coverKey;
        if (paths.isEmpty()) {
            coverKey = alarmMessage.getPicUrl();
        } else {
            coverKey = (String) paths.get(0);
        }

        return coverKey;
    }

    /**
     * Both controllers share the base player listener and a single RecordPlaybackListener. The
     * local and public-cloud handlers each get their own play listener and are registered with the
     * player manager, so either can be chosen later by playRecord.
     */
    @Override
    void initVideoView(VideoView videoView) {
        super.initVideoView(videoView);
        RecordPlaybackListener recordListener = new RecordPlaybackListener(this);
        this.deviceRecordController = new DeviceRecordController();
        this.deviceRecordController.setPlayerListener(this.getPlayerListener());
        this.deviceRecordController.setRecordListener(recordListener);
        this.cloudRecordController = new CloudPlaybackHelper();
        this.cloudRecordController.setPlayerListener(this.getPlayerListener());
        this.cloudRecordController.setRecordListener(recordListener);
        this.recordStopHelper = new RecordStopHelper();
        this.localRecordHandler = new LocalRecordHandler();
        this.publicCloudHandler = new PublicCloudHandler();
        this.localRecordHandler.setPlayListener(new DeviceRecordPlayListener(this));
        this.publicCloudHandler.setPlayListener(new PublicCloudPlayListener(this));
        this.getPlayerManager2().addPlayerHandler(this.localRecordHandler);
        this.getPlayerManager2().addPlayerHandler(this.publicCloudHandler);
    }

    /**
     * Draws the cover from the record's own picture URL instead of the message's. It uses the
     * device encrypt key only when the record's encrypt mode is 1, otherwise the serial number,
     * and passes that value directly without toEncryptKey. It does nothing unless both a message
     * and a record are present.
     */
    private void showDeleteDialog() {
        LogHelper.debug(TAG, "showCoverPreviewByPassword");
        if (this.alarmMessage != null && this.recordItem != null) {
            String deviceSN = this.alarmMessage.getDeviceSN();
            String cloudPath;
            if (this.recordItem.getEncryptMode() == 1) {
                cloudPath = DeviceModuleProxy.getInstance().getEncryptKey(deviceSN);
            } else {
                cloudPath = deviceSN;
            }

            String pictureUrl = this.recordItem.getPicUrl();
            if (TextUtils.isEmpty(pictureUrl)) {
                this.multiVideoView.showDefaultCover(0, R.drawable.common_defaultcover_big);
            } else {
                this.multiVideoView.loadCover(0, pictureUrl, new CoverPreviewCallback(this, pictureUrl), new CoverLoadRequest(cloudPath, deviceSN, new CoverLoadCallback(this)));
            }
        }

    }

    /**
     * Reads the record and channel from whichever player type was added, falls back to the record
     * cover when the message has none, and then updates the toolbars and menu states.
     */
    private void onPlayerAdded(BasePlayer player) {
        LogHelper.debug(TAG, "onAddPlayerSuccess" + " --->" + "recordPlayer.islocked" + ((RecordPlayer) player).isLocked());
        RecordInfo record = null;
        ChannelInfo channelInfo = null;
        if (player instanceof DeviceRecordPlayer) {
            LogHelper.debug(TAG, "DeviceRecordPlayer onAddPlayerSuccess ");
            DeviceRecordPlayer recordPlayer = (DeviceRecordPlayer) player;
            record = recordPlayer.getRecordInfo();
            channelInfo = recordPlayer.getChannelInfo();
        } else if (player instanceof PublicCloudRecordPlayer) {
            LogHelper.debug(TAG, "PublicCloudRecordPlayer onAddPlayerSuccess ");
            PublicCloudRecordPlayer cloudPlayer = (PublicCloudRecordPlayer) player;
            record = cloudPlayer.getRecordInfo();
            channelInfo = cloudPlayer.getChannelInfo();
        }
        if (this.alarmMessage != null && TextUtils.isEmpty(this.getCoverKey(this.alarmMessage))) {
            this.showDeleteDialog();
        }

        // The window is marked ready before the toolbar times are set, so the times are applied
        // only after a record has been extracted.
        this.multiVideoView.onPlayerReady(0);
        if (record != null) {
            this.verticalToolBar.setAbsoluteStartTime(record.getStartTime());
            this.verticalToolBar.setAbsoluteEndTime(record.getEndTime());
            this.verticalToolBar.refresh();
            this.horizontalToolBar.setAbsoluteStartTime(record.getStartTime());
            this.horizontalToolBar.setAbsoluteEndTime(record.getEndTime());
            this.horizontalToolBar.refresh();
        }

        // Menu states are only turned off here, never on, so states set earlier by playRecord or
        // initViews remain unless one of these conditions applies. For a shared channel, sharing
        // is disabled.
        if (channelInfo != null && channelInfo.isShared()) {
            this.recordShareMenuItem.setState(0);
        }

        // Download stays enabled only when the channel passes authority check 64, the same check
        // that readArguments uses for isLockSupported.
        if (!ActivityUtils.hasAuthority(channelInfo, 64)) {
            this.downloadMenuItem.setState(0);
        }

        // Records of event type CloudVideoMsg can be neither downloaded nor shared, whatever the
        // checks above decided.
        if (record != null && record.getEventType() == RecordInfo.RecordEventType.CloudVideoMsg) {
            this.downloadMenuItem.setState(0);
            this.recordShareMenuItem.setState(0);
        }

    }

    /**
     * Redraws the message cover, turns off capture and record, and refreshes both toolbars so the
     * disabled states appear.
     */
    final void getPassword() {
        this.confirmDeleteTask();
        this.captureMenuItem.setState(0);
        this.recordMenuItem.setState(0);
        this.verticalToolBar.refresh();
        this.horizontalToolBar.refresh();
    }

    /**
     * The guide is shown while the "AlarmVideoTap" preference is false; the same key is passed to
     * the builder through setShowKey.
     */
    private void showTapGuide() {
        if (this.getActivity() != null) {
            if (!PreferencesHelper.getInstance(this.getActivity().getApplicationContext()).getBoolean("AlarmVideoTap")) {
                GuideTapDialog tapDialog = (new GuideTapDialog.Builder()).setGravity(49).setOffsetY(96).setImageResource(R.drawable.guide_videotape_tap).setShowKey("AlarmVideoTap").build();
                tapDialog.show(this.getFragmentManager(), tapDialog.getClass().getName());
            }
        }

    }

    @Override
    void initViews(View v) {
        // Share and download start disabled. playRecord turns them on again for public-cloud
        // records.
        super.initViews(v);
        this.recordShareMenuItem.setState(0);
        this.downloadMenuItem.setState(0);
        // This dereferences alarmMessage without a null check, so the message argument must be
        // present before the views are built.
        this.landscapeTitle.setText(this.alarmMessage.getName());
    }

    private void readArguments() {
        if (this.getArguments().containsKey("MESSAGE_INFO")) {
            this.alarmMessage = (AlarmMessageInfo) this.getArguments().getSerializable("MESSAGE_INFO");
        }

        if (this.getArguments().containsKey("is_message_switch_support")) {
            this.messageSwitchSupported = this.getArguments().getBoolean("is_message_switch_support");
        }

        // If the channel lookup throws, the authority flags keep their defaults: the first two
        // stay false and isLockSupported stays true.
        try {
            ChannelInfo channelInfo = ChannelModuleProxy.getInstance().getChannel(this.alarmMessage.getDeviceSN(), this.alarmMessage.getChannelId());
            this.canViewRecords = ActivityUtils.hasAuthority(channelInfo, 32);
            this.canControlStorage = ActivityUtils.hasAuthority(channelInfo, 8);
            this.isLockSupported = ActivityUtils.hasAuthority(channelInfo, 64);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

    }

    /**
     * With no record yet, a play request becomes a record query with auto-play set, rather than a
     * call to the base startPlay.
     */
    @Override
    public void startPlay(int windowId) {
        if (this.recordItem == null) {
            this.queryRecord(true);
        } else {
            super.startPlay(windowId);
        }

    }

    /**
     * Does nothing once a record exists. A message id in the arguments takes priority over a
     * time-window search around the alarm. Each path shows a progress dialog first, and the
     * failure branches below close it again.
     */
    private void queryRecord(boolean autoPlay) {
        if (this.recordItem == null) {
            if (this.getArguments().containsKey("message_id")) {
                long id = this.getArguments().getLong("message_id");
                this.showProgressDialog(R.layout.common_progressdialog_layout);
                MessageModuleProxy.getInstance().queryRecordByMessageId(id, new RecordQueryCallback(this, id, autoPlay));
            } else if (this.alarmMessage != null) {
                this.showProgressDialog(R.layout.common_progressdialog_layout);
                this.queryListener = new RecordQueryResultCallback(this, autoPlay);
                // Head-detect alarms search only CloudHeaderDetect records; every other alarm type
                // searches all event types.
                RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.All;
                if (this.alarmMessage.getType() == AlarmMessageType.HEADER_DETECT) {
                    eventType = RecordInfo.RecordEventType.CloudHeaderDetect;
                }

                // Alarm times are in seconds. For an alarm time of 1000 the query covers 997000 ms
                // to 1060000 ms. A NumberFormatException leads to the generic failure toast.
                try {
                    // Search from 3 s before to 60 s after the alarm time
                    MessageModuleProxy.getInstance().queryRecords(this.alarmMessage.getDeviceSN(), this.alarmMessage.getChannelId(), ((long) this.alarmMessage.getTime() - 3L) * 1000L, ((long) this.alarmMessage.getTime() + 3 * 20L) * 1000L, eventType, this.queryListener);
                } catch (NumberFormatException e) {
                    this.cancleProgressDialog();
                    this.toast(R.string.message_query_video_failed);
                    e.printStackTrace();
                } catch (BusinessException businessException) {
                    // Error 3016 clears playback, and the toast depends on isMessageDeleted(). If
                    // that call throws, it falls back to the generic failure toast. Other codes
                    // show the generic failure toast.
                    if (businessException.errorCode == 3016) {
                        this.cancleProgressDialog();
                        this.clearPlayback();
                        byte msgHasDelete = 0;

                        try {
                            msgHasDelete = DeviceModuleProxy.getInstance().isMessageDeleted() ? (byte) 1 : 0;
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }

                        if (msgHasDelete == 0) {
                            this.toast(R.string.message_query_video_failed);
                        } else {
                            this.toast(R.string.dev_msg_has_deleted);
                        }
                    } else {
                        this.cancleProgressDialog();
                        this.toast(R.string.message_query_video_failed);
                    }
                }
            }

        }
    }

    /**
     * Handles a failed query result given as a Message. It first clears playback, then checks that
     * the channel and device still exist, shows the recent tip when that applies, and finally
     * picks either the storage dialog or a toast keyed on msg.arg1.
     */
    private void handleQueryResult(Message msg) {
        this.clearPlayback();

        try {
            ChannelInfo channelInfo = ChannelModuleProxy.getInstance().getChannel(this.alarmMessage.getDeviceSN(), this.alarmMessage.getChannelId());
            if (channelInfo == null) {
                this.toast(R.string.dev_msg_has_deleted);
            } else {
                DeviceInfo deviceInfo = DeviceModuleProxy.getInstance().getDevice(this.alarmMessage.getDeviceSN());
                if (deviceInfo == null) {
                    this.toast(R.string.dev_msg_has_deleted);
                } else {
                    int errorCode;
                    // Alarm time is in seconds, now is in milliseconds. For example, with now at
                    // 1000200000 ms and the alarm at 1000000 s, the difference is 200000 ms, which
                    // is within 300000 ms, so the recent tip is shown.
                    if (((new Date()).getTime() - (long) this.alarmMessage.getTime() * 1000L) <= RECENT_WINDOW) {
                        this.multiVideoView.showRecentTip(0);
                        this.recentlyArrived = true;
                    }

                    // The storage dialog takes the place of any error toast when the channel is
                    // not shared, reports no SD card, the device has the CloudStorage ability, and
                    // cloud storage is NoneOpen or Fail.
                    if (!channelInfo.isShared() && channelInfo.getSdcardStatus() == ChannelInfo.SdcardStatus.Nocard && deviceInfo.hasAbility(DeviceInfo.Ability.CloudStorage) && (channelInfo.getCloudStorageStatus() == ChannelInfo.CloudStorageStatus.NoneOpen || channelInfo.getCloudStorageStatus() == ChannelInfo.CloudStorageStatus.Fail)) {
                        this.showStorageDialog();
                    } else {
                        // Codes 4, 12, 11 and 5 each map to their own toast. Code 3016 checks
                        // isMessageDeleted in the same way as queryRecord, and any other code gets
                        // the generic failure toast.
                        errorCode = msg.arg1;
                        if (errorCode == 4) {
                            this.toast(R.string.message_query_video_empty);
                        } else if (errorCode == 12) {
                            this.toast(R.string.common_tip_network_unusual);
                        } else if (errorCode == 11) {
                            this.toast(R.string.common_tip_network_weak);
                        } else if (errorCode == 5) {
                            this.toast(R.string.bec_common_device_not_found);
                        } else if (errorCode == 3016) {
                            byte msgHasDelete = 0;

                            try {
                                msgHasDelete = DeviceModuleProxy.getInstance().isMessageDeleted() ? (byte) 1 : 0;
                            } catch (BusinessException e) {
                                e.printStackTrace();
                            }

                            if (msgHasDelete == 0) {
                                this.toast(R.string.message_query_video_failed);
                            } else {
                                this.toast(R.string.dev_msg_has_deleted);
                            }
                        } else {
                            this.toast(R.string.message_query_video_failed);
                        }
                    }
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            this.toast(R.string.dev_msg_has_deleted);
        }

    }

    /**
     * Runs when no record was found. The message-id path only reports an empty result. The alarm
     * path shows the recent tip when it applies, checks authority, and then chooses between the
     * storage dialog, the temporary or normal empty toast, and the deleted toast.
     */
    final void handleNoRecord() {
        this.clearPlayback();
        if (this.getArguments().containsKey("message_id")) {
            this.toast(R.string.message_query_video_empty);
        } else {
            if (((new Date()).getTime() - (long) this.alarmMessage.getTime() * 1000L) <= RECENT_WINDOW) {
                this.multiVideoView.showRecentTip(0);
                this.recentlyArrived = true;
            }

            // When all three authority flags are false, only the no-authority toast is shown and
            // no channel lookup is made.
            if (!this.canViewRecords && !this.canControlStorage && !this.isLockSupported) {
                this.toast(R.string.common_tip_no_authority);
            } else {
                try {
                    ChannelInfo channelInfo = ChannelModuleProxy.getInstance().getChannel(this.alarmMessage.getDeviceSN(), this.alarmMessage.getChannelId());
                    DeviceInfo deviceInfo = DeviceModuleProxy.getInstance().getDevice(this.alarmMessage.getDeviceSN());
                    if (channelInfo != null && deviceInfo != null) {
                        if (!channelInfo.isShared() && channelInfo.getSdcardStatus() == ChannelInfo.SdcardStatus.Nocard && deviceInfo.hasAbility(DeviceInfo.Ability.CloudStorage) && (channelInfo.getCloudStorageStatus() == ChannelInfo.CloudStorageStatus.NoneOpen || channelInfo.getCloudStorageStatus() == ChannelInfo.CloudStorageStatus.Fail)) {
                            this.showStorageDialog();
                        } else if (this.recentlyArrived) {
                            this.toast(R.string.message_query_video_empty_temporary);
                        } else {
                            this.toast(R.string.message_query_video_empty);
                        }
                    } else {
                        this.toast(R.string.dev_msg_has_deleted);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    this.toast(R.string.dev_msg_has_deleted);
                }
            }

        }
    }

    /**
     * Nulling recordItem makes the next play tap or startPlay run queryRecord again. All four menu
     * items are disabled, and both toolbars are refreshed before being reset.
     */
    private void clearPlayback() {
        if (this.recordItem != null) {
            this.recordItem = null;
        }

        this.captureMenuItem.setState(0);
        this.recordMenuItem.setState(0);
        this.downloadMenuItem.setState(0);
        this.recordShareMenuItem.setState(0);
        this.verticalToolBar.refresh();
        this.horizontalToolBar.refresh();
        this.verticalToolBar.reset();
        this.horizontalToolBar.reset();
    }

    /**
     * Any visible earlier dialog is dismissed first so only one is on screen. Cancel has no
     * listener, and the open-service button gets a StrategyOpenListener.
     */
    private void showStorageDialog() {
        if (this.getActivity() != null) {
            this.dismissStorageDialog();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this.getActivity());
            builder.setTitle(R.string.common_msg_title);
            builder.setMessage(R.string.storage_strategy_service_notopened_tip);
            builder.setNegativeButton(R.string.common_cancel, null);
            builder.setPositiveButton(R.string.storage_strategy_open_service, new StrategyOpenListener(this));
            this.storageDialog = builder.create();
            this.storageDialog.show(this.getActivity().getSupportFragmentManager(), "LCAlertDialog");
        }

    }

    /**
     * Opens IntroduceStrategyActivity for the message's channel, passing its uuid, device serial
     * code and index. A missing channel or a lookup error shows the deleted-message toast instead.
     */
    final void openIntroduceStrategy() {
        if (this.alarmMessage != null) {
            String deviceSN = this.alarmMessage.getDeviceSN();
            String channelSN = this.alarmMessage.getChannelId();

            try {
                ChannelInfo channelInfo = ChannelModuleProxy.getInstance().getChannel(deviceSN, channelSN);
                if (channelInfo == null) {
                    this.toast(R.string.dev_msg_has_deleted);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this.getActivity(), IntroduceStrategyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
                    bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
                    bundle.putInt("CHANNEL_INDEX", channelInfo.getIndex());
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                this.toast(R.string.dev_msg_has_deleted);
            }
        }

    }

    /**
     * The dialog is dismissed only if it is visible, and the state-loss variant lets this run
     * during teardown. The reference is cleared only in that case.
     */
    private void dismissStorageDialog() {
        if (this.storageDialog != null && this.storageDialog.isVisible()) {
            this.storageDialog.dismissAllowingStateLoss();
            this.storageDialog = null;
        }

    }

    /**
     * Dismissing the storage dialog here keeps it from outliving the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dismissStorageDialog();
    }

    /**
     * A null record is ignored. Otherwise any player in window 0 is stopped first, then the
     * handler set and controller matching the record type are selected and a new player is added
     * for window 0.
     */
    void playRecord(RecordInfo recordItem) {
        if (recordItem != null) {
            if (this.captureMenuItem.getState() == 1) {
                this.captureMenuItem.setState(0);
            }

            this.messageChanged = false;
            if (this.getPlayerManager2().hasPlayer(0)) {
                this.recordStopHelper.stopPlayer(this.getPlayerManager2(), 0);
            }

            this.recordItem = recordItem;
            // Public-cloud records enable share and download. onPlayerAdded may disable them again
            // based on channel authority or event type.
            if (this.recordItem.getRecordType() == RecordInfo.RecordType.PublicCloud) {
                this.recordShareMenuItem.setState(1);
                this.downloadMenuItem.setState(1);
                this.playerHelper = this.publicCloudHandler;
                this.playbackActionHandler = this.publicCloudHandler;
                this.passwordUnlockHandler = this.publicCloudHandler;
                this.cloudRecordController.addPlayer(this.getPlayerManager2(), 0, this.recordItem);
            } else {
                this.playerHelper = this.localRecordHandler;
                this.playbackActionHandler = this.localRecordHandler;
                this.passwordUnlockHandler = this.localRecordHandler;
                this.deviceRecordController.addPlayer(this.getPlayerManager2(), 0, this.recordItem);
            }

            // Only the vertical toolbar gets the times here; onPlayerAdded sets both toolbars once
            // the player exists.
            this.verticalToolBar.setAbsoluteStartTime(this.recordItem.getStartTime());
            this.verticalToolBar.setAbsoluteEndTime(this.recordItem.getEndTime());
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        super.onCommonTitleClick(position);
        // Title position 2 triggers onDeleteRecord in addition to the base handling.
        if (position == 2) {
            this.onDeleteRecord();
        }

    }

    // Prefers a record that contains the alarm time, otherwise the one nearest to it.
    private RecordInfo findClosestRecord(List<RecordInfo> recordInfos) {
        // A record counts as containing the alarm when its start is at or before the alarm time
        // and its end is after it. If several records contain it, the first in list order wins.
        // Otherwise the method keeps the record with the smallest distance to either end. Example:
        // alarm 100 s, records [0, 50000], [120000, 150000], [90000, 110000] ms. The distances are
        // 50000, then 20000, and the third record contains the alarm, so the third is returned.
        List topRecordInfos = new ArrayList();
        RecordInfo retInfo = null;
        // A null or empty list returns null.
        if (recordInfos != null && !recordInfos.isEmpty()) {
            retInfo = (RecordInfo) recordInfos.get(0);
            long alarmTimeMills = (long) this.alarmMessage.getTime() * 1000L;
            double distance = Math.min((double) Math.abs(retInfo.getStartTime() - alarmTimeMills), (double) Math.abs(alarmTimeMills - retInfo.getEndTime()));
            for (int i = 0; i < recordInfos.size(); ++i) {
                long startTime = ((RecordInfo) recordInfos.get(i)).getStartTime();
                long endTime = ((RecordInfo) recordInfos.get(i)).getEndTime();
                long currentDistance;
                if (alarmTimeMills >= startTime && alarmTimeMills < endTime) {
                    topRecordInfos.add(recordInfos.get(i));
                } else {
                    currentDistance = Math.min(Math.abs(startTime - alarmTimeMills), Math.abs(alarmTimeMills - endTime));
                    if ((double) currentDistance < distance) {
                        distance = (double) currentDistance;
                        retInfo = (RecordInfo) recordInfos.get(i);
                    }
                }
            }

            if (!topRecordInfos.isEmpty()) {
                retInfo = (RecordInfo) topRecordInfos.get(0);
            }
        }

        return retInfo;
    }

    @Override
    public void onMenuItemClick(PlaybackMenuItem item) {
        super.onMenuItemClick(item);
        // Menu 8 opens the local file screen. Menu 10 downloads using the message's device serial
        // number and needs a message to be present.
        switch (item.getMenuId()) {
            case 8:
                this.openLocalFile();
                break;
            case 10:
                if (this.alarmMessage != null) {
                    this.downloadRecordItem(this.alarmMessage.getDeviceSN());
                }
                break;
            default:
        }

    }

    @Override
    protected void disableOrientationSensor() {
        // Taps within 1200 ms of the last one are ignored. The button toggles local recording of
        // the prepared window-0 player, named after the record's device serial number with the "L"
        // tag.
        if (!ActivityUtils.isFastClick(1200L)) {
            if (this.getPlayerManager2().hasPlayer(0)) {
                BasePlayer player = this.getPlayerManager2().getPlayer(0);
                if (player.isPrepared() && this.recordItem != null) {
                    String recordId = this.recordItem.getDeviceSN();
                    if (!player.isRecording()) {
                        this.mediaEventHandler.startRecord(player, recordId, "L");
                    } else {
                        this.mediaEventHandler.stopRecord(player);
                    }
                }
            }
        }

    }

    @Override
    protected void takeSnapshot() {
        // Shows a full-screen dialog in landscape or a title-less dialog in portrait, posts a
        // DialogDismissTask 500 ms later, and captures the prepared window-0 player using the
        // record's serial number and "L".
        if (!ActivityUtils.isFastDoubleClick()) {
            if (this.getPlayerManager2().hasPlayer(0)) {
                BasePlayer player = this.getPlayerManager2().getPlayer(0);
                if (player.isPrepared() && this.recordItem != null) {
                    String recordId = this.recordItem.getDeviceSN();
                    Dialog dialog;
                    if (this.isLandscape) {
                        dialog = new Dialog(this.getActivity(), R.style.Dialog_Fullscreen);
                    } else {
                        dialog = new Dialog(this.getActivity(), R.style.Dialog_No_Title);
                    }

                    LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService("layout_inflater");
                    dialog.setContentView(inflater.inflate(R.layout.dialog_layout, (ViewGroup) this.getContentView(), false));
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setWindowAnimations(R.style.shade_alpha);
                    }

                    dialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new DialogDismissTask(this, dialog), 500L);
                    this.recordHandler.capture(player, recordId, "L");
                }
            }
        }
    }

    @Override
    @Deprecated
    protected void togglePlayPause() {
    }

    @Override
    PlayWindowListener createPlayerListener() {
        return this;
    }

    /**
     * The popup opens only in portrait and only when no loading, error or replay overlay is
     * showing. It also stays closed while the encrypt overlay is up together with a visible
     * password dialog.
     */
    @Override
    public void onScreenTapped(int windowId) {
        super.onScreenTapped(windowId);
        if (!this.isLandscape) {
            if (!this.multiVideoView.isLoadingVisible(windowId) && !this.multiVideoView.isErrorVisible(windowId) && !this.multiVideoView.isReplayVisible(windowId)) {
                if (!this.multiVideoView.isEncryptVisible(windowId) || this.encryptInputDialog == null || !this.encryptInputDialog.isVisible()) {
                    LogHelper.debug(TAG, "onWindowSelected");
                    // With no player, or with a player that is encrypted or in play state 4, the
                    // cover popup opens; other player states leave the tap to the base class.
                    if (!this.getPlayerManager2().hasPlayer(windowId)) {
                        this.showCoverPopup();
                    } else {
                        RecordPlayer player = (RecordPlayer) this.getPlayerManager2().getPlayer(windowId);
                        int state = player.getPlayState();
                        boolean encrypt = player.isEncrypted();
                        if (encrypt || state == 4) {
                            this.showCoverPopup();
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds a full-screen cover popup whose save path is the device encrypt key, or the serial
     * number when that key is empty. With message switching it shows the argument list around the
     * current message, or just that message. Without switching it shows the message cover, or
     * falls back to the record picture.
     */
    private void showCoverPopup() {
        if (this.alarmMessage != null) {
            CoverPreviewPopupWindow previewPopupWindow = new CoverPreviewPopupWindow(this.getActivity(), -1, -1);
            previewPopupWindow.setHostComponents(this.getActivity().getSupportFragmentManager(), this.getActivity());
            String deviceSN = this.alarmMessage.getDeviceSN();
            String cloudPath = DeviceModuleProxy.getInstance().getEncryptKey(deviceSN);
            previewPopupWindow.setSavePath(TextUtils.isEmpty(cloudPath) ? deviceSN : cloudPath);
            if (this.messageSwitchSupported) {
                if (this.getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                    previewPopupWindow.showItems((ArrayList) this.getArguments().getSerializable("ALARM_MESSAGE_LIST"), this.alarmMessage);
                } else {
                    previewPopupWindow.showItem(this.alarmMessage);
                }
            } else {
                String coverKey = this.getCoverKey(this.alarmMessage);
                if (TextUtils.isEmpty(coverKey)) {
                    if (this.recordItem != null) {
                        previewPopupWindow.showImage(this.recordItem.getPicUrl());
                    } else {
                        // Without a record, the popup is given an empty string.
                        previewPopupWindow.showImage("");
                    }
                } else {
                    previewPopupWindow.showCover(coverKey, deviceSN);
                }
            }

            // This fragment receives both close and action callbacks, so picking another message
            // in the popup comes back through onPreviewClosed.
            previewPopupWindow.setCloseListener(this);
            previewPopupWindow.setActionListener(this);
            previewPopupWindow.showAtLocation(this.getContentView(), 83, 0, 0);
            // The slide guide is shown once per preference key and only when message switching is
            // enabled.
            if (!PreferencesHelper.getInstance(this.getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") && this.messageSwitchSupported) {
                GuideTapDialog tapDialog = (new GuideTapDialog.Builder()).setGravity(17).setOffsetY(0).setImageResource(R.drawable.guide_videotape_slide).setShowKey("media_play_is_cover_preview_guide_shown").build();
                tapDialog.show(this.getActivity().getSupportFragmentManager(), tapDialog.getClass().getName());
            }

        }
    }

    @Override
    public void onResume() {
        // When the message was switched, the old player is not resumed; the new message's query
        // handles playback instead.
        if (!this.messageChanged) {
            RecordPlayer player = (RecordPlayer) this.getPlayerManager2().getPlayer(0);
            // Resumes only a player that was prepared, not encrypted and not paused, and goes
            // through the network and authority checks.
            if (player != null && player.isPrepared() && !player.isEncrypted() && !player.isPaused()) {
                this.startPlaybackWithNetworkCheck();
            }
        }

        super.onResume();
    }

    @Override
    public BasePlayer createPlayer(int windowIndex) {
        BasePlayer videoPlayer = null;
        if (this.recordItem != null) {
            if (this.recordItem.getRecordType() == RecordInfo.RecordType.PublicCloud) {
                videoPlayer = new PublicCloudRecordPlayer();
            } else {
                videoPlayer = new DeviceRecordPlayer();
            }

            videoPlayer.setPlayWindow(this.multiVideoView.getPlayWindow());
            videoPlayer.setPlayerManager(this.multiVideoView.getPlayerManager());
            videoPlayer.setWindowIndex(windowIndex);
        }

        return videoPlayer;
    }

    @Override
    public void onViewAction(View view, int viewId) {
        super.onViewAction(view, viewId);
        // Action 6 toggles recording, 7 takes a snapshot, and 9 plays the record or queries one
        // first if none is loaded yet.
        switch (viewId) {
            case 6:
                this.disableOrientationSensor();
                break;
            case 7:
                this.takeSnapshot();
                break;
            case 9:
                if (this.recordItem == null) {
                    this.queryRecord(true);
                } else {
                    this.startPlaybackWithNetworkCheck();
                }
        }

    }

    @Override
    public void onProgressChanged(ControlBarView controlBar, int position) {
        // The seek needs at least one authority flag and a handler chosen by playRecord; otherwise
        // it is ignored or refused.
        if (!this.canControlStorage && !this.canViewRecords && !this.isLockSupported) {
            this.toast(R.string.common_tip_no_authority);
        } else if (this.playbackActionHandler != null) {
            this.playbackActionHandler.seekTo(this.getPlayerManager2().getPlayer(0), position);
        }

    }

    @Override
    public void onPreviewClosed(AlarmMessageInfo recordInfo, boolean messageChanged, String alarmPlaySelected) {
        LogHelper.debug(TAG, "onMessageInfoSelected");
        if (recordInfo != null) {
            this.multiVideoView.resetWindow(0);
            this.showCoverPreviewByInfo((String) null);
            this.loadMessageCover(recordInfo);
            if (recordInfo.equals(this.alarmMessage)) {
                this.unlockCloudPlayer(alarmPlaySelected);
            } else {
                this.recordItem = null;
            }

            this.multiVideoView.showLoading(0);
            this.recentlyArrived = false;
            // alarmMessage must be updated before queryRecord, because the query reads the device,
            // channel and time from it.
            this.alarmMessage = recordInfo;
            this.messageChanged = true;
            this.landscapeTitle.setText(this.alarmMessage.getName());
            this.queryRecord(false);
        }

    }

    /**
     * Applies the selected key only to a prepared public-cloud player in window 0, and only when
     * that key equals the device encrypt key for the record's serial number. It then stores the
     * key on the player and marks it unlocked.
     */
    private void unlockCloudPlayer(String alarmPlaySelected) {
        if (!TextUtils.isEmpty(alarmPlaySelected) && this.getPlayerManager2() != null && this.getPlayerManager2().hasPlayer(0)) {
            BasePlayer player = this.getPlayerManager2().getPlayer(0);
            if (player instanceof PublicCloudRecordPlayer && player.isPrepared()) {
                RecordInfo recordInfo = ((PublicCloudRecordPlayer) player).getRecordInfo();
                String coverName = recordInfo.getDeviceSN();
                String cloudPath = DeviceModuleProxy.getInstance().getEncryptKey(coverName);
                if (alarmPlaySelected.equals(cloudPath)) {
                    ((PublicCloudRecordPlayer) player).setEncryptKey(alarmPlaySelected);
                    ((PublicCloudRecordPlayer) player).setLocked(false);
                }
            }
        }

    }

    /**
     * Works like confirmDeleteTask but for a given message, and it loads the cover even when the
     * cover key is empty instead of showing the default cover.
     */
    private void loadMessageCover(AlarmMessageInfo message) {
        LogHelper.debug(TAG, "showCoverPreviewByPassword");
        if (message != null) {
            String deviceSN = message.getDeviceSN();
            String cloudPath = DeviceModuleProxy.getInstance().getEncryptKey(deviceSN);
            if (TextUtils.isEmpty(cloudPath)) {
                cloudPath = deviceSN;
            }

            String coverKey = this.getCoverKey(message);
            this.multiVideoView.loadCover(0, coverKey, new CoverClickListener(this, coverKey), new CoverLoadRequest(ActivityUtils.toEncryptKey(cloudPath), deviceSN, new CoverRequestCallback(this, message)));
        }

    }

    @Override
    public void onInputConfirmed() {
        Toast.makeText(App.getInstance().getApplicationContext(), R.string.message_save_to_my_file, 0).show();
    }

    @Override
    public void onInputCancelled() {
        Toast.makeText(App.getInstance().getApplicationContext(), R.string.common_tip_network_weak, 0).show();
    }

    @Override
    public void onSourceSelected(int source) {
        // Source 101 opens local files on images, and source 100 opens them without that default.
        if (101 == source) {
            this.startLocalFileActivity(true);
        } else if (100 == source) {
            this.startLocalFileActivity(false);
        }

    }

    private void startLocalFileActivity(boolean openImage) {
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), LocalFileActivity.class);
        intent.putExtra("IS_DEFAULT_SHOW_IMAGE", openImage);
        this.getActivity().startActivity(intent);
    }

    @Override
    public void onCheckPreview(int windowId) {
        LogHelper.debug(TAG, "onCheckPreview");
        // Nothing happens when there is no message or the channel lookup fails. Otherwise
        // MediaPlayActivity is opened for the channel's play uuid, with IS_VIDEO_ONLINE set to
        // true.
        if (this.alarmMessage != null) {
            ChannelInfo channelInfo = null;

            try {
                channelInfo = ChannelModuleProxy.getInstance().getChannel(this.alarmMessage.getDeviceSN(), this.alarmMessage.getChannelId());
            } catch (BusinessException e) {
                e.printStackTrace();
            }

            if (channelInfo != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("CHANNEL_UUID", MediaPlayStats.getPlayUuid(channelInfo));
                bundle.putBoolean("IS_VIDEO_ONLINE", true);
                intent.putExtras(bundle);
                intent.setClass(this.getActivity(), MediaPlayActivity.class);
                this.startActivity(intent);
            }
        }

    }

    @Override
    protected void startPlaybackWithNetworkCheck() {
        // Setting 102 here means a password entered after this call goes to video unlock in
        // onPasswordSubmitted.
        this.currentIndex = 102;
        RecordPlayer player = (RecordPlayer) this.getPlayerManager2().getPlayer(0);
        if (!this.canControlStorage && !this.canViewRecords && !this.isLockSupported) {
            this.toast(R.string.common_tip_no_authority);
        } else if (NetworkHelper.isNetworkConnected(this.getActivity())) {
            // On Wi-Fi, a locked player asks for a password; otherwise the selected helper plays
            // window 0.
            if (NetworkHelper.isWifiConnected(this.getActivity())) {
                if (player != null && player.isLocked()) {
                    this.showPasswordInput(0);
                } else if (this.playerHelper != null) {
                    this.playerHelper.play(this.getPlayerManager2().getPlayer(0));
                }
            } else if (AppConfig.isMobileNetworkTipEnabled) {
                this.disableOrientationListener();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this.getActivity());
                builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setNegativeButton(R.string.common_cancel, new MobileNetCancelListener(this)).setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new MobileNetContinueListener(this, player));
                builder.create().show(this.getActivity().getSupportFragmentManager(), "dialog");
            } else {
                // With the tip disabled, playback starts right away on mobile data and a toast
                // reports the network type.
                if (player != null && player.isLocked()) {
                    this.showPasswordInput(0);
                } else if (this.playerHelper != null) {
                    this.playerHelper.play(this.getPlayerManager2().getPlayer(0));
                }

                this.toast(R.string.media_play_mobile_network_toast);
            }
        } else {
            // Without any network, the window shows the network error overlay.
            this.multiVideoView.showNetworkError(0);
            this.toast(R.string.common_tip_network_unusual);
        }

    }

    /**
     * The dialog is created once and reused. It is shown only when it is not added, visible or
     * being removed, because showing an already added dialog fragment again throws.
     */
    private void showPasswordDialog(int windowId, int resId) {
        if (this.encryptInputDialog == null) {
            this.encryptInputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, windowId);
        }

        if (!this.encryptInputDialog.isAdded() && !this.encryptInputDialog.isVisible() && !this.encryptInputDialog.isRemoving()) {
            this.encryptInputDialog.setWindowIndex(windowId);
            this.encryptInputDialog.setTipResId(resId);
            this.encryptInputDialog.show(this.getActivity().getSupportFragmentManager(), this.encryptInputDialog.getClass().getName());
        }

    }

    /**
     * Requires both a message and a record. It prefers the message's first picture URL, then its
     * single URL, then the record's picture URL, and returns an empty string otherwise.
     */
    private String getPlayCoverName() {
        String coverName = "";
        if (this.alarmMessage != null && this.recordItem != null) {
            List paths = this.alarmMessage.getPicUrls();
            if (paths.isEmpty()) {
                coverName = this.alarmMessage.getPicUrl();
            } else {
                coverName = (String) paths.get(0);
            }

            if (TextUtils.isEmpty(coverName) && this.recordItem != null) {
                coverName = this.recordItem.getPicUrl();
            }
        }

        return coverName;
    }

    @Override
    public void onPasswordSubmitted(int windowId) {
        super.onPasswordSubmitted(windowId);
        if (this.encryptInputDialog != null && this.alarmMessage != null) {
            // The password is read before the input is cleared, so the value survives the reset.
            String password = this.encryptInputDialog.getPassword();
            this.encryptInputDialog.clearInput();
            // Mode 101, set by onDecode, reloads the encrypted cover with a key derived from the
            // password. Mode 102, set by startPlaybackWithNetworkCheck, unlocks the player.
            if (this.currentIndex == 101) {
                StatisticsHelper.onEvent(this.getActivity(), "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
                String coverName = this.getPlayCoverName();
                // Without a cover name, a visible dialog is closed and dropped, and the window is
                // reset instead of loading a cover.
                if (TextUtils.isEmpty(coverName)) {
                    if (this.encryptInputDialog != null && this.encryptInputDialog.isVisible()) {
                        this.encryptInputDialog.stopLoading();
                        this.encryptInputDialog.hideSoftInput();
                        this.encryptInputDialog.dismiss();
                        this.encryptInputDialog = null;
                    }

                    this.multiVideoView.resetWindow(0);
                } else {
                    this.multiVideoView.loadCover(0, coverName, new SoundSettingsListener(this, coverName), new CoverLoadRequest(ActivityUtils.toEncryptKey(password), this.alarmMessage.getDeviceSN(), new SoundCancelListener(this)));
                }
            } else if (this.currentIndex == 102) {
                StatisticsHelper.onEvent(this.getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
                // Relies on passwordUnlockHandler having been set by playRecord for the current
                // record type.
                this.passwordUnlockHandler.unlockWithPassword(this.getPlayerManager2(), windowId, password, false);
            }
        }

    }

    @Override
    public void onDecode(int windowId) {
        LogHelper.debug(TAG, "onDecode");
        this.showPasswordInput(0);
        this.currentIndex = 101;
        super.onDecode(windowId);
    }

}
