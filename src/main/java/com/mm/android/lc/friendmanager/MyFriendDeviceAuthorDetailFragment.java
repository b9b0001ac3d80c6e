/*
 * Authorization tab of the friend detail screen: fetches the friend's devices with
 * ServiceProxy.getItemsByType and passes the groups to the base class's onDevicesLoaded.
 * loadDevices runs on first show with a progress dialog, and refreshDevices is the pull-to-refresh
 * variant without one. Replies are dropped once the fragment is detached.
 */
package com.mm.android.lc.friendmanager;

import android.os.Message;

import com.android.business.friend.DeviceInfo;
import com.android.business.friend.DeviceList;
import com.android.business.device.ServiceProxy;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.lc.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriendDeviceAuthorDetailFragment extends MyFriendBaseDeviceDetailFragment {
    @Override
    public void loadDevices() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ServiceProxy.getInstance().getItemsByType(friendId, new LCBusinessHandler() {
            @Override
            public void handleBusiness(final Message msg) {

                if (!MyFriendDeviceAuthorDetailFragment.this.isAdded() || MyFriendDeviceAuthorDetailFragment.this.getActivity() == null) {
                    return;
                }

                MyFriendDeviceAuthorDetailFragment.this.dissmissProgressDialog();
                // An arg1 of 0 means success and obj holds the grouped list; any other value is
                // shown as an error tip and the list is left unchanged.
                if (msg.arg1 == 0) {
                    List<DeviceList> deviceInfos = (List<DeviceList>)msg.obj;
                    onDevicesLoaded(deviceInfos);
                } else {
                    MyFriendDeviceAuthorDetailFragment.this.toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        });
    }

    /**
     * Same request as loadDevices, but the pull-to-refresh indicator takes the place of the
     * progress dialog.
     */
    @Override
    public void refreshDevices() {
        ServiceProxy.getInstance().getItemsByType(friendId, new LCBusinessHandler() {
            @Override
            public void handleBusiness(final Message msg) {

                if (!MyFriendDeviceAuthorDetailFragment.this.isAdded() || MyFriendDeviceAuthorDetailFragment.this.getActivity() == null) {
                    return;
                }

                if (msg.arg1 == 0) {
                    List<DeviceList> deviceInfos = (List<DeviceList>)msg.obj;
                    onDevicesLoaded(deviceInfos);
                } else {
                    MyFriendDeviceAuthorDetailFragment.this.toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        });
    }

    /**
     * Two empty placeholder groups, matching the base class's expansion of groups 0 and 1; only
     * the first is marked complete.
     */
    @Override
    public List<DeviceList> createDeviceGroups() {
        List<DeviceList> deviceGroups = new ArrayList<DeviceList>();

        DeviceList groupInfo1 = new DeviceList();
        ArrayList<DeviceInfo> devices1 = new ArrayList<DeviceInfo>();
        groupInfo1.setDevices(devices1);
        groupInfo1.setTotal(0);
        groupInfo1.setHasMore(false);
        groupInfo1.setComplete(true);
        deviceGroups.add(groupInfo1);

        DeviceList groupInfo2 = new DeviceList();
        ArrayList<DeviceInfo> devices2 = new ArrayList<DeviceInfo>();
        groupInfo2.setDevices(devices2);
        groupInfo2.setTotal(0);
        groupInfo2.setHasMore(false);
        groupInfo2.setComplete(false);
        deviceGroups.add(groupInfo2);

        return deviceGroups;
    }
}
