package com.mm.android.lc.devicemanager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.business.entity.UpgradeInfo;

import java.util.ArrayList;

/**
 * Runs firmware upgrades while screens come and go. Binding with the "upgradeReqList" extra (a
 * list of UpgradeReqInfo) starts those upgrades through DeviceUpgradeManager; the binder reports
 * each device's progress.
 */
public class DeviceUpgradeService extends Service {

    /** Progress of the upgrades. */
    public class UpgradeBinder extends Binder {
        /** The upgrade state of a device (by its id), or null when none was started. */
        public UpgradeInfo getUpgradeInfo(String id) {
            return DeviceUpgradeManager.getInstance().getUpgradeInfo(id);
        }
    }

    private final UpgradeBinder binder = new UpgradeBinder();

    @Override
    public IBinder onBind(Intent intent) {
        ArrayList<UpgradeReqInfo> requests = intent.getParcelableArrayListExtra("upgradeReqList");
        if (requests != null && !requests.isEmpty()) {
            for (UpgradeReqInfo request : requests) {
                request.uuid = request.targetId();
                request.url = request.firmware();
            }
            DeviceUpgradeManager.getInstance().insertDeviceList(requests);
        }
        return binder;
    }
}
