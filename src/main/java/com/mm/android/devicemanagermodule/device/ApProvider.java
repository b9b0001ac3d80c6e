/*
 * Registered under an ARouter path, it implements the business ApProvider interface by handing
 * each call to the shared ApManager. Most methods build a BackgroundTask whose doWork calls one
 * ApManager method and posts the result to the callback as message 1. saveApPassword, setApEnabled
 * and isApRunning instead run on the caller's thread. init must run first, because it sets the
 * manager every method uses. The static lastUpdateTimes table carries polling start times for
 * setApPort across calls.
 */
package com.mm.android.devicemanagermodule.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.model.DownloadTask;
import com.android.business.model.MenuEntry;
import com.android.business.model.PoiInfo;
import com.android.business.model.ReminderSetting;
import com.android.business.schedule.DaySchedule;

import java.util.Hashtable;
import java.util.List;

@Route(path = "/DeviceManagerModule/provider/ApProvider")
public class ApProvider implements com.android.business.provider.ApProvider {

    /**
     * Stays null until init is called.
     */
    private ApManager apManager;

    /**
     * Maps an AP id to the time in milliseconds when setApPort started polling it. An entry is
     * removed when polling ends by upgrade or by the two-minute timeout, and a negative stored
     * value stops polling immediately.
     */
    public static Hashtable<String, Long> lastUpdateTimes = new Hashtable();

    @Override
    public void init(Context context) {
        apManager = ApManager.getInstance();
    }

