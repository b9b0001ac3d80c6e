/*
 * Gives the base device detail fragment the device groups for one friend, fetched through
 * ServiceProxy using friendId. loadDevices does the first load behind a progress dialog.
 * refreshDevices reloads without the dialog and calls onDevicesLoaded on both success and failure,
 * passing null on failure. createDeviceGroups builds two empty groups that differ only in their
 * complete flag.
 */
package com.mm.android.lc.friendmanager;

import android.os.Message;

import com.android.business.friend.DeviceList;
import com.android.business.device.ServiceProxy;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.lc.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriendDeviceShareDetailFragment extends MyFriendBaseDeviceDetailFragment {
    @Override
    public void loadDevices() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ServiceProxy.getInstance().getItemsByKey(friendId, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The callback can arrive after the fragment has been detached; returning early
                // avoids touching the dialog or the activity.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // arg1 0 means success, with the group list in obj. Any other code is turned into
                // an error tip.
                if (msg.arg1 == 0) {
                    @SuppressWarnings("unchecked")
                    List<DeviceList> dl = (List<DeviceList>) msg.obj;
                    onDevicesLoaded(dl);
                } else {
                    toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        });
    }

    @Override
    public List<DeviceList> createDeviceGroups() {
        List<DeviceList> list = new ArrayList<DeviceList>();
        DeviceList ownGroup = new DeviceList();
        ownGroup.setDevices(new ArrayList());
        ownGroup.setTotal(0);
        ownGroup.setHasMore(true);
        ownGroup.setComplete(true);
        list.add(ownGroup);

        DeviceList toGroup = new DeviceList();
        toGroup.setDevices(new ArrayList());
        toGroup.setTotal(0);
        toGroup.setHasMore(true);
        toGroup.setComplete(false);
        list.add(toGroup);
        return list;
    }

    @Override
    public void refreshDevices() {
        ServiceProxy.getInstance().getItemsByKey(friendId, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (msg.arg1 == 0) {
                    @SuppressWarnings("unchecked")
                    List<DeviceList> dl = (List<DeviceList>) msg.obj;
                    onDevicesLoaded(dl);
                } else {
                    // Unlike loadDevices, a failed refresh still notifies the base class, passing
                    // null before the toast.
                    onDevicesLoaded(null);
                    toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        });
    }
}
