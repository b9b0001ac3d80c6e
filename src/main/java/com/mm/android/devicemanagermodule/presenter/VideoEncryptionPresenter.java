/*
 * Sets up the video encryption row. Its spacing depends on DetailFeatureRules.isSrSupported for
 * the device and its type. For an online device, the row shows whether encryption is active and
 * opens VideoEncryptionActivity on tap with request code 106.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.DeviceInfo;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.detail.DetailFeatureRules;
import com.mm.android.devicemanagermodule.encryption.VideoEncryptionActivity;

/**
 * 视频加密
 */
public class VideoEncryptionPresenter extends BasePresenter {

    public void initVideoEncryptionPresenter(final DeviceInfo deviceInfo, DetailBaseFragment.DeviceType deviceType, CommonItem commonItem) {
        if(deviceInfo ==null || commonItem == null ){
            return;
        }
        // When isSrSupported holds, the row sits flush. Otherwise it gets a 10 dp top gap and its
        // top line. This is the only use made of deviceType here.
        if(DetailFeatureRules.isSrSupported(deviceInfo, deviceType)) {
            UIUtils.setMargins(commonItem, 0, 0, 0, 0);
        } else {
            UIUtils.setMargins(commonItem, 0, UIUtils.dp2px(getActivity(),10), 0, 0);
            commonItem.setTopLineVisible(true);
        }

        if(deviceInfo.getOnlineState() != DeviceInfo.OnlineState.Online){
            commonItem.setOfflineState();
        }else{
            // The open or closed label comes from isActive. Offline devices skip the label and get
            // no click handler.
            String tip = deviceInfo.isActive() ? getResources().getString(R.string.dev_encryption_open) : getResources().getString(R.string.dev_encryption_close);
            commonItem.setName(tip);
            commonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoEncryptionActivity.class);
                    intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                    startActivityForResult(intent, 106);
                }
            });
        }
    }


}
