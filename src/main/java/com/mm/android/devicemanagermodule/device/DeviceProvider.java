/*
 * Adapts the business-layer device provider interface onto the DeviceManager2 singleton, through a
 * mix of synchronous pass-throughs and asynchronous calls. init stores the Context and fetches the
 * manager, and every other method relies on those two fields. The asynchronous methods put their
 * manager calls inside a BackgroundTask built with the caller's Handler. They report back as
 * Handler messages with what = 1, either empty or carrying the manager's result as obj, and
 * several post only on success, so on failure the caller hears nothing. setDeviceActive also uses
 * what = 2 for a null result, and setDevicePort repeats its call as a poll.
 */
package com.mm.android.devicemanagermodule.device;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.async.BackgroundTask;
import com.android.business.i.BusinessException;
import com.android.business.model.CategoryItem;
import com.android.business.model.ChannelInfo;
import com.android.business.model.DeviceConnectInfo;
import com.android.business.model.DeviceInfo;
import com.android.business.model.DownloadTask;
import com.android.business.model.ScheduleItem;
import com.android.business.model.UserProfile;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/DeviceManagerModule/provider/DeviceProvider")
public class DeviceProvider implements com.android.business.provider.DeviceProvider {
    /** Prefix of the preference that holds a device's last played channel. */
    private static final String PLAY_RECORD_KEY = "play_record_channel_";

    /**
     * Set only by init; handed to the manager calls that need a Context (reload, names, passwords,
     * clearing) and to PreferenceHelper in updatePlayRecord.
     */
    private Context context;
    /**
     * Null until init runs, so any method that reaches it before then throws NullPointerException.
     */
    private DeviceManager2 deviceManager;

    /**
     * Must be called before anything else; it only stores references and loads nothing.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        this.deviceManager = DeviceManager2.getInstance();
    }

    /**
     * Returns hasOnlineDevice's result unchanged; the log line written first is only a side
     * effect.
     */
    @Override
    public boolean hasDevices() throws BusinessException {
        Logger2.log(this.getClass().getSimpleName(), "isSDCardError");
        return deviceManager.hasOnlineDevice();
    }


    /**
     * Runs reloadDevices synchronously on the caller's thread and drops its boolean, unlike
     * loadDevices, which reports it.
     */
    @Override
    public void clearDevices() throws BusinessException {
        deviceManager.reloadDevices(context);
    }


    /**
     * Hands back the manager's list object cast to ArrayList; the cast throws ClassCastException
     * if getDeviceList returns any other List type.
     */
    @Override
    public ArrayList<DeviceInfo> getDeviceList() throws BusinessException {
        Logger2.log(this.getClass().getSimpleName(), "getAllDeviceList");
        return (ArrayList<DeviceInfo>) deviceManager.getDeviceList();
    }


    /**
     * Synchronous form of setDeviceActive: the same bindDevice call, but the DeviceInfo (possibly
     * null) or any BusinessException goes straight to the caller.
     */
    @Override
    public DeviceInfo getDeviceInfo(String uuid, boolean checkPassword) throws BusinessException {
        return deviceManager.bindDevice(uuid, checkPassword);
    }