    @Override
    public void stopAp(final String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // The empty message 1 is sent only when removal succeeds; on failure the callback
                // gets nothing from this code.
                if (apManager.removeDevice(id)) {
                    callback.sendEmptyMessage(1);

                }
            }
        };
    }

    @Override
    public void changeApPassword(final String location, final String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Arguments are passed to upgradeAp as (id, location), and message 1 is sent
                // whenever the call returns normally.
                apManager.upgradeAp(id, location);
                callback.sendEmptyMessage(1);
            }
        };
    }

    /**
     * flags is the poll interval in milliseconds. With 5000 it records the start time, posts the
     * progress and sleeps 5 s, and repeats until an upgrade shows or 120000 ms pass. With 0 it
     * posts once and records nothing. A negative value records a time but posts once, so the entry
     * stays for the next call.
     */
    @Override
    public void setApPort(final String id, final int flags, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Polls the status until it reports an upgrade or two minutes have passed
                while (true) {
                    DownloadTask task = apManager.getUpgradeProgress(id);
                    if (!lastUpdateTimes.containsKey(id)) {
                        if (flags != 0) {
                            lastUpdateTimes.put(id, System.currentTimeMillis());
                        }
                    } else {
                        long lastUpdateTime = lastUpdateTimes.get(id).longValue();
                        // A negative stored time ends the loop before any message is posted.
                        if (lastUpdateTime < 0) {
                            break;
                        }
                        if (System.currentTimeMillis() - lastUpdateTime > 120000) {
                            // A timeout is reported once, with retry count 2, and the table entry
                            // is cleared. The regular post below is skipped on that pass.
                            task.setRetryCount(2);
                            callback.obtainMessage(1, task).sendToTarget();
                            lastUpdateTimes.remove(id);
                            break;
                        }
                    }
                    callback.obtainMessage(1, task).sendToTarget();
                    if (flags > 0) {
                        try {
                            Thread.sleep((long) flags);
                        } catch (InterruptedException ex) {
                            // An interrupted sleep is only logged, and polling goes on.
                            ex.printStackTrace();
                        }
                    }
                    if (task.getTaskType() == DownloadTask.TaskType.Upgrade) {
                        lastUpdateTimes.remove(id);
                        break;
                    }
                    if (flags <= 0) {
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void updateApUsers(final String id, final List<DaySchedule> users, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = apManager.setWeekSchedules(id, users);
                // The boolean result travels as the message object.
                callback.obtainMessage(1, success).sendToTarget();
            }
        };

    }

    @Override
    public void configureApNetworks(final String id, final List<ReminderSetting> records, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = apManager.setSchedules(id, records);
                callback.obtainMessage(1, success).sendToTarget();
            }
        };
    }

    @Override
    public void setApFlags(final String id, final boolean resId, final boolean flags, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // resId is the enable flag and flags asks for the week schedule, the reverse of
                // the argument order in setApOptions.
                boolean success = apManager.enableWithWeekSchedule(id, resId, flags);
                callback.obtainMessage(1, success).sendToTarget();
            }
        };
    }

    @Override
    public void setApOptions(final String id, final boolean flags, final boolean resId, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Here flags is the enable flag and resId asks for the default reminder schedule.
                boolean success = apManager.enableWithDefaultSchedule(id, flags, resId);
                callback.obtainMessage(1, success).sendToTarget();
            }
        };

    }

    @Override
    public void restartAp(final String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the guard state that getApGuard also writes to the cache.
                boolean guardOn = apManager.getApGuard(id);
                callback.obtainMessage(1, guardOn).sendToTarget();
            }
        };
    }

    @Override
    public void syncAps(final String id, final List<PoiInfo> linkages, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts whether the provider accepted the linkage list for this AP.
                boolean success = apManager.deleteLinkages(id, linkages);
                callback.obtainMessage(1, success).sendToTarget();
            }
        };
    }

    @Override
    public void deleteAp(final String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the reminder list read from the device, which may be whatever the provider
                // returns.
                List<ReminderSetting> scheduleTime = apManager.getSchedules(id);
                callback.obtainMessage(1, scheduleTime).sendToTarget();
            }
        };
    }

    @Override
    public void saveApPassword(String oldPwd, String newPwd) throws BusinessException {
        // Runs on the caller's thread; oldPwd is used as the AP id and newPwd as the location
        // written to the cache.
        apManager.setName(oldPwd, newPwd);
    }

    @Override
    public void connectAp(final String id, final String location, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // The result of setApName is ignored; the callback receives whatever the cache
                // holds afterwards, or nothing if the AP is absent.
                apManager.setApName(id, location);
                Device device = apManager.getChannel(id);
                if (device != null) {
                    callback.obtainMessage(1, device).sendToTarget();
                }
            }
        };
    }

    @Override
    public void connectApWithPassword(final String id, final String password, final String location, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // The lookup uses id as the group and password as the member; the callback is only
                // reached when that entry is in the cache.
                apManager.setPasswordFor(id, password, location);
                Device entry = apManager.findChannel(id, password);
                if (entry != null) {
                    callback.obtainMessage(1, entry).sendToTarget();
                }
            }
        };
    }

    @Override
    public void configureAp(final String id, final PoiInfo point, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = apManager.setLinkage(id, point);
                callback.obtainMessage(1, success).sendToTarget();
            }
        };
    }

    @Override
    public void startAp(final String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Message 1 is sent only after the device and the cache have both dropped the AP.
                boolean success = apManager.deleteChannel(id);
                if (success) {
                    callback.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void setApEnabled(final String id, final boolean flags) throws BusinessException {
        // Synchronous, and it updates only the cached online flag.
        apManager.setEnabled(id, flags);
    }

    @Override
    public void resetAp(final String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the week schedules read from the device for this AP.
                List<DaySchedule> users = apManager.getWeekSchedules(id);
                callback.obtainMessage(1, users).sendToTarget();
            }
        };
    }

    @Override
    public void queryAp(final String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the linkage list read from the device for this AP.
                List<PoiInfo> groups = apManager.getLinkages(id);
                callback.obtainMessage(1, groups).sendToTarget();
            }
        };
    }

    @Override
    public void batchConfigureAps(final List<PoiInfo> list, final int selectedIndex, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // selectedIndex is passed to listDevices as pos, so it must be -1 or a valid index
                // into list.
                List<MenuEntry> groups = apManager.listDevices(list, selectedIndex);
                callback.obtainMessage(1, groups).sendToTarget();
            }
        };
    }

    @Override
    public boolean isApRunning() throws BusinessException {
        // Answers from the AP cache alone, on the caller's thread.
        return apManager.hasOnlineChannel();
    }
}
