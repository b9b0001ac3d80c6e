package com.mm.android.lc.devicemanager;

import android.content.Context;

import com.android.business.entity.BaseInfo;
import com.android.business.entity.DataInfo;
import com.android.business.entity.DeviceInfo;

import java.util.List;

/**
 * The device manager's list: devices as groups with their channels or accessories as children
 * (see DeviceManagerExAdapter). A group's expand arrow reaches the Callback.
 */
class DeviceListAdapter extends DeviceManagerExAdapter {

    interface Callback {
        void toggleGroup(int groupPosition, boolean isExpand);
    }

    DeviceListAdapter(Context context, final Callback callback) {
        super(context, new IOnItemExpandClickListener() {
            @Override
            public void onItemExpandClick(int position, boolean isExpand) {
                callback.toggleGroup(position, isExpand);
            }
        });
    }

    void setData(List<DeviceInfo> devices) {
        setList(devices);
    }

    DeviceInfo getGroupInfo(int groupPosition) {
        return getGroup(groupPosition);
    }

    /** The child as BaseInfo, or null when there is none. */
    BaseInfo getChildInfo(int groupPosition, int childPosition) {
        DataInfo child = getChild(groupPosition, childPosition);
        return child instanceof BaseInfo ? (BaseInfo) child : null;
    }
}
