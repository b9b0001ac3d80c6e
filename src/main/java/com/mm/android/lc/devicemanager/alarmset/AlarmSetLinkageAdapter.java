package com.mm.android.lc.devicemanager.alarmset;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.LinkageInfo;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

/**
 * One swipeable row per linkage of an AP: the linked device (and its channel). Rows of an offline
 * AP neither open nor swipe.
 */
class AlarmSetLinkageAdapter extends CommonSwipeAdapter<LinkageInfo> {
    private boolean online = true;

    AlarmSetLinkageAdapter(int layoutId, List<LinkageInfo> data, Context context, final ActionMenu.OnDeleteListener listener) {
        super(layoutId, data, context, new OnMenuItemCllickLinstener() {
            @Override
            public void onMenuItemClick(int menuId, int position, int menuIndex) {
                listener.onDelete(menuId, menuIndex, position);
            }
        });
    }

    void setOnline(boolean online) {
        this.online = online;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return online;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return online;
    }

    @Override
    public void convert(ViewHolder holder, LinkageInfo linkage, int position, ViewGroup parent) {
        holder.getChildView(R.id.cam_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.getChildView(R.id.content_layout).setEnabled(online);
        String name = linkage.getDeviceId();
        if (!TextUtils.isEmpty(linkage.getChannelNum())) {
            name = name + " - " + linkage.getChannelNum();
        }
        ((TextView) holder.getChildView(R.id.ap_linkage_device_name)).setText(name);
        holder.getChildView(R.id.ap_linkage_device_sub).setVisibility(online ? View.VISIBLE : View.GONE);
    }
}
