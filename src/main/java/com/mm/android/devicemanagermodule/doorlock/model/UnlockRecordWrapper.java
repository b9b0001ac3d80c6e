/*
 * Adapts a Subscription2 to UnlockRecordInfo, using its title as the name, its expire time as the
 * record time and its kind as a string resource for the unlock method.
 */
package com.mm.android.devicemanagermodule.doorlock.model;

import com.android.business.entity.Subscription2;
import com.android.business.model.DeviceInfo;
import com.mm.android.devicemanagermodule.R;

import java.text.SimpleDateFormat;

public class UnlockRecordWrapper implements UnlockRecordInfo {

    private Subscription2 info;

    public UnlockRecordWrapper(Subscription2 info) {
        this.info = info;
    }

    @Override
    public String getName() {
        return info==null ? "" : info.getTitle();
    }

    @Override
    public String getTime() {
        // A new formatter is built on each call, giving a two-digit year and 24-hour time.
        return info==null ? "" : new SimpleDateFormat("yy/MM/dd HH:mm").format(info.getExpireTime());
    }

    @Override
    public int getTypeRes() {
        // Password, card and fingerprint each map to a string; any other kind or a null record
        // gives 0, which UnlockRecordAdapter shows as empty text.
        int res = 0;
        if(info!= null) {
            if(info.getKind() == DeviceInfo.UnlockMethod.password) {
                res = R.string.dev_manager_key_type_password;
            } else if(info.getKind() == DeviceInfo.UnlockMethod.card) {
                res = R.string.dev_manager_key_type_card;
            } else if(info.getKind() == DeviceInfo.UnlockMethod.fingerPrint) {
                res = R.string.dev_manager_key_type_fingerprint;
            }
        }
        return res;
    }
}
