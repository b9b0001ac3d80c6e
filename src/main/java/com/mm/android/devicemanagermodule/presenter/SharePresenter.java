/*
 * Sets up the share row of a channel. Its spacing follows the same rule as the other detail rows,
 * and a tap opens DeviceShareDetailActivity for a result. An asynchronous count of the channel's
 * shares becomes the row name. The count request goes through deleteChannel with the channel uuid.
 * The size of the reply list becomes the text, with a dedicated text for an empty list.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.detail.DetailFeatureRules;
import com.mm.android.devicemanagermodule.deviceshare.DeviceShareDetailActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class SharePresenter extends BasePresenter {
    public void initShare(final DeviceInfo deviceInfo, final ChannelInfo2 channelInfo, DetailBaseFragment.DeviceType deviceType, final CommonItem item) {
        // Only the channel and the row are null-checked. deviceInfo is passed on to the feature
        // rules unchecked.
        if(channelInfo == null || item == null){
            return;
        }
        if(DetailFeatureRules.isCkSupported(deviceInfo, deviceType) || DetailFeatureRules.isSrSupported(deviceInfo, deviceType)){
            UIUtils.setMargins(item, 0, 0, 0, 0);
        }else{
            UIUtils.setMargins(item, 0, UIUtils.dp2px(getActivity(), 10), 0, 0);
            item.setTopLineVisible(true);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E25_device_deviceDetail_share", "E25_device_deviceDetail_share");
                if (channelInfo != null) {
                    Intent intent = new Intent(getActivity(), DeviceShareDetailActivity.class);
                    intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
                    // Request code 2008 marks this launch for the result callback.
                    startActivityForResult(intent, 2008);
                }
            }
        });

        //获取这个设备的分享个数
        item.setLoadingVisible(true);
        // A what of 1 brings a List in obj. An empty list shows the no-share text, and three
        // entries show "3". A null list returns with loading hidden and the name unchanged. Any
        // other code shows the failed text.
        ProviderManager.getChannelProvider().deleteChannel(channelInfo.getUuid(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Loading stays visible if the host is gone, because this check comes before the
                // spinner is hidden.
                if(!isAdded() || getActivity() == null){
                    return;
                }
                item.setLoadingVisible(false);
                if(msg.what == 1){
                    List list = (List)msg.obj;
                    if(list == null)
                        return;
                    String shareCount = "";
                    if(list.isEmpty()){
                        shareCount = getString(R.string.dev_manager_detail_share_no);
                    }else{
                        shareCount = String.valueOf(list.size());
                    }
                    item.setName(shareCount);
                }else{
                    item.setName(R.string.common_failed);
                }
            }
        });
    }
}
