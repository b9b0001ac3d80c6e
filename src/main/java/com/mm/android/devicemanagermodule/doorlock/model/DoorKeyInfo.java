/*
 * Read-only view of a door key: its display name, stored value and unlock method.
 */
package com.mm.android.devicemanagermodule.doorlock.model;

import com.android.business.model.DeviceInfo;

public interface DoorKeyInfo {

    String getName();
    String getValue();
    DeviceInfo.UnlockMethod getType();
    
}
