/*
 * Binds each Device row of the gateway list: the MAC address as its name, an icon by model, and
 * status text from its online, favorite and switch state. It also decides for each row whether the
 * swipe menu used for deletion can open. convert casts the item and delegates to bindGateway, and
 * GatewayActivity calls setAlarmStatus before each redraw.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

class GatewayListAdapter extends CommonSwipeAdapter {

    private DeviceInfo.ConnectionType alarmStatus;

    public GatewayListAdapter(int layoutId, List data, Context context, OnMenuItemCllickLinstener listener) {
        super(layoutId, data, context, listener);
    }

    public void setAlarmStatus(DeviceInfo.ConnectionType status) {
        this.alarmStatus = status;
    }

    public void bindGateway(ViewHolder holder, final Device item, final int position, ViewGroup parent) {
        // Reads the row back by position instead of using item; both come from the same data list
        // through convert.
        Device ap = (Device) getItem(position);

        TextView name = (TextView) holder.getChildView(R.id.tv_name);
        TextView status = (TextView) holder.getChildView(R.id.tv_status);
        ImageView icon = (ImageView) holder.getChildView(R.id.img_icon);
        name.setText(ap.getMacAddress());
        // The icon is chosen by comparing getConnectState with product model constants; a value
        // matching none of them leaves whatever icon the recycled row last showed.
        if (ap.getConnectState() == DeviceInfo.ProductModel.WD1) {
            icon.setImageResource(R.drawable.gatewaylist_icon_wd1);
        } else if (ap.getConnectState() == DeviceInfo.ProductModel.WM1) {
            icon.setImageResource(R.drawable.gatewaylist_icon_wm1);
        } else if (ap.getConnectState() == DeviceInfo.ProductModel.WP2) {
            icon.setImageResource(R.drawable.gatewaylist_icon_wp2);
        } else if (ap.getConnectState() == DeviceInfo.ProductModel.WP3) {
            icon.setImageResource(R.drawable.gatewaylist_icon_wp3);
        } else if (ap.getConnectState() == DeviceInfo.ProductModel.WR1) {
            icon.setImageResource(R.drawable.gatewaylist_icon_wr1);
        } else if (ap.getConnectState() == DeviceInfo.ProductModel.WE1) {
            icon.setImageResource(R.drawable.gatewaylist_icon_we1);
        } else if (ap.getConnectState() == DeviceInfo.ProductModel.LOCK) {
            icon.setImageResource(R.drawable.gatewaylist_icon_lock_silvery);
        } else if (ap.getConnectState() == DeviceInfo.ProductModel.WL1) {
            icon.setImageResource(R.drawable.gatewaylist_icon_wl1);
        } else if (ap.getConnectState() == DeviceInfo.ProductModel.WS1) {
            icon.setImageResource(R.drawable.gatewaylist_icon_ws1);
        }
        // Offline wins over all else; on and off texts appear only for favorite entries, and every
        // other case sets empty text so a recycled row shows no stale status.
        if (ap.getOnlineState() == Device.OnlineState.offline) {
            status.setText(R.string.dev_manager_ap_list_offline);
        } else if (ap.isFavorite() && ap.getSwitchState() == Device.SwitchState.on) {
            status.setText(R.string.dev_manager_ap_list_on);
        } else if (ap.isFavorite() && ap.getSwitchState() == Device.SwitchState.off) {
            status.setText(R.string.dev_manager_ap_list_off);
        } else {
            status.setText("");
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int pos, ViewGroup parent) {
        Device ap = (Device) item;
        bindGateway(holder, ap, pos, parent);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Swipe is turned off when the cached device looked up by the row's name is offline; a missing
     * entry, a missing device or a cache error leaves it on.
     */
    @Override
    public boolean getSwipeLayoutEnable(int position) {
        Device ap = (Device) getItem(position);
        if (ap != null) {
            try {
                DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDevice(ap.getName());
                if (device != null && device.getOnlineState() == DeviceInfo.OnlineState.Offline) {
                    return false;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
