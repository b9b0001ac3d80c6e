package com.mm.android.lc.mediaplay.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.android.business.base.BaseHandler;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.android.business.message.MessageModuleProxy;
import com.android.business.model.ChannelInfo2;
import com.android.business.provider.ProviderManager;
import com.android.business.record.RecordCloudService;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.utils.KeyUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetworkHelper;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.example.dhcommonlib.util.Statistics;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.commonlib.dialog.GuideTapDialog;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.lc.devicemanager.cloudstorage.IntroduceStrategyActivity;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.mediaplay.MediaPlayActivity;
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.PlayControlPanelMenuItem;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.controller.DeviceRecordController;
import com.mm.android.lc.mediaplay.videoview.controller.LocalRecordHandler;
import com.mm.android.lc.mediaplay.videoview.helper.CloudPlaybackHelper;
import com.mm.android.lc.mediaplay.videoview.helper.PlayStateHelper;
import com.mm.android.lc.mediaplay.videoview.helper.PublicCloudHandler;
import com.mm.android.lc.mediaplay.videoview.player.BaseRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.DeviceRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.player.PublicCloudRecordPlayer;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.mm.android.mediaplaymodule.popupwindow.CoverPreviewPopupWindow;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plays the recording linked to one alarm message in window 0, loading it by message id or by a
 * search around the alarm time, and lets the user switch messages from a cover preview popup.
 */
public class MediaAlarmMesssagePlaybackFragment extends MediaRecordPlaybackBaseFragment implements CoverPreviewPopupWindow.ImageSaveCallback, CoverPreviewPopupWindow.DismissListener, ToolBarListener, PlayWindowListener {
    private static final String TAG = "MediaAlarmMesssagePlaybackFragment";
    /**
     * Set when another message is picked in the preview and cleared by playRecord; while set,
     * onResume does not restart playback.
     */
    boolean messageChanged;
    private BusinessHandler queryListener;
    private DeviceRecordController deviceRecordController;
    private CloudPlaybackHelper cloudRecordController;
    MessageEntity alarmMessage;
    private boolean messageSwitchSupported;
    /**
     * 5 * 60 * 1000 = 300000 ms. Alarm times are in seconds, so they are multiplied by 1000 before
     * being compared with this.
     */
    private static final long RECENT_WINDOW = 5 * 60 * 1000;
    /**
     * True when the alarm is at most RECENT_WINDOW old. handleNoRecord then shows the "temporarily
     * empty" message instead of the plain empty one.
     */
    boolean recentlyArrived;
    PublicCloudHandler publicCloudHandler;
    LocalRecordHandler localRecordHandler;
    private LCAlertDialog storageDialog;
    private boolean canViewRecords;
    private boolean canControlStorage;
    /**
     * Starts true and is only overwritten when the channel lookup in readArguments succeeds. After
     * a BusinessException the other two flags stay false, but this stays true, so the "all three
     * false" authority checks never trip.
     */
    private boolean isLockSupported = true;

    public MediaAlarmMesssagePlaybackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readArguments must run first, because alarmMessage and the authority flags are read
        // later in the lifecycle.
        super.onCreate(savedInstanceState);
        this.readArguments();
        // A record passed in up front makes onActivityCreated play it directly. queryRecord
        // returns early when recordItem is set.
        if (this.getArguments().containsKey("MediaPlayBackRecordItem")) {
            this.recordItem = (ChannelInfo) this.getArguments().getSerializable("MediaPlayBackRecordItem");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // playRecord does nothing for a null record. In that case queryRecord(false) looks the
        // record up without starting playback. super is called last, after window 0 is set up.
        this.playRecord(this.recordItem);
        confirmDeleteTask();
        this.queryRecord(false);
        this.showTapGuide();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads the alarm message's cover into window 0, or the default cover when the message has
     * none. The decryption key is the device's encrypt key, falling back to the device SN, passed
     * through ActivityUtils.toEncryptKey.
     */
    final void confirmDeleteTask() {
        LogHelper.debug(TAG, "showCoverPreviewByPassword");
        if (this.alarmMessage != null) {
            String deviceSN = this.alarmMessage.getDeviceSn();
            String cloudPath = DeviceManager.getInstance().getEncryptKey(deviceSN);
            if (TextUtils.isEmpty(cloudPath)) {
                cloudPath = deviceSN;
            }
            String coverKey = this.getCoverKey(this.alarmMessage);
            if (TextUtils.isEmpty(coverKey)) {
                this.multiVideoView.setWindowValue(0, R.drawable.common_defaultcover_big);
            } else {
                this.multiVideoView.loadWindowImage(0, coverKey, new CoverLoadListener(this), new EncryptedImageDecoder(KeyUtils.encodeKey(cloudPath), deviceSN, new CoverDecodeCallback(this, null)));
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
     * Uses the first entry of getPicUrls(), or getPicUrl() when that list is empty. The result may
     * be empty, so callers check it with TextUtils.isEmpty.
     */
    private String getCoverKey(MessageEntity alarmMessage) {
        List paths = alarmMessage.getPicUrls();
        String coverKey;
        if (paths.isEmpty()) {
            coverKey = alarmMessage.getPicUrl();
        } else {
            coverKey = (String) paths.get(0);
        }

        return coverKey;
    }

    @Override
    void initVideoView(VideoView videoView) {
        super.initVideoView(videoView);
        RecordPlaybackListener recordListener = new RecordPlaybackListener(this);
        this.deviceRecordController = new DeviceRecordController();
        this.deviceRecordController.setPlayWindowListener(this.getPlayerListener());
        this.deviceRecordController.setListener(recordListener);
        this.cloudRecordController = new CloudPlaybackHelper();
        this.cloudRecordController.setWindowListener(this.getPlayerListener());
        this.cloudRecordController.setStateListener(recordListener);
        this.localRecordHandler = new LocalRecordHandler();
        this.publicCloudHandler = new PublicCloudHandler();
        this.localRecordHandler.setListener(new DeviceRecordPlayListener(this));
        this.publicCloudHandler.setErrorListener(new PublicCloudPlayListener(this));
        this.getPlayerManager2().addController(this.localRecordHandler);
        this.getPlayerManager2().addController(this.publicCloudHandler);
    }

    /**
     * Loads the record's own picture as the cover. It is used when the alarm message has no cover
     * key. The key is the device encrypt key only for encryptMode 1, otherwise the device SN, and
     * it is passed as-is without toEncryptKey.
     */
    private void showDeleteDialog() {
        LogHelper.debug(TAG, "showCoverPreviewByPassword");
        if (this.alarmMessage != null && this.recordItem != null) {
            String deviceSN = this.alarmMessage.getDeviceSn();
            String cloudPath;
            if (this.recordItem.getEncrypt() == 1) {
                cloudPath = DeviceManager.getInstance().getEncryptKey(deviceSN);
            } else {
                cloudPath = deviceSN;
            }

            String pictureUrl = this.recordItem.getPicUrl();
            if (TextUtils.isEmpty(pictureUrl)) {
                this.multiVideoView.setWindowValue(0, R.drawable.common_defaultcover_big);
            } else {
                this.multiVideoView.loadWindowImage(0, pictureUrl, new CoverLoadListener(this), new EncryptedImageDecoder(cloudPath, deviceSN, new CoverDecodeCallback(this, null)));
            }
        }

    }

    /**
     * Runs when a player is added. It syncs both toolbars to the record's absolute start and end
     * time, then only turns menu items off. This overrides the items that playRecord turned on for
     * public cloud records.
     */
    final void onPlayerAdded(PlayInfo player) {
        LogHelper.debug(TAG, "onAddPlayerSuccess" + " --->" + "recordPlayer.islocked" + ((BaseRecordPlayer) player).isEncrypted());
        ChannelInfo record = null;
        ChannelInfo2 channelInfo = null;
        if (player instanceof DeviceRecordPlayer) {
            LogHelper.debug(TAG, "DeviceRecordPlayer onAddPlayerSuccess ");
            DeviceRecordPlayer recordPlayer = (DeviceRecordPlayer) player;
            record = recordPlayer.getRecordInfo();
            if (record != null) {
                try {
                    channelInfo = ChannelManager.getInstance().getChannel(record.getDeviceId(), record.getChannelId());
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        } else if (player instanceof PublicCloudRecordPlayer) {
            LogHelper.debug(TAG, "PublicCloudRecordPlayer onAddPlayerSuccess ");
            PublicCloudRecordPlayer cloudPlayer = (PublicCloudRecordPlayer) player;
            record = cloudPlayer.getRecord();
            channelInfo = cloudPlayer.getChannel();
        }
        if (this.alarmMessage != null && TextUtils.isEmpty(this.getCoverKey(this.alarmMessage))) {
            this.showDeleteDialog();
        }

        this.multiVideoView.toggleWindowMute(0);
        if (record != null) {
            this.verticalToolBar.setAbsoluteStartTime(record.getStartTime());
            this.verticalToolBar.setAbsoluteEndTime(record.getEndTime());
            this.horizontalToolBar.setAbsoluteStartTime(record.getStartTime());
            this.horizontalToolBar.setAbsoluteEndTime(record.getEndTime());
        }

        if (channelInfo != null && channelInfo.isShared()) {
            this.recordShareMenuItem.setState(0);
        }

        // channelInfo may be null here and is passed to hasAbility unchanged. When the check
        // fails, download is turned off.
        if (!UIUtils.hasAbility(channelInfo, 64)) {
            this.downloadMenuItem.setState(0);
        }

        // CloudVideoMsg records never allow download or share, whatever the channel rights are.
        if (record != null && record.getSourceType() == ChannelInfo.MessageSourceType.CloudVideoMsg) {
            this.downloadMenuItem.setState(0);
            this.recordShareMenuItem.setState(0);
        }

    }

    /**
     * Reloads the message cover and turns off capture and record.
     */
    final void getPassword() {
        this.confirmDeleteTask();
        this.captureMenuItem.setState(0);
        this.recordMenuItem.setState(0);
    }

    /**
     * Shown only while the "AlarmVideoTap" preference is false. The same key is given to the
     * dialog through setShowKey. Gravity 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL.
     */
    private void showTapGuide() {
        if (this.getActivity() != null) {
            if (!PreferenceHelper.getInstance(this.getActivity().getApplicationContext()).getBoolean("AlarmVideoTap")) {
                GuideTapDialog tapDialog = (new GuideTapDialog.Builder()).setGravity(49).setMarginTop(96).setResourceId(R.drawable.guide_videotape_tap).setKey("AlarmVideoTap").create();
                tapDialog.show(this.getFragmentManager(), tapDialog.getClass().getName());
            }
        }

    }

    @Override
    void initViews(View v) {
        super.initViews(v);
        // Share and download start off. They are turned on only for public cloud records in
        // playRecord.
        this.recordShareMenuItem.setState(0);
        this.downloadMenuItem.setState(0);
        this.landscapeTitle.setText(this.alarmMessage.getName());
    }

    private void readArguments() {
        if (this.getArguments().containsKey("MESSAGE_INFO")) {
            this.alarmMessage = (MessageEntity) this.getArguments().getSerializable("MESSAGE_INFO");
        }

        // Defaults to false when absent. It decides whether the cover popup offers a message list.
        if (this.getArguments().containsKey("is_message_switch_support")) {
            this.messageSwitchSupported = this.getArguments().getBoolean("is_message_switch_support");
        }

        try {
            ChannelInfo2 channelInfo = ChannelManager.getInstance().getChannel(this.alarmMessage.getDeviceSn(), this.alarmMessage.getChannelId());
            // Each flag is the result of hasAbility with its own mask on the message's channel.
            this.canViewRecords = UIUtils.hasAbility(channelInfo, 32);
            this.canControlStorage = UIUtils.hasAbility(channelInfo, 8);
            this.isLockSupported = UIUtils.hasAbility(channelInfo, 64);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWindowPlaying(int windowId) {
        // With no record yet, pressing play runs the lookup with autoPlay set, instead of starting
        // an empty player.
        if (this.recordItem == null) {
            this.queryRecord(true);
        } else {
            super.onWindowPlaying(windowId);
        }

    }

    /**
     * Does nothing when a record is already loaded. A "message_id" argument takes priority over
     * searching the cloud records by alarm time. Human-detection alarms search the
     * CloudHeaderDetect records, all others the cloud alarm records.
     */
    private void queryRecord(boolean autoPlay) {
        if (this.recordItem == null) {
            if (this.getArguments().containsKey("message_id")) {
                long id = this.getArguments().getLong("message_id");
                this.showProgressDialog(R.layout.common_progressdialog_layout);
                MessageModuleProxy.instance().queryRecordByMessageId(id, new RecordQueryCallback(this, autoPlay));
            } else if (this.alarmMessage != null) {
                this.showProgressDialog(R.layout.common_progressdialog_layout);
                this.queryListener = new RecordQueryResultCallback(this, autoPlay);
                ChannelInfo.MessageSourceType eventType = ChannelInfo.MessageSourceType.CloudAlarmMsg;
                if (BindDeviceType.human.name().equals(this.alarmMessage.getType())) {
                    eventType = ChannelInfo.MessageSourceType.CloudHeaderDetect;
                }

                // Example: alarm time 1000 s gives a window from 997000 ms to 1060000 ms. A failed
                // query (3016 included) comes back to the callback, which hands it to
                // handleQueryResult.
                try {
                    // Search from 3 s before to 60 s after the alarm time
                    RecordCloudService.getInstance().queryCloudRecords(this.alarmMessage.getDeviceSn(), this.alarmMessage.getChannelId(), ((long) this.alarmMessage.getTime() - 3L) * 1000L, ((long) this.alarmMessage.getTime() + 3 * 20L) * 1000L, eventType, this.queryListener);
                } catch (NumberFormatException e) {
                    // A NumberFormatException shows the generic failure toast and clears the
                    // progress dialog.
                    this.cancleProgressDialog();
                    this.toast(R.string.message_query_video_failed);
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Reports a failed record query. A missing channel or device, or a lookup exception, shows the
     * "deleted" toast. Otherwise the storage dialog takes priority over the error-code toasts.
     */
    private void handleQueryResult(Message msg) {
        this.clearPlayback();

        try {
            ChannelInfo2 channelInfo = ChannelManager.getInstance().getChannel(this.alarmMessage.getDeviceSn(), this.alarmMessage.getChannelId());
            if (channelInfo == null) {
                this.toast(R.string.dev_msg_has_deleted);
            } else {
                DeviceInfo deviceInfo = DeviceManager.getInstance().getDevice(this.alarmMessage.getDeviceSn());
                if (deviceInfo == null) {
                    this.toast(R.string.dev_msg_has_deleted);
                } else {
                    int errorCode;
                    // Checked before the storage test so the recent tip is shown in every branch
                    // that gets this far.
                    if (((new Date()).getTime() - (long) this.alarmMessage.getTime() * 1000L) <= RECENT_WINDOW) {
                        this.multiVideoView.setWindowStyle(0, R.drawable.common_defaultcover_big, R.string.message_query_video_empty_temporary);
                        this.recentlyArrived = true;
                    }

                    // Storage dialog condition: the channel is not shared, has no SD card, the
                    // device has the CloudStorage ability, and cloud storage is NoneOpen or Fail.
                    if (!channelInfo.isShared() && channelInfo.getSdcardState() == ChannelInfo2.SdcardState.Nocard && deviceInfo.hasAbility(DeviceInfo.Ability.CloudStorage) && (channelInfo.getCloudStorageState() == ChannelInfo2.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == ChannelInfo2.CloudStorageState.Fail)) {
                        this.showStorageDialog();
                    } else {
                        errorCode = msg.arg1;
                        // arg1 selects the toast: 4 empty, 12 network unusual, 11 network weak, 5
                        // device not found, 3016 deleted or failed depending on isDeviceReady()
                        // (a loaded device list without the channel means the message is gone).
                        // Any other code shows the generic failure toast.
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
                                msgHasDelete = ProviderManager.getDeviceProvider().isDeviceReady() ? (byte) 1 : 0;
                            } catch (com.android.business.i.BusinessException e) {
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
     * Runs when the query returned no usable record. Lookups by message id show only the empty
     * toast. Alarm-time searches check authority, then storage, then recency.
     */
    final void handleNoRecord() {
        this.clearPlayback();
        if (this.getArguments().containsKey("message_id")) {
            this.toast(R.string.message_query_video_empty);
        } else {
            if (((new Date()).getTime() - (long) this.alarmMessage.getTime() * 1000L) <= RECENT_WINDOW) {
                this.multiVideoView.setWindowStyle(0, R.drawable.common_defaultcover_big, R.string.message_query_video_empty_temporary);
                this.recentlyArrived = true;
            }

            if (!this.canViewRecords && !this.canControlStorage && !this.isLockSupported) {
                this.toast(R.string.common_tip_no_authority);
            } else {
                try {
                    ChannelInfo2 channelInfo = ChannelManager.getInstance().getChannel(this.alarmMessage.getDeviceSn(), this.alarmMessage.getChannelId());
                    DeviceInfo deviceInfo = DeviceManager.getInstance().getDevice(this.alarmMessage.getDeviceSn());
                    if (channelInfo != null && deviceInfo != null) {
                        if (!channelInfo.isShared() && channelInfo.getSdcardState() == ChannelInfo2.SdcardState.Nocard && deviceInfo.hasAbility(DeviceInfo.Ability.CloudStorage) && (channelInfo.getCloudStorageState() == ChannelInfo2.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == ChannelInfo2.CloudStorageState.Fail)) {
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
     * Clearing recordItem makes the next play request query again, through onWindowPlaying or
     * tool bar action 9.
     */
    private void clearPlayback() {
        if (this.recordItem != null) {
            this.recordItem = null;
        }

        this.captureMenuItem.setState(0);
        this.recordMenuItem.setState(0);
        this.downloadMenuItem.setState(0);
        this.recordShareMenuItem.setState(0);
        this.verticalToolBar.reset();
        this.horizontalToolBar.resetState();
    }

    /**
     * Dismisses any earlier storage dialog first, so at most one is open. Nothing is shown once
     * the fragment is detached.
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
     * Opens the storage strategy screen for the message's channel, keyed by uuid, device SN code
     * and channel index.
     */
    final void openIntroduceStrategy() {
        if (this.alarmMessage != null) {
            String deviceSN = this.alarmMessage.getDeviceSn();
            String channelSN = this.alarmMessage.getChannelId();

            try {
                ChannelInfo2 channelInfo = ChannelManager.getInstance().getChannel(deviceSN, channelSN);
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
     * The field is cleared only when the dialog was visible. dismissAllowingStateLoss lets this
     * run from onDestroy after state has been saved.
     */
    private void dismissStorageDialog() {
        if (this.storageDialog != null && this.storageDialog.isVisible()) {
            this.storageDialog.dismissAllowingStateLoss();
            this.storageDialog = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dismissStorageDialog();
    }

    /**
     * Any player already in window 0 is stopped before the new one is added. Capture is turned off
     * if it was on.
     */
    void playRecord(ChannelInfo recordItem) {
        if (recordItem != null) {
            if (this.captureMenuItem.getState() == 1) {
                this.captureMenuItem.setState(0);
            }

            this.messageChanged = false;
            if (this.getPlayerManager2().hasPlayer(0)) {
                PlayInfo oldPlayer = this.getPlayerManager2().getPlayer(0);
                oldPlayer.getPlayWindow().stopAsync(0);
                if (oldPlayer instanceof BaseRecordPlayer) {
                    ((BaseRecordPlayer) oldPlayer).setStopped();
                }
            }

            this.recordItem = recordItem;
            // The storage type chooses one handler for playing, seeking and unlocking. Public cloud
            // records also turn on share and download.
            if (this.isPublicCloudRecord()) {
                this.recordShareMenuItem.setState(1);
                this.downloadMenuItem.setState(1);
                this.playerHelper = this.publicCloudHandler;
                this.cloudRecordController.loadRecord(this.getPlayerManager2(), 0, this.recordItem);
            } else {
                this.playerHelper = this.localRecordHandler;
                this.deviceRecordController.startPlay(this.getPlayerManager2(), 0, this.recordItem);
            }

            this.verticalToolBar.setAbsoluteStartTime(this.recordItem.getStartTime());
            this.verticalToolBar.setAbsoluteEndTime(this.recordItem.getEndTime());
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        super.onCommonTitleClick(position);
        if (position == 2) {
            this.onDeleteRecord();
        }

    }

    private boolean isPublicCloudRecord() {
        return this.recordItem.getStorageType() == ChannelInfo.StorageType.PublicCloud;
    }

    // Prefers a record that contains the alarm time, otherwise the one nearest to it.
    final ChannelInfo findClosestRecord(List<ChannelInfo> recordInfos) {
        List topRecordInfos = new ArrayList();
        ChannelInfo retInfo = null;
        if (recordInfos != null && !recordInfos.isEmpty()) {
            retInfo = (ChannelInfo) recordInfos.get(0);
            long alarmTimeMills = (long) this.alarmMessage.getTime() * 1000L;
            double distance = Math.min((double) Math.abs(retInfo.getStartTime() - alarmTimeMills), (double) Math.abs(alarmTimeMills - retInfo.getEndTime()));
            for (int i = 0; i < recordInfos.size(); ++i) {
                long startTime = ((ChannelInfo) recordInfos.get(i)).getStartTime();
                long endTime = ((ChannelInfo) recordInfos.get(i)).getEndTime();
                long currentDistance;
                if (alarmTimeMills >= startTime && alarmTimeMills < endTime) {
                    topRecordInfos.add(recordInfos.get(i));
                } else {
                    currentDistance = Math.min(Math.abs(startTime - alarmTimeMills), Math.abs(alarmTimeMills - endTime));
                    if ((double) currentDistance < distance) {
                        distance = (double) currentDistance;
                        retInfo = (ChannelInfo) recordInfos.get(i);
                    }
                }
            }

            if (!topRecordInfos.isEmpty()) {
                retInfo = (ChannelInfo) topRecordInfos.get(0);
            }
        }

        return retInfo;
    }

    @Override
    public void onPlayControlPanelMenuClick(PlayControlPanelMenuItem item) {
        super.onPlayControlPanelMenuClick(item);
        switch (item.getMenuId()) {
            case 8:
                this.onPlayRecordMenu();
                break;
            case 10:
                if (this.alarmMessage != null) {
                    this.startDownload(this.alarmMessage.getDeviceSn());
                }
                break;
            default:
        }

    }

    @Override
    protected void disableOrientationSensor() {
        // Despite its name, this toggles local recording on window 0's player. Taps within 1200 ms
        // are ignored, and nothing happens until the player is prepared and a record is loaded.
        if (!ActivityUtils.isFastClick(1200L)) {
            if (this.getPlayerManager2().hasPlayer(0)) {
                BaseRecordPlayer player = (BaseRecordPlayer) this.getPlayerManager2().getPlayer(0);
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
        // The short-lived dialog acts as a capture flash. It is dismissed 500 ms later by a
        // Handler on the calling thread's Looper, and the capture call does not wait for it.
        if (!ActivityUtils.isFastDoubleClick()) {
            if (this.getPlayerManager2().hasPlayer(0)) {
                PlayInfo player = this.getPlayerManager2().getPlayer(0);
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

    @Override
    public void onWindowSelected(int windowId) {
        super.onWindowSelected(windowId);
        if (!this.isLandscape) {
            // Loading, error and replay states of the window come first; the lock state only
            // blocks the popup while the password dialog shows.
            if (!this.multiVideoView.isWindowPlaying(windowId) && !this.multiVideoView.isWindowSoundOn(windowId) && !this.multiVideoView.isWindowRecording(windowId)) {
                if (!this.multiVideoView.isWindowTalking(windowId) || this.encryptInputDialog == null || !this.encryptInputDialog.isVisible()) {
                    LogHelper.debug(TAG, "onWindowSelected");
                    if (!this.getPlayerManager2().hasPlayer(windowId)) {
                        this.showCoverPopup();
                    } else {
                        BaseRecordPlayer player = (BaseRecordPlayer) this.getPlayerManager2().getPlayer(windowId);
                        int state = player.getPlayState();
                        boolean encrypt = player.isEncrypted();
                        // The popup opens when there is no player, the player is encrypted, or its
                        // play state is 4.
                        if (encrypt || state == 4) {
                            this.showCoverPopup();
                        }
                    }

                }
            }
        }
    }

    /**
     * The save path is the device encrypt key, or the device SN when that key is empty. With
     * switching supported, the popup shows the passed message list when there is one. Otherwise it
     * shows the cover key, then the record picture. Gravity 83 anchors it at the bottom-left.
     */
    private void showCoverPopup() {
        if (this.alarmMessage != null) {
            CoverPreviewPopupWindow previewPopupWindow = new CoverPreviewPopupWindow(this.getActivity(), -1, -1);
            previewPopupWindow.setHost(this.getActivity().getSupportFragmentManager(), this.getActivity());
            String deviceSN = this.alarmMessage.getDeviceSn();
            String cloudPath = DeviceManager.getInstance().getEncryptKey(deviceSN);
            previewPopupWindow.setCryptPath(TextUtils.isEmpty(cloudPath) ? deviceSN : cloudPath);
            if (this.messageSwitchSupported) {
                if (this.getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                    previewPopupWindow.showMessages((ArrayList<MessageEntity>) this.getArguments().getSerializable("ALARM_MESSAGE_LIST"), this.alarmMessage);
                } else {
                    previewPopupWindow.showMessage(this.alarmMessage);
                }
            } else {
                String coverKey = this.getCoverKey(this.alarmMessage);
                if (TextUtils.isEmpty(coverKey)) {
                    if (this.recordItem != null) {
                        previewPopupWindow.showImageUrl(this.recordItem.getPicUrl());
                    } else {
                        previewPopupWindow.showImageUrl("");
                    }
                } else {
                    previewPopupWindow.showImage(coverKey, deviceSN);
                }
            }

            previewPopupWindow.setDismissListener(this);
            previewPopupWindow.setSaveCallback(this);
            previewPopupWindow.showAtLocation(this.getContentView(), 83, 0, 0);
            // The slide guide is shown only with message switching and only until its preference
            // key is set.
            if (!PreferenceHelper.getInstance(this.getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") && this.messageSwitchSupported) {
                GuideTapDialog tapDialog = (new GuideTapDialog.Builder()).setGravity(17).setMarginTop(0).setResourceId(R.drawable.guide_videotape_slide).setKey("media_play_is_cover_preview_guide_shown").create();
                tapDialog.show(this.getActivity().getSupportFragmentManager(), tapDialog.getClass().getName());
            }

        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume. It restarts a prepared, unencrypted and unpaused player,
        // unless a new message is waiting for its record.
        if (!this.messageChanged) {
            BaseRecordPlayer player = (BaseRecordPlayer) this.getPlayerManager2().getPlayer(0);
            if (player != null && player.isPrepared() && !player.isEncrypted() && !player.isPaused()) {
                this.startPlaybackWithNetworkCheck();
            }
        }

        super.onResume();
    }

    @Override
    public PlayInfo createPlayWindow(int windowIndex) {
        PlayInfo videoPlayer = null;
        if (this.recordItem != null) {
            if (this.isPublicCloudRecord()) {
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
    public void onToolBarClick(View view, int viewId) {
        super.onToolBarClick(view, viewId);
        switch (viewId) {
            // 6 toggles recording, 7 takes a snapshot, and 9 plays the record or, with none
            // loaded, queries it with autoPlay.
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
        if (!this.canControlStorage && !this.canViewRecords && !this.isLockSupported) {
            this.toast(R.string.common_tip_no_authority);
        } else if (this.playerHelper == this.publicCloudHandler) {
            this.publicCloudHandler.seekTo(this.getPlayerManager2().getPlayer(0), position);
        } else if (this.playerHelper == this.localRecordHandler) {
            this.localRecordHandler.seekTo(this.getPlayerManager2().getPlayer(0), position);
        }

    }

    @Override
    public void onDismissed(MessageEntity recordInfo, boolean decodeError, String alarmPlaySelected) {
        LogHelper.debug(TAG, "onMessageInfoSelected");
        if (recordInfo != null) {
            this.multiVideoView.toggleWindowFullScreen(0);
            this.loadMessageCover(recordInfo);
            if (recordInfo.equals(this.alarmMessage)) {
                this.unlockCloudPlayer(alarmPlaySelected);
            }

            this.multiVideoView.setWindowSound(0, true);
            this.recentlyArrived = false;
            this.alarmMessage = recordInfo;
            // Keeps onResume from restarting the old player until playRecord clears the flag.
            this.messageChanged = true;
            this.landscapeTitle.setText(this.alarmMessage.getName());
            this.queryRecord(false);
        }

    }

    /**
     * Unlocks only a prepared public cloud player, and only when the selected key equals the
     * device's stored encrypt key.
     */
    private void unlockCloudPlayer(String alarmPlaySelected) {
        if (!TextUtils.isEmpty(alarmPlaySelected) && this.getPlayerManager2() != null && this.getPlayerManager2().hasPlayer(0)) {
            PlayInfo player = this.getPlayerManager2().getPlayer(0);
            if (player instanceof PublicCloudRecordPlayer && player.isPrepared()) {
                ChannelInfo recordInfo = ((PublicCloudRecordPlayer) player).getRecord();
                String coverName = recordInfo.getDeviceSN();
                String cloudPath = DeviceManager.getInstance().getEncryptKey(coverName);
                if (alarmPlaySelected.equals(cloudPath)) {
                    ((PublicCloudRecordPlayer) player).setVideoKey(alarmPlaySelected);
                    ((PublicCloudRecordPlayer) player).setKeyRequired(false);
                }
            }
        }

    }

    private void loadMessageCover(MessageEntity message) {
        LogHelper.debug(TAG, "showCoverPreviewByPassword");
        if (message != null) {
            String deviceSN = message.getDeviceSn();
            String cloudPath = DeviceManager.getInstance().getEncryptKey(deviceSN);
            if (TextUtils.isEmpty(cloudPath)) {
                cloudPath = deviceSN;
            }

            String coverKey = this.getCoverKey(message);
            this.multiVideoView.loadWindowImage(0, coverKey, new CoverLoadListener(this), new EncryptedImageDecoder(KeyUtils.encodeKey(cloudPath), deviceSN, new CoverDecodeCallback(this, message)));
        }

    }

    @Override
    public void onSaveComplete() {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(App.getInstance().getApplicationContext(), R.string.message_save_to_my_file, 0).show();
    }

    @Override
    public void onSaveFailed() {
        Toast.makeText(App.getInstance().getApplicationContext(), R.string.common_tip_network_weak, 0).show();
    }

    @Override
    public void onThumbnailClicked(int source) {
        // Source 101 opens the local file screen on images, and 100 opens it with that flag false.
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
    public void onWindowError(int windowId) {
        LogHelper.debug(TAG, "onCheckPreview");
        if (this.alarmMessage != null) {
            ChannelInfo2 channelInfo = null;

            try {
                channelInfo = ChannelManager.getInstance().getChannel(this.alarmMessage.getDeviceSn(), this.alarmMessage.getChannelId());
            } catch (BusinessException e) {
                e.printStackTrace();
            }

            if (channelInfo != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
                bundle.putBoolean("IS_VIDEO_ONLINE", true);
                intent.putExtras(bundle);
                intent.setClass(this.getActivity(), MediaPlayActivity.class);
                this.startActivity(intent);
            }
        }

    }

    @Override
    protected void startPlaybackWithNetworkCheck() {
        // 102 routes the next password submission to the unlock path in onPasswordSubmitted.
        this.currentIndex = 102;
        BaseRecordPlayer player = (BaseRecordPlayer) this.getPlayerManager2().getPlayer(0);
        if (!this.canControlStorage && !this.canViewRecords && !this.isLockSupported) {
            this.toast(R.string.common_tip_no_authority);
        } else if (NetworkHelper.isNetworkConnected(this.getActivity())) {
            // On Wi-Fi, a locked player asks for the password and an unlocked one plays. On mobile
            // data, the tip dialog is shown when enabled; otherwise it plays and shows a toast.
            // With no network, window 0 shows a network error.
            if (NetworkHelper.isWifiConnected(this.getActivity())) {
                if (player != null && player.isEncrypted()) {
                    this.showPasswordInput(0);
                } else if (this.playerHelper != null) {
                    this.playerHelper.play(this.getPlayerManager2().getPlayer(0));
                }
            } else if (AppConfig.showMobileNetworkTip) {
                this.disableOrientationListener();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this.getActivity());
                builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setNegativeButton(R.string.common_cancel, new MobileNetCancelListener(this)).setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new MobileNetContinueListener(this, player));
                builder.create().show(this.getActivity().getSupportFragmentManager(), "dialog");
            } else {
                if (player != null && player.isEncrypted()) {
                    this.showPasswordInput(0);
                } else if (this.playerHelper != null) {
                    this.playerHelper.play(this.getPlayerManager2().getPlayer(0));
                }

                this.toast(R.string.media_play_mobile_network_toast);
            }
        } else {
            this.multiVideoView.startWindowRecord(0);
            this.toast(R.string.common_tip_network_unusual);
        }

    }

    /**
     * The dialog is created once and reused. It is shown only when it is not already added,
     * visible or being removed, because adding the same DialogFragment twice throws.
     */
    private void showPasswordDialog(int windowId, int resId) {
        if (this.encryptInputDialog == null) {
            this.encryptInputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, windowId);
        }

        if (!this.encryptInputDialog.isAdded() && !this.encryptInputDialog.isVisible() && !this.encryptInputDialog.isRemoving()) {
            this.encryptInputDialog.setDialogType(windowId);
            this.encryptInputDialog.setErrorResId(resId);
            this.encryptInputDialog.show(this.getActivity().getSupportFragmentManager(), this.encryptInputDialog.getClass().getName());
        }

    }

    /**
     * Returns a name only when both a message and a record are present. It prefers the message's
     * pictures and falls back to the record's picture.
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
            // The password is read before the input is cleared.
            String password = this.encryptInputDialog.getPassword();
            this.encryptInputDialog.clearPassword();
            // 101 is set by onDecode and decrypts the cover with the password. 102 is set by
            // startPlaybackWithNetworkCheck and unlocks the player.
            if (this.currentIndex == 101) {
                Statistics.statistics(this.getActivity(), "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
                String coverName = this.getPlayCoverName();
                // With no cover to decrypt, the dialog is closed and window 0 is reset instead.
                if (TextUtils.isEmpty(coverName)) {
                    if (this.encryptInputDialog != null && this.encryptInputDialog.isVisible()) {
                        this.encryptInputDialog.hideKeyboard();
                        this.encryptInputDialog.dismiss();
                        this.encryptInputDialog = null;
                    }

                    this.multiVideoView.toggleWindowFullScreen(0);
                } else {
                    this.multiVideoView.loadWindowImage(0, coverName, new CoverLoadListener(this), new EncryptedImageDecoder(KeyUtils.encodeKey(password), this.alarmMessage.getDeviceSn(), new PasswordDecodeCallback(this)));
                }
            } else if (this.currentIndex == 102) {
                Statistics.statistics(this.getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
                if (this.isPublicCloudRecord()) {
                    this.publicCloudHandler.playWithKey(this.getPlayerManager2(), windowId, password, false);
                } else {
                    this.localRecordHandler.playWithPassword(this.getPlayerManager2(), windowId, password, false);
                }
            }
        }

    }

    @Override
    public void onWindowRecording(int windowId) {
        LogHelper.debug(TAG, "onDecode");
        // Always targets window 0, whatever windowId is. currentIndex is set in the same call,
        // before any submission can arrive.
        this.showPasswordInput(0);
        this.currentIndex = 101;
        super.onWindowRecording(windowId);
    }

    /** A record player came up in window 0, from the device or from the public cloud. */
    static class RecordPlaybackListener implements DeviceRecordController.RecordListener, PlayStateHelper.OnPlayStateChangeListener {
        private final MediaAlarmMesssagePlaybackFragment fragment;

        RecordPlaybackListener(MediaAlarmMesssagePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPrepared(DeviceRecordPlayer player) {
            fragment.onPlayerAdded(player);
        }

        @Override
        public void onPlayStateChanged(PlayInfo play) {
            fragment.onPlayerAdded(play);
        }
    }

    /** Device record play results: a failure marks the password as wrong, a success closes the dialog. */
    class DeviceRecordPlayListener extends VideoCallback {
        private final MediaAlarmMesssagePlaybackFragment fragment;

        DeviceRecordPlayListener(MediaAlarmMesssagePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPlayFailed(PlayInfo playInfo, int windowIndex, int channelNumber, int errorCode, int streamType,
                                 Object object) {
            super.onPlayFailed(playInfo, windowIndex, channelNumber, errorCode, streamType, object);
            if (fragment.encryptInputDialog != null && fragment.encryptInputDialog.isVisible()) {
                fragment.encryptInputDialog.showErrorTip();
            }
        }

        @Override
        public void onPlaySuccess(PlayInfo playInfo, int errorCode, int windowIndex, Object object) {
            super.onPlaySuccess(playInfo, errorCode, windowIndex, object);
            if (fragment.encryptInputDialog != null) {
                fragment.encryptInputDialog.dismissAllowingStateLoss();
                fragment.encryptInputDialog = null;
            }
        }
    }

    /** A public cloud record that needs its key asks for it with the dialog type and tip given. */
    static class PublicCloudPlayListener implements PublicCloudHandler.OnPlayerErrorListener {
        private final MediaAlarmMesssagePlaybackFragment fragment;

        PublicCloudPlayListener(MediaAlarmMesssagePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onError(int dialogType, int tipsStringId) {
            fragment.showPasswordDialog(dialogType, tipsStringId);
        }
    }

    /** The cover of window 0: loaded shows the play button, failed shows the default cover. */
    static class CoverLoadListener extends SimpleImageLoadingListener {
        private final MediaAlarmMesssagePlaybackFragment fragment;

        CoverLoadListener(MediaAlarmMesssagePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (fragment.isFragmentAttached()) {
                fragment.multiVideoView.toggleWindowMute(0);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (fragment.isFragmentAttached()) {
                fragment.multiVideoView.setWindowValue(0, R.drawable.common_defaultcover_big);
            }
        }
    }

    /**
     * Decoding of an encrypted cover with the stored key. When no key opens it, window 0 shows
     * the lock button, whose tap asks for the password (onWindowRecording). Decoding runs on the
     * image loader's thread, so the window is changed on the UI thread.
     */
    static class CoverDecodeCallback implements EncryptedImageDecoder.DecodeCallback {
        private final MediaAlarmMesssagePlaybackFragment fragment;
        private final MessageEntity message;

        CoverDecodeCallback(MediaAlarmMesssagePlaybackFragment fragment, MessageEntity message) {
            this.fragment = fragment;
            this.message = message;
        }

        @Override
        public void onSuccess(String key) {
        }

        @Override
        public void onError(int errorCode) {
            fragment.multiVideoView.post(new Runnable() {
                @Override
                public void run() {
                    // A cover of a message that is no longer shown leaves the window alone.
                    if (fragment.isFragmentAttached() && (message == null || message.equals(fragment.alarmMessage))) {
                        fragment.multiVideoView.stopWindowRecord(0);
                    }
                }
            });
        }
    }

    /** Decoding of the cover with the password the user typed. */
    static class PasswordDecodeCallback implements EncryptedImageDecoder.DecodeCallback {
        private final MediaAlarmMesssagePlaybackFragment fragment;

        PasswordDecodeCallback(MediaAlarmMesssagePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(String key) {
            fragment.multiVideoView.post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.encryptInputDialog != null) {
                        fragment.encryptInputDialog.dismissAllowingStateLoss();
                        fragment.encryptInputDialog = null;
                    }
                }
            });
        }

        @Override
        public void onError(int errorCode) {
            fragment.multiVideoView.post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.encryptInputDialog != null && fragment.encryptInputDialog.isVisible()) {
                        fragment.encryptInputDialog.showErrorTip();
                    }
                }
            });
        }
    }

    /** The record linked to a message id; obj is the record item. */
    static class RecordQueryCallback extends BusinessHandler {
        private final MediaAlarmMesssagePlaybackFragment fragment;
        private final boolean autoPlay;

        RecordQueryCallback(MediaAlarmMesssagePlaybackFragment fragment, boolean autoPlay) {
            this.fragment = fragment;
            this.autoPlay = autoPlay;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (!fragment.isFragmentAttached()) {
                return;
            }
            fragment.cancleProgressDialog();
            if (msg.what != 1) {
                fragment.handleQueryResult(msg);
            } else if (msg.obj instanceof ChannelInfo) {
                fragment.playRecord((ChannelInfo) msg.obj);
                if (autoPlay) {
                    fragment.startPlaybackWithNetworkCheck();
                }
            } else {
                fragment.handleNoRecord();
            }
        }
    }

    /** The records around the alarm time; obj is the list, of which the closest is played. */
    static class RecordQueryResultCallback extends BusinessHandler {
        private final MediaAlarmMesssagePlaybackFragment fragment;
        private final boolean autoPlay;

        RecordQueryResultCallback(MediaAlarmMesssagePlaybackFragment fragment, boolean autoPlay) {
            this.fragment = fragment;
            this.autoPlay = autoPlay;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (!fragment.isFragmentAttached()) {
                return;
            }
            fragment.cancleProgressDialog();
            if (msg.what != 1) {
                fragment.handleQueryResult(msg);
                return;
            }
            ChannelInfo record = fragment.findClosestRecord((List<ChannelInfo>) msg.obj);
            if (record == null) {
                fragment.handleNoRecord();
                return;
            }
            fragment.playRecord(record);
            if (autoPlay) {
                fragment.startPlaybackWithNetworkCheck();
            }
        }
    }

    static class StrategyOpenListener implements LCAlertDialog.OnClickListener {
        private final MediaAlarmMesssagePlaybackFragment fragment;

        StrategyOpenListener(MediaAlarmMesssagePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            fragment.openIntroduceStrategy();
        }
    }

    static class DialogDismissTask implements Runnable {
        private final MediaAlarmMesssagePlaybackFragment fragment;
        private final Dialog dialog;

        DialogDismissTask(MediaAlarmMesssagePlaybackFragment fragment, Dialog dialog) {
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

    /** Mobile data refused: window 0 offers to play again. */
    static class MobileNetCancelListener implements LCAlertDialog.OnClickListener {
        private final MediaAlarmMesssagePlaybackFragment fragment;

        MobileNetCancelListener(MediaAlarmMesssagePlaybackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            fragment.enableOrientationListener();
            fragment.multiVideoView.startWindowRecord(0);
        }
    }

    /** Mobile data accepted: the tip is not shown again and the record plays or asks for its password. */
    static class MobileNetContinueListener implements LCAlertDialog.OnClickListener {
        private final MediaAlarmMesssagePlaybackFragment fragment;
        private final BaseRecordPlayer player;

        MobileNetContinueListener(MediaAlarmMesssagePlaybackFragment fragment, BaseRecordPlayer player) {
            this.fragment = fragment;
            this.player = player;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            AppConfig.showMobileNetworkTip = false;
            fragment.enableOrientationListener();
            if (player != null && player.isEncrypted()) {
                fragment.showPasswordInput(0);
            } else if (fragment.playerHelper != null) {
                fragment.playerHelper.play(player);
            }
        }
    }
}
