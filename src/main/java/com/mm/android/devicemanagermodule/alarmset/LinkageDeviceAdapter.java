/*
 * Binds PoiInfo rows of a linkage device list, showing the name of the cached channel each entry
 * points at, with a divider above every row but the first. setEditable switches all rows between a
 * read-only mode and an edit mode that enables the rows, shows the sub view and allows the swipe
 * menu. The channel is found by building a device uuid from the entry's name and reading the
 * channel index from its address.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.PoiInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

/**
 * Adapter for the linkage device list.
 */
public class LinkageDeviceAdapter extends CommonSwipeAdapter {
    private boolean editable;

    public LinkageDeviceAdapter(int layoutId, List data, Context context, OnMenuItemCllickLinstener listener) {
        super(layoutId, data, context, listener);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void bindDevice(ViewHolder holder, final PoiInfo poiInfo, final int position, ViewGroup parent) {
        if (position == 0) {
            holder.getChildView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            holder.getChildView(R.id.cam_line).setVisibility(View.VISIBLE);
        }
        // Read-only rows are disabled and lose any click listener; editable rows are only enabled,
        // and no listener is set here.
        if (!editable) {
            holder.getChildView(R.id.content_layout).setEnabled(false);
            holder.getChildView(R.id.content_layout).setOnClickListener(null);
            holder.getChildView(R.id.ap_linkage_device_sub).setVisibility(View.GONE);

        } else {
            holder.getChildView(R.id.content_layout).setEnabled(true);
            holder.getChildView(R.id.ap_linkage_device_sub).setVisibility(View.VISIBLE);
        }
        TextView name = (TextView) holder.getChildView(R.id.ap_linkage_device_name);
        // Empty defaults, so a failed lookup shows a blank name.
        String deviceUuid = "";
        String channelName = "";
        try {
            // Builds the device uuid from the entry's name through DeviceDataConverter, then takes
            // the channel whose index is the entry's address parsed as an integer.
            deviceUuid = DeviceDataConverter.buildUuid(poiInfo.getName(), String.valueOf(4));
            DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
            if (deviceInfo != null) {
                ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceInfo.getUuid(), Integer.parseInt(poiInfo.getAddress()));
                channelName = channelInfo.getName();
            }

        } catch (Exception e) {
            // Exception also covers a non-numeric address and a NullPointerException when the
            // channel lookup returns null; both leave the name blank.
            e.printStackTrace();
        }
        name.setText(channelName);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int pos, ViewGroup parent) {
        PoiInfo poiInfo = (PoiInfo) item;
        bindDevice(holder, poiInfo, pos, parent);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Rows can be swiped only in edit mode.
        return editable;
    }
}
