/*
 * Configures the permission-detail row for a shared or authorized device. Its spacing depends on
 * feature support, and its title depends on the device's type code. A tap opens
 * DevicePowerDetailActivity with the channel uuid and the type code.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.detail.DetailFeatureRules;
import com.mm.android.devicemanagermodule.deviceshare.DevicePowerDetailActivity;

public class PowerPresenter extends BasePresenter {
    public void initPower(DeviceInfo deviceInfo, ChannelInfo2 channelInfo, DetailBaseFragment.DeviceType deviceType, CommonItem item){
        if(deviceInfo == null || item == null){
            return;
        }
        // When Ck or Sr is supported for this device type, the row sits flush with no top margin.
        // Otherwise it gets a 10 dp gap and a top divider.
        if(DetailFeatureRules.isCkSupported(deviceInfo, deviceType) || DetailFeatureRules.isSrSupported(deviceInfo, deviceType)){
            UIUtils.setMargins(item, 0, 0, 0, 0);
        }else{
            UIUtils.setMargins(item, 0, UIUtils.dp2px(getActivity(), 10), 0, 0);
            item.setTopLineVisible(true);
        }

        //1为分享设备，2为授权设备
        if(deviceInfo.getTypeCode() == 1){
            // Type code 1 selects the share title and 2 the authorized title. Any other code keeps
            // the row's existing title.
            item.setTitle(R.string.share_power_share_detail_title);
        }else if(deviceInfo.getTypeCode() == 2){
            item.setTitle(R.string.share_power_authoritied_detail_title);
        }


        // The extras pass the raw type code, so the detail screen sees the same 1 or 2 value that
        // picked the title.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DevicePowerDetailActivity.class);
                intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
                intent.putExtra("SHARE_STATE", deviceInfo.getTypeCode());
                startActivity(intent);
            }
        });
    }
}
