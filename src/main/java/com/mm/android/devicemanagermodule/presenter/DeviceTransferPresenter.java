/*
 * Sets up the device-transfer button on a detail screen. A tap opens a bottom menu whose choices
 * depend on whether the device uses cloud storage. The button is hidden for devices that cannot be
 * transferred from here. Otherwise the tap builds one or two transfer options, appends a cancel
 * entry and shows the menu. Choosing a transfer option pushes a friend-selection fragment that
 * carries the device uuid and a flag saying whether the device's data should be deleted. The
 * inherited fragment, rootView and activity must be set before initDeviceTransferBtn runs.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.commonlib.widget.BottomMenuDialog;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.devicetransfer.DeviceTransferFriendFragment;

import java.util.ArrayList;

public class DeviceTransferPresenter extends BasePresenter {
    /**
     * Adds the friend fragment over R.id.content_fragment with slide animations and a back-stack
     * entry, so Back returns to the detail screen. commitAllowingStateLoss lets the commit proceed
     * even after the activity has saved its state. Nothing happens when fragment is null.
     */
    private void goToDeviceTransferFriendFragment(DeviceInfo info, boolean isDeleteDeviceData){
        if(fragment != null){
            DeviceTransferFriendFragment deviceTransferFragment =new DeviceTransferFriendFragment();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_UUID", info.getUuid());
            bundle.putBoolean("IS_DELETE_DEVICE_DATA", isDeleteDeviceData);
            deviceTransferFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,R.anim.slide_left_back_in,R.anim.slide_right_back_out).add(R.id.content_fragment,deviceTransferFragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Reads IS_NOT_FROM_DEVICELIST from the hosting activity's intent. Returns false when there is
     * no activity or no intent.
     */
    private boolean isNotFromDeviceList(){
        boolean result = false;
        if(getActivity() != null && getActivity().getIntent() != null){
            result = getActivity().getIntent().getBooleanExtra("IS_NOT_FROM_DEVICELIST",false);
        }
        return result;
    }
    //是否用到云存储
    private boolean isUseCloudStorage(String deviceId){
        // Becomes true as soon as any cached channel of the device has a cloud-storage status
        // other than NoneOpen. A null list, a list of only null entries, or a BusinessException
        // from the cache all give false.
        boolean isUseCloudStorage = false;
        try
        {
            ArrayList<ChannelInfo2> mChannelInfos = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceId);
            if(mChannelInfos == null){
                return false;
            }
            for (ChannelInfo2 cn : mChannelInfos) {
                if(cn == null){
                    continue;
                }
                if(cn.getCsStatus() != ChannelInfo2.CsStatus.NoneOpen){
                    isUseCloudStorage = true;
                    break;
                }
            }
        }
        catch (BusinessException e1)
        {
            e1.printStackTrace();
        }
        return isUseCloudStorage;
    }
    /**
     * Appends a cancel entry with a dp_10 top margin to the caller's list, changing that list in
     * place. It then hands the title, message and items to the dialog through its arguments
     * bundle. A title or message id of -1 is left out of the bundle. When fragment is null it
     * returns before doing anything, so the cancel entry is not added either.
     */
    private void showBottomDialog(int titleId, int messageId, ArrayList<CommonMenu4Lc> menuItems, BottomMenuDialog menuDialog){
        if(fragment == null){
            return;
        }
        CommonMenu4Lc item = new CommonMenu4Lc();
        item.setStringId(R.string.common_cancel);
        item.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
        item.setDrawId(R.drawable.greyline_btn);
        item.setMargins(0,getResources().getDimensionPixelSize(R.dimen.dp_10),0,0);
        menuItems.add(item);
        Bundle bundle = new Bundle();
        if(titleId != -1) {
            bundle.putInt("TITLE", titleId);
        }
        if(messageId != -1) {
            bundle.putInt("MESSAGE", messageId);
        }

        bundle.putParcelableArrayList("BUTTON_KEY_LIST",menuItems);
        menuDialog.setArguments(bundle);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show(fragment.getFragmentManager(), menuDialog.getClass().getSimpleName());
    }
    /**
     * Picks the menu variant. If no cached channel uses cloud storage, or the device lacks the
     * CloudStorage capability, one plain transfer option is offered. Otherwise two options are
     * offered: transfer with data, and transfer device only.
     */
    private void showBottomDialog(final DeviceInfo info) {
        ArrayList<CommonMenu4Lc> mList = new ArrayList<>();
        int title;
        int message;
        if (!isUseCloudStorage(info.getUuid()) || !info.hasCapability(DeviceInfo.Capability.CloudStorage)) {
            title = R.string.dev_manager_is_transfer_device;
            message = R.string.dev_manager_transfer_device_no_use;

            CommonMenu4Lc item = new CommonMenu4Lc();
            item.setStringId(R.string.dev_manager_transfer_device);
            item.setTextAppearance(R.style.TextAppearance_17sp_lc_blue);
            item.setDrawId(R.drawable.greyline_btn);
            mList.add(item);

        } else {
            title = R.string.dev_manager_transfer_storage_device;
            message = R.string.dev_manager_transfer_device_service_close;


            CommonMenu4Lc item = new CommonMenu4Lc();
            item.setStringId(R.string.dev_manager_transfer_device_and_data);
            item.setTextAppearance(R.style.TextAppearance_17sp_lc_blue);
            item.setDrawId(R.drawable.greyline_btn);
            mList.add(item);

            CommonMenu4Lc item2 = new CommonMenu4Lc();
            item2.setStringId(R.string.dev_manager_transfer_device_only);
            item2.setTextAppearance(R.style.TextAppearance_17sp_lc_blue);
            item2.setDrawId(R.drawable.greyline_btn);
            mList.add(item2);
        }
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                // Dispatch is by string id. The with-data choice passes true, and the two plain
                // transfer choices pass false. The cancel branch has no action.
                if (item.getStringId() == R.string.dev_manager_transfer_device_and_data) {
                    goToDeviceTransferFriendFragment(info, true);
                } else if (item.getStringId() == R.string.dev_manager_transfer_device_only || item.getStringId() == R.string.dev_manager_transfer_device) {
                    goToDeviceTransferFriendFragment(info, false);
                } else if (item.getStringId() == R.string.common_cancel) {
                }
            }
        });

        showBottomDialog(title, message, mList, menuDialog);

    }

    /**
     * Shows or hides the cam_transfer_tv button. deviceInfo must not be null, because the
     * visibility test reads its fields before the click handler's own null check.
     */
    public void initDeviceTransferBtn(final DeviceInfo deviceInfo, ChannelInfo2 channelInfo, DetailBaseFragment.DeviceType deviceType){
        TextView textView = rootView.findViewById(R.id.cam_transfer_tv);
        // The button is hidden when the screen was opened from outside the device list, and for
        // BOX models, shared devices, offline devices, and the AP, FITTING or CHANNEL device
        // types. For example, an online, unshared, non-BOX device of any other type opened from
        // the list shows the button.
        if(isNotFromDeviceList() || deviceInfo.getProductModel() == DeviceInfo.ProductModel.BOX || deviceInfo.isShared() || deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Offline || deviceType == DetailBaseFragment.DeviceType.AP
                || deviceType == DetailBaseFragment.DeviceType.FITTING || deviceType == DetailBaseFragment.DeviceType.CHANNEL){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (deviceInfo != null) {
                        showBottomDialog(deviceInfo);
                    }
                }
            });
        }
    }

}
