package com.android.business.manager;

import android.os.Handler;
import android.os.Message;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.entity.AlarmPlan;
import com.android.business.entity.ApInfo;
import com.android.business.entity.CandidateDevice;
import com.android.business.entity.LinkageInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.exception.BusinessException;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.model.DownloadTask;
import com.android.business.model.MenuEntry;
import com.android.business.model.PoiInfo;
import com.android.business.model.ReminderSetting;
import com.android.business.provider.ApCacheProvider;
import com.android.business.provider.ProviderManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The alarm access point screens' entry to the business layer. Access points come from the AP
 * cache (by uuid, or by the gateway's serial number and the AP id) and are handed out as ApInfo;
 * the server calls go through the business provider with the gateway's serial number and the AP
 * id, as the device manager module does. The asynchronous calls answer on the caller's handler
 * with what 1 and the result in obj, or what 2 with the error code in arg1.
 */
public class ApManager {
    /**
     * Start times (ms) of the running upgrade polls, by AP uuid; a negative value stops the poll of
     * that AP at its next pass.
     */
    public static Hashtable<String, Long> upgradeFlags = new Hashtable<String, Long>();

    private static volatile ApManager instance;

    private ApManager() {
    }

    public static ApManager getInstance() {
        if (instance == null) {
            synchronized (ApManager.class) {
                if (instance == null) {
                    instance = new ApManager();
                }
            }
        }
        return instance;
    }

    private static ApCacheProvider cache() {
        return ProviderManager.getApCacheProvider();
    }

    private static BusinessProvider service() {
        return BusinessProviderHolder.getInstance();
    }

    private static BusinessException toBusinessException(com.android.business.i.BusinessException e) {
        BusinessException be = new BusinessException(e.code, e.message);
        be.expandCode = e.subcode;
        return be;
    }

    private static Device cachedAp(String apUuid) throws com.android.business.i.BusinessException {
        Device ap = cache().getAp(apUuid);
        if (ap == null) {
            throw new com.android.business.i.BusinessException(9);
        }
        return ap;
    }

    /**
     * The cached access point as the screens read it: the AP cache keeps the AP id in the IP
     * address, its name in the MAC address, its versions in location and owner name and the
     * gateway's uuid in the name (see DeviceDataConverter.buildApMap).
     */
    private static ApInfo toApInfo(Device ap) {
        if (ap == null) {
            return null;
        }
        ApInfo info = new ApInfo();
        info.setUuid(ap.getUuid());
        info.setApId(ap.getIpAddress());
        info.setName(ap.getMacAddress());
        // The serial shown for an access point is its gateway's, as in the device manager module.
        info.setSnCode(ap.getSerialNumber());
        info.setApType(ap.getFirmware());
        info.setVersion(ap.getLocation());
        info.setLatestVersion(ap.getOwnerName());
        info.setDeviceUuid(ap.getName());
        info.setDeviceSnCode(ap.getSerialNumber());
        info.setStatus(ap.getOnlineState() == Device.OnlineState.online ? ApInfo.Status.online : ApInfo.Status.offline);
        info.setDefenceSwitch(ap.getSwitchState() == Device.SwitchState.on ? ApInfo.Switch.on : ApInfo.Switch.off);
        // Locks and the WE1/WL1/WS1 models have no defence settings, as in the device manager module.
        info.setDefence(ap.isFavorite()
                && ap.getConnectState() != DeviceInfo.ProductModel.LOCK
                && ap.getConnectState() != DeviceInfo.ProductModel.WE1
                && ap.getConnectState() != DeviceInfo.ProductModel.WL1
                && ap.getConnectState() != DeviceInfo.ProductModel.WS1);
        info.setCanUpgrade(ap.isOnline());
        info.setUpgradeUrl(ap.getDescription());
        info.setUpgradeDescription(ap.getGroupName());
        return info;
    }

    public ApInfo getAp(String apUuid) throws BusinessException {
        try {
            return toApInfo(cache().getAp(apUuid));
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    public ApInfo getApByUuid(String apUuid) throws BusinessException {
        return getAp(apUuid);
    }

    public ApInfo getApInfo(String apUuid) throws BusinessException {
        return getAp(apUuid);
    }

    /** The access point with this AP id on the gateway with this serial number. */
    public ApInfo getApInfo(String snCode, String apId) throws BusinessException {
        try {
            return toApInfo(cache().findAp(snCode, apId));
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    /** Renames the access point; obj is the renamed ApInfo. */
    public void renameAp(final String apUuid, final String name, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                service().addTriple(ap.getSerialNumber(), ap.getIpAddress(), name);
                ap.setMacAddress(name);
                cache().updateAp(ap);
                handler.obtainMessage(1, toApInfo(ap)).sendToTarget();
            }
        };
    }

    /** Renames the access point with this AP id on the gateway with this serial number. */
    public void renameAp(final String snCode, final String apId, final String name, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                service().addTriple(snCode, apId, name);
                Device ap = cache().findAp(snCode, apId);
                if (ap != null) {
                    ap.setMacAddress(name);
                    cache().updateAp(ap);
                }
                handler.obtainMessage(1, toApInfo(ap)).sendToTarget();
            }
        };
    }

    /** Unbinds the access point from its gateway and drops it from the cache. */
    public void deleteAp(final String apUuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                service().deleteApDevice(ap.getSerialNumber(), ap.getIpAddress());
                cache().removeAp(apUuid);
                handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
            }
        };
    }

    /** obj is Boolean: whether the access point's defence is on. */
    public void queryDefenceState(final String apUuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                boolean on = service().getApGuard(ap.getSerialNumber(), ap.getIpAddress());
                ap.hasSwitchFlag(on ? Device.SwitchState.on : Device.SwitchState.off);
                cache().updateAp(ap);
                handler.obtainMessage(1, Boolean.valueOf(on)).sendToTarget();
            }
        };
    }

    /**
     * Turns the access point's defence on or off; when it is turned on with no plans, the AP
     * provider saves a default plan for every day with it. obj is Boolean: whether the server took it.
     */
    public void setDefenceStatus(String apUuid, boolean on, boolean noPlans, ResultCallback callback) {
        ProviderManager.getApProvider().setApOptions(apUuid, on, noPlans, callback);
    }

    /** obj is the access point's defence plans (AlarmPlan list). */
    public void getAlarmPlans(final String apUuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                List<ReminderSetting> settings = service().listRecords(ap.getSerialNumber(), ap.getIpAddress());
                handler.obtainMessage(1, toAlarmPlans(settings)).sendToTarget();
            }
        };
    }

    /** Plans as the screens edit them, from the plan rules the server calls give. */
    static ArrayList<AlarmPlan> toAlarmPlans(List<ReminderSetting> settings) {
        ArrayList<AlarmPlan> plans = new ArrayList<AlarmPlan>();
        if (settings != null) {
            for (ReminderSetting setting : settings) {
                AlarmPlan plan = new AlarmPlan();
                plan.setBeginHour(setting.getBeginHour());
                plan.setBeginMinute(setting.getBeginMinute());
                plan.setEndHour(setting.getEndHour());
                plan.setEndMinute(setting.getEndMinute());
                plan.setWeekDays(setting.getWeekdays());
                plans.add(plan);
            }
        }
        return plans;
    }

    /** The plan rules the server calls take, from the screens' plans. */
    static List<ReminderSetting> toReminderSettings(List<AlarmPlan> plans) {
        List<ReminderSetting> settings = new ArrayList<ReminderSetting>();
        for (AlarmPlan plan : plans) {
            ReminderSetting setting = new ReminderSetting();
            setting.setBeginHour(plan.getBeginHour());
            setting.setBeginMinute(plan.getBeginMinute());
            setting.setBeginSecond(0);
            setting.setEndHour(plan.getEndHour());
            setting.setEndMinute(plan.getEndMinute());
            setting.setEndSecond(plan.getEndSecond());
            setting.setWeekDays(plan.getWeekDays());
            settings.add(setting);
        }
        return settings;
    }

    /** Saves the access point's defence plans; obj is Boolean: whether the server took them. */
    public void setAlarmPlans(final String apUuid, final List<AlarmPlan> plans, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                boolean success = service().removeMembers(ap.getSerialNumber(), ap.getIpAddress(), toReminderSettings(plans));
                handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }
        };
    }

    public void saveAlarmPlans(String apUuid, List<AlarmPlan> plans, Handler handler) {
        setAlarmPlans(apUuid, plans, handler);
    }

    /** obj is the channels linked to the access point (LinkageInfo list). */
    public void getLinkageList(final String apUuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                List<LinkageInfo> linkages = new ArrayList<LinkageInfo>();
                for (PoiInfo link : service().getApLinkages(ap.getSerialNumber(), ap.getIpAddress())) {
                    LinkageInfo linkage = new LinkageInfo();
                    linkage.setDeviceId(link.getName());
                    linkage.setChannelId(link.getAddress());
                    linkage.setVideoLinkage(link.isOpen());
                    linkages.add(linkage);
                }
                handler.obtainMessage(1, linkages).sendToTarget();
            }
        };
    }

    /**
     * obj is the channels that can be linked (CandidateDevice list), as the AP provider lists
     * them for these linkages and the one at index.
     */
    public void getLinkageCandidates(List<LinkageInfo> linkages, int index, final Handler handler) {
        List<PoiInfo> links = new ArrayList<PoiInfo>();
        if (linkages != null) {
            for (LinkageInfo linkage : linkages) {
                links.add(toPoiInfo(linkage));
            }
        }
        ProviderManager.getApProvider().batchConfigureAps(links, index, new ResultCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what != 1) {
                    handler.sendMessage(Message.obtain(msg));
                    return;
                }
                List<CandidateDevice> candidates = new ArrayList<CandidateDevice>();
                for (MenuEntry entry : (List<MenuEntry>) msg.obj) {
                    CandidateDevice candidate = new CandidateDevice();
                    candidate.setName(entry.getLink() != null ? entry.getLink() : entry.getName());
                    candidate.setDeviceId(entry.getIcon());
                    candidate.setChannelId(entry.getDescription());
                    candidate.setChannelUuid(entry.getTag());
                    candidate.setCamera(entry.isLocked());
                    candidates.add(candidate);
                }
                handler.obtainMessage(1, candidates).sendToTarget();
            }
        });
    }

    /** A linkage as the server calls take it: device id, channel id, video flag and the ids it replaces. */
    private static PoiInfo toPoiInfo(LinkageInfo linkage) {
        PoiInfo link = new PoiInfo();
        link.setName(linkage.getDeviceId());
        link.setAddress(linkage.getChannelId());
        link.setOpen(linkage.isVideoLinkage());
        link.setPhone(linkage.getOldDeviceId());
        link.setWebsite(linkage.getOldChannelId());
        return link;
    }

    /** Links the channel to the access point (or replaces the old link it names); obj is Boolean. */
    public void addLinkage(final String apUuid, final LinkageInfo linkage, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                boolean success = service().setApLinkage(ap.getSerialNumber(), ap.getIpAddress(), toPoiInfo(linkage));
                handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }
        };
    }

    public void setLinkage(String apUuid, LinkageInfo linkage, Handler handler) {
        addLinkage(apUuid, linkage, handler);
    }

    /** Removes these links of the access point; obj is Boolean. */
    public void deleteLinkages(final String apUuid, final List<LinkageInfo> linkages, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                List<PoiInfo> links = new ArrayList<PoiInfo>();
                for (LinkageInfo linkage : linkages) {
                    links.add(toPoiInfo(linkage));
                }
                boolean success = service().findAttributes(ap.getSerialNumber(), ap.getIpAddress(), links);
                handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }
        };
    }

    /**
     * The access point's upgrade state (UpgradeInfo in obj), asked every interval ms until the
     * upgrade runs, two minutes pass (the last answer then carries error code 2) or upgradeFlags
     * holds a negative start for it; an interval of 0 asks once.
     */
    public void queryUpgradeInfo(final String apUuid, final int interval, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws com.android.business.i.BusinessException {
                Device ap = cachedAp(apUuid);
                while (true) {
                    DownloadTask task = service().getApUpgradeProcess(ap.getSerialNumber(), ap.getIpAddress());
                    UpgradeInfo info = new UpgradeInfo();
                    info.setProgress(task.getProgress());
                    if (task.getTaskType() == DownloadTask.TaskType.FileDownload) {
                        info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.FileDownload);
                    } else if (task.getTaskType() == DownloadTask.TaskType.Upgrade) {
                        info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Upgrade);
                    } else if (task.getTaskType() == DownloadTask.TaskType.Idle) {
                        info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Idle);
                    }
                    Long start = upgradeFlags.get(apUuid);
                    if (start == null) {
                        if (interval != 0) {
                            upgradeFlags.put(apUuid, System.currentTimeMillis());
                        }
                    } else {
                        if (start < 0) {
                            break;
                        }
                        if (System.currentTimeMillis() - start > 120000) {
                            info.setErrorCode(2);
                            handler.obtainMessage(1, info).sendToTarget();
                            upgradeFlags.remove(apUuid);
                            break;
                        }
                    }
                    handler.obtainMessage(1, info).sendToTarget();
                    if (task.getTaskType() == DownloadTask.TaskType.Upgrade || interval <= 0) {
                        upgradeFlags.remove(apUuid);
                        break;
                    }
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };
    }
}
