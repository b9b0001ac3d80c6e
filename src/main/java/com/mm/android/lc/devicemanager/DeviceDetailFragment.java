/*
 * Shows the details screen for one item picked by the host activity's intent extras: a device, one
 * channel of a device, a fitting, or an access point. Each settings row is hidden, filled from
 * cached data, or filled later by an async query whose callback replaces a spinner with text.
 * onViewCreated registers for data-sync events first, then loadDeviceArguments sets device,
 * channel, fittingDevice, accessPoint, deviceType, online and shareState, which every update
 * method reads. Row clicks open other screens with request codes, and onActivityResult reloads the
 * arguments and refreshes rows by code. A successful delete sets resultSet so the host activity
 * finishes with RESULT_OK.
 */
package com.mm.android.lc.devicemanager;

import android.graphics.Bitmap;
import android.os.Message;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;
import com.mm.android.devicemanagermodule.alarm.AlarmPlanActivity;
import com.mm.android.devicemanagermodule.deviceshare.DevicePowerDetailActivity;
import com.mm.android.devicemanagermodule.deviceshare.DeviceShareDetailActivity;
import com.mm.android.devicemanagermodule.alarmset.APDefenceSettingActivity;
import com.mm.android.devicemanagermodule.alarmset.AlarmSetLinkageActivity;
import com.mm.android.devicemanagermodule.alarmset.AlarmSoundListActivity;
import com.mm.android.devicemanagermodule.alarmset.ApVersionActivity;
import com.mm.android.devicemanagermodule.encryption.VideoEncryptionActivity;
import com.mm.android.lc.devicemanager.sdstorage.DeviceSDStorageActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ApInfo;
import com.android.business.model.ChannelInfo2;
import com.mm.android.commonlib.utils.UIUtils;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingModuleProxy;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.VersionHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.devicemanagermodule.DeviceLogCatActivity;
import com.mm.android.devicemanagermodule.wifi.CameraWifiActivity;
import com.mm.android.devicemanagermodule.msg.DeviceDetailMsgActivity;
import com.mm.android.devicemanagermodule.upgrade.DeviceVersionActivity;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyActivity;
import com.mm.android.adddevicemodule.ui.AddDeviceConfigurationActivity;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.devicemanagermodule.speechinteraction.SpeechInteractionFragment;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.CommonMenu4Lc;
import com.mm.android.lc.utils.DisplayUtils;
import com.mm.android.lc.utils.LayoutUtils;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;

/**
 * Listeners and callbacks are static nested classes that keep a reference to this fragment, so the
 * fields they read (device, channel, accessPoint, fittingDevice, deviceType, online, shareState,
 * resultSet) are package-private rather than private.
 */
public class DeviceDetailFragment extends BaseFragment {
    /**
     * Chosen in loadDeviceArguments by which extra key is present. Nearly every update method
     * compares against it to decide whether its row is shown, so a new type needs each of those
     * checks reviewed.
     */
    DeviceType deviceType;
    /**
     * Set for the DEVICE_UUID and CHANNEL_UUID extras and left null for fittings and access
     * points. deleteDevice relies on that: it tries device first, then fittingDevice, then
     * accessPoint.
     */
    DeviceInfo device;
    /**
     * For a DEVICE_UUID this is the first channel the channel manager lists for the device; for a
     * CHANNEL_UUID it is that channel. Cover, SD card, surface, share and storage rows all read
     * it.
     */
    ChannelInfo2 channel;
    /**
     * Set only for the FITTING_UUID extra; it drives the DC status row, the delete button rules
     * and the fitting branch of the delete menu.
     */
    FittingInfo fittingDevice;
    /**
     * Set only for the ap_uuid extra and replaced by refreshAccessPoint after the version (105)
     * and defence (3000) screens return.
     */
    ApInfo accessPoint;
    /**
     * Kept from onCreateView because every update method and several result handlers look their
     * views up through it; none of them may run before the view exists.
     */
    View rootView;

    /**
     * Looked up by name in registerEventHandler; unregisterEventHandler looks the same engine up
     * again rather than reading this field.
     */
    private EventEngine eventEngine;
    /**
     * Registered in onViewCreated and removed in onDestroy; keeping the instance is what makes the
     * unregister possible.
     */
    private EventHandler eventHandler;

    /**
     * Read from the IS_NOT_FROM_DEVICELIST extra in updateDeleteButton; when true the delete
     * button is always made invisible.
     */
    private boolean isNotFromDeviceList = false;
    /**
     * Becomes true only when a delete succeeds. finishWithResult and onDestroy both call
     * setResult(RESULT_OK) only while it is true, so the caller learns that something was deleted.
     */
    private boolean resultSet = false;

    /**
     * Derived in loadDeviceArguments from the channel, fitting, access point or device status
     * depending on deviceType. Rows read it to choose between an offline tip and a live query.
     */
    boolean online = false;
    /**
     * Defaults to 4 unless a SHARE_STATE extra overrides it. Only the values 1 and 2 change
     * anything: updatePower shows a titled power row for them, and updateDeleteButton uses them
     * for shared devices.
     */
    int shareState = 4;

    /**
     * DEVICE_UUID yields MULTI for a multi-channel device, TP1S for an ARC-kind device with
     * exactly one channel, ARC for other ARC-kind devices and SINGLE otherwise; FITTING_UUID,
     * CHANNEL_UUID and ap_uuid yield FITTING, CHANNEL and AP.
     */
    public static enum DeviceType {
        SINGLE,
        MULTI,
        CHANNEL,
        FITTING,
        AP,
        ARC,
        TP1S
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is stored before being returned so that onViewCreated and later
        // callbacks can find rows through rootView.
        rootView = inflater.inflate(R.layout.camrea_device_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The data-sync handler is registered before the arguments load, so a speech-state event
        // arriving early still reaches handleEvent, which guards only on isAdded.
        super.onViewCreated(view, savedInstanceState);
        registerEventHandler();
        // Must run before every update call below, because they all branch on deviceType, online
        // and the loaded entities; if it fails it finishes the activity.
        loadDeviceArguments();
        // The title depends on deviceType, so it is set after the arguments are loaded.
        initTitle();
        // Each update call below either hides its row or fills it. Several of them (speech, share,
        // wifi, defence, DC status, breathing light, surface, device log, alarm sound, audible
        // alarm) start async queries whose callbacks finish the row later.
        updateDeviceMessage();
        updateDefenceSetting();
        updateLinkage();

        // The margin choices in updateShare, updatePower and updateVideoEncryption depend only on
        // isEncryptionSupported and isSpeechInteractionSupported, so the order of these calls does
        // not affect them.
        updateChannelCount();
        updateVersion();
        updateShare();
        updatePower();
        updateVideoEncryption();
        updateStorageStrategySection();
        updateAlarmPlan();
        updateWifi();
        updateSdState();
        updateBreathLight();
        updateSurfaceSwitch();
        updateWp1DcStatus();
        updateAudibleVisualAlarm();
        updateAlarmSound();
        updateDeleteButton();
        updateDeviceLog();
        updateSpeechInteraction();

    }

    /**
     * Subscribes to the engine named "DATA_SYNC"; the handler forwards events to handleEvent on
     * the UI thread only while the fragment is added.
     */
    private void registerEventHandler() {
        eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        eventHandler = new DataSyncEventHandler(this);
        // The same handler instance is kept in eventHandler so onDestroy can unregister exactly
        // this registration.
        eventEngine.register(eventHandler);
    }

    /**
     * Only the speech-interaction sync event is acted on; any other event id falls through the
     * switch and changes nothing.
     */
    private void handleEvent(Event event) {
        switch (event.getEventId()) {
            // The new state string from the event is written into the speech row's state text.
            // That text is also what SpeechInteractionClickListener passes on when the row is
            // clicked, so the opened fragment sees the synced state.
            case R.id.sync_dev_speech_interaction_state:
                String speechState = event.getString("speech_state");
                RelativeLayout rlSpeech = (RelativeLayout) rootView.findViewById(R.id.rl_device_manager_speech_interaction);
                TextView tvStatus = (TextView) rlSpeech.findViewById(R.id.tv_state);
                tvStatus.setText(speechState);
                break;
        }
    }

    /**
     * True only for a loaded device that is not IHG kind, has the SR feature, and whose type is
     * SINGLE, MULTI or TP1S. updateShare, updatePower and updateVideoEncryption also use it to
     * drop their top margin to 0.
     */
    private boolean isSpeechInteractionSupported() {
        return deviceType != DeviceType.FITTING && device != null && device.getKind() != DeviceInfo.Kind.IHG && deviceType != DeviceType.ARC
                && deviceType != DeviceType.AP && deviceType != DeviceType.CHANNEL && device.hasFeature(DeviceInfo.Feature.SR);
    }

    /**
     * The row stays as the layout declares it when there is no device or the feature is
     * unsupported; otherwise it is made visible and set up for offline, shared or normal use.
     */
    private void updateSpeechInteraction() {
        if (device == null) {
            return;
        }
        RelativeLayout rl_select_srcevent = (RelativeLayout) rootView.findViewById(R.id.rl_device_manager_speech_interaction);
        // The row lookup comes before this check but is only used after it, so an unsupported
        // device returns with the row untouched.
        if (!isSpeechInteractionSupported()) {
            return;
        }

        TextView tv_sub = (TextView) rl_select_srcevent.findViewById(R.id.tv_sub);
        rl_select_srcevent.setVisibility(View.VISIBLE);
        final TextView tv_state = (TextView) rl_select_srcevent.findViewById(R.id.tv_state);
        TextView tv_name = (TextView) rl_select_srcevent.findViewById(R.id.tv_name);
        TextView tv_offline = (TextView) rl_select_srcevent.findViewById(R.id.tv_onffline);
        final ProgressBar loading_bar = (ProgressBar) rl_select_srcevent.findViewById(R.id.loading_bar);

        tv_name.setText(R.string.dev_speech_interaction);
        tv_state.setText("");
        // Offline: the name is disabled, state and sub text are hidden and the offline tip
        // replaces them; no query is sent and no click listener is set.
        if (!online) {
            tv_name.setEnabled(false);
            loading_bar.setVisibility(View.GONE);
            tv_state.setVisibility(View.GONE);
            tv_sub.setVisibility(View.GONE);
            tv_offline.setVisibility(View.VISIBLE);
            tv_offline.setText(R.string.common_tip_offline);
        } else {
            // A shared device still shows the state, but the row is disabled and, because of the
            // check below, gets no click listener.
            if (device.isShared()) {//共享后本地禁止修改设备信息
                tv_name.setEnabled(false);
                tv_state.setVisibility(View.VISIBLE);
                tv_sub.setVisibility(View.VISIBLE);
                LayoutUtils.setItemEnabled(false, rl_select_srcevent, tv_sub);
                loading_bar.setVisibility(View.VISIBLE);
            } else {
                LayoutUtils.setItemEnabled(true, rl_select_srcevent, tv_sub);
                tv_name.setEnabled(true);
                tv_state.setVisibility(View.VISIBLE);
                tv_sub.setVisibility(View.VISIBLE);
                loading_bar.setVisibility(View.GONE);
                tv_offline.setVisibility(View.GONE);
            }
            // The spinner is shown in both online branches and stays until
            // SpeechInteractionStateCallback hides it.
            loading_bar.setVisibility(View.VISIBLE);
            // The state is queried by serial code with an empty second argument. The callback
            // writes the answer into tv_state, or the failed tip if the query fails.
            DeviceManager.getInstance().querySpeechInteractionState(device.getSnCode(), "", new SpeechInteractionStateCallback(this, loading_bar, tv_state));

            // Only an unshared device's row opens the speech interaction screen.
            if (!device.isShared()) {
                rl_select_srcevent.setOnClickListener(new SpeechInteractionClickListener(this, tv_state));
            }
        }
    }

