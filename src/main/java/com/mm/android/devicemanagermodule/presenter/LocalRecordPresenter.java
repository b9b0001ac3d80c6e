/*
 * Shows whether local recording is on for an online device that supports it, and opens
 * LocalRecordActivity with that state. The state is fetched once through exportDevice with the
 * localRecord feature name. It is written into the row's name as the open, close or failed text.
 * The click handler later reads the name back and turns it into a number, so the row text is the
 * state shared between the request and the tap.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.LocalRecordActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.detail.DetailFeatureRules;

public class LocalRecordPresenter extends BasePresenter {
    public void initLocalRecordPresenter(final DeviceInfo deviceInfo, final DetailBaseFragment.DeviceType deviceType, final CommonItem item){
        if(deviceInfo == null || item == null){
            return;
        }
        if (deviceInfo.getOnlineState() != DeviceInfo.OnlineState.Online) {//离线
            item.setOfflineState();
        } else{
            if (DetailFeatureRules.isAbilityUnsupported(deviceInfo, deviceType)) {//不支持此能力
                item.setUnsupportedState();
            } else {
                item.setLoadingVisible(true);
                // Success is what == 1 with a Boolean in obj, which picks the open or close text.
                // Any other code shows the failed text.
                ProviderManager.getDeviceProvider().exportDevice(deviceInfo.getUuid(), DeviceInfo.AiFeature.localRecord.name(), new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message message) {
                        if(getActivity() == null || !isAdded()){
                            return;
                        }
                        item.setLoadingVisible(false);
                        if(message.what == 1){
                            boolean isAlarmEnable = (Boolean)message.obj;
                            if (isAlarmEnable) {
                                item.setName(R.string.dev_item_function_open);
                            } else {
                                item.setName(R.string.dev_item_function_close);
                            }
                        }else {
                            item.setName(R.string.common_failed);
                        }
                    }
                });
                // The listener is set straight away, so a tap can come before the reply arrives.
                // In that case the name matches neither string and -1 is sent.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LocalRecordActivity.class);
                        // The row text is mapped to a number: the open string gives 1, the close
                        // string gives 0, and anything else stays -1. For example, the failed text
                        // sends -1.
                        int switchState = -1;
                        String txt = item.getName();
                        if (TextUtils.equals(getResources().getString(R.string.dev_item_function_open), txt)) {
                            switchState = 1;
                        } else if (TextUtils.equals(getResources().getString(R.string.dev_item_function_close), txt)) {
                            switchState = 0;
                        }
                        intent.putExtra("SWITCH_STATE", switchState);
                        intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
