/*
 * Read-only view of one unlock record: name, time text and unlock-type string resource.
 */
package com.mm.android.devicemanagermodule.doorlock.model;

public interface UnlockRecordInfo {

    String getName();
    String getTime();
    int getTypeRes();
    
}
