/*
 * Adapts an Attachment to DoorKeyInfo by passing its title, URL and type through, returning fixed
 * defaults when the wrapped attachment is null.
 */
package com.mm.android.devicemanagermodule.doorlock.model;

import com.android.business.entity.Attachment;
import com.android.business.model.DeviceInfo;

public class DoorKeyWrapper implements DoorKeyInfo{

    private Attachment keyInfo;

    public DoorKeyWrapper(Attachment info) {
        keyInfo = info;
    }


    @Override
    public String getName() {
        return keyInfo==null ? "" : keyInfo.getTitle();
    }

    @Override
    public String getValue() {
        return keyInfo==null ? "" : keyInfo.getUrl();
    }

    @Override
    public DeviceInfo.UnlockMethod getType() {
        // A null attachment reports the password method as the default type.
        return keyInfo==null ? DeviceInfo.UnlockMethod.password : keyInfo.getType();
    }
}
