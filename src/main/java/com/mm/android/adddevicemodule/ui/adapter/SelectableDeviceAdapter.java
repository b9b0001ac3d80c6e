/*
 * Shows a list of devices with at most one marked as selected, tracked by position, where -1 means
 * none. Each row shows the device name, a checkbox image that matches the selection and an upgrade
 * tip that isUpgradeTipNeeded decides. setSelectedPosition only stores the index, so the caller
 * has to call notifyDataSetChanged to redraw the rows.
 */
package com.mm.android.adddevicemodule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.DeviceInfo;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class SelectableDeviceAdapter extends ArrayAdapter {
    /**
     * The same list is handed to ArrayAdapter; count, items and getView all read from it by
     * position.
     */
    private List<DeviceInfo> devices;

    /**
     * Not checked against the list size; a stale index makes getSelectedDevice throw
     * IndexOutOfBoundsException.
     */
    private int selectedPosition = -1;

    private int layoutResId;
    private Context context;

    public SelectableDeviceAdapter(int layoutResId, List<DeviceInfo> devices, Context context) {
        super(context, layoutResId, devices);
        this.devices = devices;
        this.layoutResId = layoutResId;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Returns null while nothing is selected, otherwise the device at the stored position.
     */
    public DeviceInfo getSelectedDevice() {
        if (selectedPosition == -1) {
            return null;
        }
        return getDevice(selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * True only for a single-channel ARC device whose firmware ends before "20161128"; for example
     * "…20160815" gives "20160815", which sorts lower, so the tip is shown.
     */
    public boolean isUpgradeTipNeeded(DeviceInfo device) {
        String version = device.getFirmware();
        // Firmware that is null or shorter than eight characters becomes "", and since
        // "20161128".compareTo("") is positive such devices also get the tip.
        String versionLastEight = (null != version && version.length() >= 8) ? version.substring(version.length() - 8, version.length()) : "";
        boolean isG1 = DeviceInfo.DeviceType.ARC == device.getDeviceType() && 1 == device.getChannelCount();
        // Comparing strings works as a date order here only because both sides are eight digits.
        return ("20161128".compareTo(versionLastEight) > 0) && isG1;
    }

    public DeviceInfo getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getHolder(layoutResId, convertView, context, parent);
        DeviceInfo deviceInfo = getDevice(position);
        CheckedTextView contentView = (CheckedTextView) viewHolder.getChildView(R.id.tv_device_g1_name);
        TextView upgradeTip = (TextView) viewHolder.getChildView(R.id.tv_device_upgrade_tip);
        boolean tipVisibility = isUpgradeTipNeeded(deviceInfo);
        upgradeTip.setVisibility(tipVisibility ? View.VISIBLE : View.GONE);
        ImageView imageView = (ImageView) viewHolder.getChildView(R.id.iv_device_g1_checked);
        contentView.setText(deviceInfo.getName());
        // Both the checked and the unchecked state are set on every bind, so a recycled row never
        // keeps an older selection.
        boolean isSelected = position == selectedPosition;
        contentView.setChecked(isSelected);
        imageView.setImageResource(isSelected ? R.drawable.common_checkbox_small_checked : R.drawable.common_checkbox_small_default);
        return viewHolder.getRootView();
    }

}
