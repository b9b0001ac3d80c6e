/*
 * Shows which permissions come with one device that is shared or authorized between the user and a
 * friend. onCreateView inflates the layout and binds the views. onActivityCreated then reads the
 * device info and friend nickname from the arguments, fills the header texts and icon, and turns
 * the device's function mask into PowerItems for the grid. Whether the device comes from the
 * friend or goes to them, and whether it is a share or an authorization, decide the icon and tip
 * strings. The title's button with id 0 finishes the host activity.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.DeviceInfo;
import com.android.business.model.PowerItem;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.sound.ScheduleUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFriendDevicePowerDetailFragment extends BaseFragment implements CommonTitle
        .OnTitleClickListener {
    /**
     * Filled by bindViews during onCreateView and used from onActivityCreated onwards.
     */
    CommonTitle titleBar;
    ImageView deviceIcon;
    TextView deviceName;
    TextView deviceTip;
    TextView powerTip;
    GridView powerGrid;

    /**
     * Set by readArguments. Both bindDeviceInfo and initPowerList dereference it, so it must be
     * read first.
     */
    private DeviceInfo deviceInfo;
    private String friendNickname;

    /**
     * The list handed to PowerAdapter. initPowerList appends to it.
     */
    private List<PowerItem> powerList = new ArrayList<PowerItem>();

    // Each granted power is a bit in the device's function mask
    private void initPowerList() {
        // The checks run in the order 16, 1, 4, 8, 2, 64, 32, 128, and that order sets the grid
        // order. For example, a mask with bits 16, 4 and 1 set gives real-time view, video monitor
        // and alarm messages, in that sequence.
        if (ScheduleUtils.hasFlag(deviceInfo.getFunctions(), 16)) {
            powerList.add(new PowerItem(R.drawable.rights_lookvideo, R.string.share_power_real_time, 16, true));
        }
        if (ScheduleUtils.hasFlag(deviceInfo.getFunctions(), 1)) {
            powerList.add(new PowerItem(R.drawable.rights_controlvideo, R.string.share_power_video_monitor, 1, true));
        }
        if (ScheduleUtils.hasFlag(deviceInfo.getFunctions(), 4)) {
            powerList.add(new PowerItem(R.drawable.rights_lookmessges, R.string.share_power_alarm_msg, 4, true));
        }
        if (ScheduleUtils.hasFlag(deviceInfo.getFunctions(), 8)) {
            powerList.add(new PowerItem(R.drawable.rights_lookcloudvideo, R.string.share_power_video_record, 8, true));
        }
        if (ScheduleUtils.hasFlag(deviceInfo.getFunctions(), 2)) {
            powerList.add(new PowerItem(R.drawable.rights_devicemanage, R.string.share_power_configure, 2, true));
        }
        if (ScheduleUtils.hasFlag(deviceInfo.getFunctions(), 64)) {
            powerList.add(new PowerItem(R.drawable.rights_cloudvideomanage, R.string.share_power_cloud_record_manager, 64, true));
        }
        if (ScheduleUtils.hasFlag(deviceInfo.getFunctions(), 32)) {
            powerList.add(new PowerItem(R.drawable.rights_looklocalvideo, R.string.share_power_local_video_record, 32, true));
        }
        if (ScheduleUtils.hasFlag(deviceInfo.getFunctions(), 128)) {
            powerList.add(new PowerItem(R.drawable.share_rights_vipseeting, R.string.share_power_senior_configure, 128, true));
        }
    }

    private void bindViews(View parent) {
        titleBar = (CommonTitle) parent.findViewById(R.id.title);
        deviceIcon = (ImageView) parent.findViewById(R.id.device_icon);
        deviceName = (TextView) parent.findViewById(R.id.device_name);
        deviceTip = (TextView) parent.findViewById(R.id.device_tip);
        powerTip = (TextView) parent.findViewById(R.id.power_layout);
        powerGrid = (GridView) parent.findViewById(R.id.power_grid);
    }

    private void readArguments() {
        // The arguments are dereferenced without a check, so the fragment must be given a Bundle.
        // MyFriendPowerDetailActivity passes its intent extras.
        Bundle args = getArguments();
        // These keys must match the ones the launching code put into the extras.
        deviceInfo = (DeviceInfo) args.getSerializable("FRIEND_DEVICE_INFO");
        friendNickname = args.getString("FRIEND_NICKNAME");
    }

    private void bindDeviceInfo() {
        deviceName.setText(deviceInfo.getChannelName());
        // For a device coming from the friend, both sub-branches use the incoming icon and one
        // power tip. Only the device tip differs, with the friend's nickname formatted into it.
        if (deviceInfo.isBefrom()) {
            powerTip.setText(R.string.friend_power_from_tip);
            if (deviceInfo.isShare()) {
                deviceIcon.setImageResource(R.drawable.friend_icon_device_in);
                deviceTip.setText(getResources().getString(R.string
                        .friend_share_from_tip, friendNickname));
            } else {
                deviceIcon.setImageResource(R.drawable.friend_icon_device_in);
                deviceTip.setText(getResources().getString(R.string
                        .friend_author_from__tip, friendNickname));
            }
        } else {
            // For a device going to the friend, the outgoing icon is used. Both the device tip and
            // the power tip depend on whether it is a share or an authorization.
            if (deviceInfo.isShare()) {
                deviceIcon.setImageResource(R.drawable.friend_icon_device_out);
                deviceTip.setText(getResources().getString(R.string.friend_share_to_tip,
                        friendNickname));
                powerTip.setText(R.string.friend_power_share_to_tip);
            } else {
                deviceIcon.setImageResource(R.drawable.friend_icon_device_out);
                deviceTip.setText(getResources().getString(R.string.friend_author_to_tip,
                        friendNickname));
                powerTip.setText(R.string.friend_power_author_to_tip);
            }
        }
        // Passes the back drawable, 0 for the second icon, and the title string. Title clicks go
        // to onCommonTitleClick.
        titleBar.initView(R.drawable.common_title_back, 0, R.string.friend_power_title);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views were already bound in onCreateView, which runs before this callback. The arguments
        // must be read before the two calls that use deviceInfo.
        readArguments();
        bindDeviceInfo();
        initPowerList();
        powerGrid.setAdapter(new PowerAdapter(R.layout.item_select_power_50, powerList,
                getActivity()));
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Only id 0 is handled, and it closes the host activity.
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_friend_device_power_detail, container,
                false);
        bindViews(parentView);
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static, so it holds no reference to the fragment. The raw list is expected to contain
     * PowerItem objects, cast in convert.
     */
    public static class PowerAdapter extends CommonAdapter {
        public PowerAdapter(int itemLayoutId, List data, Context
                context) {
            super(itemLayoutId, data, context);
        }

        public void bindPowerItem(ViewHolder child, PowerItem dataItem, int
                pos, ViewGroup parent) {
            ImageView img = (ImageView) child.getChildView(R.id.img);
            // Only the item's icon and name resources are shown.
            img.setImageResource(dataItem.getIconRes());
            TextView typeTv = (TextView) child.getChildView(R.id.type);
            typeTv.setText(dataItem.getNameRes());
        }

        @Override
        public void convert(ViewHolder child, Object o, int pos, ViewGroup
                parent) {
            bindPowerItem(child, (PowerItem) o, pos, parent);
        }
    }
}
