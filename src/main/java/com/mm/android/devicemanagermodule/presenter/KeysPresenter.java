/*
 * Makes a peripheral's keys row open KeysActivity for that peripheral when tapped, or shows the
 * offline state when the peripheral is not online. The peripheral uuid travels to the activity as
 * the ap_uuid extra.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.Device;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.doorlock.KeysActivity;

//钥匙
public class KeysPresenter extends BasePresenter {
    public void initKeys(final Device alarmPeripheralInfo, CommonItem item) {
        if (alarmPeripheralInfo == null || item == null) {
            return;
        }
        if (alarmPeripheralInfo.getOnlineState() != Device.OnlineState.online) {
            item.setOfflineState();
        } else {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeated taps, as judged by UIUtils.isFastDoubleClick, are ignored so
                    // that only one screen is started. Taps after the activity is gone are ignored
                    // too.
                    if (UIUtils.isFastDoubleClick() || getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), KeysActivity.class);
                    intent.putExtra("ap_uuid", alarmPeripheralInfo.getUuid());
                    startActivity(intent);
                }
            });
        }
    }
}