    /**
     * Success posts what = 1 with the DeviceInfo as obj, and a null from bindDevice posts what = 2
     * with no obj; the handler is used without a null check, so it must be non-null.
     */
    @Override
    public void setDeviceActive(final String uuid, final boolean checkPassword, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                DeviceInfo deviceInfo = deviceManager.bindDevice(uuid, checkPassword);
                if (deviceInfo != null) {
                    handler.obtainMessage(1, deviceInfo).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
    }


    /**
     * Loads devices from local file storage via loadDevicesFromFile and posts an empty what = 1
     * only when that returns true and a handler was given.
     */
    @Override
    public void logoutDevices(Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.loadDevicesFromFile(context);
                if (success && handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }


    /**
     * Same shape as logoutDevices but calls reloadDevices; a false result or a null handler means
     * no message at all.
     */
    @Override
    public void loadDevices(final Handler handler) {
        Logger2.log(this.getClass().getSimpleName(), "refreshDevcieList");
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.reloadDevices(context);
                if (success && handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }


    /**
     * On a true result from deleteDeviceOnline it posts through getHandler rather than the
     * captured parameter, and skips the post when that returns null.
     */
    @Override
    public void refreshDevice(final String uuid, final Handler handler) {
        Logger2.log(this.getClass().getSimpleName(), "refreshDevcieList");
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                if (deviceManager.deleteDeviceOnline(uuid)) {
                    Handler handler1 = getHandler();
                    if (handler1 != null) {
                        handler1.sendEmptyMessage(1);
                    }
                }
            }
        };
    }


    /**
     * Posts what = 1 only when setWeatherArea succeeds, so a failure sends no reply. The handler
     * must be non-null.
     */
    @Override
    public void addDevice(final String uuid, final String username, String password, final String desc, final String ownerName, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = deviceManager.setWeatherArea(uuid, username, password, desc, ownerName);
                if (result) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }


    /**
     * Synchronous; the name argument is passed as the second argument of the manager's
     * setDevicePassword, and any BusinessException reaches the caller.
     */
    @Override
    public void setDeviceAlias(String uuid, String name) throws BusinessException {
        deviceManager.setDevicePassword(uuid, name);
    }


    /**
     * Synchronous; the password argument goes to setDeviceUsername in its second position.
     */
    @Override
    public void setDevicePassword(String uuid, String password) throws BusinessException {
        deviceManager.setDeviceUsername(uuid, password);
    }


    /**
     * Always posts what = 1 with the Boolean from turnToCollection boxed into obj, so callers must
     * read obj to tell success from failure.
     */
    @Override
    public void setDeviceAccount(String uuid, int type, final String dialing, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = deviceManager.turnToCollection(uuid, type, dialing);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }


    /**
     * Like setDeviceAccount, it posts what = 1 with the Boolean from renameCollection for both
     * outcomes.
     */
    @Override
    public void setDeviceCredentials(final String serialNo, final int channelId, final String first, final String second, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.renameCollection(serialNo, channelId, first, second);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }


    /**
     * Posts an empty what = 1 only when modifyDeviceName returns true; false produces no message.
     */
    @Override
    public void setDeviceOwner(String uuid, String destname, final String destPsw, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.modifyDeviceName(uuid, destname, destPsw);
                if (success) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }


    /**
     * Polls getUpgradeProgress and posts each DownloadTask as obj with what = 1; type is the pause
     * between polls in milliseconds.
     */
    @Override
    public void setDevicePort(final String uuid, int type, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                DownloadTask task;
                // With a positive interval, keep polling until the task becomes idle
                do {
                    task = deviceManager.getUpgradeProgress(uuid);
                    handler.obtainMessage(1, task).sendToTarget();
                    // With type = 500 each pass posts and then sleeps 500 ms, stopping once the
                    // task reports TaskType.Idle. With type = 0 or less there is no sleep and the
                    // loop condition fails, so exactly one progress message is sent.
                    if (type > 0) {
                        try {
                            Thread.sleep(type);
                        } catch (InterruptedException e) {
                            // An interrupt is only printed and polling carries on, so interrupting
                            // the worker does not end the loop.
                            e.printStackTrace();
                        }
                    }
                } while (task.getTaskType() != (DownloadTask.TaskType.Idle) && type > 0);
            }
        };
    }


    /**
     * Synchronous with no result; the serial argument is handed to setDeviceNameLocal.
     */
    @Override
    public void changeDeviceSerial(String uuid, String serial) {
        deviceManager.setDeviceNameLocal(uuid, serial);
    }


    /**
     * Renames first and then rereads the device with getDevice, so the posted DeviceInfo reflects
     * the rename; a null from getDevice posts nothing.
     */
    @Override
    public void setDeviceNote(final String uuid, final String note, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                deviceManager.renameDevice(uuid, note);
                DeviceInfo deviceInfo = deviceManager.getDevice(uuid);
                if (deviceInfo != null) {
                    handler.obtainMessage(1, deviceInfo).sendToTarget();
                }
            }
        };
    }


    @Override
    public void bindDevice(final String value, final String uuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The manager takes the arguments in reverse order
                deviceManager.upgradeDevice(uuid, value);
                // Sent unconditionally once upgradeDevice returns; a BusinessException from it
                // skips this line.
                handler.sendEmptyMessage(1);
            }
        };
    }


    /**
     * Posts what = 1 with the Boolean from updateChannelValue whatever the outcome.
     */
    @Override
    public void setDeviceAddress(final String serialNo, final int channelId, final String address, final Handler handler) {
        new BackgroundTask(handler) {

            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.updateChannelValue(serialNo, channelId, address);
                handler.obtainMessage(1, success)
                        .sendToTarget();
            }
        };
    }


    /**
     * Synchronous cache reset via resetDeviceCache; nothing is reported back.
     */
    @Override
    public void resetDevice(String uuid) {
        deviceManager.resetDeviceCache(uuid);
    }


    /**
     * Posts the Boolean from setDeviceMode as obj with what = 1 in both outcomes.
     */
    @Override
    public void upgradeDevice(final String caps, final String type, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.setDeviceMode(caps, type);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }


    /**
     * Synchronous lookup through getDeviceName using the stored context.
     */
    @Override
    public String getDeviceAlias(String uuid) {
        return deviceManager.getDeviceName(context, uuid);
    }


    /**
     * Posts whatever List<String> getCollections returns as obj, null included.
     */
    @Override
    public void setDeviceRetry(final String caps, final int id, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<String> resultData = deviceManager.getCollections(caps, id);
                handler.obtainMessage(1, resultData).sendToTarget();
            }
        };
    }


    /**
     * Posts the Boolean from deleteCollections; the ips list is passed through as given.
     */
    @Override
    public void setDeviceGroups(final String serial, final int channel, final ArrayList<String> ips, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.deleteCollections(serial, channel, ips);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }


    /**
     * An empty what = 1 follows only a true result from setSpeechRecognition.
     */
    @Override
    public void setDeviceTimeout(final String uuid, final String clientId, final int offset, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.setSpeechRecognition(uuid, clientId, offset);
                if (success) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }


    /**
     * Reads getBreathingLight and posts the returned String as obj with what = 1.
     */
    @Override
    public void deleteDevice(final String uuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                String breathingLight = deviceManager.getBreathingLight(uuid);
                handler.obtainMessage(1, breathingLight).sendToTarget();
            }
        };
    }


    /**
     * Uses modifyDevicePassword with the stored context; only a true result posts the empty what =
     * 1.
     */
    @Override
    public void stopDevice(final String uuid, final String psw, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.modifyDevicePassword(context, uuid, psw);
                if (success) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }


    @Override
    public void startDevice(final String uuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The cast requires getWifiList to return an ArrayList.
                ArrayList<CategoryItem> resultData = (ArrayList<CategoryItem>) deviceManager.getWifiList(uuid);
                // The handler is read back through getHandler, so a null one skips the post
                // instead of throwing.
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, resultData).sendToTarget();
                }
            }
        };
    }


    /**
     * Posts the ConnectResult from connectWifi, again only when getHandler returns non-null.
     */
    @Override
    public void setDeviceSettings(final String uuid, final CategoryItem item, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                DeviceInfo.ConnectResult result = deviceManager.connectWifi(uuid, item);
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }


    /**
     * Synchronous; records the given OnlineState for devId via setOnlineState.
     */
    @Override
    public void setDeviceStatus(String devId, DeviceInfo.OnlineState status) throws BusinessException {
        deviceManager.setOnlineState(devId, status);
    }


    /**
     * Posts an empty what = 1 only when grantPermission returns true.
     */
    @Override
    public void setDeviceOption(final String deviceId, final String key, final boolean val, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.grantPermission(deviceId, key, val);
                if (success) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }


    /**
     * Posts the Boolean from setDeviceAbilityEnabled in both outcomes.
     */
    @Override
    public void setDeviceLocked(final String deviceId, final String key, final boolean val, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.setDeviceAbilityEnabled(deviceId, key, val);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }


    /**
     * Posts the Boolean from setBreathingLight as obj with what = 1.
     */
    @Override
    public void enableDevice(final String uuid, final boolean flag, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.setBreathingLight(uuid, flag);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }


    /**
     * Synchronous; the token argument is passed to setDeviceDesc.
     */
    @Override
    public void setDeviceToken(String uuid, String token) {
        deviceManager.setDeviceDesc(uuid, token);
    }


    /**
     * Synchronous; saves value for uuid through saveCloudPassword with the stored context.
     */
    @Override
    public void unbindDevice(String uuid, String value) {
        deviceManager.saveCloudPassword(context, uuid, value);
    }


    /**
     * Synchronous; clearDeviceInfo gets the stored context and the uuid.
     */
    @Override
    public void removeDeviceEntry(String uuid) {
        deviceManager.clearDeviceInfo(context, uuid);
    }


    /**
     * Synchronous; setDeviceFavorite receives the state unchanged and any BusinessException
     * propagates.
     */
    @Override
    public void setDeviceVisible(String uuid, boolean state) throws BusinessException {
        deviceManager.setDeviceFavorite(uuid, state);
    }


    /**
     * Synchronous; forwards the flag to setLocalDeviceFlag.
     */
    @Override
    public void setDeviceFlag(String uuid, boolean autoStartVideo) {
        deviceManager.setLocalDeviceFlag(uuid, autoStartVideo);
    }


    /**
     * Posts the Boolean from setAlarmEnabled in both outcomes.
     */
    @Override
    public void updateDeviceFlag(final String deviceId, final boolean autoLogin, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean succ = deviceManager.setAlarmEnabled(deviceId, autoLogin);
                handler.obtainMessage(1, succ).sendToTarget();
            }
        };
    }


    /**
     * Runs clearLocalInfo synchronously with the stored context.
     */
    @Override
    public void refreshAllDevices() {
        deviceManager.clearLocalInfo(context);
    }


    @Override
    public void setDeviceLocation(final String caps, final String id, final String password, final Handler handler) {
        new BackgroundTask(handler) {

            @Override
            public void doWork() throws BusinessException {
                boolean result = deviceManager.addSecretKey(caps, id, password);

                // This local shadows the handler parameter and comes from getHandler, so a null
                // here skips the post.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }


    /**
     * Posts the Boolean from isAlarmEnabled as obj with what = 1.
     */
    @Override
    public void enableDeviceAudio(final String uuid, final Handler handler) {
        new BackgroundTask(handler) {

            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.isAlarmEnabled(uuid);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }


    /**
     * Posts the int from getSpeechRecognition, boxed as an Integer.
     */
    @Override
    public void disableDeviceAudio(final String uuid, final String name, final Handler handler) {
        new BackgroundTask(handler) {

            @Override
            public void doWork() throws BusinessException {
                int state = deviceManager.getSpeechRecognition(uuid, name);
                handler.obtainMessage(1, state).sendToTarget();
            }
        };
    }


    /**
     * Posts the Boolean from isDeviceAbilityEnabled for uuid and address.
     */
    @Override
    public void exportDevice(final String uuid, final String address, final Handler handler) {
        new BackgroundTask(handler) {

            @Override
            public void doWork() throws BusinessException {
                boolean enabled = deviceManager.isDeviceAbilityEnabled(uuid, address);
                handler.obtainMessage(1, enabled).sendToTarget();
            }
        };
    }


    /**
     * Posts the List<String> from getWeatherArea as obj.
     */
    @Override
    public void linkDevice(final String deviceId, final String caps, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<String> results = deviceManager.getWeatherArea(deviceId, caps);
                handler.obtainMessage(1, results).sendToTarget();
            }
        };
    }


    /**
     * Posts the UserProfile from getRegionWeather as obj, null included.
     */
    @Override
    public void unlinkDevice(final String uuid, final String address, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                UserProfile userProfile = deviceManager.getRegionWeather(uuid, address);
                handler.obtainMessage(1, userProfile).sendToTarget();
            }
        };
    }


    /**
     * removeDevice takes the arguments in the order context, market, isCloud; only a true result
     * posts the empty what = 1.
     */
    @Override
    public void switchDevice(final boolean isCloud, final String market, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = deviceManager.removeDevice(context, market, isCloud);
                if (result) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }


    /**
     * Posts the String from getAlarmSound as obj with what = 1.
     */
    @Override
    public void lockDevice(final String uuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                String alarmSound = deviceManager.getAlarmSound(uuid);
                handler.obtainMessage(1, alarmSound).sendToTarget();
            }
        };
    }


    @Override
    public void rebootDevice(final String market, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // getDeviceUpgradeVersion must not return null. The returned ChannelInfo has its
                // description overwritten with market before it is posted.
                ChannelInfo cp = deviceManager.getDeviceUpgradeVersion(market);
                cp.setChannelDesc(market);
                handler.obtainMessage(1, cp).sendToTarget();
            }
        };
    }


    @Override
    public void checkDevice(final String uuid, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                // No result is checked, so what = 1 follows as soon as deleteDeviceShare returns.
                deviceManager.deleteDeviceShare(uuid);
                handler.sendEmptyMessage(1);
            }
        };
    }


    /**
     * A null DeviceConnectInfo from getDeviceModelInfo posts nothing.
     */
    @Override
    public void pingDevice(final String market, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                DeviceConnectInfo status = deviceManager.getDeviceModelInfo(market);
                if (status != null) {
                    handler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the CategoryItem from getCurrentWifi as obj, even when it is null.
     */
    @Override
    public void restoreDevice(final String market, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                CategoryItem ai = deviceManager.getCurrentWifi(market);
                handler.obtainMessage(1, ai).sendToTarget();
            }
        };
    }


    /**
     * Posts the ScheduleItem from verifySecretKey as obj with what = 1.
     */
    @Override
    public void backupDevice(final String url, final String token, final Handler handler) {
        new BackgroundTask(handler) {

            @Override
            public void doWork() throws BusinessException {
                ScheduleItem scheduleItem = deviceManager.verifySecretKey(url, token);
                handler.obtainMessage(1, scheduleItem).sendToTarget();

            }
        };
    }


    /**
     * Posts what = 1 with no obj only when transferDevice succeeds and getHandler is non-null.
     */
    @Override
    public void setDeviceSecure(final String uuid, final String secureCode, String devPwd, final String encry, final boolean isFactory, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.transferDevice(context, uuid, secureCode, devPwd, encry, isFactory);

                Handler handler1 = getHandler();
                if (handler1 != null) {
                    if (success) {
                        handler1.obtainMessage(1).sendToTarget();
                    }
                }
            }
        };
    }


    /**
     * Synchronous; stores the code for market through saveDevicePassword with the stored context.
     */
    @Override
    public void changeDevicePassword(final String market, final String code) {
        deviceManager.saveDevicePassword(context, market, code);
    }


    /**
     * Posts the ScheduleItem from verifyEncryptValidCode as obj with what = 1.
     */
    @Override
    public void unlockDevice(final String market, final String code, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                ScheduleItem scheduleItem = deviceManager.verifyEncryptValidCode(market, code);
                handler.obtainMessage(1, scheduleItem).sendToTarget();
            }
        };
    }


    /**
     * Posts the Boolean from setDeviceLink in both outcomes.
     */
    @Override
    public void queryDeviceTime(final String caps, final String id, final Handler handler) {
        new BackgroundTask(handler) {

            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.setDeviceLink(caps, id);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }


    /**
     * Posts the Boolean from setAlarmSound in both outcomes.
     */
    @Override
    public void queryDeviceConfig(final String caps, final String id, final Handler handler) {
        new BackgroundTask(handler) {

            @Override
            public void doWork() throws BusinessException {
                boolean result = deviceManager.setAlarmSound(caps, id);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }


    /**
     * Synchronous; reads getCloudPassword for the id using the stored context.
     */
    @Override
    public String getDeviceModel(String devcieId) {
        return deviceManager.getCloudPassword(context, devcieId);
    }


    /**
     * Returns the manager's isLoaded flag unchanged.
     */
    @Override
    public boolean isDeviceReady() throws BusinessException {
        return deviceManager.isLoaded();
    }

    /**
     * Posts the Boolean from setAlarmStatus as obj with what = 1.
     */
    @Override
    public void syncDeviceTime(final String uuid, final boolean isFactory, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = deviceManager.setAlarmStatus(uuid, isFactory);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
    }

    /**
     * Kept in the preferences under the device's serial number, one entry per device.
     */
    @Override
    public void updatePlayRecord(String deviceSn, int channelId) {
        // For serial "SN1" the key becomes "play_record_channel_SN1"; a later call for the same
        // serial overwrites the stored channel.
        PreferenceHelper.getInstance(context).putInt(PLAY_RECORD_KEY + deviceSn, channelId);
    }
}