    private void openSpeechInteraction(String speechState) {
        //离线设备不能修改
        if (device == null || device.getStatus() == DeviceInfo.Status.Offline) {
            // Offline devices (and a missing device) open nothing; the state is checked from the
            // device itself, not from the cached online flag.
            return;
        }

        // The row text is empty until a query answer or sync event fills it, so this tells the
        // opened fragment whether it can show the passed state or must query itself.
        boolean isFinishLoading = !TextUtils.isEmpty(speechState);

        // The fragment gets the channel's device serial, uuid and index (as a String) plus the
        // known state, so it reads channel, which must already be loaded.
        SpeechInteractionFragment fragment = new SpeechInteractionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channel.getDeviceSnCode());
        bundle.putString("CHANNEL_UUID", channel.getUuid());
        bundle.putString("CHANNEL_INDEX", String.valueOf(channel.getIndex()));
        bundle.putString("speech_state", speechState);
        bundle.putBoolean("is_query_finished", isFinishLoading);
        fragment.setArguments(bundle);
        // The fragment is added over content_fragment with slide animations and put on the back
        // stack, so Back returns to this screen. commitAllowingStateLoss lets the commit go
        // through even after the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out).add(R.id.content_fragment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The device log row is hidden for fittings, access points, channels, shared devices and
     * devices without the RD feature. Otherwise it shows, with a live query when online or a
     * greyed offline tip.
     */
    private void updateDeviceLog() {
        if (device == null) {
            return;
        }
        // No device means the row is left as the layout declares it; the device checks in the
        // condition below are therefore always true when reached.
        View devicelog_layout = rootView.findViewById(R.id.cam_devicelog_layout);
        if (deviceType == DeviceType.FITTING || (device != null && !device.hasFeature(DeviceInfo.Feature.RD))
                || deviceType == DeviceType.AP || deviceType == DeviceType.CHANNEL || device.isShared()) {
            devicelog_layout.setVisibility(View.GONE);
        } else {
            final TextView tv_sub = (TextView) rootView.findViewById(R.id.cam_devicelog_sub);
            final TextView tv_sdcard = (TextView) rootView.findViewById(R.id.cam_devicelog_edit);
            final ProgressBar loading_bar = (ProgressBar) rootView.findViewById(R.id.devicelog_bar);

            tv_sdcard.setText("");
            devicelog_layout.setVisibility(View.VISIBLE);
            // The sub text appears only when online; the offline branch below hides it again
            // together with the spinner.
            tv_sub.setVisibility(online ? View.VISIBLE : View.GONE);
            loading_bar.setVisibility(View.VISIBLE);

            // Offline: the row is disabled and gets no click listener. Online: clicks open the log
            // screen with whatever state text the row holds at that moment.
            if (!online) {
                devicelog_layout.setEnabled(false);
            } else {
                devicelog_layout.setEnabled(true);
                devicelog_layout.setOnClickListener(new DeviceLogClickListener(this, tv_sdcard));
            }

            // Online resets the padding and title colour; both matter when this method runs again
            // after an offline pass changed them.
            if (online) {
                tv_sdcard.setPadding(0, 0, 0, 0);
                TextView tv_title = (TextView) rootView.findViewById(R.id.cam_devicelog_text);
                tv_title.setTextColor(getResources().getColor(R.color.lc_common_text_color));
                // Queries the "LogDebug" config. DeviceLogStateCallback writes the state into the
                // row and also posts it on the "deviceLog" engine, so a log screen opened before
                // the answer arrived still receives it.
                DeviceManager.getInstance().queryDeviceConfig(device.getSnCode(), "LogDebug", new DeviceLogStateCallback(this, loading_bar, tv_sdcard));
            } else {
                tv_sub.setVisibility(View.GONE);
                loading_bar.setVisibility(View.GONE);
                tv_sdcard.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                TextView tv_title = (TextView) rootView.findViewById(R.id.cam_devicelog_text);
                tv_title.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                // Offline padding of 14dp on the right, taken from dip2px, keeps the offline tip
                // clear of the row's right edge, since the sub text is hidden.
                tv_sdcard.setPadding(0, 0, DisplayUtils.dip2px(getActivity(), 14), 0);
                tv_sdcard.setText(getString(R.string.common_tip_offline));

            }
        }
    }

    /**
     * Publishes the queried log state on the "deviceLog" engine as a
     * device_get_log_permission_finished event. Only DeviceLogStateCallback calls it.
     */
    private void postDeviceLogState(String deviceLogState) {
        Event event = Event.obtain(R.id.device_get_log_permission_finished);
        event.putString("deviceLogState", deviceLogState);
        // The engine is looked up by name on each call; nothing is kept in fields.
        EventEngine.getEventEngine("deviceLog").post(event);
    }

    /**
     * Opens the device log screen with request 123; onActivityResult writes a returned non-empty
     * deviceLogState back into the row.
     */
    final void openDeviceLogActivity(String deviceLogState) {
        if (device == null || device.getStatus() == DeviceInfo.Status.Offline) {
            return;
        }
        // Empty text means no answer has been shown yet, so the log screen is told the query has
        // not finished and can wait for the posted event.
        boolean isFinishLoading = !TextUtils.isEmpty(deviceLogState);

        Intent intent = new Intent();
        intent.setClass(getActivity(), DeviceLogCatActivity.class);
        intent.putExtra("DEVICE_SNCODE", device.getSnCode());
        intent.putExtra("deviceLogState", deviceLogState);
        intent.putExtra("is_query_finished", isFinishLoading);

        // Request code 123 is the only one onActivityResult reads deviceLogState for.
        startActivityForResult(intent, 123);
    }

    /**
     * The filter returned here names the single broadcast action that onReceive handles.
     */
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter itf = new IntentFilter();
        itf.addAction("SDCARD_ACTION_STATUS_CHANGE");
        return itf;
    }

    /**
     * Refreshes the SD card row when an SD-card status broadcast names this screen's device.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        // Other actions are ignored even if the filter were widened.
        if ("SDCARD_ACTION_STATUS_CHANGE".equals(intent.getAction())) {
            String sncode = intent.getStringExtra("sncode");
            // The sncode extra must match the loaded device's serial; broadcasts for other
            // devices, a missing sncode, or a screen with no device change nothing.
            if (sncode != null && device != null && sncode.equals(device.getSnCode())) {
                updateSdState();
            }
        }
    }

    /**
     * Tears down in a fixed order: event handler first, then any progress dialog still showing
     * from a pending delete or toggle, then the result if a delete succeeded.
     */
    @Override
    public void onDestroy() {
        // Without this the DATA_SYNC engine would keep a handler pointing at a destroyed fragment.
        unregisterEventHandler();
        dissmissProgressDialog();
        // Repeats the setResult from finishWithResult for paths that end the screen another way.
        if (resultSet) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        super.onDestroy();
    }

    /**
     * Looks the engine up again by name; both checks guard against a destroy that happens before
     * registerEventHandler ran.
     */
    private void unregisterEventHandler() {
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        if (eventEngine != null && eventHandler != null) {
            eventEngine.unregister(eventHandler);
        }
    }

