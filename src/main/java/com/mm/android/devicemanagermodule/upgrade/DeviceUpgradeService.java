package com.mm.android.devicemanagermodule.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.business.model.DownloadTask;

import java.util.ArrayList;

/**
 * Runs the upgrade requests of its bind intent ("upgradeReqList") through UpgradeStateManager;
 * bound screens read each device's progress through the binder.
 */
public class DeviceUpgradeService extends Service {

    private final UpgradeBinder binder = new UpgradeBinder();

    public class UpgradeBinder extends Binder {

        /** The progress of the upgrade of the device with this uuid, null when none was asked. */
        public DownloadTask getUpgradeState(String uuid) {
            return UpgradeStateManager.getInstance().getState(uuid);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ArrayList<UpgradeReqInfo> requests = intent.getParcelableArrayListExtra("upgradeReqList");
        if (requests != null) {
            UpgradeStateManager.getInstance().startUpgrades(requests);
        }
        return binder;
    }
}
