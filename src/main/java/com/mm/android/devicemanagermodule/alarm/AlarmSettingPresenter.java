/*
 * Presents the alarm settings screen for one channel, holding a load status and an on/off state
 * for each feature that the view reads through getters. The constructor reads the channel and its
 * device from the local caches. refresh() then starts one asynchronous provider request per
 * feature that is supported and operable, and marks the rest forbidden or Offline. Each callback
 * writes its status and switch fields and asks the view to redraw. The set methods send changes
 * through the provider under a loading indicator and update local state only when the result code
 * is 0.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;

import java.io.Serializable;
import java.util.List;

public class AlarmSettingPresenter implements StatusEnums, Serializable, AlarmSettingContracts.AlarmSettingCallback {
    private AlarmSettingContracts.AlarmSettingView view;
    private String channelUuid;
    /**
     * Labels shown for the sensibility level, indexed by sensibilityIndex in getPlanText.
     */
    private List<String> sensibilityLabels;

    /**
     * Channel record from the channel cache and its owning device record from the device cache;
     * either stays null if a lookup fails, which the status and capability checks guard against.
     */
    private ChannelInfo2 device;
    private DeviceInfo capability;

    /**
     * Every status begins as Loading and changes only when refresh() decides a feature is
     * forbidden or offline, or when its load callback runs.
     */
    private ResultStatus planStatus = ResultStatus.Loading;
    private RequestStatus headerDetectStatus = RequestStatus.Loading;
    private QueryStatus smartTrackStatus = QueryStatus.Loading;
    private FetchStatus smartLocateStatus = FetchStatus.Loading;
    private LoadStatus alarmStatus = LoadStatus.Loading;

    private EnableState headerDetectSwitch = EnableState.Off;
    private PowerState smartLocateSwitch = PowerState.Off;
    private SwitchState smartTrackSwitch = SwitchState.Off;
    /**
     * Starts On so that isHeaderDetectSupported and isSmartTrackSupported can pass on the first
     * refresh, before loadAlarmSwitch has reported the real value.
     */
    private ToggleState alarmSwitch = ToggleState.On;

    /**
     * -1 means no level has been loaded or set; getPlanText shows nothing for it.
     */
    private int sensibilityIndex = -1;
    /**
     * Cached result of isChannelOnline, written only by the two alarm and remind switch callbacks.
     */
    private boolean channelOnline = false;

    public AlarmSettingPresenter(String channelUuid, List<String> sensibilityLabels, AlarmSettingContracts.AlarmSettingView view) {
        this.view = view;
        this.channelUuid = channelUuid;
        this.sensibilityLabels = sensibilityLabels;

        // Only cached data is read here; no network request runs until refresh() is called.
        loadDeviceInfo();


    }

    /**
     * Builds the extras shared by the plan and sensibility screens, so the level passed on is
     * whatever sensibilityIndex holds at call time, possibly -1.
     */
    private Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra("PAAS_FLAG", isPaasDevice());
        intent.putExtra("CHANNEL_UUID", channelUuid);
        // The key is spelled as the receiving screens read it.
        intent.putExtra("REMIND_EANBLE", UIUtils.hasAbility(device, 128));
        intent.putExtra("REMIND_SENSIBILITY_INDEX", sensibilityIndex);

        return intent;
    }

    private void loadHeaderDetect() {
        // Each load callback first drops its result if the view is no longer active, so the status
        // fields keep their earlier values.
        ProviderManager.getChannelProvider().muteChannel(channelUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isActive()) {
                    return;
                }

                // Result code 0 carries a boolean in msg.obj; 4 maps to forbidden as noted below;
                // any other code maps to Failed and leaves the switch unchanged.
                if (msg.arg1 == 0) {
                    boolean result = (boolean) msg.obj;

                    headerDetectStatus = RequestStatus.Success;
                    headerDetectSwitch = result ? EnableState.On : EnableState.Off;
                } else if (msg.arg1 == 4) {  //客户端没有权限时msg.arg1==4
                    headerDetectStatus = RequestStatus.forbidden;
                } else {
                    headerDetectStatus = RequestStatus.Failed;
                }

                // Only the header detect row is redrawn, not the whole screen.
                view.updateHeaderDetect();
            }
        });
    }

    private void loadSmartTrack() {
        ProviderManager.getChannelProvider().queryChannelInfo(channelUuid,
                DeviceInfo.AiFeature.smartTrack.name(), new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!view.isActive()) {
                            return;
                        }

                        if (msg.arg1 == 0) {
                            boolean result = (boolean) msg.obj;

                            smartTrackStatus = QueryStatus.Success;
                            smartTrackSwitch = result ? SwitchState.On : SwitchState.Off;
                        }else if (msg.arg1 == 4) {
                            smartTrackStatus = QueryStatus.forbidden;
                        } else {
                            smartTrackStatus = QueryStatus.Failed;
                        }

                        view.updateSmartTrack();
                    }
                });
    }

    private void loadSmartLocate() {
        ProviderManager.getChannelProvider().queryChannelInfo(channelUuid,
                DeviceInfo.AiFeature.smartLocate.name(), new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!view.isActive()) {
                            return;
                        }

                        if (msg.arg1 == 0) {
                            boolean result = (boolean) msg.obj;

                            smartLocateStatus = FetchStatus.Success;
                            smartLocateSwitch = result ? PowerState.On : PowerState.Off;
                        } else if (msg.arg1 == 4) {
                            smartLocateStatus = FetchStatus.forbidden;
                        } else {
                            smartLocateStatus = FetchStatus.Failed;
                        }

                        view.updateSmartLocate();
                    }
                }
        );
    }

    private void loadSensibility() {
        ProviderManager.getChannelProvider().lockChannel(channelUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isActive()) {
                    return;
                }

                if (msg.arg1 == 0) {
                    // The level enum's ordinal becomes the index into sensibilityLabels; for
                    // example, the third constant gives index 2 and its label.
                    ChannelInfo2.SensibilityLevel level = (ChannelInfo2.SensibilityLevel) msg.obj;
                    sensibilityIndex = level.ordinal();
                    planStatus = ResultStatus.Success;
                } else {
                    // Unlike the other loads, a failure here also shows an error tip for the code,
                    // and code 4 gets no forbidden status.
                    view.showErrorTip(msg.arg1);
                    planStatus = ResultStatus.Failed;
                }

                view.updateSensibility();
            }
        });
    }

    /**
     * Called only for devices where isPaasDevice() is true; its result decides whether header
     * detect and smart track count as supported.
     */
    private void loadAlarmSwitch() {
        ProviderManager.getChannelProvider().unmuteChannel(channelUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isActive()) {
                    return;
                }

                if (msg.arg1 == 0) {
                    boolean result = (boolean) msg.obj;

                    alarmStatus = LoadStatus.Success;
                    alarmSwitch = result ? ToggleState.On : ToggleState.Off;
                } else if (msg.arg1 == 4) {
                    alarmStatus = LoadStatus.forbidden;
                } else {
                    alarmStatus = LoadStatus.Failed;
                }
                // Header detect and smart track are redrawn as well because their support checks
                // depend on alarmSwitch; their values are not reloaded here.
                view.updateRemindSwitch();
                view.updatePlanItem();
                view.updateHeaderDetect();
                view.updateSmartTrack();
            }
        });
    }

    /**
     * Alarm switch path for devices where isPaasDevice() is true; on failure only an error tip is
     * shown and local state is unchanged.
     */
    private void applyAlarmSwitch(final boolean enable) {
        view.showLoading();
        ProviderManager.getChannelProvider().isChannelLocked(channelUuid, enable, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isActive()) {
                    return;
                }

                view.hideLoading();

                if (msg.arg1 == 0) {
                    alarmSwitch = (enable ? ToggleState.On : ToggleState.Off);
                    // The cached channel's remind status is updated too, so isDeviceOn agrees with
                    // the new switch without a reload.
                    device.setRemindStatus(enable ? ChannelInfo2.RemindStatus.On : ChannelInfo2.RemindStatus.Off);
                    // Turning the alarm off sets header detect to Off locally with Success status,
                    // without asking the device.
                    if (!enable) {
                        headerDetectStatus = RequestStatus.Success;
                        headerDetectSwitch = EnableState.Off;
                    }
                    try {
                        // channelOnline is read synchronously after the change. If the read throws, the
                        // earlier value stays and the error is only printed.
                        channelOnline = ProviderManager.getChannelProvider().isChannelOnline(channelUuid);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }

                    view.updateRemindSwitch();
                    view.updatePlanItem();
                    view.updateHeaderDetect();
                    view.updateSmartTrack();

                    // Shows the dialog only when the isChannelOnline read just above returned
                    // true.
                    if (isRemindSupported()) {
                        view.showRemindDialog();
                    }

                    // After turning the alarm on, header detect and smart track are reloaded,
                    // since alarmSwitch is now On and they count as supported again.
                    if (enable) {
                        loadHeaderDetect();
                        loadSmartTrack();
                    }
                } else {
                    view.showErrorTip(msg.arg1);
                }
            }
        });
    }

    /**
     * Remind switch path for devices where isPaasDevice() is false; unlike applyAlarmSwitch it
     * leaves alarmSwitch and header detect unchanged.
     */
    private void applyRemindSwitch(final boolean enable) {
        view.showLoading();
        ProviderManager.getChannelProvider().toggleChannel(channelUuid, enable, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isActive()) {
                    return;
                }

                view.hideLoading();

                if (msg.arg1 == 0) {
                    device.setRemindStatus(enable ? ChannelInfo2.RemindStatus.On : ChannelInfo2.RemindStatus.Off);
                    try {
                        channelOnline = ProviderManager.getChannelProvider().isChannelOnline(channelUuid);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    view.updatePlanItem();
                    view.updateRemindSwitch();

                    if (isRemindSupported()) {
                        view.showRemindDialog();
                    }
                } else {
                    // Failure shows a fixed toast rather than a tip for the result code.
                    view.showToast(R.string.live_set_failed);
                }
            }
        });
    }

    private void applyHeaderDetect(final boolean enable) {
        view.showLoading();
        ProviderManager.getChannelProvider().setChannelVisible(channelUuid, enable, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isActive()) {
                    return;
                }

                view.hideLoading();

                if (msg.arg1 == 0) {
                    boolean result = (boolean) msg.obj;
                    // The switch changes only when the device reports true; a false result still
                    // redraws the row with the old state and shows no error.
                    if (result) {
                        headerDetectSwitch = enable ? EnableState.On : EnableState.Off;
                    }

                    view.updateHeaderDetect();
                } else {
                    view.showErrorTip(msg.arg1);
                }
            }
        });
    }

    private void applySmartTrack(final boolean enable) {
        view.showLoading();
        ProviderManager.getChannelProvider().setChannelEnabled(channelUuid,
                DeviceInfo.AiFeature.smartTrack.name(), enable, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!view.isActive()) {
                            return;
                        }

                        view.hideLoading();

                        if (msg.arg1 == 0) {
                            boolean result = (boolean) msg.obj;
                            // Same rule as header detect: a false result leaves smartTrackSwitch
                            // as it was.
                            if (result) {
                                smartTrackSwitch = enable ? SwitchState.On : SwitchState.Off;
                            }

                            view.updateSmartTrack();
                        } else {
                            view.showErrorTip(msg.arg1);
                        }
                    }
                }
        );
    }

    private void applySmartLocate(final boolean enable) {
        view.showLoading();
        ProviderManager.getChannelProvider().setChannelEnabled(channelUuid,
                DeviceInfo.AiFeature.smartLocate.name(), enable, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!view.isActive()) {
                            return;
                        }

                        view.hideLoading();

                        if (msg.arg1 == 0) {
                            boolean result = (boolean) msg.obj;
                            if (result) {
                                // Same rule as the other feature setters: a false result leaves
                                // smartLocateSwitch as it was.
                                smartLocateSwitch = enable ? PowerState.On : PowerState.Off;
                            }

                            view.updateSmartLocate();
                        } else {
                            view.showErrorTip(msg.arg1);
                        }
                    }
                }
        );
    }

    public PowerState getSmartLocateSwitch() {
        return smartLocateSwitch;
    }

    public ToggleState getAlarmSwitch() {
        return alarmSwitch;
    }

    public LoadStatus getAlarmStatus() {
        return alarmStatus;
    }

    /**
     * Always returns true, so in refresh() the alarm status depends only on detect ability and
     * online state.
     */
    public boolean isSupported() {
        return true;
    }

    public boolean canOperateRemind() {
        // Same rule as every canOperate method: online, and if the channel is remind-capable it
        // must also have ability 128. For example, online and remind-capable without ability 128
        // gives false; online and not remind-capable gives true.
        return isOnline() && (!isRemindCapable() || isRemindCapable() && UIUtils.hasAbility(device, 128));
    }

    public boolean isOnline() {
        return device != null && device.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online;
    }

    public boolean isPaasDevice() {
        return capability != null && capability.isPinned();
    }

    public void loadDeviceInfo() {
        try {
            // If findChannel returns null, the following dereference throws and is caught, so
            // device stays null and capability keeps its earlier value, which is null on first
            // use.
            device = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
            capability = ProviderManager.getDeviceCacheProvider().findDevice(device.getDeviceUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSensibilityIndex(int sensibilityIndex) {
        this.sensibilityIndex = sensibilityIndex;
    }

    /**
     * The device kind chooses the provider call: applyAlarmSwitch also resets header detect and
     * reloads features, while applyRemindSwitch changes only the remind status.
     */
    public void setAlarmSwitch(boolean isChecked) {
        if (isPaasDevice()) {
            applyAlarmSwitch(isChecked);
        } else {
            applyRemindSwitch(isChecked);
        }
    }

    public void openPlanSettings() {
        // Request code 2 for the plan screen; the sensibility screen uses 1, so the view can tell
        // the results apart.
        Class clazz = isPaasDevice() ? AlarmPlanNewActivity.class : AlarmPlanActivity.class;
        view.startActivityForIntent(buildIntent(), clazz, 2);
    }

    public void setHeaderDetect(boolean enable) {
        applyHeaderDetect(enable);
    }

    public void openSensibilitySettings() {
        view.startActivityForIntent(buildIntent(), RemindSensibilityActivity1.class, 1);
    }

    public void setSmartTrack(boolean enable) {
        applySmartTrack(enable);
    }

    public void openRemindRegion() {
        Bundle bundle = new Bundle();
        // Needs device to be non-null, unlike most members here.
        bundle.putString("CHANNEL_UUID", device.getUuid());
        bundle.putBoolean("IS_REMIND_REGION", true);
        view.openMediaPlay(bundle);
    }

    public void setSmartLocate(boolean enable) {
        applySmartLocate(enable);
    }

    @Override
    public void refresh() {
        // With no cached channel every status stays as it was, but the view is still redrawn.
        if (device != null) {
            // Each feature block follows the same pattern: supported and operable starts a load,
            // otherwise online means forbidden (this one uses the forbideen constant) and offline
            // means Offline.
            if (isMdsSupported() && canOperateSensibility()) {
                loadSensibility();
            } else if (isOnline()) {
                planStatus = ResultStatus.forbideen;
            } else {
                planStatus = ResultStatus.Offline;
            }

            // Header detect and smart track also require alarmSwitch On, so after the alarm is
            // turned off these two blocks mark them forbidden or Offline instead of loading.
            if (isHeaderDetectSupported() && canOperateHeaderDetect()) {
                loadHeaderDetect();
            } else if (isOnline()) {
                headerDetectStatus = RequestStatus.forbidden;
            } else {
                headerDetectStatus = RequestStatus.Offline;
            }

            if (isSmartTrackSupported() && canOperateSmartTrack()) {
                loadSmartTrack();
            } else if (isOnline()) {
                smartTrackStatus = QueryStatus.forbidden;
            } else {
                smartTrackStatus = QueryStatus.Offline;
            }

            if (isSmartLocateSupported() && canOperateSmartLocate()) {
                loadSmartLocate();
            } else if (isOnline()) {
                smartLocateStatus = FetchStatus.forbidden;
            } else {
                smartLocateStatus = FetchStatus.Offline;
            }

            // A device without detect ability is shown as Offline even when it is online.
            if (!isSupported() || !device.hasDetectAbility() || !isOnline()) {
                alarmStatus = LoadStatus.Offline;
            } else {
                // When isPaasDevice() is false, alarmStatus is left as it was, which is Loading
                // unless something else set it.
                if (isPaasDevice()) {
                    loadAlarmSwitch();
                }
            }
        }

        // Redraws everything at once; loads started above redraw their own rows again when they
        // answer.
        view.updateAll();
    }

    public boolean isDeviceOn() {
        // Reads the remind status on the cached channel, which the two switch callbacks update on
        // success.
        return device != null && device.getRemindStatus() == ChannelInfo2.RemindStatus.On;
    }

    /**
     * channelOnline is set only after a successful alarm or remind switch change, so this returns false
     * until one happens.
     */
    public boolean isRemindSupported() {
        return channelOnline;
    }

    public ResultStatus getPlanStatus() {
        return planStatus;
    }

    public String getPlanText() {
        // Loading has no branch, so it yields the empty string, as does Success with no valid
        // index.
        String str = "";
        if (planStatus == ResultStatus.Failed) {
            str = AppContextHolder.context.getResources().getString(R.string.common_failed);
        } else if (planStatus == ResultStatus.Offline) {
            str = AppContextHolder.context.getResources().getString(R.string.common_offline);
        } else if (planStatus == ResultStatus.Success) {
            // Bounds check on both ends; for example, with three labels, index 2 gives the third
            // label, while 3 or -1 gives an empty string.
            if (sensibilityLabels != null && sensibilityLabels.size() > sensibilityIndex && sensibilityIndex >= 0) {
                str = sensibilityLabels.get(sensibilityIndex);
            }
        } else if (planStatus == ResultStatus.forbideen) {
            str = AppContextHolder.context.getResources().getString(R.string.bec_common_forbidden);
        }
        return str;
    }

    /**
     * A capability counts if either the device record or the channel record reports it, so a null
     * record on one side does not rule it out.
     */
    public boolean isMdsSupported() {
        return (capability != null && capability.hasCapability(DeviceInfo.Capability.MDS)) ||
                (device != null && device.hasCapability(DeviceInfo.Capability.MDS));
    }

    public boolean canOperateSensibility() {
        return isOnline() && (!isRemindCapable() || isRemindCapable() && UIUtils.hasAbility(device, 128));
    }

    public boolean hasRemindAbility() {
        return UIUtils.hasAbility(device, 128);
    }

    public boolean isMdwSupported() {
        return (capability != null && capability.hasCapability(DeviceInfo.Capability.MDW)) ||
                (device != null && device.hasCapability(DeviceInfo.Capability.MDW));
    }

    public boolean canOperateAlarm() {
        return isOnline() && (!isRemindCapable() || isRemindCapable() && UIUtils.hasAbility(device, 128));
    }

    /**
     * Needs both a HeaderDetect capability on either record and alarmSwitch On;
     * isSmartTrackSupported applies the same pair of rules.
     */
    public boolean isHeaderDetectSupported() {
        return ((capability != null && capability.hasCapability(DeviceInfo.Capability.HeaderDetect)) ||
                (device != null && device.hasCapability(DeviceInfo.Capability.HeaderDetect))) && alarmSwitch == ToggleState.On;
    }

    public boolean canOperateHeaderDetect() {
        return isOnline() && (!isRemindCapable() || isRemindCapable() && UIUtils.hasAbility(device, 128));
    }

    public RequestStatus getHeaderDetectStatus() {
        return headerDetectStatus;
    }

    public boolean isRemindCapable() {
        // False when there is no cached channel, which makes the ability 128 check in the
        // canOperate methods irrelevant.
        return device != null && device.isRemindAvailable();
    }

    public EnableState getHeaderDetectSwitch() {
        return headerDetectSwitch;
    }

    public boolean isSmartTrackSupported() {
        return ((capability != null && capability.hasCapability(DeviceInfo.Capability.SmartTrack)) ||
                (device != null && device.hasCapability(DeviceInfo.Capability.SmartTrack))) && alarmSwitch == ToggleState.On;
    }

    public boolean canOperateSmartTrack() {
        return isOnline() && (!isRemindCapable() || isRemindCapable() && UIUtils.hasAbility(device, 128));
    }

    public QueryStatus getSmartTrackStatus() {
        return smartTrackStatus;
    }

    public SwitchState getSmartTrackSwitch() {
        return smartTrackSwitch;
    }

    /**
     * Unlike header detect and smart track, smart locate does not depend on alarmSwitch, so it
     * stays loadable with the alarm off.
     */
    public boolean isSmartLocateSupported() {
        return (capability != null && capability.hasCapability(DeviceInfo.Capability.SmartLocate)) ||
                (device != null && device.hasCapability(DeviceInfo.Capability.SmartLocate));
    }

    public boolean canOperateSmartLocate() {
        return isOnline() && (!isRemindCapable() || isRemindCapable() && UIUtils.hasAbility(device, 128));
    }

    public FetchStatus getSmartLocateStatus() {
        return smartLocateStatus;
    }
}
