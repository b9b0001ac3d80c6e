/*
 * Base fragment for the device detail screen: it inflates a layout of view stubs and runs a fixed
 * setup sequence, and subclasses supply each step. It also offers one show helper per setting row.
 * Each helper fetches a cached presenter, asks DetailFeatureRules whether the row applies,
 * inflates the row's stub on the first pass only, and hands the row to the presenter to fill.
 * While the fragment lives, it listens on the "DATA_SYNC" event engine so presenters can update
 * rows, show toasts and drive the progress dialog. On destroy it unregisters and drops the
 * presenters.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.AlarmSoundPresenter;
import com.mm.android.devicemanagermodule.presenter.AudibleVisualAlarmPresenter;
import com.mm.android.devicemanagermodule.presenter.BasePresenter;
import com.mm.android.devicemanagermodule.presenter.BreathLightPresenter;
import com.mm.android.devicemanagermodule.presenter.CloudStoragePresenter;
import com.mm.android.devicemanagermodule.presenter.DefenceSettingPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceLogPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceSurfacePresenter;
import com.mm.android.devicemanagermodule.presenter.ElectricPresenter;
import com.mm.android.devicemanagermodule.presenter.KeysPresenter;
import com.mm.android.devicemanagermodule.presenter.LinkagePresenter;
import com.mm.android.devicemanagermodule.presenter.LocalRecordPresenter;
import com.mm.android.devicemanagermodule.presenter.PowerPresenter;
import com.mm.android.devicemanagermodule.presenter.RemindSettingPresenter;
import com.mm.android.devicemanagermodule.presenter.SdStatePresenter;
import com.mm.android.devicemanagermodule.presenter.SharePresenter;
import com.mm.android.devicemanagermodule.presenter.SnapKeyPresenter;
import com.mm.android.devicemanagermodule.presenter.SpeechInteractionPresenter;
import com.mm.android.devicemanagermodule.presenter.TimedCruisePresenter;
import com.mm.android.devicemanagermodule.presenter.UnlockPresenter;
import com.mm.android.devicemanagermodule.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemanagermodule.presenter.WifiPresenter;
import com.mm.android.devicemanagermodule.presenter.WpStatusPresenter;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DetailBaseFragment extends BaseFragment {

    /**
     * Each row field below is assigned by its matching show method on the pass before viewCreated
     * becomes true, and only if that row's feature rule passes; otherwise it keeps its prior
     * value.
     */
    protected CommonItem firstItem;

    protected CommonItem wpStatusItem;

    protected CommonItem secondItem;

    protected CommonItem channelNumItem;

    protected CommonItem defenceSettingItem;

    protected CommonItem linkageItem;

    protected CommonItem remindSettingItem;

    protected CommonItem timedCruiseItem;

    protected CommonItem localRecordItem;

    protected CommonItem cloudStorageItem;

    protected CommonItem sdStateItem;

    protected CommonItem alarmSoundItem;

    protected CommonItem speechInteractionItem;

    protected CommonItem videoEncryptionItem;

    protected CommonItem shareItem;

    protected CommonItem powerItem;

    protected CommonItem wifiItem;

    protected CommonItem breathLightItem;

    protected CommonItem surfaceItem;

    protected CommonItem audibleVisualAlarmItem;

    protected CommonItem deviceLogItem;

    protected CommonItem electricItem;

    protected CommonItem keysItem;

    protected CommonItem unlockItem;

    protected CommonItem snapKeyItem;

    protected View rootView;

    /**
     * Not assigned in this class, but the feature rules and several presenters read it. initData
     * runs before loadData, setupViews and initView, so a value set there is visible to all three.
     */
    protected DeviceType deviceType;

    private boolean hasResult = false;

    // Set once the view stubs have been inflated, so later refreshes reuse the items
    protected boolean viewCreated = false;

    /**
     * Keyed by the presenter's fully qualified class name; getPresenter fills it lazily and
     * onDestroy empties it.
     */
    protected HashMap<String, BasePresenter> presenters = new HashMap();

    private EventEngine eventEngine;

    private EventHandler eventHandler;

    /**
     * Passed to the DetailFeatureRules checks and to several presenters, which use it to decide
     * what a row shows.
     */
    public static enum DeviceType {
        SINGLE, MULTI, CHANNEL, FITTING, AP, ARC, TP1S
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.camrea_device_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering first means events posted while subclasses load data are already routed to
        // onSyncEvent.
        registerSyncEvents();
        initData();
        initTitleBar();
        initListeners();
        loadData();
        setupViews();
        // rootView is the same view onCreateView returned, so the view parameter and this field
        // refer to one hierarchy.
        initView(rootView);
        // Set only after the first full pass, so every stub is inflated exactly once. A later call
        // to a show method then reuses the stored row instead of inflating a stub that no longer
        // exists.
        viewCreated = true;
    }

    protected abstract void initData();

    private void registerSyncEvents() {
        // The engine is looked up by name; unregisterSyncEvents fetches it again with the same
        // name instead of reusing this field.
        eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        eventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                // The fragment handles the event first, then the base handler gets its turn.
                onSyncEvent(event);
                super.handleEventOnUiThread(event);
            }
        };
        eventEngine.register(eventHandler);
    }

    private void unregisterSyncEvents() {
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        // Guards against onDestroy running when registration never happened or the engine cannot
        // be found.
        if (eventEngine != null && eventHandler != null) {
            eventEngine.unregister(eventHandler);
        }
    }

    /**
     * Dispatches on the event id. The row checks are needed because a row is null whenever its
     * feature rule never passed.
     */
    private void onSyncEvent(Event event) {
        if (event.getEventId() == R.id.sync_dev_speech_interaction_state) {
            String status = event.getString("speech_state");
            if (speechInteractionItem != null) {
                speechInteractionItem.setName(status);
            }
        } else if (event.getEventId() == R.id.sync_dev_local_record_state) {
            int status = event.getInt("SWITCH_STATE");
            if (localRecordItem != null) {
                // Only -1, 0 and 1 change the text, mapping to failed, closed and open; any other
                // value leaves the current label.
                if (status == -1) {
                    localRecordItem.setName(R.string.common_failed);
                } else if (status == 0) {
                    localRecordItem.setName(R.string.dev_item_function_close);
                } else if (status == 1) {
                    localRecordItem.setName(R.string.dev_item_function_open);
                }
            }
        } else if (event.getEventId() == R.id.sync_dev_toast_msg) {
            // The event object must be a String here, or the cast throws.
            toast((String)event.getObject());
        } else if (event.getEventId() == R.id.sync_dev_show_progress_dialog) {
            // arg1 of the event is forwarded as the dialog's argument.
            showProgressDialog(event.getArg1());
        } else if (event.getEventId() == R.id.sync_dev_dismiss_progress_dialog) {
            dissmissProgressDialog();
        }
    }

    private void initTitleBar() {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Only position 0 reacts; every other title position is ignored.
                switch (position) {
                    case 0:
                        finishWithResult();
                        break;
                    default:
                        break;
                }
            }
        });
        // Subclasses adjust the title only after the base icon, text and click listener are in
        // place.
        initTitle(title);
    }

    private void finishWithResult() {
        if (hasResult) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // The activity can be null once the fragment is detached, so finish is skipped then; the
        // result of the base class is returned either way.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return super.onBackPressed();
    }

    protected abstract void initTitle(CommonTitle title);

    protected abstract void initListeners();

    protected abstract void loadData();

    protected abstract void setupViews();

    protected abstract void initView(View view);

    @Override
    public void onDestroy() {
        // Unregistering first stops sync events from reaching rows and dialogs while the fragment
        // is torn down.
        unregisterSyncEvents();
        dissmissProgressDialog();
        if (hasResult) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        // Drops the cached presenters. Each one holds this fragment and its root view through
        // setFragment and setRootView.
        presenters.clear();
        super.onDestroy();
    }

    /**
     * Sets the title only when a row came back, and returns that row or null.
     */
    protected CommonItem findCommonItemWithTitle(int ctResId, int resId) {
        CommonItem item = findCommonItem(ctResId);
        if (item != null) {
            item.setTitle(resId);
        }
        return item;
    }

    /**
     * The id must name a ViewStub still in the hierarchy. After inflate the stub is replaced, so a
     * second call with the same id gets null from findViewById and throws. That is why callers
     * check viewCreated.
     */
    protected CommonItem findCommonItem(int ctResId) {
        ViewStub vs = (ViewStub) rootView.findViewById(ctResId);
        View root = vs.inflate();
        // The inflated layout must contain a CommonItem with id item.
        return (CommonItem) root.findViewById(R.id.item);
    }

    /**
     * Re-reads the peripheral from the AP cache by uuid. A null input gives null, and a
     * BusinessException returns the object that was passed in unchanged.
     */
    protected Device refreshDeviceInfo(Device device) {
        Device mDeviceInfo = device;
        if (device == null) {
            mDeviceInfo = null;
        } else {
            try {
                mDeviceInfo = ProviderManager.getApCacheProvider().getAp(device.getUuid());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        return mDeviceInfo;
    }

    /**
     * Same pattern against the device cache. If the lookup throws, the caller's DeviceInfo comes
     * back as it was.
     */
    protected DeviceInfo refreshDevice(DeviceInfo device) {
        DeviceInfo mDeviceInfo = device;
        if (device == null) {
            mDeviceInfo = null;
        } else {
            try {
                mDeviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(device.getUuid());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        return mDeviceInfo;
    }

    /**
     * Same pattern against the channel cache, looked up with findChannel by uuid.
     */
    protected ChannelInfo2 refreshDevice(ChannelInfo2 device) {
        ChannelInfo2 mChannelInfo = device;
        if (device == null) {
            mChannelInfo = null;
        } else {
            try {
                mChannelInfo = ProviderManager.getChannelCacheProvider().findChannel(device.getUuid());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        return mChannelInfo;
    }

    /**
     * Every show method follows this pattern. If the presenter cannot be created, it logs and
     * shows nothing. If the feature rule fails, no stub is inflated. Otherwise the presenter is
     * re-initialised on every call, so a refresh rebinds fresh data to the same row.
     */
    protected void showAlarmSound(DeviceInfo deviceInfo) {
        AlarmSoundPresenter presenter = getPresenter(AlarmSoundPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class AlarmSoundPresenter failed ");
            return;
        }

        // This rule depends only on deviceType, not on the device data.
        if (DetailFeatureRules.isArcMode(deviceType)) {
            if (!viewCreated) {
                alarmSoundItem = findCommonItemWithTitle(R.id.viewstub_alarm_sound, R.string
                        .dev_manager_alarm_sound);
            }
            presenter.initAlarmSoundPresenter(deviceInfo, alarmSoundItem);
        }
    }

    protected void showBreathLight(DeviceInfo deviceInfo) {
        BreathLightPresenter presenter = getPresenter(BreathLightPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class BreathLightPresenter failed ");
            return;
        }

        if (DetailFeatureRules.hasBreathingLight(deviceInfo)) {
            if (!viewCreated) {
                breathLightItem = findCommonItemWithTitle(R.id.viewstub_breathLight, R.string
                        .dev_manager_camera_breath_light);
            }
            // Unlike most presenters, this one also receives deviceType.
            presenter.initBreathLight(deviceInfo, deviceType, breathLightItem);
        }
    }

    protected void showCloudStorage(DeviceInfo deviceInfo, ChannelInfo2 channel) {
        CloudStoragePresenter presenter = getPresenter(CloudStoragePresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class CloudStoragePresenter failed ");
            return;
        }

        // The rule checks the device, but the presenter is given the channel.
        if (DetailFeatureRules.hasCloudStorage(deviceType, deviceInfo)) {
            if (!viewCreated) {
                cloudStorageItem = findCommonItemWithTitle(R.id.viewstub_cloud_storage,
                        R.string.dev_manager_storage_strategy);
            }
            presenter.initCloudStorage(channel, cloudStorageItem);
        }
    }

    protected void showDefenceSetting(Device device) {
        DefenceSettingPresenter presenter = getPresenter(DefenceSettingPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class DefenceSettingPresenter failed ");
            return;
        }

        // Only this row draws a top divider among the peripheral editing rows that follow it here.
        if (DetailFeatureRules.isApDeviceEditable(deviceType, device)){

            if (!viewCreated) {
                defenceSettingItem = findCommonItemWithTitle(R.id.viewstub_defence_setting, R
                        .string.dev_manager_detail_defenceSetting);
                defenceSettingItem.setTopLineVisible(true);
            }
            presenter.initDefenceSetting(device, defenceSettingItem);
        }
    }

    protected void showDeviceLog(DeviceInfo deviceInfo) {
        DeviceLogPresenter presenter = getPresenter(DeviceLogPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class DeviceLogPresenter failed ");
            return;
        }

        // The row gets a top divider so it starts a new visual group.
        if (DetailFeatureRules.supportsRd(deviceInfo, deviceType)) {
            if (!viewCreated) {
                deviceLogItem = findCommonItemWithTitle(R.id.viewstub_devicelog, R.string.dev_log);
                deviceLogItem.setTopLineVisible(true);
            }
            presenter.initDeviceLog(deviceInfo, deviceLogItem);
        }
    }

    protected void showDeviceSurface(DeviceInfo deviceInfo, ChannelInfo2 channelInfo) {
        DeviceSurfacePresenter presenter = getPresenter(DeviceSurfacePresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class DeviceSurfacePresenter failed ");
            return;
        }
        // The rule receives deviceType first and then the device.
        if (DetailFeatureRules.isNotIhgSingle(deviceType,  deviceInfo)) {
            if (!viewCreated) {
                surfaceItem = findCommonItemWithTitle(R.id.viewstub_surface, R.string
                        .dev_manager_camera_surface);
            }
            presenter.initDeviceSurface(deviceInfo, channelInfo, surfaceItem);
        }
    }

    protected void showElectric(Device device) {
        ElectricPresenter presenter = getPresenter(ElectricPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class ElectricPresenter failed ");
            return;
        }

        if (DetailFeatureRules.isLockedInApMode(device, deviceType)) {
            if (!viewCreated) {
                electricItem = findCommonItemWithTitle(R.id.viewstub_electric, R.string
                        .dev_manager_detail_electric);
                // The sub text is hidden and a top divider is drawn, and both happen only when the
                // row is first inflated.
                electricItem.setSubVisible(false);
                electricItem.setTopLineVisible(true);
            }
            presenter.initElectric(device, electricItem);
        }
    }

    protected void showKeys(Device device) {
        KeysPresenter presenter = getPresenter(KeysPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class KeysPresenter failed ");
            return;
        }

        // Uses a different rule from showElectric, so keys and electric can appear independently.
        if (DetailFeatureRules.isLockedApMode(device, deviceType)) {
            if (!viewCreated) {
                keysItem = findCommonItemWithTitle(R.id.viewstub_keys, R.string
                        .dev_manager_detail_keys);
            }
            presenter.initKeys(device, keysItem);
        }
    }

    protected void showLinkage(Device device) {
        LinkagePresenter presenter = getPresenter(LinkagePresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class LinkagePresenter failed ");
            return;
        }

        // Linkage is offered only when this rule accepts the peripheral and deviceType.
        if (DetailFeatureRules.isApWirelessDevice(deviceType, device)) {
            if (!viewCreated) {
                linkageItem = findCommonItemWithTitle(R.id.viewstub_linkage, R.string
                        .dev_manager_detail_linkage);
            }
            presenter.initLinkage(device, linkageItem);
        }
    }

    protected void showLocalRecord(DeviceInfo deviceInfo) {
        LocalRecordPresenter presenter = getPresenter(LocalRecordPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class LocalRecordPresenter failed ");
            return;
        }

        // The row title is the continuous recording string. onSyncEvent later rewrites its name
        // from SWITCH_STATE events.
        if (DetailFeatureRules.isLocalRecordAllowed(deviceType, deviceInfo)) {
            if (!viewCreated) {
                localRecordItem = findCommonItemWithTitle(R.id.viewstub_local_record, R.string
                        .device_continue_record);
            }
            presenter.initLocalRecordPresenter(deviceInfo, deviceType, localRecordItem);
        }
    }

    protected void showPower(DeviceInfo deviceInfo, ChannelInfo2 channel) {
        PowerPresenter presenter = getPresenter(PowerPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class PowerPresenter failed ");
            return;
        }

        // The presenter gets device, channel and deviceType, the same set as showShare.
        if (DetailFeatureRules.isDisabledForMode(deviceInfo, deviceType)) {
            if (!viewCreated) {
                powerItem = findCommonItemWithTitle(R.id.viewstub_power, R.string.dev_manager_detail_share);
            }
            presenter.initPower(deviceInfo, channel, deviceType, powerItem);
        }
    }

    protected void showRemindSetting(ChannelInfo2 channel) {
        RemindSettingPresenter presenter = getPresenter(RemindSettingPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class RemindSettingPresenter failed ");
            return;
        }

        // Depends only on deviceType; the channel is used just by the presenter.
        if (DetailFeatureRules.isNotMultiFittingApArc(deviceType)){
            if (!viewCreated) {
                remindSettingItem = findCommonItemWithTitle(R.id.viewstub_remind_setting, R.string
                        .device_remind_setting);
                // The top divider is set once, when the row is created.
                remindSettingItem.setTopLineVisible(true);
            }
            presenter.initRemindSetting(channel, remindSettingItem);
        }
    }

    protected void showSdState(DeviceInfo deviceInfo, ChannelInfo2 channel) {
        SdStatePresenter presenter = getPresenter(SdStatePresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class SdStatePresenter failed ");
            return;
        }

        // The rule checks the device, but the SD state is read through the channel by the
        // presenter.
        if (DetailFeatureRules.hasLocalStorage(deviceType, deviceInfo)) {
            if (!viewCreated) {
                sdStateItem = findCommonItemWithTitle(R.id.viewstub_sd_state, R.string
                        .dev_manager_device_sd_state);
            }
            presenter.initSdState(channel, sdStateItem);
        }
    }

    protected void showShare(DeviceInfo deviceInfo, ChannelInfo2 channelInfo) {
        SharePresenter presenter = getPresenter(SharePresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class SharePresenter failed ");
            return;
        }

        // The presenter is given both device and channel along with deviceType.
        if (DetailFeatureRules.isDetailEditable(deviceInfo, deviceType)) {
            if (!viewCreated) {
                shareItem = findCommonItemWithTitle(R.id.viewstub_share, R.string.dev_manager_detail_share);
            }
            presenter.initShare(deviceInfo, channelInfo, deviceType, shareItem);
        }
    }

    protected void showSnapKey(Device device) {
        SnapKeyPresenter presenter = getPresenter(SnapKeyPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class SnapKeyPresenter failed ");
            return;
        }

        if (DetailFeatureRules.isApLockedStatus(device, deviceType)) {
            if (!viewCreated) {
                snapKeyItem = findCommonItemWithTitle(R.id.viewstub_snap_key, R.string
                        .dev_manager_detail_snap_key);
                // A top divider separates this row from the rows above it.
                snapKeyItem.setTopLineVisible(true);
            }
            presenter.initSnapKey(device, snapKeyItem);
        }
    }

    protected void showSpeechInteraction(DeviceInfo deviceInfo) {
        SpeechInteractionPresenter presenter = getPresenter(SpeechInteractionPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class SpeechInteractionPresenter failed ");
            return;
        }

        // The row's name can also be replaced later by sync events carrying speech_state.
        if (DetailFeatureRules.isSrSupported(deviceInfo, deviceType)) {
            if (!viewCreated) {
                speechInteractionItem = findCommonItemWithTitle(R.id.viewstub_speech_interaction, R
                        .string.dev_speech_interaction);
            }
            presenter.initSpeechInteraction(deviceInfo, speechInteractionItem);
        }
    }

    protected void showTimedCruise(ChannelInfo2 channel, DeviceInfo deviceInfo) {
        TimedCruisePresenter presenter = getPresenter(TimedCruisePresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class TimedCruisePresenter failed ");
            return;
        }

        // This rule takes the device, the channel and deviceType, the most inputs of any rule
        // here.
        if (DetailFeatureRules.isTimedCruiseAllowed(deviceInfo, channel, deviceType)) {
            if (!viewCreated) {
                timedCruiseItem = findCommonItemWithTitle(R.id.viewstub_timed_cruise, R.string
                        .device_timed_cruise);
            }
            presenter.initTimedCruise(channel, deviceInfo, timedCruiseItem);
        }
    }

    protected void showUnlock(Device device) {
        UnlockPresenter presenter = getPresenter(UnlockPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class UnlockPresenter failed ");
            return;
        }
        // Unlock is shown only when this rule accepts the peripheral's state and deviceType.
        if (DetailFeatureRules.isApLockState(device, deviceType)) {
            if (!viewCreated) {
                unlockItem = findCommonItemWithTitle(R.id.viewstub_unlock, R.string
                        .dev_manager_detail_unlock);
            }
            presenter.initUnlock(device, unlockItem);
        }
    }

    protected void showVideoEncryption(DeviceInfo deviceInfo) {
        VideoEncryptionPresenter presenter = getPresenter(VideoEncryptionPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class VideoEncryptionPresenter failed ");
            return;
        }

        // The presenter also receives deviceType to decide how to present encryption.
        if (DetailFeatureRules.isCkSupported(deviceInfo, deviceType)) {
            if (!viewCreated) {
                videoEncryptionItem = findCommonItemWithTitle(R.id.viewstub_video_encryption, R
                        .string.dev_manager_detail_user_video_encryption);
            }
            presenter.initVideoEncryptionPresenter(deviceInfo, deviceType, videoEncryptionItem);
        }
    }

    protected void showWifi(DeviceInfo deviceInfo) {
        WifiPresenter presenter = getPresenter(WifiPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class WifiPresenter failed ");
            return;
        }

        // The presenter receives deviceType alongside the device.
        if (DetailFeatureRules.isWlanSupported(deviceInfo, deviceType)) {
            if (!viewCreated) {
                wifiItem = findCommonItemWithTitle(R.id.viewstub_wifi, R.string
                        .dev_manager_detail_wifi);
            }
            presenter.initWifiInfo(deviceInfo, deviceType, wifiItem);
        }
    }

    /**
     * Needs no presenter. It fills the row directly with the number of channels the channel cache
     * lists for this device. For example, a list of 4 channels sets the name to "4".
     */
    protected void showChannelNum(DeviceInfo deviceInfo){
        if (null == deviceInfo) {
            return;
        }

        if (DetailFeatureRules.isMultiChannel(deviceInfo)) {
            if (!viewCreated) {
                channelNumItem = findCommonItemWithTitle(R.id.viewstub_channel_num, R.string
                        .dev_manager_detail_channel_num);
            }
            // Runs on every call, not only on first inflation, so the sub text stays hidden after
            // a refresh.
            channelNumItem.setSubVisible(false);
            try {
                ArrayList<ChannelInfo2> channelInfoList = ProviderManager.getChannelCacheProvider().getChannelsByDevice
                        (deviceInfo.getUuid());
                // If the cache throws or returns null, the row keeps whatever name it already had.
                if (null != channelInfoList) {
                    channelNumItem.setName(String.valueOf(channelInfoList.size()));
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    protected void showWpStatus(DeviceDetail2 deviceDetail){
        WpStatusPresenter presenter = getPresenter(WpStatusPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class WpStatusPresenter failed ");
            return;
        }

        // The check uses the detail model rather than DeviceInfo, together with deviceType.
        if (DetailFeatureRules.isFittingSensor(deviceType, deviceDetail)) {
            if (!viewCreated) {
                wpStatusItem = findCommonItemWithTitle(R.id.viewstub_wp_status, R.string
                        .dev_manager_detail_dcStatus);
            }
            presenter.initWpStatus(deviceDetail, wpStatusItem);
        }
    }

    protected void showAudibleVisualAlarm(DeviceInfo deviceInfo) {
        AudibleVisualAlarmPresenter presenter = getPresenter(AudibleVisualAlarmPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class AudibleVisualAlarmPresenter failed ");
            return;
        }

        // The row appears only when this rule accepts the device and deviceType.
        if (DetailFeatureRules.hasWr1Sensor(deviceInfo, deviceType)) {
            if (!viewCreated) {
                audibleVisualAlarmItem = findCommonItemWithTitle(R.id
                        .viewstub_audible_visual_alarm, R.string.dev_manager_audible_visual_alarm);
            }
            presenter.initAudibleVisualAlarm(deviceInfo, audibleVisualAlarmItem);
        }
    }

    // Presenters are created reflectively once per class and cached by class name
    protected <T extends BasePresenter> T getPresenter(Class<T> tClass) {
        // Reflection needs an accessible no-argument constructor. If creation fails, null is
        // returned and nothing is cached, so the next call tries again. For example, the first
        // call for WifiPresenter.class builds an instance, wires it to this fragment and rootView,
        // and stores it; later calls return that same instance.
        String className = tClass.getName();
        BasePresenter presenter;
        if (presenters.containsKey(className)) {
            presenter = presenters.get(className);
        } else {
            presenter = null;
            try {
                presenter = (BasePresenter) Class.forName(className).newInstance();
                // Wiring happens before caching, so every presenter in the map already has its
                // fragment and root view.
                presenter.setFragment(this);
                presenter.setRootView(rootView);
                presenters.put(className, presenter);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Unchecked cast. It is sound because the stored instance was built from the same class
        // name as tClass.
        return (T) presenter;
    }
}
