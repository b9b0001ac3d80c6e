/*
 * Labels a channel's cloud storage row from its CsStatus and makes the row open
 * StorageStrategyActivity for that channel. The label is chosen at once from the cached channel
 * object, with no provider call. A click logs a statistics event, then passes the channel uuid,
 * device serial code and channel index as extras, starting the activity for a result with request
 * code 109.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CloudStoragePresenter extends BasePresenter {
    public void initCloudStorage(final ChannelInfo2 channelInfo, CommonItem commonItem) {
        if (channelInfo == null || commonItem == null)
            return;


        // Useing, Stop and Fail each get their own label. Any other status, including null, falls
        // through to the not-opened label.
        if (channelInfo.getCsStatus() == ChannelInfo2.CsStatus.Useing) {
            commonItem.setName(R.string.storage_strategy_using);
        } else if (channelInfo.getCsStatus() == ChannelInfo2.CsStatus.Stop) {
            commonItem.setName(R.string.storage_strategy_stop);
        } else if (channelInfo.getCsStatus() == ChannelInfo2.CsStatus.Fail) {
            commonItem.setName(R.string.storage_strategy_fail);
        } else {
            commonItem.setName(R.string.storage_strategy_none_open);
        }

        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_deviceDetail_storageStrategy", "device_deviceDetail_storageStrategy");

                if (channelInfo != null) {
                    Intent intent = new Intent(getActivity(), StorageStrategyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
                    bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
                    bundle.putInt("CHANNEL_INDEX", channelInfo.getIndex());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 109);
                }
            }
        });
    }
}
