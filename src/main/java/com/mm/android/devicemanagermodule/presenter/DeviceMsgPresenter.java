/*
 * Fills the information row on a detail page for an AP device, channel, camera or accessory, and
 * makes a click open DeviceDetailMsgActivity with request code 100. Each overload picks a title
 * and sets the click listener. The listener passes the item's UUID under a key chosen by type:
 * ap_uuid, CHANNEL_UUID, DEVICE_UUID or FITTING_UUID. The channel overload sets a subtitle and
 * does not call refresh; the other three call refresh at the end.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.msg.DeviceDetailMsgActivity;

/**
 * 设备信息
 */
public class DeviceMsgPresenter extends BasePresenter{

    /**
     * @brief : 设备信息初始化
     * @param info : 输入的设备参数
     * @param msg : 信息界面
     */
    public void initDeviceMsg(final Device info, CommonItem msg) {
        // A null row or null device leaves the row untouched; the same guard opens every overload.
        if(msg == null || info == null){
            return;
        }

        String address = TextUtils.isEmpty(info.getMacAddress()) ? info.getIpAddress() : info.getMacAddress();

        msg.setTitle(address);//设置title

        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeviceDetailMsgActivity.class);
                intent.putExtra("ap_uuid", info.getUuid());
                startActivityForResult(intent, 100);
            }
        });

        // refresh runs after the title and listener are set.
        msg.refresh();
    }

    /**
     * @brief : 设备信息初始化
     * @param info : 输入的设备参数
     * @param msg : 信息界面
     */
    public void initDeviceMsg(final ChannelInfo2 info, CommonItem msg) {
        if(msg == null || info == null){
            return;
        }

        // A non-empty remark is preferred over the channel name.
        String title = TextUtils.isEmpty(info.getRemark()) ? info.getName() : info.getRemark();
        msg.setTitle(title);//设置title

        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeviceDetailMsgActivity.class);
                intent.putExtra("CHANNEL_UUID", info.getUuid());
                startActivityForResult(intent, 100);
            }
        });

        String diskNum = null;
        String infoName = null;
        if (info != null) {
            diskNum = info.getSubtitle();
            infoName = info.getName();
        }
        // The legend pairs the channel's subtitle with its name; this overload sets it instead of
        // calling refresh.
        msg.setSubtitle(diskNum, infoName);//设置legend
    }

    /**
     * @brief : 设备信息初始化
     * @param info : 输入的设备参数
     * @param msg : 信息界面
     */
    public void initDeviceMsg(final DeviceInfo info, CommonItem msg) {
        if(msg == null || info == null){
            return;
        }

        // Cameras always show their name, with no remark fallback.
        String title = info.getName();

        msg.setTitle(title);//设置title
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeviceDetailMsgActivity.class);
                intent.putExtra("DEVICE_UUID", info.getUuid());
                startActivityForResult(intent, 100);
            }
        });

        msg.refresh();
    }

    /**
     * @brief : 配件设备信息初始化
     * @param info : 输入的设备参数
     * @param msg : 信息界面
     */
    public void initDeviceMsg(final DeviceDetail2 info, CommonItem msg) {
        if(msg == null || info == null){
            return;
        }

        // Accessories show their IP address, falling back to the firmware string when the IP is
        // null or empty.
        String title = TextUtils.isEmpty(info.getIpAddress()) ? info.getFirmware() : info.getIpAddress();
        msg.setTitle(title);

        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), DeviceDetailMsgActivity.class);
                it.putExtra("FITTING_UUID", info.getUuid());
                startActivityForResult(it, 100);
            }
        });

        msg.refresh();
    }
}
