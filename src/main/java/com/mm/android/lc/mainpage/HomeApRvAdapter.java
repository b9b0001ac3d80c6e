/*
 * RecyclerView adapter that draws each Device in the supplied list as a fixed-size tile, three to
 * a row, with a model icon, an offline marker and an "on" marker. The list passed to the
 * constructor is kept by reference and refilled in place by replaceData, so the caller and the
 * adapter share one list object. A tile whose MAC address text equals the add_arc string is
 * treated as the add-accessory entry. A click reports the device's UUID with the tag "ADD_ARC" for
 * that tile or "ap_uuid" for the others.
 */
package com.mm.android.lc.mainpage;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.mm.android.lc.R;

import java.util.List;

public class HomeApRvAdapter extends RecyclerView.Adapter<HomeApRvAdapter.ApViewHolder> {
    private List<Device> mApInfos;
    private HomeDeviceListAdapter.IItemClickListener mOnItemClickListener;
    private DeviceInfo.ConnectionType mAlarmGateState;

    public HomeApRvAdapter(List<com.android.business.model.Device> apDatas) {
        mApInfos = apDatas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no tiles instead of failing.
        return mApInfos != null ? mApInfos.size() : 0;
    }

    @Override
    public void onBindViewHolder(ApViewHolder holder, final int position) {
        // Guards against a position past the end, for example if the shared list shrank before a
        // rebind.
        if (mApInfos == null || mApInfos.size() <= position) {
            return;
        }
        final Device device = mApInfos.get(position);

        if (device == null) {
            return;
        }

        holder.titleView.setText(device.getMacAddress());

        // The add tile is recognised by its MAC address field holding the localized add_arc label,
        // so getMacAddress must not return null for any device.
        if (device.getMacAddress().equals(holder.titleView.getResources().getString(R.string.add_arc))) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.home_icon_addaccessories, 0, 0);
        }

        // getConnectState is compared against ProductModel constants to pick the model icon. This
        // chain runs after the add-tile check, so a matching model replaces the add icon.
        if (device.getConnectState() == DeviceInfo.ProductModel.WD1) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_wd1, 0, 0);
        } else if (device.getConnectState() == DeviceInfo.ProductModel.WM1) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_wm1, 0, 0);
        } else if (device.getConnectState() == DeviceInfo.ProductModel.WP2) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_wp2, 0, 0);
        } else if (device.getConnectState() == DeviceInfo.ProductModel.WP3) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_wp3, 0, 0);
        } else if (device.getConnectState() == DeviceInfo.ProductModel.WR1) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_wr1, 0, 0);
        } else if (device.getConnectState() == DeviceInfo.ProductModel.WE1) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon__we1, 0, 0);
        } else if (device.getConnectState() == DeviceInfo.ProductModel.LOCK) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon__lock_silvery, 0, 0);
        } else if (device.getConnectState() == DeviceInfo.ProductModel.WL1) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon__wl1, 0, 0);
        } else if (device.getConnectState() == DeviceInfo.ProductModel.WS1) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon__ws1, 0, 0);
        }
        // Offline devices show only the offline marker. Online ones show the "on" icon only when
        // the device is a favorite and switched on; every other combination hides it.
        if (device.getOnlineState() == Device.OnlineState.offline) {
            holder.offlineIcon.setVisibility(View.VISIBLE);
            holder.tipIcon.setVisibility(View.GONE);
        } else {
            holder.offlineIcon.setVisibility(View.GONE);
            if (device.isFavorite() && device.getSwitchState() == Device.SwitchState.on) {
                holder.tipIcon.setVisibility(View.VISIBLE);
                holder.tipIcon.setImageResource(R.drawable.home_icon_on);
            } else if (device.isFavorite() && device.getSwitchState() == Device.SwitchState.off) {
                holder.tipIcon.setVisibility(View.GONE);
            } else {
                holder.tipIcon.setVisibility(View.GONE);
            }
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    if (device.getMacAddress().equals(v.getResources().getString(R.string.add_arc))) {
                        mOnItemClickListener.onItemClick(device.getUuid(),"ADD_ARC");
                    } else {
                        mOnItemClickListener.onItemClick(device.getUuid(),"ap_uuid");
                    }
                }
            }
        });
    }

    @Override
    public ApViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ApViewHolder apViewHolder = new ApViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_dev_list_rv_item_ap, null));
        DisplayMetrics displayMetrics = parent.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Screen width minus 40 dp, split in three. At 1080 pixels and density 3.0 that gives
        // (1080 - 120) / 3 = 320 pixels wide and 320 * 23 / 22 = 334 pixels tall in integer math,
        // with a 30-pixel right margin.
        layoutParams.width =  ((int)(width - 40 * density))/3;
        layoutParams.height = layoutParams.width * 23/22;
        layoutParams.rightMargin = (int)(10 * density);
        apViewHolder.itemView.setLayoutParams(layoutParams);
        return apViewHolder;
    }

    /**
     * Copies into the existing list instead of swapping references. The identity check matters
     * because clearing the same list first would leave it empty. The adapter must have been built
     * with a non-null list.
     */
    public void replaceData(List<Device> apDatas) {
        if (apDatas != mApInfos) {
            mApInfos.clear();
            mApInfos.addAll(apDatas);
        }
    }

    public void setAlarmGateState(DeviceInfo.ConnectionType alarmGateState) {
        mAlarmGateState = alarmGateState;
    }

    public void setOnItemClickListener(HomeDeviceListAdapter.IItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Holds the three views looked up once per inflated tile, so binding repeats no findViewById
     * calls.
     */
    static class ApViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView offlineIcon;
        ImageView tipIcon;

        public ApViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_ap);
            offlineIcon = (ImageView) itemView.findViewById(R.id.tv_ap_offline);
            tipIcon = (ImageView) itemView.findViewById(R.id.iv_ap_tip_icon);
        }
    }
}
