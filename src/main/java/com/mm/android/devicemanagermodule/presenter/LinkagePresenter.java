/*
 * Wires a peripheral's linkage row to open AlarmSetLinkageActivity with the peripheral uuid in
 * ap_uuid, and logs a statistics event on each tap. There is no online check, so the row is
 * clickable in any state.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.alarmset.AlarmSetLinkageActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.unifiedapimodule.ProviderFactory;

//联动
public class LinkagePresenter extends BasePresenter {
    public void initLinkage(final Device alarmPeripheralInfo, CommonItem item) {
        if (alarmPeripheralInfo == null || item == null) {
            return;
        }
        // getConnectState is compared with ProductModel.WE1. A match adds a 10 dp top margin and a
        // top divider to the row.
        if (alarmPeripheralInfo.getConnectState() == DeviceInfo.ProductModel.WE1) {
            UIUtils.setMargins(item, 0, UIUtils.dp2px(getActivity(), 10), 0, 0);
            item.setTopLineVisible(true);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_fittings_setLinkage", "device_fittings_setLinkage");
                if (alarmPeripheralInfo != null) {
                    Intent intent = new Intent(getActivity(), AlarmSetLinkageActivity.class);
                    intent.putExtra("ap_uuid", alarmPeripheralInfo.getUuid());
                    startActivity(intent);
                }
            }
        });
    }
}
