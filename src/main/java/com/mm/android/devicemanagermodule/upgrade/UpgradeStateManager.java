/*
 * Keeps one shared upgrade state per device uuid and makes the provider calls that start an
 * upgrade and then poll its progress into that state. startUpgrades seeds each uuid with an Idle,
 * zero-progress entry, then either polls at once (upgrade 0) or first sends the package through
 * queryUpgradeInfo, fetching the url with rebootDevice when it is empty. dispatchUpgradeQuery
 * sends polling to queryState on the device path and to pollUpgradeProgress otherwise. Both copy
 * results into the stored DownloadTask that getState hands out, and the ap path also posts
 * ap_upgrade_info events.
 */
package com.mm.android.devicemanagermodule.upgrade;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.business.model.DownloadTask;
import com.android.business.model.DownloadTask.TaskType;
import com.android.business.model.ChannelInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.device.ApProvider;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;

import java.util.ArrayList;
import java.util.Hashtable;

public class UpgradeStateManager {
    /**
     * Static and shared by all callers. Entries are created only in startUpgrades and are never
     * removed here. The stored tasks are changed in place, so a task returned by getState reflects
     * later updates; getFileSize holds the time of the first failed query.
     */
    private static Hashtable<String,DownloadTask> upgradeStates = new Hashtable();
    private static UpgradeStateManager instance;

    private UpgradeStateManager() {
    }

    /**
     * Created lazily on first call and reused afterwards.
     */
    public static UpgradeStateManager getInstance() {
        if(instance == null) {
            instance = new UpgradeStateManager();
        }

        return instance;
    }

    /**
     * isAuto true upgrades through the device provider (its bindDevice hands the package to the
     * device) and then polls with queryState; false uses
     * the ap provider and pollUpgradeProgress. Only the ap branch acts on failure: it copies arg1
     * into the retry count and posts ap_upgrade_info. The uuid entry must already exist, which
     * startUpgrades ensures.
     */
    private void queryUpgradeInfo(final String upgradeUrl, final String uuid, final boolean isAuto) {
        if(isAuto) {
            ProviderManager.getDeviceProvider().bindDevice(upgradeUrl, uuid, new LCBusinessHandler() {
                public void handleBusiness(Message msg) {
                    if(msg.what == 1) {
                        UpgradeStateManager.this.dispatchUpgradeQuery(uuid, 1000, true);
                    }

                }
            });
        } else {
            ProviderManager.getApProvider().changeApPassword(upgradeUrl, uuid, new LCBusinessHandler() {
                public void handleBusiness(Message msg) {
                    if(msg.what == 1) {
                        UpgradeStateManager.this.dispatchUpgradeQuery(uuid, 1000, false);
                    } else {
                        UpgradeStateManager.upgradeStates.get(uuid).setRetryCount(msg.arg1);
                        UpgradeStateManager.this.event = Event.obtain(R.id.ap_upgrade_info);
                        UpgradeStateManager.this.event.putString("ap_uuid", uuid);
                        UpgradeStateManager.this.eventEngine.post(UpgradeStateManager.this.event);
                    }

                }
            });
        }

    }

    /**
     * Both targets take the uuid's entry from upgradeStates, so it must exist before any dispatch.
     */
    private void dispatchUpgradeQuery(String uuid, int delay, boolean isAuto) {
        if(isAuto) {
            this.queryState(uuid, delay, isAuto);
        } else {
            this.pollUpgradeProgress(uuid, delay, isAuto);
        }

    }

    /**
     * Returns null for a uuid that startUpgrades never seeded.
     */
    public DownloadTask getState(String uuid) {
        return upgradeStates.get(uuid);
    }

    /**
     * A success copies progress and type into the stored task; a non-Idle success schedules no
     * further query in this method. For failures: a first failure at 10000 ms stores 10000 and
     * queries again, and a failure at 191000 ms is 181000 ms later, which is over 180000, so arg1
     * becomes the retry count and polling stops. The activity treats any non-zero retry count as
     * message 107.
     */
    public void queryState(final String uuid, final int delay, final boolean isAuto) {
        ProviderManager.getDeviceProvider().setDevicePort(uuid, delay, new LCBusinessHandler() {
            public void handleBusiness(Message msg) {
                DownloadTask usTmp = UpgradeStateManager.upgradeStates.get(uuid);
                if(msg.what == 1) {
                    DownloadTask us = (DownloadTask)msg.obj;
                    usTmp.setProgress(us.getProgress());
                    usTmp.setTaskType(us.getTaskType());
                    if(us.getTaskType() == TaskType.Idle) {
                        return;
                    }
                } else {
                    // first failure time is kept; retrying stops after 3 minutes
                    if(usTmp.getFileSize() == 0L) {
                        usTmp.setFileSize(System.currentTimeMillis());
                    } else if(System.currentTimeMillis() - usTmp.getFileSize() > 180000L) {
                        usTmp.setRetryCount(msg.arg1);
                        return;
                    }
                    UpgradeStateManager.this.dispatchUpgradeQuery(uuid, delay, isAuto);
                }
            }
        });
    }

