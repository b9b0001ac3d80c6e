/*
 * Shows a channel's SD card state as row text, with a red dot only for the exception state. When
 * the channel has ability 128, a tap opens InitDeviceSDActivity for a result. Otherwise the row is
 * marked unsupported.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.sd.InitDeviceSDActivity;

public class SdStatePresenter extends BasePresenter {
    public void initSdState(final ChannelInfo2 channelInfo, CommonItem item) {
        if(channelInfo == null || item == null){
            return;
        }
        final ChannelInfo2.SdcardState sdState = channelInfo.getSdcardState();
        // Four states map to text: Nor shows ok, Exception shows error with a red dot, Nocard
        // shows missing, and Initing shows initializing. Any other value, including null, leaves
        // the row's text and dot as they were.
        if(sdState == ChannelInfo2.SdcardState.Nor){
            item.setName(R.string.dev_manager_sd_state_ok);
            item.setNameRedDot(false);
        }else if(sdState == ChannelInfo2.SdcardState.Exception){
            item.setName(R.string.dev_manager_sd_state_error);
            item.setNameRedDot(true);
        }else if(sdState == ChannelInfo2.SdcardState.Nocard){
            item.setName(R.string.dev_manager_sd_state_miss);
            item.setNameRedDot(false);
        }else if(sdState == ChannelInfo2.SdcardState.Initing){
            item.setName(R.string.dev_manager_init);
            item.setNameRedDot(false);
        }
        // The click listener depends only on ability 128, not on the card state. For example, a
        // Nocard channel with the ability still opens the init screen.
        if(UIUtils.hasAbility(channelInfo, 128)) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(channelInfo != null){
                        Intent intent = new Intent(getActivity(), InitDeviceSDActivity.class);
                        intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
                        // Request code 102 marks this launch for the result callback.
                        startActivityForResult(intent, 102);
                    }
                }
            });
        }else{
            item.setUnsupportedState();
        }
    }
}
