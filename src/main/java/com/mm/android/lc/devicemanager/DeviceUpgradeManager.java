/*
 * Tracks device upgrades per uuid in a static table of UpgradeInfo entries that callers read
 * through getUpgradeInfo. insertDeviceList creates an Idle entry for each new uuid. It then either
 * polls progress directly, or starts an upgrade first; when the request carries no download url,
 * the url is fetched from the device's version info. Once a start request succeeds, a progress
 * query follows. Failed progress queries are retried until three minutes have passed since the
 * first failure, after which the error code is stored in the entry.
 */
package com.mm.android.lc.devicemanager;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.VersionInfo;
import com.mm.android.lc.common.LCBussinessHandler;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeviceUpgradeManager {
    private final static String TAG = "DeviceUpgradeManager";
    private static Hashtable<String, UpgradeInfo> mHashMap = new Hashtable<String, UpgradeInfo>();
    private static DeviceUpgradeManager inst = null;
    
    private DeviceUpgradeManager() {
        
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static DeviceUpgradeManager getInstance() {
        if (inst == null) {
            inst = new DeviceUpgradeManager();
        }
        return inst;
    }
    
    private void getProgress(final String uuid, final int timeStamp) {
        DeviceModuleProxy.getInstance().asynGetUpgradeProgess(uuid, timeStamp, new LCBussinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The entry for this uuid created by insertDeviceList; the reply updates it in
                // place, so getUpgradeInfo callers see the change.
                UpgradeInfo curUpgradeInfo = mHashMap.get(uuid);
                if (msg.what == 1) {
                    UpgradeInfo newUpgradeInfo = (UpgradeInfo)msg.obj;
                    curUpgradeInfo.setProgress(newUpgradeInfo.getProgress());
                    curUpgradeInfo.setUpgradeDescribe(newUpgradeInfo.getUpgradeDescribe());
                    // On success, progress and state are copied and this callback issues no
                    // further query, whether or not the state is Idle.
                    if (newUpgradeInfo.getUpgradeDescribe() == UpgradeInfo.UpgradeDescribe.Idle) {
                        return;
                    }
                } else {
                    //防止升级超时，因为升级还有重试机制
                    if (curUpgradeInfo.getRestartTime() == 0) {
                        // The first failure stamps the time, and later failures retry until 180000
                        // ms have passed since then. For example, a failure 100 s after the first
                        // one retries, while one at 200 s stores msg.arg1 as the error code and
                        // stops.
                        curUpgradeInfo.setRestartTime(System.currentTimeMillis());
                    } else if ((System.currentTimeMillis() - curUpgradeInfo.getRestartTime()) > (3 * 60 * 1000)) {
                        curUpgradeInfo.setErrorCode(msg.arg1);
                        return;
                    }
                    
                    // Retries at once with the same timestamp, with no delay between attempts.
                    getProgress(uuid, timeStamp);
                }
                
            }
            
        });
    }
    
    /**
     * Only a successful start leads to progress polling; a failed start leaves the entry as it
     * was.
     */
    private void upgrade(String url, final String uuid) {
        DeviceModuleProxy.getInstance().AsynUpgradeDevice(url, uuid, new LCBussinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what != 1) {
                    return;
                }
                getProgress(uuid, 1000);
            }
        });
    }
    
    public UpgradeInfo getUpgradeInfo(String uuid) {
        return mHashMap.get(uuid);
    }
    
    public void insertDeviceList(final ArrayList<UpgradeReqInfo> list) {
        for (UpgradeReqInfo info : list) {
            // Entries without a uuid are skipped because the uuid is the table key.
            if (TextUtils.isEmpty(info.uuid)) {
                Log.d(TAG, "uuid is empty!!!");
                continue;
            }
            // Existing entries keep their state, so inserting a device again does not reset its
            // progress.
            if (!mHashMap.containsKey(info.uuid)) {
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setProgress(0);
                upgradeInfo.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Idle);
                upgradeInfo.setErrorCode(0);
                mHashMap.put(info.uuid, upgradeInfo);
            }

            // A zero upgrade flag only polls progress; any other value starts an upgrade.
            if (info.upgrade == 0) {
                getProgress(info.uuid, 1000);
            } else {
                if (TextUtils.isEmpty(info.url)) {
                    // Without a url, the version info supplies both the url and the uuid for the
                    // upgrade call. A failed lookup starts nothing.
                    DeviceModuleProxy.getInstance().asynGetVersionInfo(info.uuid, new LCBussinessHandler() {

                        @Override
                        public void handleBusiness(Message msg) {
                            if (msg.what == 1) {
                                VersionInfo versionInfo = (VersionInfo)msg.obj;
                                upgrade(versionInfo.getUrl(), versionInfo.getUuid());
                            }
                        }
                        
                    });
                } else {
                    upgrade(info.url, info.uuid);
                }
            }
        }
    }
}