    /**
     * Shared engine for ap_upgrade_info; the event field is replaced with a fresh Event before
     * each post.
     */
    private EventEngine eventEngine = EventEngine.getEventEngine("ap_upgrade_info");
    private Event event = Event.obtain(R.id.ap_upgrade_info);

    public void startUpgrades(ArrayList<UpgradeReqInfo> upgradeReqList) {
        for (UpgradeReqInfo info : upgradeReqList) {
            if (TextUtils.isEmpty(info.uuid)) {
                Log.d("DeviceUpgradeManager", "uuid is empty!!!");
                continue;
            }

            // An existing entry is kept, so a repeated request continues the same task instead of
            // resetting it.
            if (!upgradeStates.containsKey(info.uuid)) {
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.setProgress(0);
                downloadTask.setTaskType(TaskType.Idle);
                downloadTask.setRetryCount(0);
                upgradeStates.put(info.uuid, downloadTask);
            }
            if (info.upgrade == 0) {
                dispatchUpgradeQuery(info.uuid, 1000, info.deviceType == 0);
            } else {
                // Empty url on the device path: both the url (the ChannelInfo id) and the uuid
                // come from the rebootDevice result, and a failed lookup does nothing further.
                if (TextUtils.isEmpty(info.url) && info.deviceType == 0) {
                    ProviderManager.getDeviceProvider().rebootDevice(info.uuid, new LCBusinessHandler() {
                        public void handleBusiness(Message msg) {
                            if (msg.what == 1) {
                                ChannelInfo channelInfo = (ChannelInfo) msg.obj;
                                queryUpgradeInfo(channelInfo.getChannelId(), channelInfo.getUuid(), true);
                            }
                        }
                    });
                } else {
                    queryUpgradeInfo(info.url, info.uuid, info.deviceType == 0);
                }
            }
        }
    }

    /**
     * The ap counterpart of queryState, which also posts events. An Idle success copies the retry
     * count, posts once and stops; a non-Idle success posts and ends. A failure drops the uuid
     * from ApProvider.lastUpdateTimes and applies the same 3-minute window: inside it the query is
     * sent again and an event is posted, and past it arg1 becomes the retry count, one event is
     * posted and polling stops.
     */
    public void pollUpgradeProgress(final String uuid, final int interval, final boolean autoDownload) {
        ProviderManager.getApProvider().setApPort(uuid, interval, new LCBusinessHandler() {
            public void handleBusiness(Message msg) {
                DownloadTask usTmp = UpgradeStateManager.upgradeStates.get(uuid);
                if(msg.what == 1) {
                    DownloadTask us = (DownloadTask)msg.obj;
                    usTmp.setProgress(us.getProgress());
                    usTmp.setTaskType(us.getTaskType());
                    if(us.getTaskType() == TaskType.Idle) {
                        usTmp.setRetryCount(us.getRetryCount());
                        UpgradeStateManager.this.event = Event.obtain(R.id.ap_upgrade_info);
                        UpgradeStateManager.this.event.putString("ap_uuid", uuid);
                        UpgradeStateManager.this.eventEngine.post(UpgradeStateManager.this.event);
                        return;
                    }
                } else {
                    ApProvider.lastUpdateTimes.remove(uuid);
                    if(usTmp.getFileSize() == 0L) {
                        usTmp.setFileSize(System.currentTimeMillis());
                    } else if(System.currentTimeMillis() - usTmp.getFileSize() > 180000L) {
                        usTmp.setRetryCount(msg.arg1);
                        UpgradeStateManager.this.event = Event.obtain(R.id.ap_upgrade_info);
                        UpgradeStateManager.this.event.putString("ap_uuid", uuid);
                        UpgradeStateManager.this.eventEngine.post(UpgradeStateManager.this.event);
                        return;
                    }

                    UpgradeStateManager.this.dispatchUpgradeQuery(uuid, interval, autoDownload);
                }

                // Reached after a non-Idle success or after a failure that was retried.
                UpgradeStateManager.this.event = Event.obtain(R.id.ap_upgrade_info);
                UpgradeStateManager.this.event.putString("ap_uuid", uuid);
                UpgradeStateManager.this.eventEngine.post(UpgradeStateManager.this.event);
            }
        });
    }
}