    /**
     * RESULT_OK reloads all arguments from the intent, refreshes the rows that depend on cached
     * device data, then handles each request code. A few codes are handled only when the result is
     * not RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK, whatever its code, re-reads the device, channel, fitting and access
        // point from the managers and refreshes four rows before the code-specific steps.
        if (resultCode == Activity.RESULT_OK) {
            // Reloading replaces device, channel, fittingDevice and accessPoint with fresh
            // lookups; fields the current extra key does not set keep their previous values.
            loadDeviceArguments();
            updateAlarmSound();
            updateAudibleVisualAlarm();
            updateBreathLight();
            updateSurfaceSwitch();

            // 100 comes from the name and cover screen opened by DeviceMessageClickListener.
            if (requestCode == 100) {
                updateDeviceMessage();
            } else if (requestCode == 123) {
                // 123 is the device log screen; its result intent must not be null here, since
                // getStringExtra is called on it directly.
                String deviceLogState = data.getStringExtra("deviceLogState");
                if (!TextUtils.isEmpty(deviceLogState)) {
                    TextView tv_is_open = (TextView) rootView.findViewById(R.id.cam_devicelog_edit);
                    tv_is_open.setText(deviceLogState);
                }
            } else if (requestCode == 1000) {
                // 1000 needs nothing beyond the common refresh above.
                return;
            } else if (requestCode == 101 || requestCode == 103) {
                updateSpeechInteraction();
                updateVideoEncryption();
                updateDeviceLog();

                String wifiName = data.getStringExtra("wifiName");
                if (!TextUtils.isEmpty(wifiName)) {
                    TextView tv_wifi = (TextView) rootView.findViewById(R.id.cam_wifi_edit);
                    tv_wifi.setText(wifiName);
                }
            } else if (requestCode == 109) {
                // 109 comes from the storage strategy screen; only the state text needs
                // refreshing, because bindStorageStrategyClick already set the listener.
                updateStorageStrategy();
            } else if (requestCode == 102) {
                updateSdState();
            } else if (requestCode == 2009) {
                // 2009 comes from the alarm sound list; its AlarmSound extra, when non-empty, is
                // shown as is, without going through translateAlarmKey.
                String soundDuration = data.getStringExtra("AlarmSound");
                if (!TextUtils.isEmpty(soundDuration)) {
                    TextView tv_alarm_sound = (TextView) rootView.findViewById(R.id.tv_dev_alarm_sound_edit);
                    tv_alarm_sound.setText(soundDuration);
                }
            }
            // Ends the RESULT_OK path so that the non-OK request codes below are not checked for
            // it; as a result, a RESULT_OK from request 105 gets only the common refresh.
            return;
        } else if (requestCode == 105) {
            // The refreshed device is stored back into the field by refreshDevice and by this
            // assignment, so a null answer also clears the field.
            if (device != null) {
                if ((device = refreshDevice()) == null) {
                    return;
                }
            } else if (accessPoint != null) {
                if ((accessPoint = refreshAccessPoint()) == null) {
                    return;
                }
            }
            updateVersion();
        } else if (requestCode == 2008) {
            updateShare();
        } else if (requestCode == 3000) {
            // A null refresh leaves the row as it was.
            if ((accessPoint = refreshAccessPoint()) == null)
                return;
            TextView view_defence_setting = (TextView) rootView.findViewById(R.id.cam_defence_setting_edit);
            if (accessPoint.getStatus() == ApInfo.Status.online) {
                view_defence_setting.setText(accessPoint.getDefenceSwitch() == ApInfo.Switch.on ? R.string.plug_power_open : R.string.plug_power_close);
            } else {
                view_defence_setting.setText(R.string.main_is_offline);
            }
        } else if (requestCode == 106) {
            // Unlike 105, a null device result is stored before returning, which clears the field.
            device = refreshDevice();
            if (device == null)
                return;
            TextView view_encryption_state = (TextView) rootView.findViewById(R.id.video_encryption_state);
            view_encryption_state.setText(device.isEncrypted() ? R.string.dev_encryption_open : R.string.dev_encryption_close);
        }
    }

    /**
     * Reloads the access point by its uuid from the AP manager and returns the new value; with no
     * access point loaded it returns null without a lookup.
     */
    private ApInfo refreshAccessPoint() {
        if (accessPoint == null)
            return null;
        try {
            // A BusinessException is printed and the old access point is kept, so the caller gets
            // the previous value rather than null.
            accessPoint = ApManager.getInstance().getApByUuid(accessPoint.getUuid());
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // Whatever the lookup returned, even null, is both stored in the field and returned.
        return accessPoint;
    }

    /**
     * Same pattern as refreshAccessPoint, but looks the device up by serial code; a
     * BusinessException keeps the old device.
     */
    private DeviceInfo refreshDevice() {
        if (device == null)
            return null;
        try {
            device = DeviceManager.getInstance().getDeviceBySnCode(device.getSnCode());
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * The extra keys are checked in a fixed order (DEVICE_UUID, FITTING_UUID, CHANNEL_UUID,
     * ap_uuid) and the first present wins. Any exception, including one from missing extras, is
     * printed and finishes the activity.
     */
    private void loadDeviceArguments() {
        // Reads the host activity's intent, not the fragment's arguments, so the fragment depends
        // on how its activity was started.
        Intent intent = getActivity().getIntent();
        Bundle params = intent.getExtras();
        // The try covers every manager lookup and the status reads below; any failure ends in
        // finish().
        try {
            // For a device, the type is derived from the device and its channel list, and the
            // first listed channel becomes channel.
            if (params.containsKey("DEVICE_UUID")) {
                String devUuid = params.getString("DEVICE_UUID");
                device = DeviceManager.getInstance().getDeviceByUuid(devUuid);
                // A device that is no longer in the manager shows the deleted tip and finishes the
                // activity.
                if (device == null) {
                    toast(R.string.dev_msg_has_deleted);
                    getActivity().finish();
                }
                // The channel list is fetched by device uuid; an empty or null list leaves channel
                // unchanged.
                ArrayList<ChannelInfo2> channelList = ChannelManager.getInstance().getChannelListByDeviceUuid(devUuid);
                if (channelList != null && channelList.size() > 0) {
                    channel = channelList.get(0);
                }
                // A multi-channel device is MULTI before the ARC check, so an ARC-kind
                // multi-channel device still counts as MULTI.
                if (device.isMultiChannel()) {
                    deviceType = DeviceType.MULTI;
                } else if (device.getKind() == DeviceInfo.Kind.ARC) {
                    // Example: an ARC-kind device with one listed channel becomes TP1S; with two
                    // channels, or no list, it becomes ARC.
                    if (channelList != null && channelList.size() == 1) {
                        deviceType = DeviceType.TP1S;
                    } else {
                        deviceType = DeviceType.ARC;
                    }
                } else {
                    deviceType = DeviceType.SINGLE;
                }
            } else if (params.containsKey("FITTING_UUID")) {
                String fittingUuid = params.getString("FITTING_UUID");
                fittingDevice = FittingModuleProxy.getInstance().getFittingInfoByUUID(fittingUuid);
                deviceType = DeviceType.FITTING;
            } else if (params.containsKey("CHANNEL_UUID")) {
                String channelUuid = params.getString("CHANNEL_UUID");
                channel = ChannelManager.getInstance().getChannelByUuid(channelUuid);
                device = ChannelManager.getInstance().getDeviceByChannelUuid(channelUuid);
                deviceType = DeviceType.CHANNEL;
            } else if (params.containsKey("ap_uuid")) {
                String apUuid = params.getString("ap_uuid");
                deviceType = DeviceType.AP;
                accessPoint = ApManager.getInstance().getApByUuid(apUuid);
            }

            // online is taken from whichever entity matches the type. Everything else, including
            // CHANNEL with no channel found, falls back to the device status.
            if (deviceType == DeviceType.CHANNEL && channel != null) {
                online = channel.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online;
            } else if (deviceType == DeviceType.FITTING && fittingDevice != null) {
                online = fittingDevice.getLineState() == DeviceInfo.DeviceState.Online;
            } else if (deviceType == DeviceType.AP && accessPoint != null) {
                online = accessPoint.getStatus() == ApInfo.Status.online;
            } else {
                // This fallback reads device directly, so it needs a loaded device; a failure here
                // lands in the catch and finishes the activity.
                online = device.getStatus() == DeviceInfo.Status.Online;
            }

            // SHARE_STATE is optional; without it shareState keeps its previous value, which
            // starts at 4.
            if (params.containsKey("SHARE_STATE")) {
                shareState = params.getInt("SHARE_STATE");
            }
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }
    }

    private void updateDeviceMessage() {
        //设备信息
        View dev_msg_layout = rootView.findViewById(R.id.dev_msg_layout);
        // The name follows the type. Fitting, single, TP1S and access point names fall back to the
        // serial code when empty; channel, multi and ARC names are shown as they are.
        TextView dev_msg_text = (TextView) rootView.findViewById(R.id.dev_msg_text);
        // If no branch matches, for example a SINGLE device whose channel list was empty, the text
        // keeps the layout's value.
        if (deviceType == DeviceType.CHANNEL && channel != null) {
            dev_msg_text.setText(channel.getName());
        } else if (deviceType == DeviceType.FITTING && fittingDevice != null) {
            dev_msg_text.setText(TextUtils.isEmpty(fittingDevice.getName()) ? fittingDevice.getSnCode() : fittingDevice.getName());
        } else if (deviceType == DeviceType.MULTI && device != null) {
            dev_msg_text.setText(device.getName());
        } else if ((deviceType == DeviceType.SINGLE || deviceType == DeviceType.TP1S) && channel != null && device != null) {
            // SINGLE and TP1S show the channel's name, not the device's; an empty channel name
            // shows the device serial instead.
            dev_msg_text.setText(TextUtils.isEmpty(channel.getName()) ? device.getSnCode() : channel.getName());
        } else if (deviceType == DeviceType.AP && accessPoint != null) {
            dev_msg_text.setText(TextUtils.isEmpty(accessPoint.getName()) ? accessPoint.getSnCode() : accessPoint.getName());
        } else if (deviceType == DeviceType.ARC && device != null) {
            dev_msg_text.setText(device.getName());
        }

        // The click listener is set for every type; the opened screen receives the same extras
        // plus online and deviceType.
        dev_msg_layout.setOnClickListener(new DeviceMessageClickListener(this));

        // 通道封面
        ImageView dev_msg_image_edit = (ImageView) rootView.findViewById(R.id.dev_msg_image_edit);
        // The cover only applies to channel-based types (SINGLE, TP1S, CHANNEL); the other types
        // hide the image view.
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.dev_msg_image_loading);
        // The spinner is not touched in this branch, so it keeps its layout visibility for hidden
        // covers.
        if (deviceType == DeviceType.FITTING || deviceType == DeviceType.MULTI || deviceType == DeviceType.AP || deviceType == DeviceType.ARC) {
            dev_msg_image_edit.setVisibility(View.GONE);
        } else {
            // No channel, or a channel without a cover URL, gives the default small cover as the
            // background.
            String imgUrl = null;
            if (channel != null) {
                imgUrl = channel.getCoverUrl();
            }
            // The image loader fetches the cover asynchronously; CoverImageLoadingListener drives
            // the spinner and falls back to the default cover if loading fails.
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().displayImage(imgUrl, dev_msg_image_edit, new CoverImageLoadingListener(this, progressBar, dev_msg_image_edit));
            } else {
                // The default cover is set as the background, so the image view's own drawable is
                // left unchanged.
                dev_msg_image_edit.setBackgroundResource(R.drawable.common_defaultcover_small);
            }
        }
    }

    /**
     * Shows the power-state row only for fittings that are infrared or motion sensors. Offline
     * shows the offline tip; online queries the DC status by fitting uuid.
     */
    private void updateWp1DcStatus() {
        View wp1_dc_status_layout = rootView.findViewById(R.id.wp1_dc_status_layout);
        // Any non-FITTING type hides the row and returns; the AP comparison adds no further case.
        if (deviceType != DeviceType.FITTING || deviceType == DeviceType.AP) {
            wp1_dc_status_layout.setVisibility(View.GONE);
            return;
        } else {
            TextView tv_dc_status = (TextView) rootView.findViewById(R.id.wp1_dc_status);
            ProgressBar dc_status_bar = (ProgressBar) rootView.findViewById(R.id.wp1_dc_status_loading);
            wp1_dc_status_layout.setVisibility(View.GONE);
            // The row is hidden first and only made visible for the two sensor types, so other
            // fitting types, or a missing fitting, leave it hidden.
            if (fittingDevice != null && (fittingDevice.getType() == DeviceInfo.DeviceType.INFRARED_SENSOR || fittingDevice.getType() == DeviceInfo.DeviceType.MOVE_SENSOR)) {
                wp1_dc_status_layout.setVisibility(View.VISIBLE);
                dc_status_bar.setVisibility(View.VISIBLE);
                // Offline hides the spinner at once and shows the offline tip; no query is sent.
                if (!online) {
                    tv_dc_status.setText(getString(R.string.common_tip_offline));
                    dc_status_bar.setVisibility(View.GONE);
                } else {
                    FittingModuleProxy.getInstance().queryDcStatus(fittingDevice.getUuid(), new DcStatusCallback(this, dc_status_bar, tv_dc_status));
                }
            }
        }
    }

    /**
     * Shows the channel count only for MULTI devices, using the size of the channel manager's list
     * for the device uuid.
     */
    private void updateChannelCount() {
        View channel_num_layout = rootView.findViewById(R.id.cam_channel_num_layout);
        // Every type other than MULTI hides the row; the AP and ARC comparisons add no further
        // case.
        if (deviceType != DeviceType.MULTI || deviceType == DeviceType.AP || deviceType == DeviceType.ARC) {
            channel_num_layout.setVisibility(View.GONE);
        } else {
            TextView tv_channel_num = (TextView) rootView.findViewById(R.id.cam_channel_num_edit);
            try {
                if (device != null) {
                    // A null list or a BusinessException leaves the count text as the layout
                    // declares it.
                    ArrayList<ChannelInfo2> channelInfos = ChannelManager.getInstance().getChannelListByDeviceUuid(device.getUuid());
                    if (channelInfos != null) {
                        tv_channel_num.setText(String.valueOf(channelInfos.size()));
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hidden for channels and fittings. Otherwise it shows the device or access point version,
     * with a new-version badge when an upgrade is available; the click opens the matching firmware
     * screen with request 105.
     */
    private void updateVersion() {
        RelativeLayout version_layout = (RelativeLayout) rootView.findViewById(R.id.cam_version_layout);
        TextView tv_version_msg_tip = (TextView) rootView.findViewById(R.id.cam_version_sub);
        TextView tv_version_msg_edit = (TextView) rootView.findViewById(R.id.cam_version_edit);

        // Because FITTING returns here, the FITTING test in the enabling condition below is never
        // reached.
        if (deviceType == DeviceType.CHANNEL || deviceType == DeviceType.FITTING) {
            version_layout.setVisibility(View.GONE);
        } else {
            // The row is disabled only for a shared device of type SINGLE, MULTI or TP1S, and for
            // a non-ARC, non-AP type with no device; ARC and AP rows are always enabled.
            if (deviceType == DeviceType.ARC || deviceType == DeviceType.AP || deviceType == DeviceType.FITTING || (device != null && !device.isShared())) {
                LayoutUtils.setItemEnabled(true, version_layout, tv_version_msg_tip);
            } else {
                LayoutUtils.setItemEnabled(false, version_layout, tv_version_msg_tip);
            }
            version_layout.setOnClickListener(new VersionClickListener(this));
            // The device is checked before the access point, matching the order in
            // VersionClickListener.
            if (device != null) {
                tv_version_msg_edit.setText(VersionHelper.getDeviceVersion(device.getVersion()));
                // An upgrading device shows the updating text in place of the version, with no
                // badge.
                if (device.getStatus() == DeviceInfo.Status.Upgrade) {
                    tv_version_msg_edit.setText(R.string.dev_manager_updating);
                    tv_version_msg_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (device.hasNewVersion() && !device.isShared()) {
                    // The badge is shown only when the device reports a new version and is not
                    // shared, so viewers of a shared device never see it.
                    tv_version_msg_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_newmessage, 0);
                } else {
                    tv_version_msg_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else if (accessPoint != null) {
                tv_version_msg_edit.setText(VersionHelper.getDeviceVersion(accessPoint.getVersion()));
                // An access point shows the badge when it can upgrade and its version differs from
                // the latest, ignoring case; for example "V1.2" against "v1.2" shows no badge, and
                // a null version shows none.
                if (accessPoint.canUpgrade() && accessPoint.getVersion() != null && !accessPoint.getVersion().equalsIgnoreCase(accessPoint.getLatestVersion())) {
                    tv_version_msg_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_newmessage, 0);
                } else {
                    tv_version_msg_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * True only for SINGLE, TP1S or CHANNEL types with a loaded device that is neither shared nor
     * IHG kind; the repeated device null check changes nothing.
     */
    private boolean isShareAvailable() {
        return ((deviceType == DeviceType.CHANNEL || deviceType == DeviceType.TP1S || deviceType == DeviceType.SINGLE) && device != null && !device.isShared()
                && device != null && device.getKind() != DeviceInfo.Kind.IHG);
    }

    /**
     * The share row shows how many users the channel is shared with and opens the share list with
     * request 2008.
     */
    private void updateShare() {
        View share_layout = rootView.findViewById(R.id.cam_share_layout);
        // The top margin is 0 when the encryption or speech row is supported, and 10dp otherwise;
        // the margin is set even when the row ends up hidden.
        if (isEncryptionSupported() || isSpeechInteractionSupported()) {
            ActivityUtils.setMargins(share_layout, 0, 0, 0, 0);
        } else {
            ActivityUtils.setMargins(share_layout, 0, ActivityUtils.dip2px(getActivity(), 10.0F), 0, 0);
        }

        // The visibility is set both ways here, so calling this again after a change hides or
        // shows the row correctly.
        if (!isShareAvailable()) {
            share_layout.setVisibility(View.GONE);
        } else {
            share_layout.setVisibility(View.VISIBLE);
            TextView tv_share_edit = (TextView) rootView.findViewById(R.id.cam_share_edit);
            ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.cam_share_bar);
            // Without a channel the row is visible but has no click listener and no query, so its
            // text stays as the layout declares it.
            if (channel != null) {
                share_layout.setOnClickListener(new ShareClickListener(this));
                // The share count is queried by channel uuid; ShareStateCallback shows a positive
                // count or empty text.
                ChannelManager.getInstance().queryShareState(channel.getUuid(), new ShareStateCallback(this, bar, tv_share_edit));
            }
        }
    }

    /**
     * Shows the power row only for a shared device of type CHANNEL, SINGLE or TP1S with shareState
     * 1 or 2; with no device the method changes nothing.
     */
    private void updatePower() {
        View power_layout = rootView.findViewById(R.id.cam_power_layout);
        if (device != null) {
            // Same margin rule as updateShare: 0 when encryption or speech interaction is
            // supported, 10dp otherwise.
            if (isEncryptionSupported() || isSpeechInteractionSupported()) {
                ActivityUtils.setMargins(power_layout, 0, 0, 0, 0);
            } else {
                ActivityUtils.setMargins(power_layout, 0, ActivityUtils.dip2px(getActivity(), 10.0F), 0, 0);
            }

            // Traced cases: an unshared device hides the row; shared SINGLE or CHANNEL skips the
            // block; shared TP1S enters it but the empty inner branch falls through to show the
            // row; shared MULTI or ARC is hidden.
            if (!device.isShared() || !(deviceType == DeviceType.CHANNEL || deviceType == DeviceType.SINGLE)) {
                // This empty branch exists so a shared TP1S device keeps the power row.
                if (device.isShared() && deviceType == DeviceType.TP1S) {
                } else {
                    power_layout.setVisibility(View.GONE);
                    return;
                }
            }
            // The row is shown before the share state is checked; a shareState other than 1 or 2
            // hides it again below.
            power_layout.setVisibility(View.VISIBLE);
            TextView tv_power_text = (TextView) rootView.findViewById(R.id.cam_power_text);
            // 1 and 2 pick different titles; the default 4, or any other value, hides the row with
            // no listener.
            if (shareState == 1) {
                tv_power_text.setText(R.string.power_share_detail_title);
            } else if (shareState == 2) {
                tv_power_text.setText(R.string.power_authoritied_detail_title);
            } else {
                power_layout.setVisibility(View.GONE);
                return;
            }
            // The listener is attached only when a title was set, so a hidden row never gets one.
            power_layout.setOnClickListener(new PowerClickListener(this));
        }
    }

    /**
     * The remind plan row is shown and clickable for every type except MULTI, FITTING, AP and ARC,
     * that is for SINGLE, TP1S and CHANNEL.
     */
    private void updateAlarmPlan() {
        View cam_alarm_plan_layout = rootView.findViewById(R.id.cam_alarm_plan_layout);
        // The click opens the plan screen without a request code, so nothing on this screen is
        // refreshed when it returns.
        if (deviceType != DeviceType.MULTI && deviceType != DeviceType.FITTING && deviceType != DeviceType.AP && deviceType != DeviceType.ARC) {
            cam_alarm_plan_layout.setVisibility(View.VISIBLE);
            cam_alarm_plan_layout.setOnClickListener(new AlarmPlanClickListener(this));
        } else {
            cam_alarm_plan_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Only access points with defence, or an access point not yet loaded, get the defence row; for
     * every other case the row is not touched.
     */
    private void updateDefenceSetting() {
        // With accessPoint null this branch still runs, and the online query below reads
        // accessPoint's uuid.
        if (deviceType == DeviceType.AP && (accessPoint == null || accessPoint.hasDefence())) {
            View defence_setting_layout = rootView.findViewById(R.id.cam_defence_setting_layout);
            ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.cam_defence_setting_bar);
            bar.setVisibility(View.VISIBLE);
            defence_setting_layout.setVisibility(View.VISIBLE);
            defence_setting_layout.setOnClickListener(new DefenceSettingClickListener(this));
            TextView view_defence_setting = (TextView) rootView.findViewById(R.id.cam_defence_setting_edit);
            // The text stays hidden while the spinner runs; DefenceStateCallback shows it again
            // with on or off.
            view_defence_setting.setVisibility(View.GONE);
            // Online queries the defence state; offline hides the spinner and shows the offline
            // tip at once.
            if (online) {
                ApManager.getInstance().queryDefenceState(accessPoint.getUuid(), new DefenceStateCallback(this, bar, view_defence_setting));
            } else {
                view_defence_setting.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                view_defence_setting.setText(R.string.main_is_offline);
            }
        }
    }

    /**
     * Uses the same condition as updateDefenceSetting but only ever shows the row; it never hides
     * it.
     */
    private void updateLinkage() {
        // The linkage screen opens without a request code, so its changes do not trigger a refresh
        // here.
        if (deviceType == DeviceType.AP && (accessPoint == null || accessPoint.hasDefence())) {
            View cam_linkage_layout = rootView.findViewById(R.id.cam_linkage_layout);
            cam_linkage_layout.setVisibility(View.VISIBLE);
            cam_linkage_layout.setOnClickListener(new LinkageClickListener(this));
        }
    }

    /**
     * The wifi row is shown for SINGLE devices that have the WLAN feature and are not IHG kind,
     * and for every ARC or TP1S device; clicks go to openWifiSettings.
     */
    private void updateWifi() {
        RelativeLayout cam_wifi_layout = (RelativeLayout) rootView.findViewById(R.id.cam_wifi_layout);
        // The AP test inside the first group is always true there, since that group already
        // requires SINGLE.
        if ((deviceType == DeviceType.SINGLE && device != null && device.getKind() != DeviceInfo.Kind.IHG && device.hasFeature(DeviceInfo.Feature.WLAN) && deviceType != DeviceType.AP)
                || deviceType == DeviceType.ARC || deviceType == DeviceType.TP1S) {
            // Only ARC rows get the normal top spacing; other types keep the layout's margin.
            if (deviceType == DeviceType.ARC) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) cam_wifi_layout.getLayoutParams();
                param.topMargin = (int) getResources().getDimension(R.dimen.common_space_normal);
                cam_wifi_layout.setLayoutParams(param);
            }
            TextView tv_wifi_tip = (TextView) rootView.findViewById(R.id.cam_wifi_sub);
            TextView tv_wifi = (TextView) rootView.findViewById(R.id.cam_wifi_edit);
            final ProgressBar loading_bar = (ProgressBar) rootView.findViewById(R.id.wifi_surface_bar);

            tv_wifi.setText("");
            cam_wifi_layout.setVisibility(View.VISIBLE);
            tv_wifi_tip.setVisibility(View.VISIBLE);
            loading_bar.setVisibility(View.VISIBLE);
            // The listener is attached even when the row ends up disabled below.
            cam_wifi_layout.setOnClickListener(new WifiClickListener(this));

            // Ability 128 on the channel gates the wifi query; a null channel is passed to the
            // ability check unchanged.
            boolean isControlPrivilage = UIUtils.hasAbility(channel, 128);
            // Traced cases: offline with the ability shows the empty tip in an enabled row; TP1S
            // online without the ability shows the no-authority tip in a disabled row; ARC skips
            // the ability check and queries whenever online.
            if (!online || (!isControlPrivilage && deviceType != DeviceType.ARC)) {
                loading_bar.setVisibility(View.GONE);
                LayoutUtils.setItemEnabled((isControlPrivilage || deviceType == DeviceType.ARC), cam_wifi_layout, tv_wifi_tip);
                tv_wifi.setText((isControlPrivilage || deviceType == DeviceType.ARC) ? R.string.common_tip_empty : R.string.common_tip_no_authority);
            } else {
                // The query is made by device uuid, and WifiInfoCallback shows the network name or
                // the empty tip.
                DeviceManager.getInstance().queryWifiInfo(device.getUuid(), new WifiInfoCallback(this, loading_bar, tv_wifi));
            }
        } else {
            cam_wifi_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The title's left icon is the back arrow; TitleClickListener ends the screen through
     * finishWithResult when id 0 is clicked.
     */
    private void initTitle() {
        CommonTitle titleView = (CommonTitle) rootView.findViewById(R.id.title);
        titleView.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail);
        // The title text set by initView is replaced just below by the channel or device title.
        titleView.setOnTitleClickListener(new TitleClickListener(this));

        // Only CHANNEL gets the channel detail title; every other type, including FITTING and AP,
        // gets the device title.
        if (deviceType == DeviceType.CHANNEL) {
            titleView.setTitleCenter(R.string.dev_manager_channel_detail);
        } else {
            titleView.setTitleCenter(R.string.dev_manager_detail);
        }
    }

    /**
     * Chooses the wifi screen by the device's own status, not the cached online flag.
     */
    final void openWifiSettings() {
        if (device == null) {
            return;
        } else if (device.getStatus() == DeviceInfo.Status.Offline) {
            // Offline devices go to the add-device configuration flow in wifi_config mode with the
            // whole DeviceInfo as an extra, under request 103.
            Intent intent = new Intent();
            intent.setClass(getActivity(), AddDeviceConfigurationActivity.class);
            intent.putExtra("wifi_config", true);
            intent.putExtra("deviceinfo", device);
            // Request 103 is handled in onActivityResult the same way as 101.
            startActivityForResult(intent, 103);
        } else {
            // Online devices go to the camera wifi screen by device uuid, under request 101; a
            // returned wifiName extra is written into the row.
            Intent intent = new Intent();
            intent.setClass(getActivity(), CameraWifiActivity.class);
            intent.putExtra("DEVICE_UUID", device.getUuid());
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Decides whether the delete button shows, what it says and whether it is clickable. INVISIBLE
     * is used rather than GONE, so the button keeps its space.
     */
    private void updateDeleteButton() {
        final TextView tv_delete = (TextView) rootView.findViewById(R.id.cam_delete_tv);

        // Read fresh from the host intent each call, and kept in isNotFromDeviceList.
        isNotFromDeviceList = getActivity().getIntent().getBooleanExtra("IS_NOT_FROM_DEVICELIST", false);
        // The button is hidden when the screen was not opened from the device list, for an
        // unshared channel, and for fittings that are jacks, motion sensors, infrared sensors or
        // switches.
        if (isNotFromDeviceList
                || (deviceType == DeviceType.CHANNEL && device != null && !device.isShared())
                || (fittingDevice != null && (fittingDevice.getType() == DeviceInfo.DeviceType.JACK
                || fittingDevice.getType() == DeviceInfo.DeviceType.MOVE_SENSOR
                || fittingDevice.getType() == DeviceInfo.DeviceType.INFRARED_SENSOR
                || fittingDevice.getType() == DeviceInfo.DeviceType.SWITCH))) {
            // INVISIBLE leaves no listener attached, so nothing can trigger a delete from here.
            tv_delete.setVisibility(View.INVISIBLE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
            // A shared device with shareState 1 shows the remove text and continues to get a
            // listener; with shareState 2 the button is hidden and the method returns.
            if (device != null && device.isShared() && shareState == 1) {
                tv_delete.setText(R.string.common_title_remove);
                tv_delete.setVisibility(View.VISIBLE);
            } else if (device != null && device.isShared() && shareState == 2) {
                tv_delete.setVisibility(View.INVISIBLE);
                return;
            }
            // An access point's button works only while its parent device can be found and is not
            // offline; otherwise it is disabled and no listener is set.
            if (deviceType == DeviceType.AP) {
                if (accessPoint == null) {
                    return;
                }
                DeviceInfo tmpDeviceInfo = null;
                try {
                    // Any exception from the lookup is printed and treated like a missing parent
                    // device.
                    tmpDeviceInfo = DeviceManager.getInstance().getDeviceByUuid(accessPoint.getDeviceUuid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The disabled button stays visible, set just before this block.
                if (tmpDeviceInfo == null || tmpDeviceInfo.getStatus() == DeviceInfo.Status.Offline) {
                    tv_delete.setEnabled(false);
                    return;
                }
            }
            // The listener picks the delete target by deviceType at click time, not now.
            tv_delete.setOnClickListener(new DeleteClickListener(this));
        }
    }

    /**
     * Only DeleteClickListener calls this, always with a non-null target.
     */
    private void onDeleteClicked(Object info) {
        showDeleteMenu(info);
    }

    /**
     * True when any listed channel of the device has a cloud storage state other than NoneOpen; a
     * null list, an empty list or a BusinessException gives false.
     */
    private boolean hasActiveChannel(String deviceUuid) {
        try {
            // The list is fetched by device uuid even though the variable name mentions serial
            // codes.
            ArrayList<ChannelInfo2> sncodechannelInfos = ChannelManager.getInstance().getChannelListByDeviceUuid(deviceUuid);
            if (sncodechannelInfos == null) {
                return false;
            }

            for (ChannelInfo2 ci : sncodechannelInfos) {
                // Null entries are skipped; the first channel with any other storage state ends
                // the search.
                if (ci != null && ci.getCloudStorageState() != ChannelInfo2.CloudStorageState.NoneOpen) {
                    return true;
                }
            }

        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 显示删除的弹框
    private void showDeleteMenu(Object info) {
        // -1 marks "no title" and "no message"; such values are left out of the dialog arguments
        // below, so a fitting menu has a title but no message.
        int deleteDialogTitle = -1;
        int deleteDialogMsg = -1;
        ArrayList<CommonMenu4Lc> data = new ArrayList<CommonMenu4Lc>();
        // The branches are keyed on the runtime type of info, which DeleteClickListener chooses
        // from deviceType.
        if (info instanceof DeviceInfo) {
            // Example: a device whose second channel has a Useing storage state gives true here,
            // and with the CloudStorage feature the menu offers both "delete with data" and
            // "delete device only".
            boolean bdc = hasActiveChannel(((DeviceInfo) info).getUuid());  //设备是否有通道开通了存储策略
            // The feature check uses the device field rather than info; for device targets they
            // are the same object, since DeleteClickListener passes fragment.device.
            bdc = bdc && device.hasFeature(DeviceInfo.Feature.CloudStorage);  //设备是否支持云存储
            // The string ids set on these menus double as their identities: DeleteMenuDialog maps
            // each id back to an action, so changing an id here means changing it there too.
            if (bdc) {
                deleteDialogTitle = R.string.delete_storage_device;
                deleteDialogMsg = R.string.delete_device_service_close;
                {
                    // 删除设备和数据
                    CommonMenu4Lc menu = new CommonMenu4Lc();
                    menu.setStringId(R.string.delete_device_and_data);
                    menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
                    menu.setBackgroundResId(R.drawable.greyline_btn);
                    data.add(menu);
                }
                {
                    // 仅删除设备
                    CommonMenu4Lc menu = new CommonMenu4Lc();
                    menu.setStringId(R.string.delete_device_only);
                    menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
                    menu.setBackgroundResId(R.drawable.greyline_btn);
                    data.add(menu);
                }
            } else {
                deleteDialogTitle = R.string.delete_device;
                deleteDialogMsg = R.string.delete_device_no_use;
                {
                    // 删除设备
                    CommonMenu4Lc menu = new CommonMenu4Lc();
                    menu.setStringId(R.string.delete_device_one);
                    menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
                    menu.setBackgroundResId(R.drawable.greyline_btn);
                    data.add(menu);
                }
            }
        } else if (info instanceof FittingInfo) {
            // Fittings get a single delete item, which DeleteMenuDialog handles like deleting a
            // device without its channels.
            deleteDialogTitle = R.string.delete_zb;
            {
                // 删除
                CommonMenu4Lc menu = new CommonMenu4Lc();
                menu.setStringId(R.string.title_del);
                menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
                menu.setBackgroundResId(R.drawable.greyline_btn);
                data.add(menu);
            }
        } else if (info instanceof ApInfo) {
            deleteDialogTitle = R.string.delete_device;
            deleteDialogMsg = R.string.delete_device_no_use;
            {
                // 删除设备
                CommonMenu4Lc menu = new CommonMenu4Lc();
                menu.setStringId(R.string.delete_device_one);
                menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
                menu.setBackgroundResId(R.drawable.greyline_btn);
                data.add(menu);
            }
        } else if (info instanceof ChannelInfo2) {
            // A channel gets a remove item that maps to deleteChannel, not to deleteDevice.
            deleteDialogTitle = R.string.is_remove_device;
            deleteDialogMsg = R.string.remove_device_no_use;

            // 删除通道
            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.remove_device);
            menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            menu.setBackgroundResId(R.drawable.greyline_btn);
            data.add(menu);
        }

        {
            // 删除取消
            CommonMenu4Lc menu = new CommonMenu4Lc();
            // Every menu ends with cancel; its id matches no branch in DeleteMenuDialog, so
            // choosing it starts nothing.
            menu.setStringId(R.string.common_cancel);
            menu.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
            menu.setBackgroundResId(R.drawable.greyline_btn);
            // Only the cancel item gets a 10dp top margin, which separates it from the delete
            // items.
            menu.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);

            data.add(menu);
        }

        // The dialog's listener keeps this fragment and calls deleteDevice or deleteChannel on it.
        BottomMenuDialog deleteDialog = new DeleteMenuDialog(this);

        Bundle args = new Bundle();
        // Only ids that were set are passed; the dialog receives no TITLE or MESSAGE key for -1.
        if (deleteDialogTitle != -1) {
            args.putInt("TITLE", deleteDialogTitle);
        }
        if (deleteDialogMsg != -1) {
            args.putInt("MESSAGE", deleteDialogMsg);
        }
        // The menu list is passed as a parcelable list under BUTTON_KEY_LIST, so CommonMenu4Lc has
        // to be parcelable.
        args.putParcelableArrayList("BUTTON_KEY_LIST", data);
        deleteDialog.setArguments(args);
        // Touching outside the dialog cancels it without any delete.
        deleteDialog.setCancelOnTouchOutside(true);
        // The dialog is tagged with its own class name in the fragment manager.
        deleteDialog.show(getFragmentManager(), deleteDialog.getClass().getSimpleName());
    }

    /**
     * Deletes whatever is loaded, trying device, then fitting, then access point, and shows a
     * progress dialog that DeleteResultCallback dismisses.
     */
    private void deleteDevice(boolean autoDeleteChannel) {
        // For the AP and FITTING types device is null, so their deletes reach the later branches.
        if (device != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // autoDeleteChannel is true only for the "delete device and data" choice; the device
            // is deleted by uuid.
            DeviceManager.getInstance().deleteDevice(autoDeleteChannel, device.getUuid(), new DeleteDeviceCallback(this));
        } else if (fittingDevice != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            FittingModuleProxy.getInstance().delFitting(fittingDevice, new DeleteFittingCallback(this));
        } else if (accessPoint != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            ApManager.getInstance().deleteAp(accessPoint.getUuid(), new DeleteApCallback(this));
        }
    }

    /**
     * Removes the loaded channel by uuid; with no channel this shows nothing and sends nothing.
     */
    final void deleteChannel() {
        if (channel != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // DeleteChannelCallback shares the delete result handling: on success it sets
            // resultSet and finishes.
            ChannelManager.getInstance().deleteChannel(channel.getUuid(), new DeleteChannelCallback(this));
        }
    }

    /**
     * Sets RESULT_OK only if a delete succeeded, then finishes the host activity in every case.
     */
    final void finishWithResult() {
        if (resultSet) {
            getActivity().setResult(Activity.RESULT_OK);
        }

        getActivity().finish();
    }

    /**
     * The breathing light row is visible only when the device has the BreathingLight feature.
     * Online it queries the light state by serial code; offline it shows the offline tip with no
     * switch picture.
     */
    private void updateBreathLight() {
        RelativeLayout device_breathLight = (RelativeLayout) rootView.findViewById(R.id.device_breathLight);
        TextView device_breathlight_switch = (TextView) rootView.findViewById(R.id.device_breathlight_switch);
        ProgressBar device_breathlight_bar = (ProgressBar) rootView.findViewById(R.id.device_breathlight_bar);

        // Ability 2 on the channel controls whether the switch can be used; a null channel is
        // passed to the check unchanged.
        boolean isControlPrivilage = UIUtils.hasAbility(channel, 2);
        // The switch listener is attached only when online and the ability is present, before the
        // feature check, so a hidden row may still get a listener.
        if (!online || !isControlPrivilage) {
            device_breathLight.setEnabled(false);
        } else {
            device_breathLight.setEnabled(true);
            device_breathlight_switch.setOnClickListener(new BreathLightClickListener(this, device_breathlight_switch));
        }
        // The spinner shows and the switch is hidden until BreathLightStateCallback answers.
        if (device != null && device.hasFeature(DeviceInfo.Feature.BreathingLight)) {
            device_breathLight.setVisibility(View.VISIBLE);
            device_breathlight_bar.setVisibility(View.VISIBLE);
            device_breathlight_switch.setVisibility(View.GONE);
            // Offline shows the offline tip, clears the switch picture and disables the row; no
            // query is sent.
            if (!online) {
                device_breathlight_switch.setVisibility(View.VISIBLE);
                device_breathlight_bar.setVisibility(View.GONE);
                device_breathlight_switch.setText(R.string.common_tip_offline);
                device_breathlight_switch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                LayoutUtils.setItemEnabled(false, device_breathLight, null);
            } else {
                // Online clears the text and sets the switch picture; the callback then marks it
                // selected when the light is on.
                device_breathlight_switch.setText("");
                device_breathlight_switch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
                LayoutUtils.setItemEnabled(isControlPrivilage, device_breathLight, null);
                // The answer is passed in (switch, spinner) order, which
                // BreathLightStateCallback's constructor expects.
                DeviceManager.getInstance().queryBreathingLightState(device.getSnCode(), new BreathLightStateCallback(this, device_breathlight_switch, device_breathlight_bar));
            }
        } else {
            device_breathLight.setVisibility(View.GONE);
        }
    }

    /**
     * The surface row applies only to SINGLE and TP1S devices that are not IHG kind; the condition
     * reads (not SINGLE and not TP1S) or no device or IHG.
     */
    private void updateSurfaceSwitch() {
        LinearLayout device_surface = (LinearLayout) rootView.findViewById(R.id.device_surface);

        if (deviceType != DeviceType.SINGLE && deviceType != DeviceType.TP1S || device == null || device.getKind() == DeviceInfo.Kind.IHG) {
            device_surface.setVisibility(View.GONE);
        } else {
            ProgressBar device_surface_bar = (ProgressBar) rootView.findViewById(R.id.device_surface_bar);
            final TextView device_surface_switch = (TextView) rootView.findViewById(R.id.device_surface_switch);

            // Same ability 2 check as the breathing light; without it, or offline, the layout is
            // disabled and no listener is set.
            boolean isControlPrivilage = UIUtils.hasAbility(channel, 2);
            if (!online || !isControlPrivilage) {
                device_surface.setEnabled(false);
            } else {
                // Unlike updateBreathLight, the online-and-able branch does not call
                // setEnabled(true) on the layout.
                device_surface_switch.setOnClickListener(new SurfaceClickListener(this, device_surface_switch));
            }
            // The spinner shows and the switch is hidden until SurfaceStateCallback answers.
            device_surface_bar.setVisibility(View.VISIBLE);
            device_surface_switch.setVisibility(View.GONE);
            if (!online) {
                device_surface_bar.setVisibility(View.GONE);
                device_surface_switch.setVisibility(View.VISIBLE);
                device_surface_switch.setText(R.string.common_tip_offline);
                device_surface_switch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                LayoutUtils.setItemEnabled(false, device_surface, null);
            } else {
                // With no channel the method returns with the spinner still showing and the switch
                // hidden.
                if (channel == null) {
                    return;
                }
                device_surface_switch.setText("");
                device_surface_switch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
                LayoutUtils.setItemEnabled(isControlPrivilage, device_surface, null);
                ChannelManager.getInstance().querySurfaceState(channel.getUuid(), new SurfaceStateCallback(this, device_surface_bar, device_surface_switch));
            }
        }
    }

    /**
     * The SD card row applies only to SINGLE and TP1S devices that are not IHG kind and have the
     * LocalStorage feature. It shows the channel's cached SD state; no query is made.
     */
    private void updateSdState() {
        RelativeLayout sd_state_layout = (RelativeLayout) rootView.findViewById(R.id.sd_state_layout);
        // Also called from onReceive and after request 102, so the same rules decide the row each
        // time.
        if ((deviceType != DeviceType.SINGLE && deviceType != DeviceType.TP1S) || device == null || device.getKind() == DeviceInfo.Kind.IHG || !device.hasFeature(DeviceInfo.Feature.LocalStorage)) {
            sd_state_layout.setVisibility(View.GONE);
        } else {
            TextView tv_sd_state_edit = (TextView) rootView.findViewById(R.id.sd_state_edit);
            // With no channel the row is visible but keeps the layout's text and has no listener.
            if (channel != null) {
                ChannelInfo2.SdcardState sdState = channel.getSdcardState();
                // Four states get text; an Exception state also gets the badge. Any other state
                // leaves the text and picture from a previous call or the layout.
                if (sdState == ChannelInfo2.SdcardState.Nor) {
                    tv_sd_state_edit.setText(R.string.sd_state_ok);
                    tv_sd_state_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (sdState == ChannelInfo2.SdcardState.Exception) {
                    tv_sd_state_edit.setText(R.string.sd_state_error);
                    tv_sd_state_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_newmessage, 0);
                } else if (sdState == ChannelInfo2.SdcardState.Nocard) {
                    tv_sd_state_edit.setText(R.string.sd_state_miss);
                    tv_sd_state_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (sdState == ChannelInfo2.SdcardState.Initing) {
                    tv_sd_state_edit.setText(R.string.initing);
                    tv_sd_state_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // Ability 128 on the channel enables the row and attaches the shared
                // sdStateClickListener; without it the row is disabled.
                if (UIUtils.hasAbility(channel, 128)) {
                    LayoutUtils.setItemEnabled(true, sd_state_layout, (TextView) rootView.findViewById(R.id.sd_state_sub));
                    sd_state_layout.setOnClickListener(sdStateClickListener);
                } else {
                    LayoutUtils.setItemEnabled(false, sd_state_layout, (TextView) rootView.findViewById(R.id.sd_state_sub));
                    // The no-authority tip replaces the state text set above, so users without the
                    // ability never see the SD state.
                    tv_sd_state_edit.setText(R.string.common_tip_no_authority);
                }
            }
        }
    }

    /**
     * True only for a loaded device of type SINGLE, MULTI or TP1S that is not IHG kind, has the CK
     * feature and is not shared; updateShare and updatePower use it for their margins.
     */
    private boolean isEncryptionSupported() {
        return deviceType != DeviceType.FITTING && device != null && device.getKind() != DeviceInfo.Kind.IHG && deviceType != DeviceType.ARC &&
                deviceType != DeviceType.AP && deviceType != DeviceType.CHANNEL && device.hasFeature(DeviceInfo.Feature.CK) && !device.isShared();
    }

    /**
     * Shows the encryption row from the device's cached isEncrypted value; there is no query.
     * Online clicks open the encryption screen with request 106.
     */
    private void updateVideoEncryption() {
        RelativeLayout video_encryption_layout = (RelativeLayout) rootView.findViewById(R.id.cam_video_encryption);
        // The margin depends only on speech interaction support: 0 when supported, 10dp otherwise.
        if (isSpeechInteractionSupported()) {
            ActivityUtils.setMargins(video_encryption_layout, 0, 0, 0, 0);
        } else {
            ActivityUtils.setMargins(video_encryption_layout, 0, ActivityUtils.dip2px(getActivity(), 10.0F), 0, 0);
        }
        // An unsupported device leaves the row's visibility as the layout declares it; this method
        // never hides it.
        if (!isEncryptionSupported()) {
        } else {
            video_encryption_layout.setVisibility(View.VISIBLE);
            TextView video_encryption_state = (TextView) rootView.findViewById(R.id.video_encryption_state);
            TextView video_encryption_name = (TextView) rootView.findViewById(R.id.cam_video_encryption_name);
            View video_encryption_sub = rootView.findViewById(R.id.cam_video_encryption_sub);
            View video_encryption_onffline = rootView.findViewById(R.id.video_encryption_onffline);
            // Offline disables the name, hides the state and sub text and shows the offline view,
            // without a click listener.
            if (!online) {
                video_encryption_name.setEnabled(false);
                video_encryption_state.setVisibility(View.GONE);
                video_encryption_sub.setVisibility(View.GONE);
                video_encryption_onffline.setVisibility(View.VISIBLE);
            } else {
                video_encryption_name.setEnabled(true);
                video_encryption_state.setVisibility(View.VISIBLE);
                video_encryption_sub.setVisibility(View.VISIBLE);
                video_encryption_onffline.setVisibility(View.GONE);
                // The state text comes from the cached device; after request 106, onActivityResult
                // updates it from a refreshed device.
                int resId = device.isEncrypted() ? R.string.dev_encryption_open : R.string.dev_encryption_close;
                video_encryption_state.setText(getResources().getString(resId));
                video_encryption_layout.setOnClickListener(new VideoEncryptionClickListener(this));
            }
        }
    }

    // 存储策略
    private void updateStorageStrategySection() {
        // The state is drawn first and the click bound second; request 109 later calls only
        // updateStorageStrategy, because the click stays bound.
        updateStorageStrategy();    // 更新存储策略的详细显示
        bindStorageStrategyClick();  // 点击存储策略设置
    }

    /**
     * The listener is bound whether or not updateStorageStrategy made the row visible;
     * StorageStrategyClickListener itself ignores clicks without a channel.
     */
    private void bindStorageStrategyClick(){
        RelativeLayout layout=(RelativeLayout)rootView.findViewById(R.id.StorageStrategy);
        // The row is found by the StorageStrategy id, the same view updateStorageStrategy shows.
        layout.setOnClickListener(new StorageStrategyClickListener(this));
    }

    /**
     * The row is shown for SINGLE, TP1S and CHANNEL types whose device has the CloudStorage
     * feature and whose channel is loaded; this method never hides it.
     */
    private void updateStorageStrategy() {
        if (((deviceType == DeviceType.SINGLE||deviceType==DeviceType.TP1S) && device != null && device.hasFeature(DeviceInfo.Feature.CloudStorage)) ||
                (deviceType == DeviceType.CHANNEL && device.hasFeature(DeviceInfo.Feature.CloudStorage))) {
            // Without a channel the row's visibility and text are not touched.
            if (channel != null) {
                RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.StorageStrategy);
                layout.setVisibility(View.VISIBLE);
                // Useing, Stop and Fail each get their own text; NoneOpen, and any other state,
                // show the not-opened text.
                if (channel.getCloudStorageState() == ChannelInfo2.CloudStorageState.Useing) {
                    setStorageStrategyState(R.string.storage_strategy_useing);
                } else if (channel.getCloudStorageState() == ChannelInfo2.CloudStorageState.Stop) {
                    setStorageStrategyState(R.string.storage_strategy_stop);
                } else if (channel.getCloudStorageState() == ChannelInfo2.CloudStorageState.Fail) {
                    setStorageStrategyState(R.string.storage_strategy_fail);
                } else {
                    setStorageStrategyState(R.string.storage_strategy_none_open);
                }
            }
        }
    }

    /**
     * Writes the given string resource into the storage strategy state text; all four storage
     * states go through it.
     */
    private void setStorageStrategyState(int stringId) {
        TextView tv = (TextView) rootView.findViewById(R.id.storage_strategy_state);
        tv.setText(stringId);
    }

    /**
     * The audible and visual alarm row is shown only for ARC or TP1S devices that support it.
     * Offline shows a greyed offline tip; online queries the state and lets the switch open a
     * confirmation dialog.
     */
    private void updateAudibleVisualAlarm() {
        // isAudibleVisualAlarmSupported already requires a device with a model name, so when this
        // is true the device is loaded.
        if ((deviceType == DeviceType.ARC || deviceType == DeviceType.TP1S) && isAudibleVisualAlarmSupported()) {
            View layout = rootView.findViewById(R.id.layout_dev_audible_visual_alarm);
            layout.setVisibility(View.VISIBLE);
            ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_dev_audible_visual_alarm);
            final TextView tv_edit = (TextView) rootView.findViewById(R.id.tv_dev_audible_visual_alarm_switch);

            // The spinner shows and the switch text is hidden until the query answers.
            pb.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.GONE);
            // Offline disables the row, greys both texts and clears the switch picture; no query
            // is sent and no listener is set.
            if (!online) {
                layout.setEnabled(false);
                pb.setVisibility(View.GONE);
                tv_edit.setVisibility(View.VISIBLE);
                tv_edit.setText(R.string.common_tip_offline);
                tv_edit.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                tv_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                TextView tv_sub = (TextView) rootView.findViewById(R.id.tv_dev_audible_visual_alarm_name);
                tv_sub.setTextColor(getResources().getColor(R.color.lc_no_device_text));
            } else if (device == null) {
            } else {
                // Clicking the switch shows the confirmation dialog; the toggle itself is sent
                // only after confirming.
                tv_edit.setOnClickListener(new AudibleVisualAlarmClickListener(this, tv_edit));
                DeviceManager.getInstance().queryAudibleVisualAlarmState(device.getUuid(), new AudibleVisualAlarmStateCallback(this, pb, tv_edit));
            }
        }
    }

    /**
     * Asks for confirmation before changing the alarm; only the positive button changes anything.
     */
    private void showAudibleVisualAlarmDialog(final TextView tv_edit) {
        int title = R.string.dev_manager_audible_visual_alarm;
        int message = R.string.dev_manager_audible_visual_alarm_msg;

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // The confirm listener calls toggleAudibleVisualAlarm with the same switch view.
        builder.setPositiveButton(R.string.common_confirm, new AudibleVisualAlarmConfirmListener(this, tv_edit));
        // A null negative listener means cancel just closes the dialog.
        builder.setNegativeButton(R.string.common_cancel, null);

        LCAlertDialog dialog = builder.create();
        // The dialog is tagged with its full class name in the fragment manager.
        dialog.show(this.getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Needs a device with a non-null model name. A G1 model is supported whatever its features;
     * any other model needs the SLAlarm feature.
     */
    private boolean isAudibleVisualAlarmSupported() {
        boolean bRet = false;
        // A device without a model name is treated as unsupported, even if it has SLAlarm.
        if (device != null && device.getModelName() != null) {
            // Example: a G1 device without SLAlarm gives true; a different model with SLAlarm also
            // gives true.
            if (device.getModel() == DeviceInfo.Model.G1) {
                bRet = true;
            } else {
                // For every non-G1 model the result is just the feature check.
                bRet = device.hasFeature(DeviceInfo.Feature.SLAlarm);
            }
        }
        return bRet;
    }

    /**
     * Sends the opposite of the switch's current selected state and shows a progress dialog until
     * the answer.
     */
    private void toggleAudibleVisualAlarm(final TextView tv_edit) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The device is read directly, so this relies on the caller having shown the switch only
        // for a loaded device; AudibleVisualAlarmSwitchCallback flips the switch on success.
        DeviceManager.getInstance().setAudibleVisualAlarmState(device.getUuid(), !tv_edit.isSelected(), new AudibleVisualAlarmSwitchCallback(this, tv_edit));
    }

    /**
     * The alarm sound row is shown only for ARC devices. Online it queries the current sound and
     * opens the sound list on click; offline it shows a greyed offline tip.
     */
    private void updateAlarmSound() {
        if (deviceType == DeviceType.ARC) {
            View layout = rootView.findViewById(R.id.layout_dev_alarm_sound);
            layout.setVisibility(View.VISIBLE);
            final TextView tv_edit = (TextView) rootView.findViewById(R.id.tv_dev_alarm_sound_edit);
            ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_dev_alarm_sound);
            final TextView tv_sub = (TextView) rootView.findViewById(R.id.tv_dev_alarm_sound_sub);
            // Online with no device loaded, nothing beyond making the row visible happens.
            if (online) {
                // This empty branch leaves the row with its layout text and no listener.
                if (device == null) {
                } else {
                    TextView tv_name = (TextView) rootView.findViewById(R.id.tv_dev_alarm_sound_name);
                    tv_name.setTextColor(getResources().getColor(R.color.lc_common_text_color));
                    tv_sub.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new AlarmSoundClickListener(this));
                    // AlarmSoundCallback turns the returned key into a display name with
                    // translateAlarmKey.
                    DeviceManager.getInstance().queryAlarmSound(device.getUuid(), new AlarmSoundCallback(this, pb, tv_edit));
                }
            } else {
                pb.setVisibility(View.GONE);
                tv_edit.setVisibility(View.VISIBLE);
                tv_edit.setText(R.string.common_tip_offline);
                tv_edit.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                TextView tv_tilte = (TextView) rootView.findViewById(R.id.tv_dev_alarm_sound_name);
                tv_tilte.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                tv_sub.setVisibility(View.GONE);
                // Offline replaces the edit text's layout params with new wrap-content params
                // aligned right and centred vertically, so any layout params from the layout file
                // are dropped.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.rightMargin = getResources().getDimensionPixelSize(R.dimen.common_left_distance_normal);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                tv_edit.setLayoutParams(param);
            }
        }
    }

    /**
     * Maps an alarm sound key to its display name through two resource arrays kept in the same
     * order; a key matching none of them gives null.
     */
    final String translateAlarmKey(String key) {
        String[] alarmKeys = new String[]{
                getString(R.string.alert_key),
                getString(R.string.notice_key),
                getString(R.string.mute_key),
        };
        String[] alarmValues = new String[]{
                getString(R.string.alert_value),
                getString(R.string.notice_value),
                getString(R.string.mute_value),
        };

        String ret = null;
        // Keys are compared with equals against the resolved key strings. For example, a key equal
        // to the notice_key string returns the notice_value string; a null key returns null.
        for (int i = 0; i < alarmKeys.length; i++) {
            if (alarmKeys[i].equals(key)) {
                ret = alarmValues[i];
                break;
            }
        }

        // Both arrays are rebuilt from resources on every call, so the mapping follows the current
        // locale.
        return ret;
    }

    /**
     * One shared listener for the SD card row, created with the fragment; updateSdState attaches
     * it only when the channel has ability 128.
     */
    private View.OnClickListener sdStateClickListener = new SdStateClickListener(this);

    /**
     * Removes the cover URLs of every channel listed for the serial code from the image loader's
     * disk and memory caches, so the next load fetches them again.
     */
    final void clearImageCache(String sncode) {
        LruDiscCache diskCache = (LruDiscCache) ImageLoader.getInstance().getDiskCache();
        LruMemoryCache memoryCache = (LruMemoryCache) ImageLoader.getInstance().getMemoryCache();
        // The method returns early only when both caches are missing; one missing cache is skipped
        // per entry.
        if (diskCache == null && memoryCache == null) {
            return;
        }
        try {
            // An empty or null channel list, or a BusinessException, removes nothing.
            ArrayList<ChannelInfo2> channelInfos = ChannelManager.getInstance().getChannelListBySnCode(sncode);
            if (channelInfos == null || channelInfos.size() == 0) {
                return;
            }
            for (ChannelInfo2 info : channelInfos) {
                if (info == null) {
                    continue;
                }
                // Null channels are skipped; each remaining cover URL is removed from both caches.
                String url = info.getCoverUrl();
                if (diskCache != null) {
                    diskCache.remove(url);
                }
                if (memoryCache != null) {
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(url, memoryCache);
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the host activity directly, then lets the base fragment report whether Back
     * was handled.
     */
    @Override
    public boolean onBackPressed() {
        // Without an activity only the base handling runs.
        if (getActivity() != null)
            getActivity().finish();
        return super.onBackPressed();
    }

    // ------------------------------------------------------------------ listeners and callbacks

    static class DataSyncEventHandler extends EventHandler {
        /**
         * Forwards events from the "DATA_SYNC" engine to the fragment; registered in
         * registerEventHandler and removed in onDestroy.
         */
        private final DeviceDetailFragment fragment;

        DataSyncEventHandler(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The engine calls this on the UI thread, so handleEvent can touch views directly.
         */
        @Override
        public void handleEventOnUiThread(Event event) {
            // Events that arrive while the fragment is not added are dropped, since handleEvent
            // looks views up through rootView.
            if (fragment.isAdded()) {
                fragment.handleEvent(event);
            }
        }
    }

    /** Title id 0 leaves, telling the caller when something changed. */
    static class TitleClickListener implements CommonTitle.OnTitleClickListener {
        /**
         * The fragment whose screen the title ends.
         */
        private final DeviceDetailFragment fragment;

        TitleClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Clicks on any other title id are ignored.
         */
        @Override
        public void onCommonTitleClick(int id) {
            // Id 0 ends the screen through finishWithResult, the same path a successful delete
            // takes.
            if (id == 0) {
                fragment.finishWithResult();
            }
        }
    }

    /**
     * A row's queried state: the spinner gives way to the text. A failed query shows the failed
     * tip.
     */
    abstract static class StateCallback extends BusinessHandler {
        /**
         * The fragment is checked with isAdded before any view is touched.
         */
        final DeviceDetailFragment fragment;
        /**
         * May be null: the breathing light and surface switch setters pass null because a progress
         * dialog, not a row spinner, is showing.
         */
        private final ProgressBar bar;
        /**
         * Must not be null; handleBusiness always makes it visible and writes into it.
         */
        final TextView text;

        /**
         * Subclasses pass (fragment, bar, text) in this order, except BreathLightStateCallback,
         * whose own constructor takes the switch before the bar.
         */
        StateCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            this.fragment = fragment;
            this.bar = bar;
            this.text = text;
        }

        /** Shows a successful answer (obj). */
        abstract void show(Object obj);

        /**
         * Hides the spinner, shows the text, then calls show on success or writes the failed tip
         * on failure.
         */
        @Override
        public void handleBusiness(Message msg) {
            // A reply that arrives after the fragment is detached changes nothing.
            if (!fragment.isAdded()) {
                return;
            }
            // Needed because click-triggered callbacks pass a null bar.
            if (bar != null) {
                bar.setVisibility(View.GONE);
            }
            text.setVisibility(View.VISIBLE);
            // msg.what 1 counts as success and passes msg.obj to show; any other value clears the
            // drawable and shows the failed tip.
            if (msg.what == 1) {
                show(msg.obj);
            } else {
                // The switch picture is cleared so a failed switch row shows only the failed text.
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                text.setText(R.string.common_tip_failed);
            }
        }

        /** A switch row: the switch picture, selected while on. */
        void showSwitch(Object obj) {
            // The text is cleared because the state is shown by the switch picture's selected
            // state, not by words.
            text.setText("");
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
            // Only Boolean.TRUE selects the switch; null, false or any non-Boolean answer shows it
            // as off.
            text.setSelected(Boolean.TRUE.equals(obj));
        }
    }

    /**
     * Shows the speech interaction state string; a null answer becomes empty text, which
     * openSpeechInteraction treats as not finished.
     */
    static class SpeechInteractionStateCallback extends StateCallback {
        SpeechInteractionStateCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            super(fragment, bar, text);
        }

        /**
         * The answer is shown as its toString, with no translation.
         */
        @Override
        void show(Object obj) {
            text.setText(obj == null ? "" : obj.toString());
        }
    }

    /**
     * Opens the speech interaction screen with the row's current state text; set only for online,
     * unshared devices.
     */
    static class SpeechInteractionClickListener implements View.OnClickListener {
        private final DeviceDetailFragment fragment;
        private final TextView state;

        SpeechInteractionClickListener(DeviceDetailFragment fragment, TextView state) {
            this.fragment = fragment;
            this.state = state;
        }

        /**
         * The text is read at click time, so a state that arrives later is passed on once it is
         * there.
         */
        @Override
        public void onClick(View v) {
            // An empty text tells openSpeechInteraction that the query has not finished.
            fragment.openSpeechInteraction(state.getText().toString());
        }
    }

    /** The device log state; it is also told to the open log screen. */
    static class DeviceLogStateCallback extends StateCallback {
        /**
         * Used only by updateDeviceLog's online query.
         */
        DeviceLogStateCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            super(fragment, bar, text);
        }

        /**
         * A null answer becomes an empty string both in the row and in the posted event.
         */
        @Override
        void show(Object obj) {
            String state = obj == null ? "" : obj.toString();
            text.setText(state);
            // The post lets a log screen opened before this answer arrived receive the state it
            // was waiting for.
            fragment.postDeviceLogState(state);
        }
    }

    /**
     * Opens the device log screen with the row's current text; set only while online.
     */
    static class DeviceLogClickListener implements View.OnClickListener {
        private final DeviceDetailFragment fragment;
        private final TextView state;

        DeviceLogClickListener(DeviceDetailFragment fragment, TextView state) {
            this.fragment = fragment;
            this.state = state;
        }

        @Override
        public void onClick(View v) {
            // The text read here becomes both deviceLogState and, when non-empty,
            // is_query_finished in the log screen's intent.
            fragment.openDeviceLogActivity(state.getText().toString());
        }
    }

    /** Opens the name and cover screen of what this screen shows (request 100). */
    static class DeviceMessageClickListener implements View.OnClickListener {
        /**
         * Reads online and deviceType from the fragment at click time.
         */
        private final DeviceDetailFragment fragment;

        DeviceMessageClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The screen is opened with request 100; onActivityResult redraws the name and cover
            // when it returns RESULT_OK.
            Intent intent = new Intent(fragment.getActivity(), DeviceDetailMsgActivity.class);
            // The host activity's extras are copied so the opened screen gets the same
            // DEVICE_UUID, CHANNEL_UUID, FITTING_UUID or ap_uuid key this screen was opened with.
            Bundle extras = fragment.getActivity().getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            // The cached online flag goes along, so the opened screen matches what this screen
            // showed.
            intent.putExtra("online", fragment.online);
            // The enum travels as a Serializable extra under displayType.
            intent.putExtra("displayType", fragment.deviceType);
            // Started from the fragment so the result comes back to this fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, 100);
        }
    }

    /** The cover's spinner runs while the picture loads; a failed load shows the default cover. */
    static class CoverImageLoadingListener implements ImageLoadingListener {
        /**
         * Shown from load start until the load completes, fails or is cancelled.
         */
        private final ProgressBar bar;
        private final ImageView image;

        /**
         * The fragment argument is accepted but not stored.
         */
        CoverImageLoadingListener(DeviceDetailFragment fragment, ProgressBar bar, ImageView image) {
            this.bar = bar;
            this.image = image;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Each image loader stage is mirrored on the spinner; only a failure also changes the
            // image.
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed load hides the spinner and falls back to the default cover.
            bar.setVisibility(View.GONE);
            // As in updateDeviceMessage, the default cover is set as the background, not as the
            // image.
            image.setBackgroundResource(R.drawable.common_defaultcover_small);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            bar.setVisibility(View.GONE);
        }
    }

    /** A sensor's power: obj true means its battery is low. */
    static class DcStatusCallback extends StateCallback {
        /**
         * Used only by updateWp1DcStatus for online motion and infrared sensors.
         */
        DcStatusCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            super(fragment, bar, text);
        }

        @Override
        void show(Object obj) {
            // Only Boolean.TRUE shows the low-power alarm; anything else clears the text.
            if (Boolean.TRUE.equals(obj)) {
                text.setText(R.string.low_power_alarm);
            } else {
                text.setText("");
            }
        }
    }

    /** Device or access point firmware (request 105). */
    static class VersionClickListener implements View.OnClickListener {
        /**
         * Decides at click time between the device and access point firmware screens.
         */
        private final DeviceDetailFragment fragment;

        VersionClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // A loaded device wins even on an access point screen, matching the order in
            // updateVersion.
            if (fragment.device != null) {
                intent = new Intent(fragment.getActivity(), DeviceVersionActivity.class);
                intent.putExtra("DEVICE_UUID", fragment.device.getUuid());
            } else if (fragment.accessPoint != null) {
                // The access point screen gets the ap_uuid extra, the same key loadDeviceArguments
                // reads.
                intent = new Intent(fragment.getActivity(), ApVersionActivity.class);
                intent.putExtra("ap_uuid", fragment.accessPoint.getUuid());
            } else {
                return;
            }
            // With neither loaded the click does nothing; otherwise request 105 refreshes the
            // version row only on a result other than RESULT_OK.
            fragment.startActivityForResult(intent, 105);
        }
    }

    /** The channel's shares (request 2008). */
    static class ShareClickListener implements View.OnClickListener {
        /**
         * Attached only when the channel is loaded, so the channel read below is not null when the
         * listener was set.
         */
        private final DeviceDetailFragment fragment;

        ShareClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(fragment.getActivity(), DeviceShareDetailActivity.class);
            // Request 2008 is shared with the power screen; a result other than RESULT_OK redraws
            // the share row.
            intent.putExtra("CHANNEL_UUID", fragment.channel.getUuid());
            fragment.startActivityForResult(intent, 2008);
        }
    }

    /** How many users the channel is shared with (obj). */
    static class ShareStateCallback extends StateCallback {
        /**
         * Used only by updateShare.
         */
        ShareStateCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            super(fragment, bar, text);
        }

        @Override
        void show(Object obj) {
            // Example: an Integer 3 shows "3"; 0, a negative number, null or any non-Integer shows
            // empty text.
            int count = obj instanceof Integer ? (Integer) obj : 0;
            text.setText(count > 0 ? String.valueOf(count) : "");
        }
    }

    /** The powers a share gives (request 2008). */
    static class PowerClickListener implements View.OnClickListener {
        /**
         * Attached only when the power row has a title, that is for shareState 1 or 2.
         */
        private final DeviceDetailFragment fragment;

        PowerClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Without a channel the click does nothing.
            if (fragment.channel == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), DevicePowerDetailActivity.class);
            intent.putExtra("CHANNEL_UUID", fragment.channel.getUuid());
            // The current shareState goes along so the power screen shows the same kind of share
            // as this screen's title.
            intent.putExtra("SHARE_STATE", fragment.shareState);
            // Uses request 2008, the same as the share list, so on return the share row is
            // redrawn, not the power row.
            fragment.startActivityForResult(intent, 2008);
        }
    }

    /** The channel's remind plans. */
    static class AlarmPlanClickListener implements View.OnClickListener {
        /**
         * Opens the remind plan screen for the loaded channel.
         */
        private final DeviceDetailFragment fragment;

        AlarmPlanClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.channel == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), AlarmPlanActivity.class);
            intent.putExtra("CHANNEL_UUID", fragment.channel.getUuid());
            // The cached online flag is passed under the REMIND_EANBLE key.
            intent.putExtra("REMIND_EANBLE", fragment.online);
            // Started without a request code, so nothing here is refreshed on return.
            fragment.startActivity(intent);
        }
    }

    /** The access point's defence plans (request 3000). */
    static class DefenceSettingClickListener implements View.OnClickListener {
        /**
         * Set by updateDefenceSetting, which may run before accessPoint is loaded; the check below
         * covers that.
         */
        private final DeviceDetailFragment fragment;

        DefenceSettingClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.accessPoint == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), APDefenceSettingActivity.class);
            intent.putExtra("ap_uuid", fragment.accessPoint.getUuid());
            // Request 3000 redraws the defence text from the refreshed access point on a result
            // other than RESULT_OK.
            fragment.startActivityForResult(intent, 3000);
        }
    }

    /** The access point's defence (obj true while on). */
    static class DefenceStateCallback extends StateCallback {
        /**
         * Used only by updateDefenceSetting's online query.
         */
        DefenceStateCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            super(fragment, bar, text);
        }

        @Override
        void show(Object obj) {
            // Only Boolean.TRUE shows on; anything else shows off.
            text.setText(Boolean.TRUE.equals(obj) ? R.string.plug_power_open : R.string.plug_power_close);
        }
    }

    /** The access point's linkages. */
    static class LinkageClickListener implements View.OnClickListener {
        /**
         * Opens the linkage screen for the loaded access point; clicks do nothing without one.
         */
        private final DeviceDetailFragment fragment;

        LinkageClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.accessPoint == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), AlarmSetLinkageActivity.class);
            intent.putExtra("ap_uuid", fragment.accessPoint.getUuid());
            // Started without a request code, so the screen is not refreshed on return.
            fragment.startActivity(intent);
        }
    }

    /**
     * Delegates to openWifiSettings, which picks the screen by the device status at click time.
     */
    static class WifiClickListener implements View.OnClickListener {
        private final DeviceDetailFragment fragment;

        WifiClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // With no device loaded the click does nothing.
            fragment.openWifiSettings();
        }
    }

    /** The network the device uses (obj: its name). */
    static class WifiInfoCallback extends StateCallback {
        /**
         * Used only by updateWifi's online query.
         */
        WifiInfoCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            super(fragment, bar, text);
        }

        @Override
        void show(Object obj) {
            // A null or empty network name shows the empty tip; otherwise the name is shown as is.
            if (obj == null || obj.toString().length() == 0) {
                text.setText(R.string.common_tip_empty);
            } else {
                text.setText(obj.toString());
            }
        }
    }

    /** Delete asks first, with what will be deleted. */
    static class DeleteClickListener implements View.OnClickListener {
        /**
         * Reads deviceType and the entities at click time, so a reload in onActivityResult changes
         * what gets deleted.
         */
        private final DeviceDetailFragment fragment;

        DeleteClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // CHANNEL deletes the channel, FITTING the fitting, AP the access point, and every
            // other type the device.
            Object target;
            if (fragment.deviceType == DeviceType.CHANNEL) {
                target = fragment.channel;
            } else if (fragment.deviceType == DeviceType.FITTING) {
                target = fragment.fittingDevice;
            } else if (fragment.deviceType == DeviceType.AP) {
                target = fragment.accessPoint;
            } else {
                target = fragment.device;
            }
            // A null target, such as an access point that failed to load, does nothing.
            if (target != null) {
                fragment.onDeleteClicked(target);
            }
        }
    }

    /**
     * The delete menu: delete with the cloud data, delete the device only, delete, or remove a
     * shared channel.
     */
    static class DeleteMenuDialog extends BottomMenuDialog {
        /**
         * Keeps the fragment in the menu listener so a chosen item calls back into it.
         */
        DeleteMenuDialog(final DeviceDetailFragment fragment) {
            setMenuListener(new MenuListener() {
                @Override
                public void onMenuItemClick(com.mm.android.commonlib.utils.CommonMenu4Lc menu) {
                    // The string id set in showDeleteMenu is the item's identity here.
                    int id = menu.getStringId();
                    // Only this choice also deletes the channels' data, by passing true to
                    // deleteDevice.
                    if (id == R.string.delete_device_and_data) {
                        fragment.deleteDevice(true);
                    } else if (id == R.string.delete_device_only || id == R.string.delete_device_one
                            || id == R.string.title_del) {
                        // Deleting the device only, deleting a device with no active cloud
                        // storage, and deleting a fitting all pass false; deleteDevice then picks
                        // the device, fitting or access point.
                        fragment.deleteDevice(false);
                    } else if (id == R.string.remove_device) {
                        // Removing a channel calls deleteChannel, which works on the loaded
                        // channel.
                        fragment.deleteChannel();
                    }
                }
            });
        }
    }

    /** What was deleted is gone: the screen closes and the caller reloads. */
    static class DeleteResultCallback extends BusinessHandler {
        /**
         * Shared by the device, fitting, access point and channel deletes.
         */
        private final DeviceDetailFragment fragment;

        DeleteResultCallback(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleBusiness(Message msg) {
            // A reply after detaching does nothing, not even dismissing the progress dialog;
            // onDestroy dismisses it in that case.
            if (!fragment.isAdded()) {
                return;
            }
            // The progress dialog shown by deleteDevice or deleteChannel closes whatever the
            // outcome.
            fragment.dissmissProgressDialog();
            // resultSet is set before finishWithResult, since that method calls setResult only
            // when the flag is true.
            if (msg.what == 1) {
                fragment.resultSet = true;
                fragment.finishWithResult();
            } else {
                // Failures stay on the screen and toast the error tip for the code in msg.arg1.
                fragment.toast(BusinessErrorTip.getErrorTip(msg.arg1, fragment.getActivity()));
            }
        }
    }

    /**
     * Adds nothing to DeleteResultCallback; it gives the device delete its own handler type.
     */
    static class DeleteDeviceCallback extends DeleteResultCallback {
        DeleteDeviceCallback(DeviceDetailFragment fragment) {
            super(fragment);
        }
    }

    /**
     * Adds nothing to DeleteResultCallback; used for fitting deletes.
     */
    static class DeleteFittingCallback extends DeleteResultCallback {
        DeleteFittingCallback(DeviceDetailFragment fragment) {
            super(fragment);
        }
    }

    /**
     * Adds nothing to DeleteResultCallback; used for access point deletes.
     */
    static class DeleteApCallback extends DeleteResultCallback {
        DeleteApCallback(DeviceDetailFragment fragment) {
            super(fragment);
        }
    }

    /**
     * Adds nothing to DeleteResultCallback; used for channel removal.
     */
    static class DeleteChannelCallback extends DeleteResultCallback {
        DeleteChannelCallback(DeviceDetailFragment fragment) {
            super(fragment);
        }
    }

    /** The breathing light's state (obj true while on), queried or just set. */
    static class BreathLightStateCallback extends StateCallback {
        /**
         * Takes the switch before the bar and passes them on in StateCallback's order; callers
         * have to follow this order.
         */
        BreathLightStateCallback(DeviceDetailFragment fragment, TextView lightSwitch, ProgressBar bar) {
            super(fragment, bar, lightSwitch);
        }

        @Override
        public void handleBusiness(Message msg) {
            // The progress dialog from BreathLightClickListener is dismissed for failures too,
            // before the common handling.
            if (fragment.isAdded()) {
                fragment.dissmissProgressDialog();
            }
            // The common handling then hides any spinner and shows the switch state or the failed
            // tip.
            super.handleBusiness(msg);
        }

        @Override
        void show(Object obj) {
            // Dismisses again on success; the switch state then comes from the answer object, for
            // both queries and sets.
            fragment.dissmissProgressDialog();
            showSwitch(obj);
        }
    }

    /** Turns the breathing light over. */
    static class BreathLightClickListener implements View.OnClickListener {
        /**
         * Flips the breathing light by sending the opposite of the switch's selected state.
         */
        private final DeviceDetailFragment fragment;
        private final TextView lightSwitch;

        BreathLightClickListener(DeviceDetailFragment fragment, TextView lightSwitch) {
            this.fragment = fragment;
            this.lightSwitch = lightSwitch;
        }

        @Override
        public void onClick(View v) {
            if (fragment.device == null) {
                return;
            }
            // The progress dialog stays up until BreathLightStateCallback dismisses it.
            fragment.showProgressDialog(R.layout.common_progressdialog_layout);
            // The light is set by serial code; the callback gets a null bar, so only the switch is
            // redrawn.
            DeviceManager.getInstance().setBreathingLightState(fragment.device.getSnCode(), !lightSwitch.isSelected(),
                    new BreathLightStateCallback(fragment, lightSwitch, null));
        }
    }

    /** The picture flip's state (obj true while on), queried or just set. */
    static class SurfaceStateCallback extends StateCallback {
        /**
         * Takes (fragment, bar, switch), the same order as StateCallback, unlike
         * BreathLightStateCallback.
         */
        SurfaceStateCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView surfaceSwitch) {
            super(fragment, bar, surfaceSwitch);
        }

        @Override
        public void handleBusiness(Message msg) {
            // As with the breathing light, the progress dialog is dismissed before the common
            // handling, so it also closes on failure.
            if (fragment.isAdded()) {
                fragment.dissmissProgressDialog();
            }
            super.handleBusiness(msg);
        }

        @Override
        void show(Object obj) {
            fragment.dissmissProgressDialog();
            showSwitch(obj);
        }
    }

    /** Turns the picture flip over. */
    static class SurfaceClickListener implements View.OnClickListener {
        /**
         * Flips the picture surface state of the loaded channel.
         */
        private final DeviceDetailFragment fragment;
        private final TextView surfaceSwitch;

        SurfaceClickListener(DeviceDetailFragment fragment, TextView surfaceSwitch) {
            this.fragment = fragment;
            this.surfaceSwitch = surfaceSwitch;
        }

        @Override
        public void onClick(View v) {
            // Without a channel the click does nothing and no dialog is shown.
            if (fragment.channel == null) {
                return;
            }
            fragment.showProgressDialog(R.layout.common_progressdialog_layout);
            // The state is set by channel uuid to the opposite of the switch's selected state; the
            // callback's null bar means only the switch is redrawn.
            ChannelManager.getInstance().setSurfaceState(fragment.channel.getUuid(), !surfaceSwitch.isSelected(),
                    new SurfaceStateCallback(fragment, null, surfaceSwitch));
        }
    }

    /** The SD card of the channel (request 102). */
    static class SdStateClickListener implements View.OnClickListener {
        /**
         * One instance is held in sdStateClickListener and reused each time updateSdState runs.
         */
        private final DeviceDetailFragment fragment;

        SdStateClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.channel == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), DeviceSDStorageActivity.class);
            intent.putExtra("CHANNEL_UUID", fragment.channel.getUuid());
            // Request 102 calls updateSdState when the screen returns RESULT_OK.
            fragment.startActivityForResult(intent, 102);
        }
    }

    /** Video encryption of the device (request 106). */
    static class VideoEncryptionClickListener implements View.OnClickListener {
        /**
         * Attached only for online devices that support encryption, so a device is loaded when it
         * fires.
         */
        private final DeviceDetailFragment fragment;

        VideoEncryptionClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(fragment.getActivity(), VideoEncryptionActivity.class);
            // The encryption screen gets the device serial, not its uuid.
            intent.putExtra("DEVICE_SNCODE", fragment.device.getSnCode());
            fragment.startActivityForResult(intent, 106);
        }
    }

    /** Cloud storage of the channel (request 109). */
    static class StorageStrategyClickListener implements View.OnClickListener {
        /**
         * Clicks do nothing without a channel.
         */
        private final DeviceDetailFragment fragment;

        StorageStrategyClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.channel == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), StorageStrategyActivity.class);
            intent.putExtra("CHANNEL_UUID", fragment.channel.getUuid());
            intent.putExtra("DEVICE_SNCODE", fragment.channel.getDeviceSnCode());
            // Here CHANNEL_INDEX goes as an int, while openSpeechInteraction passes it as a
            // String.
            intent.putExtra("CHANNEL_INDEX", fragment.channel.getIndex());
            fragment.startActivityForResult(intent, 109);
        }
    }

    /** The audible and visual alarm (obj true while on). */
    static class AudibleVisualAlarmStateCallback extends StateCallback {
        /**
         * Used only by updateAudibleVisualAlarm's online query.
         */
        AudibleVisualAlarmStateCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            super(fragment, bar, text);
        }

        @Override
        void show(Object obj) {
            // Shows on or off through the switch picture's selected state.
            showSwitch(obj);
        }
    }

    /**
     * Opens the confirmation dialog rather than toggling directly.
     */
    static class AudibleVisualAlarmClickListener implements View.OnClickListener {
        private final DeviceDetailFragment fragment;
        private final TextView alarmSwitch;

        AudibleVisualAlarmClickListener(DeviceDetailFragment fragment, TextView alarmSwitch) {
            this.fragment = fragment;
            this.alarmSwitch = alarmSwitch;
        }

        @Override
        public void onClick(View v) {
            // The switch view is passed on so the toggle can read and later flip its selected
            // state.
            fragment.showAudibleVisualAlarmDialog(alarmSwitch);
        }
    }

    /**
     * Called for the dialog's positive button only; cancel has no listener.
     */
    static class AudibleVisualAlarmConfirmListener implements LCAlertDialog.OnClickListener {
        private final DeviceDetailFragment fragment;
        private final TextView alarmSwitch;

        AudibleVisualAlarmConfirmListener(DeviceDetailFragment fragment, TextView alarmSwitch) {
            this.fragment = fragment;
            this.alarmSwitch = alarmSwitch;
        }

        @Override
        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
            // The dialog's which and isChecked arguments are ignored.
            fragment.toggleAudibleVisualAlarm(alarmSwitch);
        }
    }

    /** The alarm was turned over: the switch follows. */
    static class AudibleVisualAlarmSwitchCallback extends BusinessHandler {
        /**
         * Dismisses the progress dialog from toggleAudibleVisualAlarm and updates the switch.
         */
        private final DeviceDetailFragment fragment;
        private final TextView alarmSwitch;

        AudibleVisualAlarmSwitchCallback(DeviceDetailFragment fragment, TextView alarmSwitch) {
            this.fragment = fragment;
            this.alarmSwitch = alarmSwitch;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (!fragment.isAdded()) {
                return;
            }
            fragment.dissmissProgressDialog();
            if (msg.what == 1) {
                // On success the switch is flipped locally rather than set from the reply, so it
                // assumes the device took the requested value.
                alarmSwitch.setSelected(!alarmSwitch.isSelected());
            } else {
                // On failure the switch keeps its state and the error tip for msg.arg1 is shown.
                fragment.toast(BusinessErrorTip.getErrorTip(msg.arg1, fragment.getActivity()));
            }
        }
    }

    /** The device's alarm sound (request 2009). */
    static class AlarmSoundClickListener implements View.OnClickListener {
        /**
         * Attached only online with a loaded device, so the device read below is set.
         */
        private final DeviceDetailFragment fragment;

        AlarmSoundClickListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(fragment.getActivity(), AlarmSoundListActivity.class);
            // The sound list gets the device uuid.
            intent.putExtra("DEVICE_UUID", fragment.device.getUuid());
            // Request 2009 writes a returned non-empty AlarmSound extra into the row.
            fragment.startActivityForResult(intent, 2009);
        }
    }

    /** The device's alarm sound (obj, its key) by name. */
    static class AlarmSoundCallback extends StateCallback {
        /**
         * Used only by updateAlarmSound's online query.
         */
        AlarmSoundCallback(DeviceDetailFragment fragment, ProgressBar bar, TextView text) {
            super(fragment, bar, text);
        }

        @Override
        void show(Object obj) {
            // The answer's toString is treated as a sound key; a null answer or an unknown key
            // shows empty text.
            String name = obj == null ? null : fragment.translateAlarmKey(obj.toString());
            text.setText(name == null ? "" : name);
        }
    }
}
